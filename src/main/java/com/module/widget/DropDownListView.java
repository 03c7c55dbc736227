/*
 * Watches touches before the list handles them: a downward drag past the touch slop while the list
 * is at its top shows the header spinner and calls the listener once. mLoading blocks further
 * calls until the owner calls onDropDownComplete, which hides the spinner again.
 */
package com.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * 聊天列表：在顶部下拉时显示加载圈并通知监听者加载更早的消息，加载完后调用 onDropDownComplete。
 */
public class DropDownListView extends ListView {

    public interface OnDropDownListener {
        void onDropDown();
    }

    private final FrameLayout mHeader;
    private final ProgressBar mProgress;
    private final int mTouchSlop;
    private OnDropDownListener mListener;
    private boolean mLoading;
    private float mDownY;
    //上次下拉加入的消息条数，与适配器的 offset 一致
    private int mOffset;

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new FrameLayout(context);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        mHeader.addView(mProgress, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Added as a non-selectable header, so it sits at position 0 above every message.
        addHeaderView(mHeader, null, false);
    }

    public void setOnDropDownListener(OnDropDownListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mLoading && mListener != null
                && ev.getY() - mDownY > mTouchSlop && isAtTop()) {
            mLoading = true;
            mProgress.setVisibility(VISIBLE);
            mListener.onDropDown();
        }
        // Every event still reaches the list, so normal scrolling is unaffected.
        return super.dispatchTouchEvent(ev);
    }

    private boolean isAtTop() {
        // At the top when the first visible position is the header or the first row after it, and
        // the top child is not scrolled above the padding.
        return getFirstVisiblePosition() <= getHeaderViewsCount() && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    public void onDropDownComplete() {
        mLoading = false;
        mProgress.setVisibility(GONE);
    }

    public int getHeaderHeight() {
        return mHeader.getHeight();
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }
}
