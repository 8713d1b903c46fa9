/*
 * ContentObserver that, on any change at a registered URI or below it, forces a reload of one
 * loader in the given fragment's LoaderManager. Call register once the fragment is attached to an
 * activity, and call unregister before it detaches.
 */
package com.sydevan.android.smqh.provider;

import android.app.Fragment;
import android.content.Loader;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public class SimpleContentObserverSupport extends ContentObserver {

	private final Fragment mFragment;

	private final int mLoaderId;

	public SimpleContentObserverSupport(Fragment fragment) {
		// Handler() binds to the constructing thread's Looper, so build this on a thread that has
		// one, usually the main thread.
		super(new Handler());
		this.mFragment = fragment;
		// Without an explicit id, this observer targets loader 0.
		this.mLoaderId = 0;
	}

	public SimpleContentObserverSupport(Fragment fragment, int loaderId) {
		super(new Handler());
		this.mFragment = fragment;
		this.mLoaderId = loaderId;
	}

	public SimpleContentObserverSupport(Fragment fragment, int loaderId, Handler handler) {
		super(handler);
		this.mFragment = fragment;
		this.mLoaderId = loaderId;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Loader loader = mFragment.getLoaderManager().getLoader(mLoaderId);
		// A change that arrives before the loader exists is ignored rather than starting one.
		if (loader != null) {
			loader.forceLoad();
		}
	}

	public void register(Uri uri) {
		// true registers for descendant URIs too, so observing a table URI also catches changes
		// notified on its row URIs.
		mFragment.getActivity().getContentResolver().registerContentObserver(uri, true, this);
	}

	public void unregister() {
		mFragment.getActivity().getContentResolver().unregisterContentObserver(this);
	}
}
