/*
 * Feeds every touch to a scale gesture detector, which multiplies a running factor by each pinch
 * step, clamps it, and passes the result to the listener. The view never resizes itself; the
 * listener does that, using the maximum set here.
 */
package com.evdafen.mobile.consumer.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * AspectRatioImageView that the user can pinch. It reports the pinch as a factor between 1 and the
 * maximum factor; the listener resizes the view.
 */
public class ScalableAspectRatioImageView extends AspectRatioImageView {

    public interface OnScaleListener {
        void onScale(float scaleFactor);
    }

    private final ScaleGestureDetector scaleGestureDetector;
    private OnScaleListener onScaleListener;
    private float scaleFactor = 1f;
    /**
     * With the default maximum of 1, the clamp pins the factor at 1, so pinching has no effect
     * until a larger maximum is set.
     */
    private float maxScaleFactor = 1f;

    public ScalableAspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The clamp is applied after multiplying: at 2.5 with a step of 1.4 and a maximum
                // of 3, the product 3.5 becomes 3.
                scaleFactor = Math.max(1f, Math.min(scaleFactor * detector.getScaleFactor(), maxScaleFactor));
                if (onScaleListener != null) {
                    onScaleListener.onScale(scaleFactor);
                }
                return true;
            }
        });
    }

    public void setOnScaleListener(OnScaleListener onScaleListener) {
        this.onScaleListener = onScaleListener;
    }

    public void setMaxScaleFactor(float maxScaleFactor) {
        this.maxScaleFactor = maxScaleFactor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        // Returning true claims each touch so the rest of the gesture keeps arriving; super is not
        // called, so the base view's own touch handling does not run.
        return true;
    }
}
