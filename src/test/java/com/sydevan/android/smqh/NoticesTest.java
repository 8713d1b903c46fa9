/*
 * Drives the notice screens of MainActivity over rows inserted straight into the local notice
 * table. It covers the options menu's new-notice marker, list order and row binding, opening a
 * notice (which marks it read), the three ways back from the detail, and back from the list to the
 * shelf.
 */
package com.sydevan.android.smqh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ContentValues;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.TextView;

import com.sydevan.android.fragment.NoticeDetailFragment;
import com.sydevan.android.fragment.NoticeListFragment;
import com.sydevan.android.fragment.PublisherMagazineFragment;
import com.sydevan.android.smqh.provider.AlumReaderProvider;
import com.sydevan.android.smqh.provider.ProviderUtils;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest extends BackendTestSupport {

	private MainActivity activity;

	private void store(int id, String type, String read) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("title", "标题" + id);
		values.put("content", "内容" + id);
		values.put("type", type);
		values.put("pName", "会刊" + id);
		// addDate grows with id, so a higher id is a newer notice.
		values.put("addDate", 1700000000000L + id);
		// "0" marks the notice unread.
		values.put("read", read);
		ProviderUtils.insert(app, AlumReaderProvider.NOTICE_URI, values);
	}

	private Fragment shown() {
		// Idles first, so pending fragment transactions are committed before the lookup.
		idle();
		return activity.getFragmentManager().findFragmentByTag(BaseActivity.FRAGMENT_TAG);
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Before
	public void startMain() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	@Test
	public void optionsMenuMarksNewNoticesOnlyWhileUnreadOnesExist() {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		// With no notices yet, the item keeps its plain title.
		assertEquals(activity.getString(R.string.action_notice), menu.findItem(R.id.menu_notice).getTitle().toString());

		store(1, "1", "0");
		// Preparing the menu again picks up the new unread notice.
		activity.onPrepareOptionsMenu(menu);
		assertEquals(activity.getString(R.string.message_new_notice), menu.findItem(R.id.menu_notice).getTitle().toString());
		assertTrue(menu.findItem(R.id.menu_notice).getIcon() != null);
	}

	@Test
	public void recycledNoticeRowDropsProductNameAndShowsUnreadMarker() {
		store(1, "1", "0");
		store(2, "2", "1");

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_notice));
		AbsListView listView = (AbsListView) shown().getView().findViewById(android.R.id.list);
		// Row 0 is notice 2, the newest: it is read and of type "2", so its pName shows and the
		// unread marker is hidden.
		View row = listView.getAdapter().getView(0, null, listView);
		assertEquals("会刊2", text(row, R.id.label_p_name));
		assertEquals(View.GONE, row.findViewById(R.id.label_read).getVisibility());

		// The recycled row comes back as the same view, rebound for notice 1, which is of type "1"
		// and unread, so the old pName must be cleared and the marker shown.
		assertTrue(row == listView.getAdapter().getView(1, row, listView));
		assertEquals("", text(row, R.id.label_p_name));
		assertEquals(View.VISIBLE, row.findViewById(R.id.label_read).getVisibility());
	}

	@Test
	public void noticeListShowsNewestFirstAndOpensDetailThatReturns() {
		store(1, "1", "1");
		store(2, "2", "0");

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_notice));
		NoticeListFragment list = (NoticeListFragment) shown();
		AbsListView listView = (AbsListView) list.getView().findViewById(android.R.id.list);
		assertEquals(2, listView.getAdapter().getCount());
		View newest = listView.getAdapter().getView(0, null, listView);
		assertEquals("标题2", text(newest, R.id.notice_title));
		assertEquals("会刊2", text(newest, R.id.label_p_name));
		assertEquals(View.VISIBLE, newest.findViewById(R.id.label_read).getVisibility());
		View older = listView.getAdapter().getView(1, null, listView);
		// Type "1" shows no pName, and a read notice hides the marker.
		assertEquals("", text(older, R.id.label_p_name));
		assertEquals(View.GONE, older.findViewById(R.id.label_read).getVisibility());

		listView.performItemClick(newest, 0, listView.getAdapter().getItemId(0));
		NoticeDetailFragment detail = (NoticeDetailFragment) shown();
		// Opening notice 2 stored it as read, so no unread rows remain.
		assertEquals(0, count(ProviderUtils.query(app, AlumReaderProvider.NOTICE_URI, "read = ?", new String[] { "0" })));
		assertEquals("标题2", text(detail.getView(), R.id.notice_title));
		assertEquals("内容2", text(detail.getView(), R.id.notice_content));
		// The detail shows addDate in the device's long date format.
		assertEquals(DateFormat.getLongDateFormat(activity).format(new Date(1700000000002L)), text(detail.getView(), R.id.notice_add_date));

		// the action bar's home returns to the list
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		list = (NoticeListFragment) shown();

		// a right-to-left swipe on the detail returns
		listView = (AbsListView) list.getView().findViewById(android.R.id.list);
		// Opens the older notice; the clicked view may be null.
		listView.performItemClick(null, 1, listView.getAdapter().getItemId(1));
		View detailView = shown().getView();
		long now = SystemClock.uptimeMillis();
		// Pressing at x 300 and releasing at x 100 on the same row gives 200 pixels right to left,
		// which closes the detail.
		detailView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
		detailView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
		assertTrue(shown() instanceof NoticeListFragment);

		// back returns to the list, then to the shelf
		listView = (AbsListView) shown().getView().findViewById(android.R.id.list);
		listView.performItemClick(null, 0, listView.getAdapter().getItemId(0));
		assertTrue(shown() instanceof NoticeDetailFragment);
		activity.onBackPressed();
		assertTrue(shown() instanceof NoticeListFragment);
		activity.onBackPressed();
		// The list was pushed over the shelf, so a second back returns to the shelf.
		assertTrue(shown() instanceof PublisherMagazineFragment);
	}
}
