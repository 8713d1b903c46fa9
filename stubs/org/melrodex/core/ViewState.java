/*
 * Stand-in for the document viewer framework, which no registry serves (see README, stubs/).
 * Only the members that the app's viewer parts call, written from those callers.
 */
package org.melrodex.core;

import android.graphics.RectF;

/**
 * What the view shows at one moment: its rectangle in document coordinates and the range of visible
 * pages (-1 when none is).
 */
public class ViewState {

	public final AbstractDocumentView ctrl;
	public final IDocumentView view;
	public final RectF viewRect;
	public final int firstVisible;
	public final int lastVisible;
	private final float zoom;

	public ViewState(final AbstractDocumentView ctrl) {
		this.ctrl = ctrl;
		this.view = ctrl.getView();
		this.viewRect = view.getViewRect();
		this.zoom = ctrl.getBase().getZoomModel().getZoom();
		int first = -1;
		int last = -1;
		for (final Page page : ctrl.getBase().getDocumentModel().getPages()) {
			if (ctrl.isPageVisibleImpl(page, this)) {
				if (first == -1) {
					first = page.index.viewIndex;
				}
				last = page.index.viewIndex;
			}
		}
		this.firstVisible = first;
		this.lastVisible = last;
	}

	public RectF getBounds(final Page page) {
		return page.getBounds(zoom);
	}
}
