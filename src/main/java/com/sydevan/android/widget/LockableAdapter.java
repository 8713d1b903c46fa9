/*
 * Adapter contract that implementations can switch between locked and unlocked rendering.
 */
package com.sydevan.android.widget;

import android.widget.Adapter;

public interface LockableAdapter extends Adapter {
	public void lock();
	public void unlock();
	public void notifyDataSetChanged();
}
