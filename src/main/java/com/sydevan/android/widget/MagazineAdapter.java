/*
 * Binds a collection of magazine records to list rows, each showing a print name, a cover image
 * and a download-status label. getView inflates or reuses a row, then fills the text, the cover
 * and the label, in that order, for the item at the position. The cover and label steps both read
 * the lock flag. While locked, each row shows a fixed cover and no label. While unlocked, the
 * cover is handed to a new controller, and the label follows the status read from the content
 * provider; that status is also written back onto the item.
 */
package com.sydevan.android.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevan.android.constants.DownloadStatus;
import com.sydevan.android.constants.HttpService;
import com.sydevan.android.controller.MagazineImageDownloadProgressController;
import com.sydevan.android.domain.PMgzinfoDTO;
import com.sydevan.android.smqh.R;
import com.sydevan.android.smqh.provider.AlumReaderProvider;
import com.sydevan.android.smqh.provider.DaoHelper;
import com.sydevan.android.smqh.provider.ProviderUtils;

import java.util.Collection;
import java.util.Collections;

import org.apache.commons.collections.CollectionUtils;

public class MagazineAdapter extends BaseAdapter implements LockableAdapter {

	private final int layout;
	
	/**
	 * Read on every bind, so lock and unlock only affect rows drawn afterwards; call
	 * notifyDataSetChanged to redraw the rows already shown.
	 */
	private boolean isLocked = false;

	/**
	 * Starts as an immutable empty list, so getCount is 0 until setData is called.
	 */
	private Collection<PMgzinfoDTO> data = Collections.emptyList();

	public MagazineAdapter(int layout) {
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public PMgzinfoDTO getItem(int position) {
		// CollectionUtils.get walks the collection up to the position, so any Collection works but
		// lookup is linear in position, and an out-of-range position throws.
		return (PMgzinfoDTO) CollectionUtils.get(data, position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View itemView;
		if (convertView == null) {
			final Context context = parent.getContext();
			final LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated without attaching, because the list view attaches the row itself.
			itemView = inflater.inflate(layout, parent, false);
		} else {
			itemView = convertView;
		}

		final PMgzinfoDTO item = getItem(position);
		
		bindTextValues(itemView, item);
		
		bindViewValues(itemView, item);
		
		toogleLabel(itemView, item);

		return itemView;
	}
	
	private void bindTextValues(final View itemView, final PMgzinfoDTO item) {
		bindText(itemView, R.id.magazine_print_name, item.getPrintName());
	}
	
	private void bindViewValues(final View itemView, final PMgzinfoDTO item) {
		final ImageView image = (ImageView)itemView.findViewById(R.id.magazine_cover);
		if (isLocked) {
			image.setImageResource(R.drawable.alum_cover);
		} else {
			// Each bind of an unlocked row builds a new controller, gives it the cover view, the
			// item's raw id and the cover page type, and starts it.
			final MagazineImageDownloadProgressController imageDownloadController = new MagazineImageDownloadProgressController();
			imageDownloadController.setImageView(image);
			imageDownloadController.setRawId(item.getRawId());
			imageDownloadController.setPage(HttpService.TYPE_COVER);
			imageDownloadController.start();
		}
	}

	private void bindText(final View itemView, final int id, final String text) {
		final TextView view = (TextView)itemView.findViewById(id);
		// Layouts without this text view are tolerated, and the text is simply skipped.
		if (view != null) {
			view.setText(text);
		}
	}
	
	private void toogleLabel(final View itemView, final PMgzinfoDTO item) {
		final ImageView label = (ImageView)itemView.findViewById(R.id.label_download);
		if (isLocked) {
			label.setVisibility(View.GONE);
		} else {
			final Context context = itemView.getContext();
			final String[] selectionArgs = {item.getRawId()};
			// Looks up the magazine row whose rawId matches the item; only the first row returned
			// is used.
			final Cursor c = ProviderUtils.query(context, AlumReaderProvider.MAGAZINE_URI, "rawId = ?", selectionArgs);
			if (c.moveToFirst()) {
				final int status = DaoHelper.getIntegerFromCursor(c, "status");
				// Stores the status on the item, so later readers of this DTO see the value just
				// read.
				item.setStatus(status);
				// Other statuses hide the label. A missing row hides it too.
				switch (status) {
				case DownloadStatus.DOWNLOAD_NOT_YET:
					label.setImageResource(R.drawable.label_download_not_yet);
					label.setVisibility(View.VISIBLE);
					break;
				case DownloadStatus.DOWNLOADING:
					label.setImageResource(R.drawable.label_downloading);
					label.setVisibility(View.VISIBLE);
					break;
				case DownloadStatus.DOWNLOAD_COMPLETE:
					label.setImageResource(R.drawable.label_download_complete);
					label.setVisibility(View.VISIBLE);
					break;
				default:
					label.setVisibility(View.GONE);
					break;
				}
			} else {
				label.setVisibility(View.GONE);
			}
			// Closed after both branches, so each bind releases its cursor.
			c.close();
		}
	}

	public Collection<PMgzinfoDTO> getData() {
		return data;
	}

	public void setData(Collection<PMgzinfoDTO> data) {
		// Keeps the caller's collection by reference and does not notify; call
		// notifyDataSetChanged afterwards to refresh the list.
		this.data = data;
	}

	@Override
	public void lock() {
		this.isLocked = true;
	}

	@Override
	public void unlock() {
		this.isLocked = false;
	}
}
