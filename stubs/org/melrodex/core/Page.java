/*
 * Stand-in for the document viewer framework, which no registry serves (see README, stubs/).
 * Only the members that the app's viewer parts call, written from those callers.
 */
package org.melrodex.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class Page {

	public final PageIndex index;
	private final float aspectRatio;
	private RectF bounds = new RectF();

	public Page(final int viewIndex, final float aspectRatio) {
		this.index = new PageIndex(viewIndex);
		this.aspectRatio = aspectRatio;
	}

	public RectF getBounds(final float zoom) {
		return new RectF(bounds.left * zoom, bounds.top * zoom, bounds.right * zoom, bounds.bottom * zoom);
	}

	public void setBounds(final RectF bounds) {
		this.bounds = bounds;
	}

	/** Width divided by height. */
	public float getAspectRatio() {
		return aspectRatio;
	}

	/** Rendering the page is the renderer's part: the stand-in paints a white sheet at its bounds. */
	public void draw(final Canvas canvas, final ViewState viewState) {
		final Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		canvas.drawRect(viewState.getBounds(this), paint);
	}

	public static final class PageIndex {
		public final int viewIndex;

		PageIndex(final int viewIndex) {
			this.viewIndex = viewIndex;
		}
	}
}
