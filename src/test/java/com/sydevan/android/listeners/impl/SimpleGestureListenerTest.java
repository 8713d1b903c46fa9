/*
 * Checks that SimpleGestureListener picks a direction from a press and a release. The axis with
 * the longer travel wins, and a travel that is too short is not taken, so onTouch returns false.
 */
package com.sydevan.android.listeners.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleGestureListenerTest {

	private String moved;

	/**
	 * Each hook records its direction and returns true, so a true result from onTouch means a hook
	 * ran.
	 */
	private final SimpleGestureListener listener = new SimpleGestureListener() {
		protected boolean onMoveLeft() { moved = "left"; return true; }
		protected boolean onMoveRight() { moved = "right"; return true; }
		protected boolean onMoveUp() { moved = "up"; return true; }
		protected boolean onMoveDown() { moved = "down"; return true; }
	};

	private boolean swipe(float dx, float dy) {
		// Cleared first, so a swipe that triggers no hook leaves null behind.
		moved = null;
		// Presses at (500, 500) and releases at the offset point; only the release's result is
		// returned.
		listener.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 500, 0));
		return listener.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500 + dx, 500 + dy, 0));
	}

	@Test
	public void swipeGoesTheWayOfItsLongerTravelAndShortOnesAreNotTaken() {
		assertTrue(swipe(150, 40));
		assertEquals("right", moved);
		assertTrue(swipe(-150, -40));
		assertEquals("left", moved);
		// screen y grows downward
		assertTrue(swipe(20, 300));
		assertEquals("down", moved);
		// Negative y is upward, and 300 of vertical travel beats 110 of horizontal.
		assertTrue(swipe(110, -300));
		assertEquals("up", moved);
		assertTrue(swipe(-110, 300));
		assertEquals("down", moved);
		// Here the vertical travel of 90 is the longer one, yet it is too short to count.
		assertFalse(swipe(60, -90));
		assertEquals(null, moved);
	}
}
