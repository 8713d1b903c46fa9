/*
 * Binds notice records to list rows showing the title, content, a publisher-name tag, an unread
 * marker and the date added. getView reuses or inflates a row from the layout given to the
 * constructor, and bindTextValues sets every field on each bind, so a recycled row keeps nothing
 * from its previous notice. setData swaps the data but does not notify the list itself.
 */
package com.sydevan.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydevan.android.domain.MNoticeDTO;
import com.sydevan.android.smqh.R;

import java.util.Collection;
import java.util.Collections;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class NoticeAdapter extends BaseAdapter {

	private final int layout;

	private Collection<MNoticeDTO> data = Collections.emptyList();

	public NoticeAdapter(int layout) {
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MNoticeDTO getItem(int position) {
		// CollectionUtils.get walks the collection to the position, so lookup is linear and an
		// out-of-range position throws.
		return (MNoticeDTO) CollectionUtils.get(data, position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the notice's get_id value.
		return getItem(position).get_id();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View itemView;
		if (convertView == null) {
			final Context context = parent.getContext();
			final LayoutInflater inflater = LayoutInflater.from(context);
			itemView = inflater.inflate(layout, parent, false);
		} else {
			itemView = convertView;
		}

		final MNoticeDTO item = getItem(position);
		bindTextValues(itemView, item);

		return itemView;
	}

	private void bindTextValues(final View itemView, final MNoticeDTO item) {
		final Context context = itemView.getContext();
		// H1
		TextView titleView = (TextView) itemView.findViewById(R.id.notice_title);
		titleView.setText(item.getTitle());
		// TEXT
		TextView contentView = (TextView) itemView.findViewById(R.id.notice_content);
		contentView.setText(item.getContent());
		// p_name
		TextView pNameView = (TextView) itemView.findViewById(R.id.label_p_name);
		// Only notices of type "2" show the pName tag on a blue background; StringUtils.equals is
		// null-safe, so a null type goes to the else branch.
		if (StringUtils.equals(item.getType(), "2")) {
			pNameView.setText(item.getpName());
			pNameView.setBackgroundColor(Color.BLUE);
		} else {
			// Clearing the text and background is needed because a reused row may still show the
			// tag from a type "2" notice.
			pNameView.setText(null);
			pNameView.setBackgroundColor(Color.TRANSPARENT);
		}
		// read
		TextView readView = (TextView) itemView.findViewById(R.id.label_read);
		// A read value of "1" hides the unread label; any other value, including null, shows it.
		readView.setVisibility(StringUtils.equals(item.getRead(), "1") ? View.GONE : View.VISIBLE);
		// add date
		TextView addDateView = (TextView) itemView.findViewById(R.id.notice_add_date);
		// Formatted with the device's long date format for the row's context.
		addDateView.setText(DateFormat.getLongDateFormat(context).format(item.getAddDate()));
	}

	public Collection<MNoticeDTO> getData() {
		return data;
	}

	public void setData(Collection<MNoticeDTO> data) {
		this.data = data;
	}

}
