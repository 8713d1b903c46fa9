package com.sydevan.android.listeners.impl;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the fragment's screen on a right-to-left swipe by popping the back stack of the
 * fragment's manager.
 */
public final class FlipToCloseFragmentListener implements View.OnTouchListener {
	
	private float lastTouchX;
	private Fragment mFragment;
	
	public FlipToCloseFragmentListener(Fragment mFragment) {
		this.mFragment = mFragment;
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (event.getAction()) {
			
		case MotionEvent.ACTION_DOWN:
			lastTouchX = event.getX();
			break;
			
		// Any leftward movement counts, even one pixel, because there is no minimum distance.
		case MotionEvent.ACTION_UP:
			float currentX = event.getX();
			// Handling right to left screen swipe.
			if (lastTouchX > currentX) {
				// close the fragment by popping the back stack.
				FragmentManager fragmentManager = mFragment.getFragmentManager();
				fragmentManager.popBackStack();
			}
			break;
		default:
			break;
		}
		// the event is never consumed here.
		return false;
	}

}
