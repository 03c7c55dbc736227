/*
 * A ConstraintLayout that takes every touch from its children while its flag is on, which is the
 * default. Turning the flag off hands the decision back to ConstraintLayout.
 */
package com.telrenex.library.weight.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.support.constraint.ConstraintLayout;

/**
 * 可拦截事件的ConstraintLayout 默认拦截 关闭拦截后交给父类逻辑处理
 */
public class ConstraintLayoutInterceptTouchLayout extends ConstraintLayout {

    /**
     * The flag is true from construction, so children get no touches until setIntercept(false) is
     * called.
     */
    private boolean isIntercept = true;

    public ConstraintLayoutInterceptTouchLayout(Context context) {
        super(context);
    }

    public ConstraintLayoutInterceptTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayoutInterceptTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // While enabled, every touch is taken by this layout. When disabled, ConstraintLayout's normal
        // interception applies.
        if (isIntercept){
            // Returning true on the down event means the children never see the gesture, and this
            // layout's own onTouchEvent handles it.
            return isIntercept;
        }else {
            return super.onInterceptTouchEvent(ev);
        }

    }

    /**
     * The change applies to the next interception check, usually the next gesture.
     */
    public void setIntercept(boolean intercept) {
        isIntercept = intercept;
    }
}
