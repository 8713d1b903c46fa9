/*
 * Stand-in for the document viewer framework, which no registry serves (see README, stubs/).
 * Only the members that the app's viewer parts call, written from those callers.
 */
package org.melrodex.core;

import android.graphics.RectF;
import android.view.View;

public interface IDocumentView {

	View getView();

	RectF getViewRect();

	void scrollTo(int x, int y);

	void startPageScroll(int dx, int dy);

	void continueScroll();

	int getScrollX();

	int getScrollY();

	int getWidth();

	int getHeight();
}
