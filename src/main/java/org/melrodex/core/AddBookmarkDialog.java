/*
 * Asks the user for a bookmark note and saves a bookmark for the page the viewer currently shows.
 * The dialog is an alert with one text field: OK reads the field and calls addBookmark, and Cancel
 * only closes. addBookmark needs the host activity to be an IViewerActivity and the fragment
 * arguments to carry "uri" and "name". It inserts a row with those values, the current page index
 * and the note through the bookmark provider. onStart puts the default note in the field as its
 * hint.
 */
package org.melrodex.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sydevan.android.smqh.R;
import com.sydevan.android.smqh.provider.AlumReaderProvider;
import com.sydevan.android.smqh.provider.ProviderUtils;

import org.springframework.util.StringUtils;

public class AddBookmarkDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Context context = getActivity();
		final LayoutInflater inflater = LayoutInflater.from(context);
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setTitle(R.string.menu_add_bookmark);
		builder.setMessage(R.string.add_bookmark_name);
		// Inflated with no parent because the AlertDialog hosts the view.
		final View layout = inflater.inflate(R.layout.add_bookmark_dialog, null, false);
		builder.setView(layout);
		builder.setPositiveButton(R.string.action_ok, new OnPositiveButtonClickListener());
		builder.setNegativeButton(R.string.action_cancel, new OnNegativeButtonClickListener());
		
		return builder.create();
	}

	public void addBookmark(String comment) {
		final Context context = getActivity();
		final IViewerActivity base = (IViewerActivity) context;

		final Bundle args = getArguments();
		final String uri = args.getString("uri");
		final String name = args.getString("name");
		// Zero-based index of the page in view; it is stored as is and shown to the user plus one.
		final int page = base.getDocumentModel().getCurrentViewPageIndex();
		
		ContentValues values = new ContentValues();
		values.put("uri", uri);
		// The page number is stored as text.
		values.put("pagenum", String.valueOf(page));
		values.put("name", name);
		
		// 添加一个默认备注
		if (StringUtils.hasLength(comment)) {
			// Reached for any non-empty input, including input of only spaces, since hasLength
			// checks length alone.
			values.put("comments", comment);
		} else {
			// Empty input gets the page message built with page + 1, so index 4 gives 5; this is
			// the same text onStart shows as the hint.
			values.put("comments", getString(R.string.message_pagenum_bookmark, page + 1));
		}

		Uri result = ProviderUtils.insert(context, AlumReaderProvider.BOOKMARK_URI, values);
		// The toast appears only when the provider returns a row Uri; a null result gives no
		// feedback.
		if (result != null) {
			Toast.makeText(context, R.string.message_add_bookmark_successfully, Toast.LENGTH_SHORT).show();
		}
	}	
	
	private class OnPositiveButtonClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The field is looked up on the dialog passed in, because the inflated layout is not
			// kept in a field.
			final EditText input = (EditText)((Dialog)dialog).findViewById(R.id.bookmark_comment);
			final String comment = input.getText().toString();
			addBookmark(comment);
		}
	}

	private class OnNegativeButtonClickListener implements DialogInterface.OnClickListener {
		/**
		 * Nothing to do here, since AlertDialog buttons dismiss the dialog after the listener
		 * runs.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		final IViewerActivity base = (IViewerActivity) getActivity();
		final int page = base.getDocumentModel().getCurrentViewPageIndex();
		// Runs after super.onStart, which shows the dialog, so findViewById can now reach the
		// inflated field.
		final EditText input = (EditText)getDialog().findViewById(R.id.bookmark_comment);
		String hint = getString(R.string.message_pagenum_bookmark, page + 1);
		input.setHint(hint);
	}
}
