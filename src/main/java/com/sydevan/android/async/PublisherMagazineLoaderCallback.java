/*
 * Fills a fragment's magazine list through a loader. Online it fetches the magazine array from a
 * fixed URL; offline it reads finished downloads from the content provider. onCreateLoader shows
 * the progress view, the loader works in the background, and onLoadFinished gives the results to
 * the MagazineAdapter already set on the list before showing it.
 */
package com.sydevan.android.async;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.sydevan.AndroidTools;
import com.sydevan.RestHelper;
import com.sydevan.android.constants.DownloadStatus;
import com.sydevan.android.domain.PMgzinfoDTO;
import com.sydevan.android.fragment.ListFragmentSupport;
import com.sydevan.android.smqh.R;
import com.sydevan.android.smqh.provider.AlumReaderProvider;
import com.sydevan.android.smqh.provider.DaoHelper;
import com.sydevan.android.smqh.provider.ProviderUtils;
import com.sydevan.android.widget.MagazineAdapter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.http.HttpMethod;
import org.springframework.web.util.UriTemplate;

public class PublisherMagazineLoaderCallback extends ListFragmentSupport implements LoaderManager.LoaderCallbacks<PMgzinfoDTO[]> {

	public static final String P_CODE = "P000000028";
	public static final String M_CODE = "001";

	/**
	 * Built once when the class loads by putting P_CODE and M_CODE into the template.
	 */
	public static final String URL = new UriTemplate("http://magazines.example/android/p/{pCode}/m/{mCode}").expand(P_CODE, M_CODE).toString();

	public PublisherMagazineLoaderCallback(Fragment fragment) {
		super(fragment);
	}

	@Override
	public Loader<PMgzinfoDTO[]> onCreateLoader(int id, Bundle args) {
		showProgress();

		return new MagazineLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<PMgzinfoDTO[]> loader, PMgzinfoDTO[] result) {
		// The list adapter must already be a MagazineAdapter, or this cast throws.
		MagazineAdapter adapter = (MagazineAdapter) getListAdapter();

		// A null or empty result, from failed requests or no finished downloads, shows an empty
		// list with the no-data and no-internet messages.
		if (ArrayUtils.isNotEmpty(result)) {
			adapter.setData(Arrays.asList(result));
		} else {
			List<PMgzinfoDTO> data = Collections.emptyList();
			adapter.setData(data);
			setEmptyText(R.string.message_no_data, R.string.message_no_internet);
		}
		adapter.notifyDataSetChanged();

		showList();
	}

	/**
	 * Nothing is released on reset; the adapter keeps its last data.
	 */
	@Override
	public void onLoaderReset(Loader<PMgzinfoDTO[]> loader) {
	}

	private static class MagazineLoader extends AsyncTaskLoader<PMgzinfoDTO[]> {
		public MagazineLoader(Context context) {
			super(context);
		}

		@Override
		protected void onStartLoading() {
			super.onStartLoading();

			// Every start forces a fresh load, since no result is cached.
			forceLoad();
		}

		@Override
		public PMgzinfoDTO[] loadInBackground() {
			Context context = getContext();

			PMgzinfoDTO[] data;
			if (AndroidTools.isNetConnected(context)) {
				RestHelper rest = new RestHelper();
				// Null after three failed attempts.
				data = rest.doRest(URL, HttpMethod.GET, PMgzinfoDTO[].class, null);
			} else {
				// offline: fall back to magazines already downloaded
				Cursor c = ProviderUtils.query(context, AlumReaderProvider.MAGAZINE_URI, "status = ?", new String[] { String.valueOf(DownloadStatus.DOWNLOAD_COMPLETE) }, "publishDate DESC");
				data = null;
				// An empty cursor leaves data null, handled the same as a failed fetch.
				if (c.moveToFirst()) {
					data = new PMgzinfoDTO[c.getCount()];
					while (!c.isAfterLast()) {
						PMgzinfoDTO dto = new PMgzinfoDTO();
						dto.setId(DaoHelper.getLongFromCursor(c, "_id"));
						dto.setRawId(DaoHelper.getStringFromCursor(c, "rawId"));
						dto.setPrintName(DaoHelper.getStringFromCursor(c, "printName"));

						// The cursor position indexes the array, keeping rows newest first by
						// publishDate; only id, rawId and printName are filled.
						data[c.getPosition()] = dto;

						c.moveToNext();
					}
				}
				c.close();
			}

			return data;
		}
	}

}
