/*
 * Exercises the PDF viewer under Robolectric on a twelve-page magazine that PDFBox writes before
 * each test, at the path MagazineUtils.getPDFFile gives for raw id A. Tests open the magazine
 * through MagazineUtils.openPDF or MainActivity.openMagazine, build PdfViewerActivity from the
 * intent that call started, and run the main looper. AsyncTasks run at once because their executor
 * is overridden. The tests check the one-column layout and scrolling, the opening page, adding,
 * listing, following and deleting bookmarks through the provider, and the outline dialog. Menu
 * dialogs are opened with a fake menu item and found by the fragment tag "dialog".
 */
package org.melrodex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevan.MagazineUtils;
import com.sydevan.android.smqh.MainActivity;
import com.sydevan.android.smqh.R;
import com.sydevan.android.smqh.provider.AlumReaderProvider;
import com.sydevan.android.smqh.provider.DaoHelper;
import com.sydevan.android.smqh.provider.ProviderUtils;

import java.io.File;
import java.time.Duration;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.melrodex.pdfdroid.PdfViewerActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {

	private static final int PAGES = 12;

	private Uri uri;

	/** Twelve pages, portrait and landscape in turn; an outline with a nested entry and a web link. */
	@Before
	public void writeMagazine() throws Exception {
		// Runs every AsyncTask on the calling thread, so the work the viewer hands to them is done
		// before the assertions.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		File file = MagazineUtils.getPDFFile(RuntimeEnvironment.getApplication(), "A");
		file.getParentFile().mkdirs();
		PDDocument document = new PDDocument();
		for (int i = 0; i < PAGES; i++) {
			// Even indices are A4 portrait, about 595 by 842 points, and odd ones are 842 by 595
			// landscape, which gives the layout test two aspect ratios.
			document.addPage(new PDPage(i % 2 == 0 ? PDRectangle.A4 : new PDRectangle(842, 595)));
		}
		PDDocumentOutline outline = new PDDocumentOutline();
		document.getDocumentCatalog().setDocumentOutline(outline);
		// The chapter entry points at page index 1 and holds a nested entry at index 10, the
		// eleventh page. The flat outline list therefore has three rows, with the nested entry
		// second and the web link third.
		PDOutlineItem chapter = outlineItem("第二章", outline);
		chapter.setDestination(document.getPage(1));
		outlineItem("第十一页", chapter).setDestination(document.getPage(10));
		PDActionURI web = new PDActionURI();
		web.setURI("http://alum.example/");
		outlineItem("网站", outline).setAction(web);
		document.save(file);
		document.close();
		uri = Uri.fromFile(file);
	}

	private static PDOutlineItem outlineItem(String title, org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode parent) {
		PDOutlineItem item = new PDOutlineItem();
		item.setTitle(title);
		// Each item is appended as the last child, so the outline keeps the order in which the
		// items are created.
		parent.addLast(item);
		return item;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private PdfViewerActivity open(int pagenum) {
		// openPDF starts the viewer from the application context, so the intent is picked up there
		// and fed to a fresh PdfViewerActivity. The page number is 0-based, since open(7) expects
		// current index 7.
		MagazineUtils.openPDF(RuntimeEnvironment.getApplication(), uri, "第一期", pagenum);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		PdfViewerActivity activity = Robolectric.buildActivity(PdfViewerActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	private static int current(PdfViewerActivity viewer) {
		return viewer.getDocumentModel().getCurrentViewPageIndex();
	}

	private static void draw(PdfViewerActivity viewer) {
		View view = viewer.getDocumentController().getView().getView();
		// Renders the view once into a throwaway bitmap of the view's size, as a frame on screen
		// would.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private static DialogFragment showDialog(PdfViewerActivity viewer, int menuItem) {
		// The viewer is expected to add its dialog fragment under the tag "dialog", which can only
		// be found after the looper has run.
		viewer.onOptionsItemSelected(new RoboMenuItem(menuItem));
		idle();
		return (DialogFragment) viewer.getFragmentManager().findFragmentByTag("dialog");
	}

	private static ListView list(DialogFragment dialog) {
		return (ListView) dialog.getDialog().findViewById(android.R.id.list);
	}

	@Test
	public void openedMagazineIsLaidOutInOneColumnAndScrollsWithinLimits() {
		ContentValues row = new ContentValues();
		row.put("rawId", "A");
		row.put("status", 3);
		// Stores a magazine row for raw id A, the id whose PDF the setup wrote, before
		// MainActivity opens that magazine.
		ProviderUtils.insert(RuntimeEnvironment.getApplication(), AlumReaderProvider.MAGAZINE_URI, row);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		com.sydevan.android.domain.PMgzinfoDTO magazine = new com.sydevan.android.domain.PMgzinfoDTO();
		magazine.setRawId("A");
		magazine.setPrintName("第一期");
		main.openMagazine(magazine);
		PdfViewerActivity viewer = Robolectric.buildActivity(PdfViewerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		ContiniousDocumentView controller = (ContiniousDocumentView) viewer.getDocumentController();
		int width = controller.getWidth();
		int height = controller.getHeight();
		assertTrue(width > 0 && height > 0);

		// one column at view width, page heights by aspect ratio, a gap of 1 between pages
		RectF first = viewer.getDocumentModel().getPageObject(0).getBounds(1);
		RectF second = viewer.getDocumentModel().getPageObject(1).getBounds(1);
		assertEquals(width, first.width(), 0.01);
		// For example, with a view 480 wide, the portrait first page is 480*842/595 ≈ 679 high and
		// the landscape second page is 480*595/842 ≈ 339 high.
		assertEquals(width * 842f / 595f, first.height(), 0.5);
		assertEquals(width * 595f / 842f, second.height(), 0.5);
		assertEquals(first.bottom + 1, second.top, 0.01);
		assertEquals(0, current(viewer));

		controller.goToPage(4);
		RectF fifth = viewer.getDocumentModel().getPageObject(4).getBounds(1);
		assertEquals(4, current(viewer));
		// goToPage centres the page vertically with scrollY = round(top - (viewHeight -
		// pageHeight) / 2). A page 339 high at top 2000 in a view 800 high gives round(1769.5) =
		// 1770.
		assertEquals(Math.round(fifth.top - (height - fifth.height()) / 2), controller.getView().getScrollY());

		// a scroll key moves 80% of the view height; the page nearest the centre becomes current
		int before = controller.getView().getScrollY();
		viewer.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		// Advances the looper clock by a second, so anything the key press posted with a delay has
		// run before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		draw(viewer);
		// The step is truncated to an int, so a view 801 high scrolls by (int) 640.8 = 640.
		assertEquals(before + (int) (height * 0.8), controller.getView().getScrollY());
		assertEquals(controller.calculateCurrentPage(new ViewState(controller)), current(viewer));

		// From the last page a further scroll must stop at the bottom limit. That limit is the
		// last page's bottom less the view height, so the last page ends flush with the view's
		// lower edge.
		controller.goToPage(PAGES - 1);
		viewer.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		draw(viewer);
		assertEquals(controller.getScrollLimits().bottom, controller.getView().getScrollY());
		assertEquals((int) viewer.getDocumentModel().getLastPageObject().getBounds(1).bottom - height, controller.getScrollLimits().bottom);
	}

	@Test
	public void opensAtTheGivenPage() {
		assertEquals(7, current(open(7)));
	}

	@Test
	public void addedBookmarksLandInProviderWithDocumentUri() {
		PdfViewerActivity viewer = open(3);

		DialogFragment add = showDialog(viewer, R.id.mainmenu_add_bookmark);
		EditText comment = (EditText) add.getDialog().findViewById(R.id.bookmark_comment);
		// The hint shows the page 1-based, so the viewer opened at index 3 offers "page 4".
		assertEquals(viewer.getString(R.string.message_pagenum_bookmark, 4), comment.getHint().toString());
		comment.setText("封面故事");
		((AlertDialog) add.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(viewer.getString(R.string.message_add_bookmark_successfully), ShadowToast.getTextOfLatestToast());

		// This second bookmark is confirmed with the comment left empty. The comment stored for it
		// is expected to be the hint text, as the second row checks.
		add = showDialog(viewer, R.id.mainmenu_add_bookmark);
		((AlertDialog) add.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// Sorting by _id puts the bookmarks in the order they were added.
		Cursor c = ProviderUtils.queryAll(viewer, AlumReaderProvider.BOOKMARK_URI, "_id ASC");
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals(uri.toString(), DaoHelper.getStringFromCursor(c, "uri"));
		assertEquals("第一期", DaoHelper.getStringFromCursor(c, "name"));
		assertEquals(3, DaoHelper.getIntegerFromCursor(c, "pagenum"));
		assertEquals("封面故事", DaoHelper.getStringFromCursor(c, "comments"));
		c.moveToNext();
		assertEquals(viewer.getString(R.string.message_pagenum_bookmark, 4), DaoHelper.getStringFromCursor(c, "comments"));
		c.close();
	}

	private void bookmark(String documentUri, int pagenum, String comments) {
		ContentValues values = new ContentValues();
		values.put("uri", documentUri);
		values.put("name", "第一期");
		// The page number is stored as text, just as the bookmark test in the provider checks
		// does.
		values.put("pagenum", String.valueOf(pagenum));
		values.put("comments", comments);
		ProviderUtils.insert(RuntimeEnvironment.getApplication(), AlumReaderProvider.BOOKMARK_URI, values);
	}

	@Test
	public void bookmarkListGoesToPagesAndDeletesRows() {
		bookmark(uri.toString(), 10, "十一");
		bookmark(uri.toString(), 2, "三");
		bookmark("file:///other.pdf", 1, "别的");
		PdfViewerActivity viewer = open(0);

		DialogFragment dialog = showDialog(viewer, R.id.mainmenu_bookmark);
		ListView listView = list(dialog);
		// Only this document's two rows may be listed, and the row for the other file is left out.
		assertEquals(2, listView.getAdapter().getCount());
		View firstRow = listView.getAdapter().getView(0, null, listView);
		// The row for page 2, "三", comes first even though it was inserted second.
		assertEquals("三", ((TextView) firstRow.findViewById(android.R.id.text1)).getText().toString());

		// The row's close button deletes that bookmark. A toast confirms it, and the open list
		// shrinks to one row.
		firstRow.findViewById(android.R.id.closeButton).performClick();
		idle();
		assertEquals(viewer.getString(R.string.message_bookmark_was_deleted), ShadowToast.getTextOfLatestToast());
		assertEquals(1, listView.getAdapter().getCount());

		// Clicking the remaining bookmark, for page 10, must move the view there and dismiss the
		// dialog.
		listView.performItemClick(null, 0, listView.getAdapter().getItemId(0));
		idle();
		assertEquals(10, current(viewer));
		assertFalse(dialog.isAdded());
	}

	@Test
	public void outlineListsEntriesAndGoesToTheirPages() {
		PdfViewerActivity viewer = open(0);

		OutlineDialog dialog = (OutlineDialog) showDialog(viewer, R.id.mainmenu_outline);
		ListView listView = list(dialog);
		assertEquals(3, listView.getAdapter().getCount());
		assertEquals("第十一页", ((TextView) listView.getAdapter().getView(1, null, listView).findViewById(android.R.id.text1)).getText().toString());

		// "#13" is one past the last of twelve pages. The error toast must name 12, and the dialog
		// stays open so another entry can be picked.
		dialog.gotoOutlineItem("#" + (PAGES + 1));
		assertEquals(viewer.getString(R.string.error_page_out_of_rande, PAGES), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.getDialog().isShowing());

		// The second row is the nested entry, which leads to page index 10 and closes the dialog.
		listView.performItemClick(null, 1, listView.getAdapter().getItemId(1));
		idle();
		assertEquals(10, current(viewer));
		assertFalse(dialog.isAdded());

		dialog = (OutlineDialog) showDialog(viewer, R.id.mainmenu_outline);
		// The third row is the web link. Clicking it must start ACTION_VIEW on its URI instead of
		// moving to a page.
		list(dialog).performItemClick(null, 2, 0);
		Intent web = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Uri.parse("http://alum.example/"), web.getData());
	}
}
