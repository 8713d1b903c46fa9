/*
 * Drives MainActivity's shelf against the BackendStub, which serves a magazine list and cover
 * images, and against the local magazine table. It checks which magazines are shown online and
 * offline, the label each row gets from its local status, how covers are cached and refreshed, and
 * that rows built during a touch scroll load nothing. It also checks that cover progress reaches
 * the main thread, what opening a magazine does for each status, and what the context menu offers
 * and deletes.
 */
package com.sydevan.android.smqh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.sydevan.MagazineUtils;
import com.sydevan.android.constants.CommonConstants;
import com.sydevan.android.controller.MagazineImageDownloadProgressController;
import com.sydevan.android.domain.PMgzinfoDTO;
import com.sydevan.android.fragment.PublisherMagazineFragment;
import com.sydevan.android.listeners.impl.LockableScrollerListener;
import com.sydevan.android.smqh.provider.AlumReaderProvider;
import com.sydevan.android.smqh.provider.DaoHelper;
import com.sydevan.android.smqh.provider.ProviderUtils;
import com.sydevan.android.widget.MagazineAdapter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.melrodex.pdfdroid.PdfViewerActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MagazineShelfTest extends BackendTestSupport {

	/**
	 * The format arguments, in order, are pCode, id, rawId, the issue number for printName, and
	 * publishDate.
	 */
	private static final String MAGAZINE = "{\"pCode\":\"%s\",\"mCode\":\"001\",\"id\":%d,\"rawId\":\"%s\",\"printName\":\"第%d期\",\"publishDate\":%d}";

	private MainActivity activity;

	/**
	 * setup() runs the activity through create, start and resume; idle then delivers the loaded
	 * shelf before the adapter is read.
	 */
	private MagazineAdapter startMain() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return (MagazineAdapter) grid().getAdapter();
	}

	private AbsListView grid() {
		return (AbsListView) activity.findViewById(android.R.id.list);
	}

	private View row(MagazineAdapter adapter, int position) {
		// Builds a new row on each call with no recycled view, and this also starts that row's
		// cover load.
		return adapter.getView(position, null, grid());
	}

	private void store(String rawId, int status, long publishDate) {
		ContentValues values = new ContentValues();
		values.put("rawId", rawId);
		// The local name differs from the served one, so a test can tell which name a row shows.
		values.put("printName", "本地" + rawId);
		values.put("publishDate", publishDate);
		values.put("status", status);
		ProviderUtils.insert(app, AlumReaderProvider.MAGAZINE_URI, values);
	}

	private static int labelOf(View row) {
		ImageView label = (ImageView) row.findViewById(R.id.label_download);
		// Returns the label's drawable resource id, or View.GONE when the label is hidden.
		return label.getVisibility() == View.VISIBLE ? shadowOf(label.getDrawable()).getCreatedFromResId() : View.GONE;
	}

	private String cachedCover(String rawId) throws Exception {
		return new String(Files.readAllBytes(MagazineUtils.getCachedImages(app, rawId, "cover", "jpg").toPath()), StandardCharsets.UTF_8);
	}

	private void serveShelf() throws Exception {
		// Five magazines: four under P000000028 with rawIds A to D, and one, E, under P000000099,
		// with publish dates 100 to 500.
		write("magazines.json", "[" + String.format(MAGAZINE, "P000000028", 1, "A", 1, 100) + "," + String.format(MAGAZINE, "P000000028", 2, "B", 2, 200) + ","
				+ String.format(MAGAZINE, "P000000028", 3, "C", 3, 300) + "," + String.format(MAGAZINE, "P000000028", 4, "D", 4, 400) + ","
				+ String.format(MAGAZINE, "P000000099", 5, "E", 5, 500) + "]");
		// Covers exist only for the four P000000028 magazines.
		for (String rawId : new String[] { "A", "B", "C", "D" }) {
			write("m/" + rawId + "/cover.jpg", "cover " + rawId);
		}
	}

	@Test
	public void onlineShelfShowsPublisherMagazinesWithCachedCoversAndStatusLabels() throws Exception {
		serveShelf();
		store("A", 1, 100);
		store("B", 2, 200);
		store("C", 3, 300);

		MagazineAdapter adapter = startMain();

		// E, under the other pCode, is not shown.
		assertEquals(4, adapter.getCount());
		// The served printName wins over the stored "本地B".
		assertEquals("第2期", ((TextView) row(adapter, 1).findViewById(R.id.magazine_print_name)).getText().toString());
		// The label follows the local status: 1 not yet, 2 downloading, 3 complete, and no label
		// for D, which has no local row.
		assertEquals(R.drawable.label_download_not_yet, labelOf(row(adapter, 0)));
		assertEquals(R.drawable.label_downloading, labelOf(row(adapter, 1)));
		assertEquals(R.drawable.label_download_complete, labelOf(row(adapter, 2)));
		assertEquals(View.GONE, labelOf(row(adapter, 3)));
		// Lets the cover downloads started by building rows finish.
		idle();
		assertEquals("cover A", cachedCover("A"));

		// a fresh cover is reused, one older than a month is fetched again
		write("m/A/cover.jpg", "cover A2");
		row(adapter, 0);
		idle();
		// The cached copy is still fresh, so the changed served cover is not fetched.
		assertEquals("cover A", cachedCover("A"));
		File cached = MagazineUtils.getCachedImages(app, "A", "cover", "jpg");
		// One day past a month, so the age is clearly over the refresh limit.
		cached.setLastModified(System.currentTimeMillis() - CommonConstants.ONE_MONTH - CommonConstants.ONE_DAY);
		row(adapter, 0);
		idle();
		assertEquals("cover A2", cachedCover("A"));
	}

	@Test
	public void touchScrollLocksRowsUntilScrollEnds() throws Exception {
		serveShelf();
		store("A", 3, 100);
		MagazineAdapter adapter = startMain();
		idle();
		// With the cached cover deleted, any later load would show up as a recreated file.
		MagazineUtils.getCachedImages(app, "A", "cover", "jpg").delete();

		LockableScrollerListener.INSTANCE.onScrollStateChanged(grid(), AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		View locked = row(adapter, 0);
		idle();
		// A locked row shows the placeholder cover and hides the label, and after idle the cover
		// file is still absent, so nothing was fetched.
		assertEquals(R.drawable.alum_cover, shadowOf(((ImageView) locked.findViewById(R.id.magazine_cover)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, labelOf(locked));
		assertFalse(MagazineUtils.getCachedImages(app, "A", "cover", "jpg").exists());

		LockableScrollerListener.INSTANCE.onScrollStateChanged(grid(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Once the scroll is idle, a new row binds its status label again.
		assertEquals(R.drawable.label_download_complete, labelOf(row(adapter, 0)));
	}

	@Test
	public void coverDownloadOnAWorkerThreadReportsProgressOnTheMainThread() throws Exception {
		write("m/A/cover.jpg", "cover A");
		// Runs each background task on a new thread and joins it, so the work runs off the test
		// thread yet is finished before start() returns.
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			Thread worker = new Thread(r);
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		List<Thread> threads = new ArrayList<>();
		// Records the thread of each progress call.
		MagazineImageDownloadProgressController controller = new MagazineImageDownloadProgressController() {
			@Override
			public void onProgressUpdate(AsyncTask<?, ?, ?> task, Long... value) {
				threads.add(Thread.currentThread());
			}
		};
		// rawId and page name the cover to fetch, here the one written at m/A/cover.jpg.
		controller.setRawId("A");
		controller.setPage("cover");
		controller.setImageView(new ImageView(app));

		controller.start();
		// Progress calls are posted to the main looper and run only here.
		idle();

		// Exactly one progress call, made on the test's own thread, which is the main thread.
		assertEquals(Collections.singletonList(Thread.currentThread()), threads);
		assertEquals("cover A", cachedCover("A"));
	}

	@Test
	public void offlineShelfListsDownloadedMagazinesNewestFirst() {
		// Two downloaded magazines, plus a newer one that is only queued.
		store("old", 3, 100);
		store("new", 3, 200);
		store("queued", 1, 300);
		goOffline();

		MagazineAdapter adapter = startMain();

		// Offline, only status-3 rows are listed, newest publishDate first; "queued" is left out
		// despite its later date.
		assertEquals(2, adapter.getCount());
		assertEquals("new", adapter.getItem(0).getRawId());
		assertEquals("old", adapter.getItem(1).getRawId());
	}

	@Test
	public void offlineEmptyShelfSaysThereIsNoNetwork() {
		goOffline();

		MagazineAdapter adapter = startMain();

		assertEquals(0, adapter.getCount());
		// With nothing downloaded and no network, the empty view explains the blank shelf.
		assertEquals(activity.getString(R.string.message_no_internet), ((TextView) activity.findViewById(android.R.id.empty)).getText().toString());
	}

	/**
	 * A magazine as the shelf would pass it; only rawId changes between calls.
	 */
	private PMgzinfoDTO magazine(String rawId) {
		PMgzinfoDTO item = new PMgzinfoDTO();
		item.setId(7L);
		item.setRawId(rawId);
		item.setPrintName("第7期");
		item.setPublishDate(700L);
		return item;
	}

	@Test
	public void openingMagazineDependsOnItsDownload() {
		store("done", 3, 100);
		store("queued", 1, 100);
		startMain();

		activity.openMagazine(magazine("done"));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(PdfViewerActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(MagazineUtils.getPDFUri(app, "done"), view.getData());
		// Getting -1 rather than the default 0 proves the extra is set.
		assertEquals(-1, view.getIntExtra("pagenum", 0));

		activity.openMagazine(magazine("queued"));
		// Status 1 means the download is not finished, so only a toast is shown.
		assertEquals(activity.getString(R.string.message_download_not_finish), ShadowToast.getTextOfLatestToast());

		// Clears services started earlier, so the next check sees only the one started by the
		// confirm click.
		shadowOf(app).clearStartedServices();
		activity.openMagazine(magazine("new"));
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.message_download_confirm, "第7期"), shadowOf(confirm).getMessage().toString());
		// Confirming inserts a status-1 row for the magazine and starts DownloadService.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		android.database.Cursor c = ProviderUtils.query(app, AlumReaderProvider.MAGAZINE_URI, "rawId = ?", new String[] { "new" });
		assertTrue(c.moveToFirst());
		assertEquals(1, DaoHelper.getIntegerFromCursor(c, "status"));
		c.close();
		assertEquals(com.sydevan.android.smqh.service.DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	private ContextMenuBuilder contextMenu(PublisherMagazineFragment fragment, AdapterView.AdapterContextMenuInfo info) {
		// A real context menu, so the items the fragment inflates can be counted.
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		fragment.onCreateContextMenu(menu, grid(), info);
		return menu;
	}

	@Test
	public void contextMenuOffersActionsByStatusAndDeleteRemovesEverything() throws Exception {
		serveShelf();
		store("A", 3, 100);
		MagazineAdapter adapter = startMain();
		PublisherMagazineFragment fragment = (PublisherMagazineFragment) activity.getFragmentManager().findFragmentByTag(BaseActivity.FRAGMENT_TAG);
		row(adapter, 0);
		// Position 0 with id 1 is magazine A, which has a local row.
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, 0, 1);

		ContextMenu local = contextMenu(fragment, info);
		// A downloaded magazine offers open and delete.
		assertEquals(2, local.size());
		assertTrue(local.findItem(R.id.item_open_magazine) != null && local.findItem(R.id.item_delete_magazine) != null);
		// Position 1 with id 2 is B, which has no local row, so only download is offered.
		ContextMenu mall = contextMenu(fragment, new AdapterView.AdapterContextMenuInfo(null, 1, 2));
		assertEquals(1, mall.size());
		assertTrue(mall.findItem(R.id.item_download_magazine) != null);

		File pdf = MagazineUtils.getPDFFile(app, "A");
		pdf.getParentFile().mkdirs();
		Files.write(pdf.toPath(), new byte[] { 1 });
		// One bookmark on A's PDF and one on B's, to check that delete removes only A's.
		for (String uri : new String[] { MagazineUtils.getPDFUri(app, "A").toString(), MagazineUtils.getPDFUri(app, "B").toString() }) {
			ContentValues bookmark = new ContentValues();
			bookmark.put("uri", uri);
			ProviderUtils.insert(app, AlumReaderProvider.BOOKMARK_URI, bookmark);
		}
		// Overrides getMenuInfo so the fragment reads position 0 from the selected item.
		MenuItem delete = new RoboMenuItem(R.id.item_delete_magazine) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
		fragment.onContextItemSelected(delete);

		// Deleting A drops its row, its bookmarks and its PDF, keeps B's bookmark and shows a
		// toast.
		assertEquals(0, count(ProviderUtils.query(app, AlumReaderProvider.MAGAZINE_URI, "rawId = ?", new String[] { "A" })));
		assertEquals(1, count(ProviderUtils.queryAll(app, AlumReaderProvider.BOOKMARK_URI)));
		assertEquals(0, count(ProviderUtils.query(app, AlumReaderProvider.BOOKMARK_URI, "uri = ?", new String[] { MagazineUtils.getPDFUri(app, "A").toString() })));
		assertFalse(pdf.exists());
		assertEquals(activity.getString(R.string.message_magazine_was_deleted), ShadowToast.getTextOfLatestToast());
	}
}
