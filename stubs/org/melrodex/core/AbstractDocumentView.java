/*
 * Stand-in for the document viewer framework, which no registry serves (see README, stubs/).
 * Only the members that the app's viewer parts call, written from those callers.
 */
package org.melrodex.core;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import org.melrodex.core.models.DocumentModel;

/**
 * Controls one document view: lays the pages out on layout changes, goes to pages and keeps the
 * current page in the document model while the view scrolls.
 */
public abstract class AbstractDocumentView {

	public enum InvalidateSizeReason {
		LAYOUT, PAGE_ALIGN, ZOOM
	}

	public static final LogContext LCTX = new LogContext("DocumentView");

	protected final IViewerActivity base;
	protected final IDocumentView view;
	protected boolean isInitialized;
	protected boolean isShown;

	public AbstractDocumentView(final IViewerActivity base) {
		this.base = base;
		this.view = new DocumentView(base.getContext(), this);
	}

	public IViewerActivity getBase() {
		return base;
	}

	public IDocumentView getView() {
		return view;
	}

	public int getScrollX() {
		return view.getScrollX();
	}

	public int getWidth() {
		return view.getWidth();
	}

	public int getHeight() {
		return view.getHeight();
	}

	public void goToPage(final int toPage) {
		goToPageImpl(toPage);
		view.getView().invalidate();
	}

	/**
	 * Lays the pages out again when the layout changed; the first layout shows the current page.
	 */
	public boolean onLayoutChanged(final boolean layoutChanged, final boolean layoutLocked, final Rect oldLaout, final Rect newLayout) {
		if (!layoutChanged || layoutLocked) {
			return false;
		}
		isInitialized = true;
		invalidatePageSizes(InvalidateSizeReason.LAYOUT, null);
		if (!isShown) {
			isShown = true;
			goToPage(base.getDocumentModel().getCurrentViewPageIndex());
		}
		return true;
	}

	/**
	 * After a scroll the page that calculateCurrentPage picks becomes the current one.
	 */
	void onScrollChanged() {
		final DocumentModel dm = base.getDocumentModel();
		final Page page = dm.getPageObject(calculateCurrentPage(new ViewState(this)));
		if (page != null) {
			dm.setCurrentPageIndex(page.index);
		}
	}

	protected abstract void goToPageImpl(int toPage);

	public abstract void updateAnimationType();

	public abstract int calculateCurrentPage(ViewState viewState);

	public abstract void verticalConfigScroll(int direction);

	public abstract Rect getScrollLimits();

	public abstract void drawView(Canvas canvas, ViewState viewState);

	public abstract void invalidatePageSizes(InvalidateSizeReason reason, Page changedPage);

	protected abstract boolean isPageVisibleImpl(Page page, ViewState viewState);

	public abstract void pageUpdated(int viewIndex);

	public static final class LogContext {
		private final String tag;

		LogContext(final String tag) {
			this.tag = tag;
		}

		public boolean isDebugEnabled() {
			return Log.isLoggable(tag, Log.DEBUG);
		}

		public void d(final String msg) {
			Log.d(tag, msg);
		}
	}
}
