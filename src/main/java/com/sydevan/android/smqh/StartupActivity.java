/*
 * Checks for a newer app version, then syncs notices, then opens the main screen. CheckVersionTask
 * fetches a VersionDTO off the main thread and compares it with the installed version code. A
 * newer version brings up an update dialog; otherwise, or when the user cancels, LoadNoticeTask
 * runs. LoadNoticeTask reads the highest stored notice id and sends it to the notice endpoint. It
 * then stores the returned notices through the content provider and always ends in startMain,
 * which replaces this activity with MainActivity. The chain is CheckVersionTask, then doUpdate or
 * loadNotice, then LoadNoticeTask, then startMain.
 */
package com.sydevan.android.smqh;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.sydevan.AndroidTools;
import com.sydevan.RestHelper;
import com.sydevan.android.constants.HttpService;
import com.sydevan.android.constants.LogTag;
import com.sydevan.android.constants.Version;
import com.sydevan.android.domain.MNoticeDTO;
import com.sydevan.android.domain.VersionDTO;
import com.sydevan.android.fragment.UpdateFragment;
import com.sydevan.android.smqh.provider.AlumReaderProvider;
import com.sydevan.android.smqh.provider.DaoHelper;
import com.sydevan.android.smqh.provider.ProviderUtils;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.http.HttpMethod;
import org.springframework.web.util.UriTemplate;

public class StartupActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startup_layout);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every onStart, so coming back to this activity repeats the whole version-check
		// chain.
		new CheckVersionTask().execute();
	}

	public void loadNotice() {
		new LoadNoticeTask().execute();
	}

	public void startMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	protected class CheckVersionTask extends AsyncTask<Object, Object, VersionDTO> {

		@Override
		protected VersionDTO doInBackground(Object... params) {
			RestHelper rest = new RestHelper();
			return rest.doRest("http://api.example/android/v", HttpMethod.GET, VersionDTO.class, null);
		}

		@Override
		protected void onPostExecute(VersionDTO result) {
			super.onPostExecute(result);
			int localVersion = getLocalVerCode();
			// A null result (failed request) skips the update and goes to notices. With local 5
			// and server 6 the update dialog shows; with 6 and 6 it does not. A local value of -1
			// from a failed package lookup is lower than any non-negative server code.
			if (result != null && localVersion < result.getVersionCode()) {
				doUpdate(result);
			} else {
				loadNotice();
			}
		}

		private int getLocalVerCode() {
			// Stays -1 if the package lookup throws, which makes any reported server version look
			// newer.
			int verCode = -1;
			try {
				verCode = getPackageManager().getPackageInfo(Version.PACKAGE, 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(LogTag.SERVICE, e.getMessage());
			}
			return verCode;
		}

	}

	private void doUpdate(final VersionDTO result) {
		// The dialog cannot be dismissed with back or an outside tap, so the flow continues only
		// through one of the two buttons.
		new AlertDialog.Builder(this).setTitle(R.string.title_info).setMessage(R.string.message_update_available).setPositiveButton(R.string.action_update, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Bundle args = new Bundle();
				// The download URI is the server URL with APK_SAVE_NAME appended. This branch does
				// not call loadNotice, so notices and startMain run only if the user cancels.
				args.putString("uri", result.getUrl() + HttpService.APK_SAVE_NAME);
				showDialog(DIALOG_TAG, UpdateFragment.class, args);
			}
		}).setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				loadNotice();
			}
		}).setCancelable(false).create().show();
	}

	private class LoadNoticeTask extends AsyncTask<Object, Object, MNoticeDTO[]> {

		@Override
		protected MNoticeDTO[] doInBackground(Object... params) {
			MNoticeDTO[] result = null;
			Context context = StartupActivity.this;
			// When offline, nothing is fetched or stored, result stays null, and onPostExecute
			// still opens the main screen.
			if (AndroidTools.isNetConnected(context)) {
				// Returns an empty string when no notice is stored, so the request then carries
				// "id=" with no value.
				String id = findLastId(context);
				String url = "http://api.example/android/notice/{pCode}?id=" + id;
				RestHelper rest = new RestHelper();
				result = rest.doRest(new UriTemplate(url).expand(HttpService.P_CODE).toString(), HttpMethod.GET, MNoticeDTO[].class, null);
				// Called with whatever the request returned; insertNotice skips a null or empty
				// array.
				insertNotice(context, result);
			}
			return result;
		}

		private String findLastId(Context context) {
			Cursor c = ProviderUtils.queryAll(context, AlumReaderProvider.NOTICE_URI, "id desc");
			String id = "";
			// With the "id desc" order, the first row holds the largest id; an empty table leaves
			// id as "".
			if (c.moveToFirst()) {
				id = DaoHelper.getStringFromCursor(c, "id");
			}
			c.close();
			return id;
		}

		private void insertNotice(Context context, MNoticeDTO[] result) {
			if (ArrayUtils.isNotEmpty(result)) {
				for (MNoticeDTO notice : result) {
					ContentValues values = new ContentValues();
					values.put("id", notice.getId());
					values.put("title", notice.getTitle());
					values.put("content", notice.getContent());
					values.put("type", notice.getType());
					values.put("pName", notice.getpName());
					// The date is stored as epoch milliseconds, and every new notice starts with
					// read set to "0".
					values.put("addDate", notice.getAddDate().getTime());
					values.put("read", "0");

					// Goes through the content resolver, so each successful insert also notifies
					// observers of NOTICE_URI.
					ProviderUtils.insert(context, AlumReaderProvider.NOTICE_URI, values);
				}
			}
		}

		@Override
		protected void onPostExecute(MNoticeDTO[] result) {
			super.onPostExecute(result);
			// Runs whether or not notices were fetched, so startup never stalls on the notice
			// request.
			startMain();
		}

	}

}
