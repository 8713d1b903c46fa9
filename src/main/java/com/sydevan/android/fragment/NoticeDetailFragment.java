/*
 * Shows one notice from the fragment's arguments and closes on a right-to-left swipe or the action
 * bar's home item. The arguments must be set before the view is built, because they are read
 * without a null check.
 */
package com.sydevan.android.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydevan.AndroidTools;
import com.sydevan.android.listeners.impl.FlipToCloseFragmentListener;
import com.sydevan.android.smqh.R;

/**
 * 显示一条通知：参数 "title"、"content" 和已格式化的 "addDate"。
 */
public class NoticeDetailFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment would not receive onOptionsItemSelected, and the home item
        // could not close it.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_notice_detail_layout, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.notice_title)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.notice_content)).setText(args.getString("content"));
        ((TextView) view.findViewById(R.id.notice_add_date)).setText(args.getString("addDate"));
        // 从右向左滑动时关闭
        view.setOnTouchListener(new FlipToCloseFragmentListener(this));
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only home is handled here; any other item falls through to the default result.
        if (item.getItemId() == android.R.id.home) {
            AndroidTools.goBack(this);
        }
        return super.onOptionsItemSelected(item);
    }
}
