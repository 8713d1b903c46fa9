/*
 * Shows a publisher's magazines through a MagazineAdapter loaded by
 * PublisherMagazineLoaderCallback on loader 0, and watches MAGAZINE_URI only while resumed. A tap
 * opens the magazine through MainActivity. A long press shows a context menu chosen by download
 * status, and its open, delete and download items are also passed to MainActivity. The loader is
 * destroyed with the fragment.
 */
package com.sydevan.android.fragment;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.LoaderManager;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.sydevan.android.async.PublisherMagazineLoaderCallback;
import com.sydevan.android.constants.DownloadStatus;
import com.sydevan.android.domain.PMgzinfoDTO;
import com.sydevan.android.listeners.impl.LockableScrollerListener;
import com.sydevan.android.smqh.MainActivity;
import com.sydevan.android.smqh.R;
import com.sydevan.android.smqh.provider.AlumReaderProvider;
import com.sydevan.android.smqh.provider.SimpleContentObserverSupport;
import com.sydevan.android.widget.MagazineAdapter;

public class PublisherMagazineFragment extends Fragment {
    private SimpleContentObserverSupport mObserver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onResume and unregistered in onPause, so it is active only while the
        // fragment is resumed.
        mObserver = new SimpleContentObserverSupport(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.publisher_magazine_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The listener and adapter need the inflated view, so this runs after onCreateView.
        configListener();

        setListAdapter(new MagazineAdapter(R.layout.magazine_grid_item));

        LoaderManager.LoaderCallbacks<PMgzinfoDTO[]> callbacks =
                new PublisherMagazineLoaderCallback(this);
        getLoaderManager().initLoader(0, null, callbacks);
    }

    private AbsListView getListView() {
        View view = getView();
        return (AbsListView) view.findViewById(android.R.id.list);
    }

    private void setListAdapter(ListAdapter adapter) {
        AbsListView listView = getListView();
        listView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        ActionBar actionBar = getActivity().getActionBar();
        // Up navigation is turned off here, unlike in NoticeListFragment, which turns it on.
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        mObserver.register(AlumReaderProvider.MAGAZINE_URI);
    }

    @Override
    public void onPause() {
        super.onPause();

        mObserver.unregister();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes loader 0 and its data, so a new fragment's initLoader(0, ...) builds a fresh
        // loader.
        getLoaderManager().destroyLoader(0);
    }

    public void configListener() {
        // The host activity must be MainActivity, which performs every magazine action.
        final MainActivity context = (MainActivity) getActivity();

        final AbsListView listView = getListView();

        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item through the captured listView, which backs the same adapter as
                // parent.
                PMgzinfoDTO magazine = (PMgzinfoDTO) listView.getItemAtPosition(position);
                context.openMagazine(magazine);
            }
        });
        // One shared scroll listener instance is set on the list.
        listView.setOnScrollListener(LockableScrollerListener.INSTANCE);

        // Long presses on list items now call onCreateContextMenu and, after a choice,
        // onContextItemSelected.
        registerForContextMenu(listView);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu was registered on an AdapterView, so menuInfo is an AdapterContextMenuInfo
        // whose position is the pressed item.
        AdapterView.AdapterContextMenuInfo cmi =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        MainActivity context = (MainActivity) getActivity();
        AbsListView listView = getListView();
        PMgzinfoDTO magazine = (PMgzinfoDTO) listView.getItemAtPosition(cmi.position);

        switch (item.getItemId()) {
            case R.id.item_open_magazine:
                context.openMagazine(magazine);
                break;
            case R.id.item_delete_magazine:
                context.deleteMagazine(magazine);
                break;
            case R.id.item_download_magazine:
                context.downloadMagazine(magazine);
                break;
            default:
                break;
        }
        // Returns super's result whatever item was handled, including unknown ids.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getActivity().getMenuInflater();
        AbsListView listView = getListView();
        AdapterView.AdapterContextMenuInfo cmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The same position lookup as in onContextItemSelected, so the menu matches the item it
        // will act on.
        PMgzinfoDTO magazine = (PMgzinfoDTO) listView.getItemAtPosition(cmi.position);

        // a completed download is stored locally
        if (magazine.getStatus() == DownloadStatus.DOWNLOAD_COMPLETE)
            inflater.inflate(R.menu.local_magazine_context_menu, menu);
        else inflater.inflate(R.menu.mall_magazine_context_menu, menu);
    }
}
