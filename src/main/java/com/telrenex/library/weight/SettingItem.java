/*
 * Compound settings row built from an inflated item layout with a left icon area, a title, and a
 * right area holding an icon and a text. The constructor reads styled attributes (title, left and
 * right visibility, left and right icons) into fields. initView then pushes those values through
 * the public setters and registers this view as click listener on the left area, title and right
 * area. onClick matches the clicked view's id against the three public id constants and forwards
 * to whichever caller listener is set. onInterceptTouchEvent returns true for every event, so
 * touches go to this layout rather than to its children.
 */
package com.telrenex.library.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsatix.seller.library.R;

public class SettingItem extends LinearLayout implements View.OnClickListener {

    /**
     * These ids equal the ids of the title, left area and right area in the inflated layout, which
     * is what lets onClick tell the three clickable parts apart.
     */
    public static final int TITLE_CLICK_ID = R.id.actionbar_tv_title;

    public static final int LEFT_CLICK_ID = R.id.actionbar_layout_left;

    public static final int RIGHT_CLICK_ID = R.id.actionbar_layout_right;

    private Context context;

    private View actionbar;

    private View mItem;

    private LinearLayout mLayoutLeft;

    private ImageView mIvLeft;

    private TextView mTvTitle;

    private RelativeLayout mLayoutRight;

    private ImageView mIvRight;

    private TextView mTvRight;

    private LinearLayout mTitlell;

    private CharSequence mTitle;

    /**
     * Holds a View visibility constant after getVisibility converts the attribute value; 0 equals
     * View.VISIBLE.
     */
    private int mLeftVisibility = 0;

    private int mRightVisibility = 0;


    /**
     * Current icons; the image setters keep these in step with the image views.
     */
    private Drawable mLeftDrawable;

    private Drawable mRightDrawable;

    /**
     * Caller listeners; each may stay null, and onClick then does nothing for that part.
     */
    private OnClickListener mOnLeftClickListener;

    private OnClickListener mOnItemClickListener;

    private OnClickListener mOnRightClickListener;

    public SettingItem(Context context) {
        // With null attrs, every styled attribute falls back to the defaults given in the
        // two-argument constructor.
        this(context, null);
    }

        public SettingItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            // In the layout editor preview the constructor returns before inflating, so the view
            // fields stay null.
            if (isInEditMode()) {
                return;
            }
            this.context = context;

            // Inflated without a parent, so the width and height passed to addView below decide
            // the row's size.
            actionbar = LayoutInflater.from(this.context).inflate(R.layout.include_item,
                    null);
            this.addView(actionbar, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);

            // Lookups run on this layout and find views inside the inflated item.
            mItem = this.findViewById(R.id.list_item);

            mLayoutLeft = this.findViewById(R.id.actionbar_layout_left);
            mIvLeft = this.findViewById(R.id.actionbar_iv_left);

            mTvTitle = this.findViewById(R.id.actionbar_tv_title);

            mLayoutRight = this.findViewById(R.id.actionbar_layout_right);
            mIvRight = this.findViewById(R.id.actionbar_iv_right);
            mTvRight = this.findViewById(R.id.actionbar_tv_right);
            mTitlell = this.findViewById(R.id.title_linear);
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.actionbar);
            mTitle = mTypedArray.getString(R.styleable.actionbar_title_bar_title);
            // An absent attribute reads as 0, which getVisibility turns into View.VISIBLE.
            mLeftVisibility = this.getVisibility(mTypedArray.getInt(
                    R.styleable.actionbar_left_visibility, 0));

            // Without left_src the left icon falls back to R.drawable.iv_back; without right_src
            // the right icon falls back to R.drawable.ic_action_nothing.
            mLeftDrawable = getResources().getDrawable(mTypedArray.getResourceId(
                    R.styleable.actionbar_left_src, R.drawable.iv_back));


            mRightVisibility = this.getVisibility(mTypedArray.getInt(
                    R.styleable.actionbar_right_visibility, 0));
            mRightDrawable = this.getResources().getDrawable(mTypedArray.getResourceId(
                    R.styleable.actionbar_right_src, R.drawable.ic_action_nothing));
            // Recycled only after all reads, since the values already live on in the fields.
            mTypedArray.recycle();

            // Must run last, because the setters it calls need both the found views and the
            // attribute values.
            initView();

    }

    @Override
    public void onClick(View v) {
        // Dispatch goes by view id and forwards the stored view for that part; a part with no
        // listener set is ignored.
        int id = v.getId();
        if (id == SettingItem.LEFT_CLICK_ID) {
            if (mOnLeftClickListener != null) {
                mOnLeftClickListener.onClick(mLayoutLeft);
            }
        } else if(id==SettingItem.TITLE_CLICK_ID){
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(mTvTitle);
            }
        } else if (id == SettingItem.RIGHT_CLICK_ID) {
            if (mOnRightClickListener != null) {
                mOnRightClickListener.onClick(mLayoutRight);
            }
        }
    }

    /**
     * Replays the attribute values through the public setters, so construction and later calls
     * share one path, then routes clicks on the three parts to onClick.
     */
    private void initView() {
        this.setLeftImageDrawable(mLeftDrawable);
        this.setLeftVisibility(mLeftVisibility);
        this.setTitle(mTitle);
        this.setRightImageDrawable(mRightDrawable);
        this.setRightVisibility(mRightVisibility);
        mLayoutLeft.setOnClickListener(this);
        mTvTitle.setOnClickListener(this);
        mLayoutRight.setOnClickListener(this);
    }

    public TextView getTitleView() {
        return mTvTitle;
    }

    public ImageView getLeftView() {
        return mIvLeft;
    }

    public ImageView getRightView() {
        return mIvRight;
    }

    public void setLeftImageResource(int resId) {
        this.setLeftImageDrawable(this.getResources().getDrawable(resId));
    }

    /**
     * The argument goes straight to setBackgroundColor, so it must be a color value, not a
     * resource id.
     */
    public void setTitleBackground(int id) {
        mTitlell.setBackgroundColor(id);
    }

    public void setLeftImageBitmap(Bitmap bitmap) {
        this.setLeftImageDrawable(new BitmapDrawable(bitmap));
    }

    /**
     * Stores the drawable so the field matches what the left icon shows.
     */
    public void setLeftImageDrawable(Drawable drawable) {
        mLeftDrawable = drawable;
        mIvLeft.setImageDrawable(mLeftDrawable);
    }

    /**
     * Values other than VISIBLE, INVISIBLE or GONE are silently ignored; the whole left area is
     * shown or hidden, not only the icon.
     */
    public void setLeftVisibility(int vis) {
        if (vis == View.VISIBLE || vis == View.INVISIBLE || vis == View.GONE) {
            mLayoutLeft.setVisibility(vis);
        }
    }

    public void setTitle(CharSequence title) {
        this.mTitle = title;
        mTvTitle.setText(mTitle);
    }

    public void setTitleTextColor(int color) {
        mTvTitle.setTextColor(color);
    }

    public void setTitleSize(float size) {
        mTvTitle.setTextSize(size);
    }

    /**
     * A clickable title takes the color resource as a ColorStateList; otherwise it takes it as a
     * single color int.
     */
    public void setTitleClickable(boolean clickable) {
        mTvTitle.setClickable(clickable);
        if (clickable) {
            mTvTitle.setTextColor(getResources().getColorStateList(R.color.color_white));
        } else {
            mTvTitle.setTextColor(getResources().getColor(R.color.color_white));
        }
    }

    public void setTitleLeft() {
        mTvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public void setTitleCenter() {
        mTvTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }


    public void setRightImageResource(int resId) {
        this.setRightImageDrawable(this.getResources().getDrawable(resId));
    }

    public void setRightImageBitmap(Bitmap bitmap) {
        this.setRightImageDrawable(new BitmapDrawable(bitmap));
    }

    public void setRightImageDrawable(Drawable drawable) {
        mRightDrawable = drawable;
        mIvRight.setImageDrawable(mRightDrawable);
    }

    /**
     * Same rule as the left side: unknown values are ignored, and the whole right area changes.
     */
    public void setRightVisibility(int vis) {
        if (vis == View.VISIBLE || vis == View.INVISIBLE || vis == View.GONE) {
            mLayoutRight.setVisibility(vis);
        }
    }

    /**
     * Reports the right area's visibility, not that of the icon or the text alone.
     */
    public int getRightVisibility() {
        return mLayoutRight.getVisibility();
    }

    public void setRightText(String text) {
        mTvRight.setText(text);
    }

    /**
     * Returns the displayed text as a String; text that was never set gives an empty string.
     */
    public String getRightText() {
        return mTvRight.getText().toString();
    }

    public void setRightTextColor(int color) {
        mTvRight.setTextColor(color);
    }

    public void setRightTextSize(float size) {
        mTvRight.setTextSize(size);
    }

    /**
     * Hides or shows only the right text, leaving the right icon in place.
     */
    public void setRightTextVisibility(int vis) {
        if (vis == View.VISIBLE || vis == View.INVISIBLE || vis == View.GONE) {
            mTvRight.setVisibility(vis);
        }
    }

    public void setRightDrawableCanClick(Boolean b) {
        mIvRight.setClickable(b);
    }

    public void setRightLayoutCanClick(Boolean b) {
        mLayoutRight.setClickable(b);
    }


    public void setOnLeftClickListener(OnClickListener l) {
        mOnLeftClickListener = l;
    }

    /**
     * Besides being called from onClick for title taps, the listener is set directly on the whole
     * inflated row, where it receives the row view.
     */
    public void setOnItemClickListener(OnClickListener l) {
        mOnItemClickListener = l;
        actionbar.setOnClickListener(mOnItemClickListener);
    }

    public void setOnRightClickListener(OnClickListener l) {
        mOnRightClickListener = l;
    }

    public OnClickListener getOnRightClickListener() {
        return mOnRightClickListener;
    }

    /**
     * 获取显示与隐藏
     */
    private int getVisibility(int number) {
        int hidden = 0;
        // Maps the attribute values 0, 1 and 2 to VISIBLE, INVISIBLE and GONE, so 2 gives
        // View.GONE; any other value falls back to VISIBLE.
        switch (number) {
            case 0:
                hidden = View.VISIBLE;
                break;
            case 1:
                hidden = View.INVISIBLE;
                break;
            case 2:
                hidden = View.GONE;
                break;
            default:
                hidden = View.VISIBLE;
                break;
        }
        return hidden;
    }

    /**
     * Returning true for every event diverts all touches, from the first down, to this layout's
     * own onTouchEvent instead of to its children.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
