/*
 * Draws one entry's marker plus the vertical connector segments for a list row. An adapter calls
 * getViewType with the row position and count, then passes the result to applyViewType, which
 * decides which segments onDraw paints. setMarker supplies the drawable, and both setters call
 * invalidate so the change gets painted.
 */
package com.ixdelin.mobile.module.product.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The marker of an entry in a vertical timeline, with the line coming from the entry above
 * and going on to the one below; the first entry has no line above, the last none below.
 */
public class TimelineView extends View {

    public static final int NORMAL = 0;
    public static final int BEGIN = 1;
    public static final int END = 2;
    public static final int ONLY_ONE = 3;

    private final Paint linePaint = new Paint();
    private Drawable marker;
    private boolean lineAbove = true;
    private boolean lineBelow = true;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xffdddddd);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * A total of 1 wins over position 0, so a single row gets ONLY_ONE. With a total of 3, rows 0,
     * 1 and 2 get BEGIN, NORMAL and END.
     */
    public static int getViewType(int position, int total) {
        if (total == 1) {
            return ONLY_ONE;
        } else if (position == 0) {
            return BEGIN;
        } else if (position == total - 1) {
            return END;
        }
        return NORMAL;
    }

    public void applyViewType(int viewType) {
        // ONLY_ONE sets both flags false, leaving just the marker.
        lineAbove = viewType == NORMAL || viewType == END;
        lineBelow = viewType == NORMAL || viewType == BEGIN;
        invalidate();
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The marker is a square half the view's width, centred horizontally and starting at the
        // top padding. A width of 40 gives size 20, left 10 and x 20.
        int size = getWidth() / 2;
        int left = (getWidth() - size) / 2;
        int top = getPaddingTop();
        float x = getWidth() / 2f;
        if (lineAbove) {
            canvas.drawLine(x, 0, x, top, linePaint);
        }
        if (lineBelow) {
            canvas.drawLine(x, top + size, x, getHeight(), linePaint);
        }
        if (marker != null) {
            marker.setBounds(left, top, left + size, top + size);
            marker.draw(canvas);
        }
    }
}
