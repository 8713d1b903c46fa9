/*
 * Queues magazines in the local table, starts DownloadService and checks the outcome after the
 * main looper idles. Each served PDF is copied to its local file and its row reaches status 3,
 * while a missing file or a full disk removes the row and leaves no file. Notifications are looked
 * up by the magazine's row id, and the service must stop itself once the queue is empty.
 */
package com.sydevan.android.smqh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.sydevan.MagazineUtils;
import com.sydevan.android.smqh.provider.AlumReaderProvider;
import com.sydevan.android.smqh.provider.DaoHelper;
import com.sydevan.android.smqh.provider.ProviderUtils;
import com.sydevan.android.smqh.service.DownloadService;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.melrodex.pdfdroid.PdfViewerActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest extends BackendTestSupport {

	/**
	 * Inserts a row with status 1, which the service picks up as queued, and returns the new row
	 * id parsed from the last segment of the inserted URI.
	 */
	private long queue(String rawId) {
		ContentValues values = new ContentValues();
		values.put("rawId", rawId);
		values.put("printName", "第" + rawId + "期");
		values.put("publishDate", 1L);
		values.put("status", 1);
		return Long.parseLong(ProviderUtils.insert(app, AlumReaderProvider.MAGAZINE_URI, values).getLastPathSegment());
	}

	private int status(long id) {
		Cursor c = ProviderUtils.querySingle(app, AlumReaderProvider.MAGAZINE_URI, id);
		// An empty cursor yields 0, so a removed row reads as status 0.
		int status = c.moveToFirst() ? DaoHelper.getIntegerFromCursor(c, "status") : 0;
		c.close();
		return status;
	}

	private Notification notification(long id) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service posts one notification per magazine, keyed by its row id cast to int.
		return shadowOf(nm).getNotification((int) id);
	}

	private static String text(Notification notification, String key) {
		CharSequence text = notification.extras.getCharSequence(key);
		return text == null ? null : text.toString();
	}

	private ServiceController<DownloadService> start() {
		// Creates the service and sends one start command with flags 0 and startId 1.
		return Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
	}

	@Test
	public void downloadsQueuedMagazinesInOrderThenStops() throws Exception {
		byte[] pdfA = "%PDF A".getBytes();
		write("m/A.pdf", pdfA);
		write("m/B.pdf", "%PDF B".getBytes());
		long a = queue("A");
		long b = queue("B");

		ServiceController<DownloadService> service = start();
		// Both downloads finish within this one idle, because background work runs on the calling
		// thread.
		idle();

		assertEquals(3, status(a));
		assertEquals(3, status(b));
		assertArrayEquals(pdfA, Files.readAllBytes(MagazineUtils.getPDFFile(app, "A").toPath()));
		assertTrue(MagazineUtils.getPDFFile(app, "B").exists());
		Notification done = notification(a);
		assertEquals(app.getString(R.string.message_magazine_download_was_success, "第A期"), text(done, Notification.EXTRA_TEXT));
		Intent open = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(PdfViewerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(MagazineUtils.getPDFUri(app, "A"), open.getData());
		// A finished download opens at page 0.
		assertEquals(0, open.getIntExtra("pagenum", -1));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void missingFileOrNoSpaceFailsAndRemovesTheDownloadThenGoesOn() throws Exception {
		long missing = queue("missing");
		write("m/next.pdf", "%PDF next".getBytes());
		long next = queue("next");
		ServiceController<DownloadService> service = start();
		idle();

		// Here 0 means the row was removed, not reset.
		assertEquals(0, status(missing));
		assertFalse(MagazineUtils.getPDFFile(app, "missing").exists());
		assertEquals(app.getString(R.string.message_magazine_download_has_error, "第missing期"), text(notification(missing), Notification.EXTRA_TITLE));
		assertEquals(3, status(next));
		assertTrue(MagazineUtils.getPDFFile(app, "next").exists());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		write("m/big.pdf", "%PDF big".getBytes());
		// Zero blocks on /data make the next download fail for lack of space, and this setting
		// holds for the rest of the test.
		ShadowStatFs.registerStats("/data", 0, 0, 0);
		long big = queue("big");
		// A new start command is needed because the first service has already stopped itself.
		start();
		idle();

		assertEquals(0, status(big));
		assertFalse(MagazineUtils.getPDFFile(app, "big").exists());
		assertEquals("存储空间不足，请清理存储空间后重新下载。", text(notification(big), Notification.EXTRA_TEXT));
	}
}
