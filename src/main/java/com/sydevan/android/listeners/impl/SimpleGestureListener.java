package com.sydevan.android.listeners.impl;

import android.view.MotionEvent;
import android.view.View;

public abstract class SimpleGestureListener implements View.OnTouchListener {
	
	/**
	 * Minimum travel in MotionEvent coordinates (pixels) before a release counts as a swipe.
	 */
	public static final float MIN_DISTANCE = 100.0f;
	public static final float MAX_DISTANCE_NEGATIVE = -1.0f * MIN_DISTANCE;
	private float lastTouchX;
	private float lastTouchY;
	
	protected abstract boolean onMoveLeft();
	
	protected abstract boolean onMoveRight();
	
	protected abstract boolean onMoveUp();
	
	protected abstract boolean onMoveDown();
	
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (event.getAction()) {
			
		case MotionEvent.ACTION_DOWN:
			lastTouchX = event.getX();
			lastTouchY = event.getY();
			break;
			
		case MotionEvent.ACTION_UP:
			float currentX = event.getX();
			float currentY = event.getY();
			// Example: down at x=50 and up at x=200 gives 150, which is past 100, so this is a
			// right swipe if yDifference is between -150 and 150.
			float xDifference = currentX - lastTouchX;
			float yDifference = currentY - lastTouchY;
			// Pick the dominant direction of the swipe.
			if (xDifference > MIN_DISTANCE && Math.abs(xDifference) > Math.abs(yDifference)) {
				// Checks run in fixed order and the first match wins; the handler's result becomes
				// onTouch's return value.
				return onMoveRight();
			}
			if (yDifference > MIN_DISTANCE && Math.abs(yDifference) > Math.abs(xDifference)) {
				return onMoveDown();
			}
			if (xDifference < MAX_DISTANCE_NEGATIVE && Math.abs(xDifference) > Math.abs(yDifference)) {
				return onMoveLeft();
			}
			if (yDifference < MAX_DISTANCE_NEGATIVE && Math.abs(yDifference) > Math.abs(xDifference)) {
				return onMoveUp();
			}
			break;
		default:
			break;
		}
		// the event is not consumed unless a swipe was handled.
		return false;
	}

}
