// Stand-in for FlycoTabLayout 2.x (not served by any registry): the members this app calls, written from its callers.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontally scrollable row of text tabs bound to a {@link ViewPager}: the indicator line and
 * the highlighted title follow the pager as it scrolls, and tapping a tab moves the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int COLOR_SELECTED = 0xFFFF6060;
    private static final int COLOR_UNSELECTED = 0xFF666666;

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private int mCurrentTab;
    private float mPageOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In this stub the AttributeSet only goes to HorizontalScrollView, and colours, padding and
     * indicator are fixed. The library reads its tl_ attributes for these.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(COLOR_SELECTED);
    }

    /** Shows one tab per title and keeps them in step with the pager (titles match pages by index). */
    public void setViewPager(ViewPager vp, String[] titles) {
        // This stub accepts a null pager or null titles and then shows an empty strip. The library
        // throws IllegalStateException for a null pager or adapter, for empty titles, or for a
        // title count that differs from the adapter's page count.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = vp;
        mTabsContainer.removeAllViews();
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                mTabsContainer.addView(createTab(i, titles[i]),
                        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        mCurrentTab = vp == null ? 0 : vp.getCurrentItem();
        mPageOffset = 0f;
        if (vp != null) {
            vp.addOnPageChangeListener(this);
        }
        updateTabStyles();
        post(new Runnable() {
            @Override
            public void run() {
                scrollToTab(mCurrentTab, 0f);
            }
        });
        invalidate();
    }

    private TextView createTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padH = dp(15);
        int padV = dp(10);
        tab.setPadding(padH, padV, padH, padV);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPager != null && mViewPager.getCurrentItem() != position) {
                    mViewPager.setCurrentItem(position);
                }
            }
        });
        return tab;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentTab = position;
        mPageOffset = positionOffset;
        scrollToTab(position, positionOffset);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentTab = position;
        mPageOffset = 0f;
        updateTabStyles();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateTabStyles() {
        int selected = mViewPager == null ? mCurrentTab : mViewPager.getCurrentItem();
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i))
                    .setTextColor(i == selected ? COLOR_SELECTED : COLOR_UNSELECTED);
        }
    }

    /** Scrolls so that the (possibly between-two-tabs) indicator position sits in the middle. */
    private void scrollToTab(int position, float offset) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        View next = mTabsContainer.getChildAt(position + 1);
        if (next != null && offset > 0f) {
            center += ((next.getLeft() + next.getRight()) / 2f - center) * offset;
        }
        scrollTo((int) (mTabsContainer.getLeft() + center - getWidth() / 2f), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab == null) {
            return;
        }
        float left = mTabsContainer.getLeft() + tab.getLeft();
        float right = mTabsContainer.getLeft() + tab.getRight();
        View next = mTabsContainer.getChildAt(mCurrentTab + 1);
        if (next != null && mPageOffset > 0f) {
            left += (mTabsContainer.getLeft() + next.getLeft() - left) * mPageOffset;
            right += (mTabsContainer.getLeft() + next.getRight() - right) * mPageOffset;
        }
        int inset = dp(15);
        if (right - left > 3 * inset) {
            left += inset;
            right -= inset;
        }
        float bottom = getHeight();
        canvas.drawRect(left, bottom - dp(2), right, bottom, mIndicatorPaint);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
