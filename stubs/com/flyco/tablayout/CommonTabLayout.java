// Stand-in for FlycoTabLayout 2.x (not served by any registry): the members this app calls, written from its callers.
package com.flyco.tablayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * A row of text tabs, one per {@link CustomTabEntity}. The selected tab is shown in the accent
 * colour with an indicator line under its title; tapping a tab selects it and tells the
 * {@link OnTabSelectListener}. Tabs share the width equally unless {@link #setTabWidth} is set.
 */
public class CommonTabLayout extends FrameLayout {

    private static final int COLOR_SELECTED = 0xFFFF6060;
    private static final int COLOR_UNSELECTED = 0xFF666666;

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private OnTabSelectListener mListener;
    private int mCurrentTab;
    private int mLastTab;
    private float mTabWidthDp;
    private boolean mIndicatorAnimEnable = true;
    private float mIndicatorFraction = 1f;
    private ValueAnimator mIndicatorAnimator;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In this stub the AttributeSet only goes to FrameLayout, and colours, text size and indicator
     * are fixed. The library reads its tl_ attributes for these.
     */
    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(COLOR_SELECTED);
    }

    /** Rebuilds the tabs from the entities, keeping the current index when it still exists. */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        mTabEntities.clear();
        if (tabEntities != null) {
            mTabEntities.addAll(tabEntities);
        }
        mTabsContainer.removeAllViews();
        for (int i = 0; i < mTabEntities.size(); i++) {
            // Tabs here are text only and the entities' selected and unselected icons are never
            // read. The library's CommonTabLayout shows each tab's icon by default.
            mTabsContainer.addView(createTab(i, mTabEntities.get(i).getTabTitle()));
        }
        if (mCurrentTab >= mTabEntities.size()) {
            mCurrentTab = 0;
        }
        mLastTab = mCurrentTab;
        mIndicatorFraction = 1f;
        applyTabWidth();
        updateTabStyles();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    /** Selects a tab without telling the listener (the listener is for user taps). */
    public void setCurrentTab(int currentTab) {
        if (currentTab < 0 || (currentTab >= mTabEntities.size() && !mTabEntities.isEmpty())) {
            return;
        }
        mLastTab = mCurrentTab;
        mCurrentTab = currentTab;
        updateTabStyles();
        moveIndicator();
    }

    /** Fixed width of every tab in dp; 0 or less shares the layout width equally. */
    public void setTabWidth(float tabWidthDp) {
        mTabWidthDp = tabWidthDp;
        applyTabWidth();
    }

    public void setIndicatorAnimEnable(boolean indicatorAnimEnable) {
        mIndicatorAnimEnable = indicatorAnimEnable;
    }

    /** The view of the tab at index, or null; subclasses use it to show, hide or restyle a tab. */
    protected View getTabView(int index) {
        return mTabsContainer.getChildAt(index);
    }

    private TextView createTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padV = dp(10);
        tab.setPadding(0, padV, 0, padV);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == mCurrentTab) {
                    if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                } else {
                    setCurrentTab(position);
                    if (mListener != null) {
                        mListener.onTabSelect(position);
                    }
                }
            }
        });
        return tab;
    }

    private void applyTabWidth() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            LinearLayout.LayoutParams lp = mTabWidthDp > 0
                    ? new LinearLayout.LayoutParams(dp(mTabWidthDp), LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            mTabsContainer.getChildAt(i).setLayoutParams(lp);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i))
                    .setTextColor(i == mCurrentTab ? COLOR_SELECTED : COLOR_UNSELECTED);
        }
    }

    private void moveIndicator() {
        if (mIndicatorAnimator != null) {
            mIndicatorAnimator.cancel();
        }
        if (!mIndicatorAnimEnable || mLastTab == mCurrentTab) {
            mIndicatorFraction = 1f;
            invalidate();
            return;
        }
        mIndicatorFraction = 0f;
        mIndicatorAnimator = ValueAnimator.ofFloat(0f, 1f);
        mIndicatorAnimator.setDuration(250);
        mIndicatorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mIndicatorFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mIndicatorAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View to = getTabView(mCurrentTab);
        if (to == null || to.getVisibility() != VISIBLE) {
            return;
        }
        View from = getTabView(mLastTab);
        if (from == null || from.getVisibility() != VISIBLE) {
            from = to;
        }
        float fromCenter = (from.getLeft() + from.getRight()) / 2f;
        float toCenter = (to.getLeft() + to.getRight()) / 2f;
        float fromHalf = indicatorHalfWidth(from);
        float toHalf = indicatorHalfWidth(to);
        float center = fromCenter + (toCenter - fromCenter) * mIndicatorFraction;
        float half = fromHalf + (toHalf - fromHalf) * mIndicatorFraction;
        float left = mTabsContainer.getLeft() + center - half;
        float bottom = mTabsContainer.getBottom();
        canvas.drawRect(left, bottom - dp(2), left + 2 * half, bottom, mIndicatorPaint);
    }

    /** Half the indicator width: the title's text width, at most the tab's own width. */
    private float indicatorHalfWidth(View tab) {
        TextView text = (TextView) tab;
        float width = text.getPaint().measureText(text.getText().toString());
        return Math.min(width, tab.getWidth()) / 2f;
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
