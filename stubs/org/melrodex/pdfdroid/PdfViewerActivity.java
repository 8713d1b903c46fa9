/*
 * Stand-in for the document viewer framework, which no registry serves (see README, stubs/).
 * Only the members that the app's viewer parts call, written from those callers.
 */
package org.melrodex.pdfdroid;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.sydevan.android.smqh.R;

import org.melrodex.core.AddBookmarkDialog;
import org.melrodex.core.BaseViewerActivity;
import org.melrodex.core.BookmarkDialog;
import org.melrodex.core.OutlineDialog;

/**
 * The PDF viewer. Its menu opens the outline, the bookmark list and the add-bookmark dialog for
 * the open document.
 */
public class PdfViewerActivity extends BaseViewerActivity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mainmenu_outline:
			showDialog(OutlineDialog.class);
			return true;
		case R.id.mainmenu_bookmark:
			showDialog(BookmarkDialog.class);
			return true;
		case R.id.mainmenu_add_bookmark:
			showDialog(AddBookmarkDialog.class);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void showDialog(final Class<? extends DialogFragment> dialogClass) {
		final Bundle args = new Bundle();
		args.putString("uri", getIntent().getData().toString());
		args.putString("name", getIntent().getStringExtra("name"));
		((DialogFragment) Fragment.instantiate(this, dialogClass.getName(), args)).show(getFragmentManager(), "dialog");
	}
}
