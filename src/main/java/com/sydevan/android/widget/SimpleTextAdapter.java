/*
 * Binds each item's text into a one-line platform row and reuses recycled rows; the backing list
 * changes only through setData.
 */
package com.sydevan.android.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * Text rows over a list of items. Subclasses give each row's id and text through the protected
 * getItemId and getItemText.
 */
public abstract class SimpleTextAdapter<T> extends BaseAdapter {

	/**
	 * Starts empty, so getCount is 0 before setData is called.
	 */
	private List<T> data = Collections.emptyList();

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Delegates to the subclass's per-item id, so ids follow the items rather than their
		// positions.
		return getItemId(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View itemView = convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) itemView.findViewById(android.R.id.text1)).setText(getItemText(getItem(position)));
		return itemView;
	}

	public void setData(List<T> data) {
		// The list is kept by reference, not copied, and no change notice is sent, so callers call
		// notifyDataSetChanged themselves; passing null makes getCount throw.
		this.data = data;
	}

	protected abstract long getItemId(T item);

	protected abstract String getItemText(T item);
}
