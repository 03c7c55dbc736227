/*
 * A LinearLayout that, by default, takes every touch event from its children; turning the flag off
 * restores the normal LinearLayout behaviour.
 */
package com.telrenex.library.weight.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 可拦截事件的LinearLayout 默认拦截 关闭拦截后交给父类逻辑处理
 */
public class LinearInterceptTouchLayout extends LinearLayout {

    private boolean isIntercept = true;

    public LinearInterceptTouchLayout(Context context) {
        super(context);
    }

    public LinearInterceptTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearInterceptTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true hands the event to this layout's own onTouchEvent, so children receive none
     * while the flag is set.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (isIntercept){
            return isIntercept;
        }else {
            return super.onInterceptTouchEvent(ev);
        }

    }

    /**
     * Only events that are checked after this call see the new value.
     */
    public void setIntercept(boolean intercept) {
        isIntercept = intercept;
    }
}
