/*
 * Locks a list's LockableAdapter while the user drags the list, then unlocks it and asks the list
 * to refresh once scrolling stops. It keeps no state, so one shared instance serves every list.
 */
package com.sydevan.android.listeners.impl;

import android.widget.AbsListView;

import com.sydevan.android.widget.LockableAdapter;

public final class LockableScrollerListener implements AbsListView.OnScrollListener {

	public static final LockableScrollerListener INSTANCE = new LockableScrollerListener();

	private LockableScrollerListener() {
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LockableAdapter adapter = (LockableAdapter)view.getAdapter();
		
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			adapter.unlock();
			adapter.notifyDataSetChanged();
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			adapter.lock();
			break;
		// A fling leaves the lock as it was, so a drag that ends in a fling stays locked until the
		// list is idle.
		default:
			break;
		}
	}
}
