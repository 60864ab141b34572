package com.ixdelin.mobile.module.product.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.ixdelin.mobile.module.product.R;

/**
 * A clickable part of a text, in the primary colour and not underlined; the user's
 * onClick says what it opens.
 */
public abstract class ClickSpan extends ClickableSpan {

    /**
     * The colour is read once, when the span is built.
     */
    private final int color;

    public ClickSpan(Context context) {
        color = context.getResources().getColor(R.color.color_primary);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        // This overrides the usual link look, which would otherwise be underlined.
        ds.setUnderlineText(false);
    }
}
