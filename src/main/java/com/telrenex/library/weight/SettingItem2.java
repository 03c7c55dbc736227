/*
 * Two-text settings row that inflates include_item2 and fills its left and right text views from
 * the title_left_text and title_right_text attributes. Callers can change or read those texts
 * later. The row claims every touch from its children, so presses are handled by the row as a
 * whole.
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

public class SettingItem2 extends LinearLayout {

    private Context context;

    private View actionbar;

    private TextView mTvLeft;

    private TextView mTvRight;


    private String mTitle;

    private String mLeftText;

    private String mRightText;



    public SettingItem2(Context context) {
        this(context, null);
    }

    public SettingItem2(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        this.context = context;

        // Inflated without a parent; addView gives it full width and content height.
        actionbar = LayoutInflater.from(this.context).inflate(
                R.layout.include_item2, null);
        this.addView(actionbar, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mTvLeft = this.findViewById(R.id.tv_left);
        mTvRight = this.findViewById(R.id.tv_right);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.actionbar);
        // Either attribute may be missing, giving null, which shows as empty text.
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
        // Keeps a String copy of the text, or null, while the view gets the original CharSequence
        // with any styling.
        mLeftText = text == null ? null : text.toString();
        mTvLeft.setText(text);
    }

    public void setRightText(String text) {
        mRightText = text;
        mTvRight.setText(text);
    }

    /**
     * Returns true for every event, so the text views never receive touches.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public TextView getRightView() {
        return mTvRight;
    }

    public String getRightText() {
        // Trimmed, so surrounding spaces in the shown text are dropped: " 12 " gives "12".
        return mTvRight.getText().toString().trim();
    }
}
