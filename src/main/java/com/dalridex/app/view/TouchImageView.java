/*
 * Zooms an image with two fingers while still letting a plain tap click. The ScaleGestureDetector
 * feeds each gesture's scale factor to setZoom, which clamps it between 1 and maxZoom and applies
 * it as the view's scale around the fingers' focus point. onTouchEvent passes every event to the
 * detector first; once a gesture has scaled, it sends the ImageView a cancel in place of the
 * event, so that gesture cannot end in a click.
 */
package com.dalridex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片控件（1 倍到 maxZoom 倍）；单击仍然触发 onClick
 */
public class TouchImageView extends ImageView {

    private float maxZoom = 3f;
    private float currentZoom = 1f;
    private ScaleGestureDetector scaleDetector;
    //本次手势是否缩放过：缩放过就不算点击
    private boolean scaled;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Setting the pivot once, at the start of the gesture, keeps the zoom centred
                // where the fingers first met.
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaled = true;
                // The detector's factor is relative to the previous event, so multiplying it into
                // currentZoom accumulates: 1.5 × 1.2 gives 1.8, and with maxZoom 3, 2.8 × 1.2
                // clamps to 3.
                setZoom(currentZoom * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setMaxZoom(float max) {
        this.maxZoom = max;
    }

    //设置缩放倍数（1 到 maxZoom 之间）
    public void setZoom(float scale) {
        // The lower bound of 1 means a pinch can never shrink the image below its fitted size.
        currentZoom = Math.max(1f, Math.min(maxZoom, scale));
        setScaleX(currentZoom);
        setScaleY(currentZoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The flag is reset on each new first finger, so every gesture starts out as a
            // possible click.
            scaled = false;
        }
        scaleDetector.onTouchEvent(event);
        if (scaled) {
            // 缩放手势不触发点击
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
