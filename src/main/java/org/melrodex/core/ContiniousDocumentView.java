/*
 * Lays pages out in one vertical column, each stretched to the view width, and handles paging,
 * scrolling and drawing for that layout. invalidatePageSizes stacks the page bounds with a
 * one-unit gap between pages. The other methods read those bounds, scaled by the current zoom, to
 * center a page in goToPage, pick the page nearest the view center, cap scrolling at the bottom of
 * the last page and draw only the visible range. On a layout change, the current page is
 * remembered before the parent recomputes layout and restored afterwards.
 */
package org.melrodex.core;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import org.melrodex.core.hwa.IHardwareAcceleration;
import org.melrodex.core.models.DocumentModel;
import org.melrodex.core.settings.SettingsManager;

public class ContiniousDocumentView extends AbstractDocumentView {

	public ContiniousDocumentView(final IViewerActivity base) {
		super(base);
		// Enable hardware acceleration for this view
		IHardwareAcceleration.Factory.getInstance().setMode(getView().getView(), true);
	}

	@Override
	protected final void goToPageImpl(final int toPage) {
		final DocumentModel dm = getBase().getDocumentModel();
		final int pageCount = dm.getPageCount();
		// Out-of-range indexes are ignored and only logged when debug logging is on.
		if (toPage >= 0 && toPage < pageCount) {
			Page page = dm.getPageObject(toPage);
			if (page != null) {
				final RectF viewRect = view.getViewRect();
				final RectF bounds = page.getBounds(getBase().getZoomModel().getZoom());
				dm.setCurrentPageIndex(page.index);
				// Centers the page vertically: with bounds.top 2000, page height 800 and view
				// height 1200, scroll Y is 2000 - 200 = 1800, leaving 200 above and 200 below; X
				// is kept. A page taller than the view gives a Y past its top, so the middle of
				// the page is shown.
				view.scrollTo(getScrollX(), Math.round(bounds.top - (viewRect.height() - bounds.height()) / 2.0f));
			} else {
				if (LCTX.isDebugEnabled()) {
					LCTX.d("No page found for index: " + toPage);
				}
			}
		} else {
			if (LCTX.isDebugEnabled()) {
				LCTX.d("Bad page index: " + toPage + ", page count: " + pageCount);
			}
		}
	}

	@Override
	public final void updateAnimationType() {
	}

	@Override
	public final int calculateCurrentPage(final ViewState viewState) {
		// Stays 0 when no page is visible, which firstVisible marks with -1.
		int result = 0;
		long bestDistance = Long.MAX_VALUE;
		// Find the best matched page. Iterate through visible pages.
		final int viewY = Math.round(viewState.viewRect.centerY());
		if (viewState.firstVisible != -1) {
			for (Page page : getBase().getDocumentModel().getPages(viewState.firstVisible, viewState.lastVisible + 1)) {
				final RectF bounds = viewState.getBounds(page);
				final int pageY = Math.round(bounds.centerY());
				final long dist = Math.abs(pageY - viewY);
				// If page center is closer to view center, choose that page as best visible
				if (dist < bestDistance) {
					bestDistance = dist;
					result = page.index.viewIndex;
				}
			}
			return result;
		}
		return result;
	}

	@Override
	public final void verticalConfigScroll(final int direction) {
		int scrollheight = SettingsManager.getAppSettings().getScrollHeight();
		// The scroll setting is a percent of the view height, signed by direction: height 1000,
		// setting 80 and direction -1 give dy -800.
		final int dy = (int) (getHeight() * direction * ((double) scrollheight / 100));
		view.startPageScroll(0, dy);
	}

	@Override
	public final Rect getScrollLimits() {
		final int width = getWidth();
		final int height = getHeight();
		final Page lastPage = getBase().getDocumentModel().getLastPageObject();
		final float zoom = getBase().getZoomModel().getZoom();
		// The bottom limit places the last page's zoomed bottom at the bottom of the view; it is 0
		// when there is no last page.
		int bottom = lastPage != null ? (int) lastPage.getBounds(zoom).bottom - height : 0;
		// Horizontal room grows with zoom: a width of 1000 at zoom 1.5 allows 500.
		final int right = (int) (width * zoom) - width;
		return new Rect(0, 0, right, bottom);
	}

	@Override
	public final synchronized void drawView(final Canvas canvas, final ViewState viewState) {
		final DocumentModel dm = getBase().getDocumentModel();
		if (dm != null) {
			// The visible range is inclusive at both ends, and pages the model does not return are
			// skipped.
			for (int i = viewState.firstVisible; i <= viewState.lastVisible; i++) {
				final Page page = dm.getPageObject(i);
				if (page != null) {
					page.draw(canvas, viewState);
				}
			}
			view.continueScroll();
		}
	}
	
	@Override
	public final boolean onLayoutChanged(final boolean layoutChanged, final boolean layoutLocked, final Rect oldLaout, final Rect newLayout) {
		int page = -1;
		final DocumentModel dm = base.getDocumentModel();
		if (dm != null) {
			if (isShown && layoutChanged) {
				// The page is captured before super.onLayoutChanged recomputes layout, and only
				// when the view is shown and the layout actually changed.
				page = dm.getCurrentViewPageIndex();
			}
			if (super.onLayoutChanged(layoutChanged, layoutLocked, oldLaout, newLayout)) {
				// Skips -1, which means nothing was captured, and also skips index 0.
				if (page > 0) {
					goToPage(page);
				}
				return true;
			}
		}
		return false;
	}

	
	@Override
	public final synchronized void invalidatePageSizes(final InvalidateSizeReason reason, final Page changedPage) {
		// Nothing is laid out before initialization, and page-align and zoom changes leave these
		// bounds as they are.
		if (!isInitialized || reason == InvalidateSizeReason.PAGE_ALIGN || reason == InvalidateSizeReason.ZOOM) {
			return;
		}

		float heightAccum = 0;
		final int width = getWidth();
		// Create vertical array of page slots
		// To enable scroll between pages
		if (changedPage == null) {
			for (final Page page : getBase().getDocumentModel().getPages()) {
				// Height follows width: a width of 1080 and an aspect ratio of 0.75 give 1440, and
				// the next page starts at 1441 because of the one-unit gap.
				final float pageHeight = width / page.getAspectRatio();
				page.setBounds(new RectF(0, heightAccum, width, heightAccum + pageHeight));
				heightAccum += pageHeight + 1;
			}
		} else {
			// Restarts the stack at the changed page's current top, read at zoom 1, and re-lays
			// out the pages getPages yields for its view index.
			heightAccum = changedPage.getBounds(1).top;
			for (final Page page : getBase().getDocumentModel().getPages(changedPage.index.viewIndex)) {
				final float pageHeight = width / page.getAspectRatio();
				page.setBounds(new RectF(0, heightAccum, width, heightAccum + pageHeight));
				heightAccum += pageHeight + 1;
			}
		}
	}

	@Override
	protected final boolean isPageVisibleImpl(final Page page, final ViewState viewState) {
		// RectF.intersects requires real overlap, so a page whose edge only touches the view edge
		// does not count as visible.
		return RectF.intersects(viewState.viewRect, viewState.getBounds(page));
	}

	@Override
	public void pageUpdated(final int viewIndex) {
	}
}
