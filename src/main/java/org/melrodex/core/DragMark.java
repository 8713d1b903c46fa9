/*
 * Draws a drag-mark bitmap in the bottom-right corner of a document view's visible area, but only
 * when the controller reports a scrollable range. The bitmap is decoded from resources on first
 * use and cached in a static field, and the synchronized method keeps that lazy load to a single
 * decode.
 */
package org.melrodex.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.sydevan.android.smqh.R;

public class DragMark {

    private static Bitmap dragBitmap;

    public static synchronized void draw(final Canvas canvas, final ViewState vs) {
        Rect limits = vs.ctrl.getScrollLimits();
        // Width and height are summed, so scrolling on one axis is enough to draw the mark: limits
        // of 0×300 give 300 and draw it.
        if (limits.width() + limits.height() <= 0) {
            return;
        }
        Paint bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        IDocumentView view = vs.view;
        if (dragBitmap == null) {
            dragBitmap = BitmapFactory.decodeResource(view.getView().getResources(), R.drawable.drag_mark);
        }
        // Scroll offsets are added so the mark follows the visible window. With scrollX 100, width
        // 800 and a 32-pixel bitmap, left is 100 + 800 - 32 - 1 = 867.
        float left = view.getScrollX() + view.getWidth() - dragBitmap.getWidth() - 1;
        float top = view.getScrollY() + view.getHeight() - dragBitmap.getHeight() - 1;

        canvas.drawBitmap(dragBitmap, left, top, bitmapPaint);
    }
}
