/*
 * Shows a document's outline in a list dialog, loads its entries in the background and navigates
 * when one is tapped. onCreateDialog builds the dialog around an empty SimpleOutlineAdapter.
 * onStart then starts loader 0, whose task waits until the decode service reports pages before
 * returning the outline. The loader callback fills that same adapter and sets the empty-state
 * text. A tap passes the item's link to gotoOutlineItem, which jumps to a page or opens a web
 * link, then closes the dialog.
 */
package org.melrodex.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydevan.android.smqh.R;
import com.sydevan.android.widget.SimpleOutlineAdapter;

import java.util.List;

import org.melrodex.core.models.DocumentModel;

public class  OutlineDialog extends DialogFragment {

    private IViewerActivity base;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The host activity must implement IViewerActivity, or this cast throws.
        base = (IViewerActivity)getActivity();
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context ctx = getActivity();
        final View view = LayoutInflater.from(ctx).inflate(R.layout.common_list_content, null, false);

        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setView(view);
        builder.setTitle(R.string.outline_title);
        builder.setNegativeButton(R.string.action_close, null);

        final ListView listView = (ListView)view.findViewById(android.R.id.list);
        // onLoadFinished later fetches this adapter by casting getAdapter(), so it must stay a
        // SimpleOutlineAdapter.
        listView.setAdapter(new SimpleOutlineAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				OutlineLink item = (OutlineLink)parent.getItemAtPosition(position);
				gotoOutlineItem(item.getLink());
			}
        });
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        final Loader<List<OutlineLink>> loader = getLoaderManager().initLoader(0, null, new OutlineLoaderCallback(this));
        // AsyncTaskLoader does not begin loading by itself when started, so forceLoad is what
        // actually runs loadInBackground.
        loader.forceLoad();
    }
    
	public void gotoOutlineItem(String link) {
    	
		DocumentModel dm = base.getDocumentModel();
		if (link.startsWith("#")) {
			
			// Stays 0 when parsing fails, so that the range check below rejects the link.
			int gotopage = 0;
			try {
				// Spaces are stripped before parsing: "#12" gives 12 and "# 3 4" gives 34.
				gotopage = Integer.parseInt(link.substring(1).replace(" ", ""));
			} catch (Exception e) {}
			
			// Link pages are 1-based, so a 10-page document accepts 1 to 10. Out-of-range pages
			// return early and leave the dialog open.
			if (gotopage < 1 || gotopage > dm.getPageCount()) {
				Toast.makeText(base.getContext(), getResources().getString(R.string.error_page_out_of_rande, dm.getDecodeService().getPageCount()), 2000).show();
				return;
			}
			
			// The controller takes 0-based indexes, hence the subtraction.
			base.getDocumentController().goToPage(gotopage - 1);
		}    	
		else if (link.startsWith("http:")) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(link));
			startActivity(i);
		}
		// Links that match neither prefix simply close the dialog.
		dismiss();
	}
	
    private static class OutlineLoader extends AsyncTaskLoader<List<OutlineLink>> {

        private final IViewerActivity base;

        /**
         * The context must be a BaseViewerActivity. It serves both as the loader's context and as
         * the source of the document model.
         */
        public OutlineLoader(final BaseViewerActivity context) {
            super(context);
            this.base = context;
        }

        @Override
        public List<OutlineLink> loadInBackground() {

            DocumentModel dm = this.base.getDocumentModel();
            DecodeService decodeService = dm.getDecodeService();

            // Wait until the document reports its pages
            while (decodeService.getPageCount() == 0) {
            }

            // onLoadFinished calls isEmpty on this result, so it must not be null.
            return decodeService.getOutline();
        }
    }

    private static class OutlineLoaderCallback implements LoaderManager.LoaderCallbacks<List<OutlineLink>> {

        private final OutlineDialog mFragment;

        public OutlineLoaderCallback(final OutlineDialog fragment) {
            mFragment = fragment;
        }

        public Loader<List<OutlineLink>> onCreateLoader(final int id, final Bundle args) {
            return new OutlineLoader((BaseViewerActivity) mFragment.getActivity());
        }

        public void onLoadFinished(final Loader<List<OutlineLink>> loader, final List<OutlineLink> outline) {
            final Dialog dialog = mFragment.getDialog();
            // These views come from the common_list_content layout that onCreateDialog inflated
            // into the dialog.
            final TextView empty = (TextView)dialog.findViewById(android.R.id.empty);
            final ListView listView = (ListView)dialog.findViewById(android.R.id.list);

            if (outline.isEmpty()) {
                empty.setText(R.string.outline_missed);
            } else {
                // The text is cleared when entries exist, so the "missed" message from an earlier
                // empty result does not linger.
                empty.setText("");
            }

            SimpleOutlineAdapter adapter = (SimpleOutlineAdapter)listView.getAdapter();
            adapter.setData(outline);
            adapter.notifyDataSetChanged();
        }

        public void onLoaderReset(final Loader<List<OutlineLink>> loader) {
        }
    }
}
