/*
 * Helper that drives a list screen through a fragment's inflated view, looking up the progress
 * container, the list container, android.R.id.empty and android.R.id.list by id each time it is
 * called. Loader callbacks extend it so they can call showProgress when a load starts, then fill
 * the adapter, set the empty text and call showList when it ends. Every view method reads the
 * fragment's current view, so calls only work between onCreateView and the view being destroyed.
 * Nothing is cached, so a recreated view is picked up automatically.
 */
package com.sydevan.android.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sydevan.AndroidTools;
import com.sydevan.android.smqh.R;

/**
 * 设计为辅助（助理){@link Fragment}类，提供相关方法来帮助列表管理
 * 因为{@link Fragment}类支持类有很多，不能同时提供所有实现，所以只能以协助者的方式来工作
 */
public class ListFragmentSupport {
    /**
     * Fixed at construction; all later lookups go through this fragment's current view and
     * activity.
     */
    private final Fragment mFragment;

    public ListFragmentSupport(Fragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * 显示进度容器
     */
    public void showProgress() {
        View view = mFragment.getView();
        // showProgress and showList set opposite states; GONE rather than INVISIBLE means the
        // hidden container takes no layout space.
        view.findViewById(R.id.progressContainer).setVisibility(View.VISIBLE);
        view.findViewById(R.id.listContainer).setVisibility(View.GONE);
    }

    /**
     * 显示列表容器
     */
    public void showList() {
        View view = mFragment.getView();
        view.findViewById(R.id.progressContainer).setVisibility(View.GONE);
        view.findViewById(R.id.listContainer).setVisibility(View.VISIBLE);
    }

    /**
     * 给列表容器的空项设置文本
     * 该方法应该由应用程序的数据加载器调用
     * @param resId 字串资源编号
     */
    public void setEmptyText(int resId) {
        // Resolves the resource to text through the fragment, which needs the fragment to be
        // attached.
        setEmptyText(mFragment.getString(resId));
    }

    /**
     * 给列表容器的空项设置文本
     * 该方法应该由应用程序的数据加载器调用
     * @param resId 字串资源编号
     * @param networkErrorResId 由于网络导致无法加载数据时使用的字串资源编号
     */
    public void setEmptyText(int resId, int networkErrorResId) {
        setEmptyText(mFragment.getString(
                resId), mFragment.getString(networkErrorResId));
    }

    /**
     * 给列表容器的空项设置文本
     * 该方法应该由应用程序的数据加载器调用
     * @param text 字串内容
     */
    public void setEmptyText(String text) {
        // The cast requires the layout's android.R.id.empty view to be a TextView.
        TextView empty = (TextView) mFragment.getView().findViewById(android.R.id.empty);
        empty.setText(text);
    }

    /**
     * 测试网络连接，并给列表容器的空项设置文本
     * 该方法应该由应用程序的数据加载器调用
     * @param text 字串内容
     */
    public void setEmptyText(String text, String networkErrorText) {
        // Connectivity is checked at call time: with no connection networkErrorText is shown even
        // if the load simply returned nothing, and with a connection text is shown.
        if (AndroidTools.isNetConnected(mFragment.getActivity()))
            setEmptyText(text);
        else
            setEmptyText(networkErrorText);
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public Context getContext() {
        return mFragment.getActivity();
    }

    public Activity getActivity() {
        return mFragment.getActivity();
    }

    public View getView() {
        return mFragment.getView();
    }

    public AbsListView getListView() {
        View view = mFragment.getView();
        // The layout must hold an AbsListView subclass under android.R.id.list, or the cast fails.
        return (AbsListView) view.findViewById(android.R.id.list);
    }

    /**
     * Unchecked: T is inferred from the caller's assignment, so an adapter of another type fails
     * with ClassCastException at that assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends ListAdapter> T getListAdapter() {
        AbsListView listView = getListView();
        return (T) listView.getAdapter();
    }
}
