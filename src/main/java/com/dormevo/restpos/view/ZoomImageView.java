/*
 * Keeps one Matrix that places the image. fitWidth resets it to a fit-to-width scale whenever the
 * view size or the drawable changes. The scale detector multiplies zoom into it around the
 * fingers, and single-finger moves add translations. Zoom is tracked separately in scale so it can
 * be held between the fitted size and MAX_SCALE times it.
 */
package com.dormevo.restpos.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for the receipt preview: the image is fitted to the view's width, can be enlarged
 * with two fingers and moved with one.
 */
public class ZoomImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * View width over the image's intrinsic width: 1080 px over 540 px gives 2.
     */
    private float baseScale = 1f;
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type, setImageMatrix would not move or scale the image.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the zoom to 1..MAX_SCALE and applies only the part of the factor that
                // fits. At scale 3.5 with factor 1.5, 5.25 becomes 4 and the matrix gets 4/3.5,
                // about 1.14.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = newScale / scale;
                scale = newScale;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitWidth();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitWidth();
    }

    /** Shows the whole width of the image, from its top. */
    private void fitWidth() {
        Drawable drawable = getDrawable();
        // Before the first layout the width is 0, so fitting waits for onSizeChanged.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        baseScale = (float) getWidth() / drawable.getIntrinsicWidth();
        scale = 1f;
        imageMatrix.reset();
        imageMatrix.postScale(baseScale, baseScale);
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(imageMatrix);
                }
                // Updated even while scaling, so the first drag after a pinch does not jump by the
                // distance the finger moved during it.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Consuming every event keeps the gesture's move events coming to this view.
        return true;
    }
}
