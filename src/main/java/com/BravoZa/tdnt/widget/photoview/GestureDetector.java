/*
 * Contract for feeding MotionEvents to a gesture detector, registering its listener, and checking
 * scaling.
 */
package com.BravoZa.tdnt.widget.photoview;

import android.view.MotionEvent;

/**
 * 手势检测接口
 */
public interface GestureDetector {
    public boolean isScaling();
    public boolean onTouchEvent(MotionEvent event);
    public void setOnGestureListener(OnGestureListener listener);
}
