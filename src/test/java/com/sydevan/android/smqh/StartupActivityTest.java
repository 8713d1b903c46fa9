/*
 * Drives the startup screen end to end under Robolectric. Each test writes the version and notice
 * JSON that the backend answers with, launches StartupActivity, runs the main looper, and then
 * checks the notice rows stored through the provider and which activity is started next. With
 * versionCode 1 no update prompt is expected, so the screen syncs the notices and goes on to
 * MainActivity. With versionCode 2, launchWithUpdate expects the update dialog, whose buttons lead
 * to a download and the installer, a failed download or a declined update. The controller field
 * keeps the last launch so that the lifecycle test can restart and recreate that same screen.
 */
package com.sydevan.android.smqh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydevan.android.smqh.provider.AlumReaderProvider;
import com.sydevan.android.smqh.provider.DaoHelper;
import com.sydevan.android.smqh.provider.ProviderUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest extends BackendTestSupport {

	/**
	 * The first %d fills the id and the second the number in the title, so String.format(NOTICE,
	 * 11, 11) gives id 11 titled 标题11. Every notice shares the same pCode.
	 */
	private static final String NOTICE = "{\"pCode\":\"P000000028\",\"id\":%d,\"title\":\"标题%d\",\"content\":\"内容\",\"type\":\"1\",\"pName\":\"会刊\",\"addDate\":1700000000000}";

	private ActivityController<StartupActivity> controller;

	private StartupActivity launch() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() takes the activity through create, start and resume before idle() lets the
		// looper run what the activity queued.
		controller = Robolectric.buildActivity(StartupActivity.class, launch).setup();
		idle();
		return controller.get();
	}

	@Test
	public void launcherShowsStartupThenSyncsNoticesAndStartsMain() throws Exception {
		write("version.json", "{\"versionCode\":1,\"url\":\"http://update.example/android/\"}");
		write("notices.json", "[" + String.format(NOTICE, 1, 1) + "," + String.format(NOTICE, 2, 2) + "]");

		StartupActivity activity = launch();

		// The first child of the content view is the startup layout, and its second child is
		// expected to be the text view showing app_name.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(activity.getString(R.string.app_name), ((TextView) layout.getChildAt(1)).getText().toString());
		// Both served notices must be stored as unread, with read queried as the string "0".
		assertEquals(2, count(ProviderUtils.query(app, AlumReaderProvider.NOTICE_URI, "read = ?", new String[] { "0" })));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// After starting MainActivity the startup screen is expected to finish itself.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void offlineGoesStraightToMain() throws Exception {
		write("version.json", "{\"versionCode\":1,\"url\":\"http://update.example/android/\"}");
		write("notices.json", "[" + String.format(NOTICE, 1, 1) + "]");
		goOffline();

		StartupActivity activity = launch();

		// Offline, no notice rows at all may be stored, yet MainActivity still follows.
		assertEquals(0, count(ProviderUtils.queryAll(app, AlumReaderProvider.NOTICE_URI)));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void secondStartAsksWithNewestIdAndStoresOnlyNewNotices() throws Exception {
		write("version.json", "{\"versionCode\":1,\"url\":\"http://update.example/android/\"}");
		write("notices.json", "[" + String.format(NOTICE, 9, 9) + "," + String.format(NOTICE, 10, 10) + "]");
		launch();
		// The first launch stored ids 9 and 10. The second launch serves 9, 10 and 11, so a total
		// of three rows, not five, shows that only 11 was added.
		write("notices.json", "[" + String.format(NOTICE, 9, 9) + "," + String.format(NOTICE, 10, 10) + "," + String.format(NOTICE, 11, 11) + "]");
		launch();

		// Sorting by id DESC puts the newest notice, 11, first, with its title intact.
		Cursor c = ProviderUtils.queryAll(app, AlumReaderProvider.NOTICE_URI, "id DESC");
		assertEquals(3, c.getCount());
		c.moveToFirst();
		assertEquals("11", DaoHelper.getStringFromCursor(c, "id"));
		assertEquals("标题11", DaoHelper.getStringFromCursor(c, "title"));
		c.close();
	}

	/**
	 * Serves versionCode 2 with the APK folder as its url, and apkServed decides whether
	 * apk/smqh.apk exists there, so the download either finds the file or fails. Nothing may be
	 * started yet, because the screen waits for the user's answer to the dialog.
	 */
	private StartupActivity launchWithUpdate(boolean apkServed) throws Exception {
		write("version.json", "{\"versionCode\":2,\"url\":\"http://update.example/android/apk/\"}");
		write("notices.json", "[" + String.format(NOTICE, 1, 1) + "]");
		if (apkServed) {
			write("apk/smqh.apk", "apk-bytes");
		}
		StartupActivity activity = launch();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.message_update_available), shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		return activity;
	}

	@Test
	public void updateDownloadsApkStartsInstallerAndGoesOn() throws Exception {
		StartupActivity activity = launchWithUpdate(true);

		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// The download is expected in the public Downloads folder under the APK's name, holding
		// exactly the bytes that were served.
		File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "smqh.apk");
		assertEquals("apk-bytes", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		// the last started comes first
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Next comes the installer intent, which must point at the downloaded file's URI and carry
		// the APK MIME type.
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void updateDownloadRunsOnceWhenTheScreenStartsAgainOrIsRecreated() throws Exception {
		launchWithUpdate(true);
		List<Runnable> held = new ArrayList<>();
		// From here on, AsyncTasks are held in the list instead of run, so the test can count them
		// and pick which ones to run.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		controller.pause().stop().restart().resume();
		// the download, then the version check that each start of the screen makes
		assertEquals(2, held.size());

		StartupActivity recreated = controller.recreate().get();
		// the first download was cancelled with its screen; the recreated one starts its own
		assertEquals(4, held.size());
		// The test runs the first, cancelled download and the last held task. The recreated screen
		// must then show just one start of MainActivity and one of the installer.
		held.get(0).run();
		held.get(3).run();
		idle();

		assertEquals(MainActivity.class.getName(), shadowOf(recreated).getNextStartedActivity().getComponent().getClassName());
		assertEquals("application/vnd.android.package-archive", shadowOf(recreated).getNextStartedActivity().getType());
	}

	@Test
	public void failedUpdateDownloadGoesOn() throws Exception {
		StartupActivity activity = launchWithUpdate(false);

		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// With no APK served the download gets a 404, and the screen must still go on to
		// MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelledUpdateSyncsNoticesAndGoesOn() throws Exception {
		StartupActivity activity = launchWithUpdate(true);

		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();

		// Declining the update still syncs the one served notice before MainActivity starts.
		assertEquals(1, count(ProviderUtils.queryAll(app, AlumReaderProvider.NOTICE_URI)));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
