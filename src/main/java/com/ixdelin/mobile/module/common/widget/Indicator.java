/*
 * Draws count dots centred in the view: the dot at currentPosition in color_primary and the rest
 * in white. Both setters redraw the view. Dots have a 3dp radius, and their centres sit 9dp apart.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixdelin.mobile.module.common.R;

/**
 * A row of dots under a pager: one a page, the current one in the primary colour.
 */
public class Indicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int count;
    private int currentPosition;

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        gap = 3 * radius;
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setCurrentPosition(int position) {
        // Modulo maps a position from a looping pager onto a dot, so position 7 with 5 dots lights
        // dot 2. With no dots the position stays 0.
        currentPosition = count == 0 ? 0 : position % count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Span from the first dot's left edge to the last dot's right edge. At radius 6, gap 18
        // and 3 dots it is 3·12 + 2·(18−12) = 48.
        float width = count * 2 * radius + (count - 1) * (gap - 2 * radius);
        // The first dot's centre: half the spare width in from the left, plus one radius.
        float x = (getWidth() - width) / 2 + radius;
        for (int i = 0; i < count; i++) {
            paint.setColor(getResources().getColor(i == currentPosition ? R.color.color_primary : R.color.white));
            canvas.drawCircle(x + i * gap, getHeight() / 2f, radius, paint);
        }
    }
}
