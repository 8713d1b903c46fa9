/*
 * Shows the bookmarks saved for one document and jumps to the one the user taps. onCreateDialog
 * builds the list with an empty adapter. A CursorLoader started in onActivityCreated queries the
 * bookmark provider for the "uri" in the fragment arguments, and onLoadFinished turns the cursor
 * into DTOs and hands them to that adapter. A content observer on the bookmark Uri is registered
 * in onStart and unregistered in onStop, and the loader is destroyed in onDestroy. Tapping a row
 * calls gotoBookmark, which moves the viewer to that page and dismisses the dialog.
 */
package org.melrodex.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevan.android.domain.BookMarkDTO;
import com.sydevan.android.fragment.LocalBookmark;
import com.sydevan.android.smqh.R;
import com.sydevan.android.smqh.provider.AlumReaderProvider;
import com.sydevan.android.smqh.provider.DaoHelper;
import com.sydevan.android.smqh.provider.SimpleContentObserverSupport;
import com.sydevan.android.smqh.provider.impl.BookmarkProvider;
import com.sydevan.android.widget.SimpleBookmarkAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookmarkDialog extends DialogFragment implements LocalBookmark {

	private SimpleContentObserverSupport mObserver = null;

	private IViewerActivity base;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be an IViewerActivity, or the cast throws; it is kept for
		// gotoBookmark.
		base = (IViewerActivity) getActivity();
		// Built with this fragment as its LocalBookmark; registration waits until onStart.
		this.mObserver = new SimpleContentObserverSupport(this);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context context = getActivity();
		LayoutInflater inflater = LayoutInflater.from(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(R.string.bookmarks_title);
		
		View layout = inflater.inflate(R.layout.common_list_content, null, false);
		final ListView listView = (ListView)layout.findViewById(android.R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View itemView, int position, long id) {
				// Items come from SimpleBookmarkAdapter, so each one is a BookMarkDTO.
				BookMarkDTO item = (BookMarkDTO)listView.getItemAtPosition(position);
				gotoBookmark(item);
			}
		});
		// Starts empty; onLoadFinished fills it once the cursor arrives.
		SimpleBookmarkAdapter adapter = new SimpleBookmarkAdapter();
		listView.setAdapter(adapter);

		builder.setView(layout);
		// A null listener still closes the dialog when the button is pressed.
		builder.setNegativeButton(R.string.action_close, null);
		return builder.create();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final LoaderManager manager = this.getLoaderManager();
		// Loader id 0 matches the destroyLoader call in onDestroy; the arguments passed here reach
		// onCreateLoader and must hold "uri".
		manager.initLoader(0, getArguments(), new BookmarkLoaderCallback());
	}
	
	private class BookmarkLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			final Context context = getActivity();
			final CursorLoader loader = new CursorLoader(context);
			loader.setUri(AlumReaderProvider.BOOKMARK_URI);
			loader.setProjection(BookmarkProvider.COLUMNS);
			// Restricts the query to bookmarks of the current document, sorted by pagenum
			// ascending.
			loader.setSelection("uri = ?");
			final String uri = args.getString("uri");
			final String[] selectionArgs = {uri};
			loader.setSelectionArgs(selectionArgs);
			loader.setSortOrder("pagenum ASC");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor result) {
			List<BookMarkDTO> data = cursorToBookmarkList(result);
			final Dialog dialog = getDialog();
			// The adapter is fetched from the dialog's list rather than a field, since it was
			// created in onCreateDialog.
			final ListView listView = (ListView)dialog.findViewById(android.R.id.list);
			final SimpleBookmarkAdapter adapter = (SimpleBookmarkAdapter)listView.getAdapter();
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			
			// Set on every load, so the no-data message clears once bookmarks appear.
			final TextView emptyView = (TextView)dialog.findViewById(android.R.id.empty);
			if (data.isEmpty()) {
				emptyView.setText(R.string.message_no_data);
			} else {
				emptyView.setText("");
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}
		
		private List<BookMarkDTO> cursorToBookmarkList(Cursor c) {
			// No rows gives an immutable empty list; otherwise the rows go into an ArrayList sized
			// to the cursor count.
			List<BookMarkDTO> data = Collections.emptyList(); 
			// The cursor is not closed here because the CursorLoader manages its lifetime.
			if (c.moveToFirst()) {
				data = new ArrayList<BookMarkDTO>(c.getCount());
				while (!c.isAfterLast()) {
					BookMarkDTO dto = new BookMarkDTO();
					dto.setId(DaoHelper.getLongFromCursor(c, "_id"));
					dto.setUri(DaoHelper.getStringFromCursor(c, "uri"));
					dto.setName(DaoHelper.getStringFromCursor(c, "name"));
					dto.setPagenum(DaoHelper.getIntegerFromCursor(c, "pagenum"));
					dto.setComment(DaoHelper.getStringFromCursor(c, "comments"));
					data.add(dto);
					c.moveToNext();
				}
			}
			return data;
		}
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// 注册内容观察者
		this.mObserver.register(AlumReaderProvider.BOOKMARK_URI);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Paired with register in onStart, so the observer is active only while the fragment is
		// started.
		this.mObserver.unregister();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Same loader id that onActivityCreated initialised.
		getLoaderManager().destroyLoader(0);
	}
	
	@Override
	public void gotoBookmark(final BookMarkDTO item) {
		// pagenum holds the zero-based view index that AddBookmarkDialog saved, and it is passed
		// to goToPage unchanged.
		final int pagenum = item.getPagenum();
		base.getDocumentController().goToPage(pagenum);
		dismiss();
	}
}
