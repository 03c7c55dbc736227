/*
 * Two-text settings row like SettingItem2, but built on include_item2_new and added at a fixed
 * 48dp height instead of its content height. Texts come from the title_left_text and
 * title_right_text attributes and pass through the setters. dp2px converts the height using the
 * screen density.
 */
package com.telrenex.library.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatix.seller.library.R;

public class SettingItem2New extends LinearLayout {

    private Context context;

    private View actionbar;

    private TextView mTvLeft;

    private TextView mTvRight;


    private String mTitle;

    private String mLeftText;

    private String mRightText;


    public SettingItem2New(Context context) {
        this(context, null);
    }

    public SettingItem2New(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        this.context = context;

        actionbar = LayoutInflater.from(this.context).inflate(
                R.layout.include_item2_new, null);
        // Height is fixed at 48dp converted to pixels, so the row does not size to its content.
        this.addView(actionbar, LayoutParams.MATCH_PARENT,
                dp2px(context, 48));
        mTvLeft = this.findViewById(R.id.tv_left);
        mTvRight = this.findViewById(R.id.tv_right);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.actionbar);
        // A missing attribute gives null, which the setters show as empty text.
        mLeftText = mTypedArray
                .getString(R.styleable.actionbar_title_left_text);
        mRightText = mTypedArray
                .getString(R.styleable.actionbar_title_right_text);

        mTypedArray.recycle();

        initView();
    }

    private void initView() {
        this.setLeftText(mLeftText);
        this.setRightText(mRightText);
    }

    public void setLeftText(CharSequence text) {
        // Stores a String copy, or null, while the view keeps the given CharSequence.
        mLeftText = text == null ? null : text.toString();
        mTvLeft.setText(text);
    }

    public void setRightText(String text) {
        mRightText = text;
        mTvRight.setText(text);
    }

    /**
     * Intercepts every event, so the text views never receive touches.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public TextView getRightView() {
        return mTvRight;
    }

    public String getRightText() {
        // Returns the shown text trimmed of surrounding whitespace.
        return mTvRight.getText().toString().trim();
    }

    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 1dp at density 1.5 gives 1.5 + 0.5 =
        // 2.0, so 2 pixels.
        return (int) (dp * scale + 0.5f);
    }
}
