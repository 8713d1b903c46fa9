/*
 * Lists bookmark records as single-text rows, each with a close button that deletes that bookmark.
 * getView takes the row text from getItemText and wires the delete listener with the id of the
 * bookmark at that position. getItemId and getItemText are protected hooks, so a subclass can
 * change the id and the text without touching the row binding. The list starts empty and is
 * replaced through setData.
 */
package com.sydevan.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydevan.android.smqh.R;
import com.sydevan.android.domain.BookMarkDTO;
import com.sydevan.android.smqh.provider.AlumReaderProvider;
import com.sydevan.android.smqh.provider.ProviderUtils;

import java.util.Collections;
import java.util.List;

public class SimpleBookmarkAdapter extends BaseAdapter {

	private List<BookMarkDTO> data = Collections.emptyList();

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public BookMarkDTO getItem(int position) {
		// Positions come from the list view and fall within 0 to getCount() - 1 of the current
		// list.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		final BookMarkDTO item = getItem(position);
		// Delegates to the protected hook, which a subclass may override.
		return getItemId(item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View itemView;
		final BookMarkDTO item = getItem(position);

		if (convertView == null) {
			final Context context = parent.getContext();
			final LayoutInflater inflater = LayoutInflater.from(context);
			// Always uses the bookmark row layout; the text1 and closeButton views are looked up
			// in it, and a missing one is skipped.
			itemView = inflater.inflate(R.layout.bookmark_list_item, parent, false);
		} else {
			itemView = convertView;
		}

		String text = getItemText(item);

		bindTextValues(itemView, android.R.id.text1, text);
		// The close button gets a new listener on each bind, so a recycled row deletes the
		// bookmark it now shows, not the one it showed before.
		configListener(itemView, android.R.id.closeButton, item.getId());

		return itemView;
	}

	private void configListener(final View itemView, final int id, final long itemId) {
		final ImageView view = (ImageView) itemView.findViewById(id);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Context context = v.getContext();
					// Deletes the provider row by id, shows a short confirmation, then asks the
					// list to redraw from the adapter's current data.
					ProviderUtils.delete(context, AlumReaderProvider.BOOKMARK_URI, itemId);
					Toast.makeText(context, R.string.message_bookmark_was_deleted, Toast.LENGTH_SHORT).show();
					notifyDataSetChanged();
				}
			});
		}
	}

	private void bindTextValues(final View itemView, final int id, final String text) {
		final TextView view = (TextView) itemView.findViewById(id);
		if (view != null) {
			view.setText(text);
		}
	}

	public List<BookMarkDTO> getData() {
		return data;
	}

	public void setData(List<BookMarkDTO> data) {
		// Stored by reference without notifying; callers such as BookmarkDialog call
		// notifyDataSetChanged after it.
		this.data = data;
	}

	protected long getItemId(final BookMarkDTO item) {
		return item.getId();
	}

	protected String getItemText(final BookMarkDTO item) {
		return item.getComment();
	}
}
