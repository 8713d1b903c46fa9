/*
 * Lists notices from the content provider's NOTICE_URI, newest first, and marks a notice read when
 * it is opened. onActivityCreated sets the click listener, installs a NoticeAdapter and starts
 * loader 0 with NoticeLoaderCallback. The callback shows the progress container when the loader is
 * created; when loading finishes it fills the adapter, sets the empty text and shows the list.
 * NoticeLoader queries the provider on a background thread each time it starts. The observer
 * watches NOTICE_URI only between onResume and onPause.
 */
package com.sydevan.android.fragment;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.ContentValues;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.sydevan.AndroidTools;
import com.sydevan.android.domain.MNoticeDTO;
import com.sydevan.android.smqh.MainActivity;
import com.sydevan.android.smqh.R;
import com.sydevan.android.smqh.provider.AlumReaderProvider;
import com.sydevan.android.smqh.provider.DaoHelper;
import com.sydevan.android.smqh.provider.ProviderUtils;
import com.sydevan.android.smqh.provider.SimpleContentObserverSupport;
import com.sydevan.android.widget.NoticeAdapter;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class NoticeListFragment extends Fragment {
    /**
     * Created in onCreate, then registered in onResume and unregistered in onPause so it is never
     * left registered while paused.
     */
    private SimpleContentObserverSupport mObserver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onOptionsItemSelected to receive the home (up) item.
        setHasOptionsMenu(true);
        mObserver = new SimpleContentObserverSupport(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notice_list_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreate because both steps need getView(), which exists only
        // after onCreateView.
        configListener();
        setListAdapter(new NoticeAdapter(R.layout.notice_list_item));
        LoaderManager.LoaderCallbacks<MNoticeDTO[]> callback = new NoticeLoaderCallback(this);
        // The first initLoader for id 0 calls onCreateLoader; later calls reuse the existing
        // loader and its callback.
        getLoaderManager().initLoader(0, null, callback);
    }

    public void configListener() {
        // The host activity must be MainActivity; it is kept final so the anonymous listener can
        // use it.
        final MainActivity context = (MainActivity) getActivity();
        AbsListView listView = getListView();
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MNoticeDTO notice = (MNoticeDTO) parent.getItemAtPosition(position);
                ContentValues cvs = new ContentValues();
                // read is written as the string "1", matching how the loader reads the column back
                // as a string.
                cvs.put("read", "1");
                // The row is addressed by the provider key _id, not by the notice's id field.
                ProviderUtils.update(context, AlumReaderProvider.NOTICE_URI,
                        notice.get_id(), cvs);
                context.showNotice(notice);
            }
        });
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
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        mObserver.register(AlumReaderProvider.NOTICE_URI);
    }

    @Override
    public void onPause() {
        super.onPause();

        mObserver.unregister();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                AndroidTools.goBack(this);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static, so it holds the fragment only through the reference passed to ListFragmentSupport.
     */
    private static class NoticeLoaderCallback extends ListFragmentSupport
            implements LoaderManager.LoaderCallbacks<MNoticeDTO[]> {
        public NoticeLoaderCallback(Fragment fragment) {
            super(fragment);
        }

        @Override
        public Loader<MNoticeDTO[]> onCreateLoader(int id, Bundle args) {
            // The progress container stays visible until onLoadFinished calls showList.
            showProgress();
            return new NoticeLoader(getContext());
        }

        @Override
        public void onLoadFinished(Loader<MNoticeDTO[]> loader, MNoticeDTO[] data) {
            // The generic getter infers NoticeAdapter from this assignment, matching the adapter
            // set in onActivityCreated.
            NoticeAdapter adapter = getListAdapter();

            // Covers both a null array, which the loader returns when there are no rows, and an
            // empty one.
            if (ArrayUtils.isNotEmpty(data)) {
                adapter.setData(Arrays.asList(data));
            } else {
                List<MNoticeDTO> list = Collections.emptyList();
                adapter.setData(list);
                // For example, an empty result with a connection shows message_no_data, and with
                // no connection shows message_no_internet.
                setEmptyText(R.string.message_no_data, R.string.message_no_internet);
            }
            adapter.notifyDataSetChanged();

            showList();
        }

        @Override
        public void onLoaderReset(Loader<MNoticeDTO[]> loader) {
        }
    }

    private static class NoticeLoader extends AsyncTaskLoader<MNoticeDTO[]> {
        public NoticeLoader(Context context) {
            super(context);
        }

        @Override
        protected void onStartLoading() {
            super.onStartLoading();

            // Forces a new query on every start instead of delivering an earlier result.
            forceLoad();
        }

        @Override
        public MNoticeDTO[] loadInBackground() {
            Context context = getContext();
            Cursor cursor = ProviderUtils.queryAll(context, AlumReaderProvider.NOTICE_URI, "id DESC");

            MNoticeDTO[] data = null;
            if (cursor.moveToFirst()) {
                // The array is sized from the row count and each row goes to its cursor position,
                // so index 0 holds the first row in "id DESC" order.
                data = new MNoticeDTO[cursor.getCount()];

                while (!cursor.isAfterLast()) {
                    MNoticeDTO dto = new MNoticeDTO();

                    dto.set_id(DaoHelper.getLongFromCursor(cursor, "_id"));
                    dto.setId(DaoHelper.getStringFromCursor(cursor, "id"));
                    dto.setTitle(DaoHelper.getStringFromCursor(cursor, "title"));
                    dto.setContent(DaoHelper.getStringFromCursor(cursor, "content"));
                    dto.setType(DaoHelper.getStringFromCursor(cursor, "type"));
                    dto.setpName(DaoHelper.getStringFromCursor(cursor, "pName"));
                    // addDate is stored as a long and wrapped in a Date here.
                    dto.setAddDate(new Date(DaoHelper.getLongFromCursor(cursor, "addDate")));
                    dto.setRead(DaoHelper.getStringFromCursor(cursor, "read"));

                    data[cursor.getPosition()] = dto;

                    cursor.moveToNext();
                }
            }
            // The cursor is closed on both paths; with no rows the method returns null.
            cursor.close();
            return data;
        }
    }
}
