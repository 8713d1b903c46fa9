/*
 * Stand-in for the document viewer framework, which no registry serves (see README, stubs/).
 * Only the members that the app's viewer parts call, written from those callers.
 */
package org.melrodex.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.Scroller;

/**
 * The android View behind a document controller. Scrolling stays within the controller's scroll
 * limits; drawing draws the visible pages and the drag mark.
 */
public class DocumentView extends View implements IDocumentView {

	private final AbstractDocumentView ctrl;
	private final Scroller scroller;
	private Rect layout = new Rect();

	public DocumentView(final Context context, final AbstractDocumentView ctrl) {
		super(context);
		this.ctrl = ctrl;
		this.scroller = new Scroller(context);
		setFocusable(true);
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public RectF getViewRect() {
		return new RectF(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
	}

	@Override
	public void scrollTo(final int x, final int y) {
		final Rect limits = ctrl.getScrollLimits();
		super.scrollTo(Math.max(limits.left, Math.min(x, limits.right)), Math.max(limits.top, Math.min(y, limits.bottom)));
	}

	@Override
	public void startPageScroll(final int dx, final int dy) {
		scroller.startScroll(getScrollX(), getScrollY(), dx, dy);
		invalidate();
	}

	@Override
	public void continueScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			invalidate();
		}
	}

	@Override
	protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		ctrl.onScrollChanged();
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		final Rect newLayout = new Rect(left, top, right, bottom);
		ctrl.onLayoutChanged(changed, false, layout, newLayout);
		layout = newLayout;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		final ViewState viewState = new ViewState(ctrl);
		ctrl.drawView(canvas, viewState);
		DragMark.draw(canvas, viewState);
	}
}
