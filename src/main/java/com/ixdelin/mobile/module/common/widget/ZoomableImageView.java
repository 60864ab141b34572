/*
 * Shows a drawable through a matrix built from two parts. baseMatrix fits the drawable centred in
 * the view, and zoomMatrix holds the user's zoom and pan; apply combines them into drawMatrix. A
 * pinch zooms around the fingers, a double tap switches between the fit and 2x at the tap, and a
 * drag pans only while zoomed. A new drawable or view size calls fit, which recomputes the fit and
 * drops the zoom.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image fitted in the view that zooms with two fingers (1x to 4x) or a double tap, and pans
 * while zoomed.
 */
public class ZoomableImageView extends ImageView {

    /**
     * Upper bound for zoomMatrix's scale; the lower bound is 1.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomableImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 goes back to the plain fit; at 1 the view zooms in by 2 around
                // the tap.
                if (getScale() > 1f) {
                    zoomMatrix.reset();
                    apply();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At the fitted scale a drag doesn't pan.
                if (getScale() <= 1f) {
                    return false;
                }
                // dx and dy are the distance scrolled since the last call, so the image moves
                // against them to follow the finger.
                zoomMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    private float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // Reads only the x scale. zoomMatrix only ever gets uniform scales and translations, so x
        // and y scale match.
        return values[Matrix.MSCALE_X];
    }

    /** Pictures are always fitted, then zoomed, by the image matrix. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any requested type is replaced by MATRIX, since only that type draws through the image
        // matrix.
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, the parent is asked not to take the drag, so panning wins. At 1x the
        // parent can still take the swipe.
        getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        // Returning true keeps this view receiving the rest of each gesture.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // This can run before layout, while the width is 0; onSizeChanged fits again once the size
        // is known.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Clamps the step so the new scale stays between 1 and 4. At scale 3 a factor of 2 becomes
        // 4/3, and at scale 1.2 a factor of 0.5 becomes 1/1.2.
        factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
        // Scaling about the focus point keeps the point under the fingers still.
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        apply();
    }

    /** Fits the image in the view, centred, and forgets the zoom. */
    private void fit() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        zoomMatrix.reset();
        // With no drawable, no width yet, or a drawable without an intrinsic width, the base stays
        // the identity.
        if (drawable != null && getWidth() > 0 && drawable.getIntrinsicWidth() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        // The zoom is post-concatenated, so it acts in view coordinates after the fit, the same
        // coordinates the touch focus points use.
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }
}
