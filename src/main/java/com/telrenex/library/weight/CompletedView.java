/*
 * Draws a clickable circular progress view with two looks, unchecked and checked. It shows a
 * filled circle, a background ring, a progress arc starting at the top and two centred lines of
 * text. The constructor reads both sets of radius, stroke and colours from TasksCompletedView
 * attributes. refreshCircleState copies the set that matches mChecked into the working fields,
 * fixes the text colours and sizes, and rebuilds the paints in initVariable. Clicking toggles the
 * state. The wrap_content size also depends on the state, so a change both redraws and requests
 * layout.
 */
package com.telrenex.library.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;

import com.telrenex.library.tool.FontsUtils;
import com.ralsatix.seller.library.R;

/**
 * 自定义View
 */
public class CompletedView extends View implements Checkable {
    /**
     * Called from refreshCircleState each time the view ends up checked; unchecking never calls
     * it.
     */
    public interface CompletedListener {
        void onCheck();
    }

    private final Context context;
    private CompletedListener listener;

    // 中心点X坐标
    private int mXCenter;
    // 中心点Y坐标
    private int mYCenter;


    // 半径
    private float mRadius;
    // 半径
    private float mRadiusNo;
    // 半径
    private float mRadiusEd;


    // 圆环半径
    private float mRingRadius;
    // 圆环的颜色
    private int mRingColor;
    // 圆环的颜色
    private int mRingColorNo;
    // 圆环的颜色
    private int mRingColorEd;


    // 圆环的背景颜色
    private int mRingBgColor;
    // 圆环的背景颜色
    private int mRingBgColorNo;
    // 圆环的背景颜色
    private int mRingBgColorEd;


    //总进度
    private int mTotalProgress = 100;
    //当前进度
    private int mProgress = 50;
    // 圆环的宽度
    private float mStrokeWidth;
    // 圆环的宽度
    private float mStrokeWidthNo;
    // 圆环的宽度
    private float mStrokeWidthEd;

    // 圆环画笔
    private Paint mRingPaint;
    // 圆环画笔
    private Paint mRingPaintBg;
    //圆背景画笔
    private Paint mCirclePaint;
    // 圆文字画笔
    private Paint mTextTopPaint;
    // 圆文字画笔
    private Paint mTextBottomPaint;

    // 圆形颜色
    private int mCircleColor;
    // 圆形颜色
    private int mCircleColorNo;
    // 圆形颜色
    private int mCircleColorEd;

    //上方文字的颜色
    private int mTextTopColor;
    //上方文字的大小
    private float mTextTopSize;


    /**
     * Top text comes from top_text and can be replaced by setTopText; bottom text comes only from
     * bottom_text.
     */
    private String mTopText;
    private String mBottomText;

    //下方文字的颜色
    private int mTextBottomColor;
    //下方文字的大小
    private float mTextBottomSize;


    /**
     * Recomputed on each draw to centre the text horizontally at the centre minus half the width.
     */
    private float mTxtTopWidth;
    private float mTxtBottomWidth;
    //字符串高度
    private float mTxtTopHeight;
    //字符串高度
    private int mTxtBottomHeight;
    /**
     * Chooses which attribute set (No or Ed suffix) is copied into the working fields and which
     * size onMeasure reports.
     */
    boolean mChecked = false;

    public CompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be assigned before initAttrs, because dp2px and FontsUtils read this field during
        // it.
        this.context = context;

        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Being clickable lets taps reach performClick, which toggles the state.
        setClickable(true);
        TypedArray typeArray = context
                .getTheme()
                .obtainStyledAttributes(attrs, R.styleable.TasksCompletedView, 0, 0);

        mChecked = typeArray.getBoolean(R.styleable.TasksCompletedView_checked, false);


        mTopText = typeArray.getString(R.styleable.TasksCompletedView_top_text);
        mBottomText = typeArray.getString(R.styleable.TasksCompletedView_bottom_text);


        // Unchecked set; defaults are 34dp radius, 6dp stroke, white circle, red ring and light
        // grey ring background.
        mRadiusNo = typeArray.getDimension(R.styleable.TasksCompletedView_radius, dp2px(34));
        mStrokeWidthNo = typeArray.getDimension(R.styleable.TasksCompletedView_strokeWidth, dp2px(6));
        mCircleColorNo = typeArray.getColor(R.styleable.TasksCompletedView_circleColor, 0xFFFFFFFF);
        mRingColorNo = typeArray.getColor(R.styleable.TasksCompletedView_ringColor, 0xFFFF4848);
        mRingBgColorNo = typeArray.getColor(R.styleable.TasksCompletedView_ringBgColor, 0xFFEEEFF1);


        // Checked set; defaults grow to 44dp and 8dp and rotate the unchecked colours, so the
        // circle takes the ring colour, the ring the background colour, and the background the
        // circle colour.
        mRadiusEd = typeArray.getDimension(R.styleable.TasksCompletedView_checked_radius, dp2px(44));
        mStrokeWidthEd = typeArray.getDimension(R.styleable.TasksCompletedView_checked_strokeWidth, dp2px(8));
        mCircleColorEd = typeArray.getColor(R.styleable.TasksCompletedView_checked_circleColor, 0xFFFF4848);
        mRingColorEd = typeArray.getColor(R.styleable.TasksCompletedView_checked_ringColor, 0xFFEEEFF1);
        mRingBgColorEd = typeArray.getColor(R.styleable.TasksCompletedView_checked_ringBgColor, 0xFFFFFFFF);

        // Both calls copy the same state into the working fields; only setChecked also calls
        // invalidate and requestLayout.
        setChecked(mChecked);
        refreshCircleState(true);
        // Recycled only after every attribute has been read.
        typeArray.recycle();
    }

    private void initVariable() {

        // The stroke is centred on the ring path, so the ring starts at the circle edge: unchecked
        // defaults give 34 + 6/2 = 37dp, and the stroke covers 34dp to 40dp.
        mRingRadius = mRadius + mStrokeWidth / 2;

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(mCircleColor);
        mCirclePaint.setStyle(Paint.Style.FILL);

        mRingPaintBg = new Paint();
        mRingPaintBg.setAntiAlias(true);
        mRingPaintBg.setColor(mRingBgColor);
        mRingPaintBg.setStyle(Paint.Style.STROKE);
        mRingPaintBg.setStrokeWidth(mStrokeWidth);

        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(mRingColor);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);


        mTextTopPaint = new Paint();
        mTextTopPaint.setAntiAlias(true);
        mTextTopPaint.setStyle(Paint.Style.FILL);
        mTextTopPaint.setColor(mTextTopColor);
        // Only the top text gets the typeface from FontsUtils.
        mTextTopPaint.setTypeface(FontsUtils.getTypeface(context));
        mTextTopPaint.setTextSize(mTextTopSize);


        mTextBottomPaint = new Paint();
        mTextBottomPaint.setAntiAlias(true);
        mTextBottomPaint.setStyle(Paint.Style.FILL);
        mTextBottomPaint.setColor(mTextBottomColor);
        mTextBottomPaint.setTextSize(mTextBottomSize);


        Paint.FontMetrics metricsTop = mTextTopPaint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height, rounded up.
        mTxtTopHeight = (int) Math.ceil(metricsTop.descent - metricsTop.ascent);

        // The bottom height is taken from the top paint's metrics, so it follows the top text
        // size.
        Paint.FontMetrics metricsBottom = mTextTopPaint.getFontMetrics();
        mTxtBottomHeight = (int) Math.ceil(metricsBottom.descent - metricsBottom.ascent);

    }

    /**
     * Only AT_MOST dimensions (wrap_content) are replaced: 90dp unchecked, 110dp checked.
     * Unchecked defaults use a diameter of 2 × (34 + 6) = 80dp and checked defaults 2 × (44 + 8) =
     * 104dp, so each fits its box; EXACTLY and UNSPECIFIED keep the spec size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (!mChecked) {
            if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
                width = dp2px(90);
                height = dp2px(90);
            } else if (widthMode == MeasureSpec.AT_MOST) {
                width = dp2px(90);
            } else if (heightMode == MeasureSpec.AT_MOST) {
                height = dp2px(90);
            }
        } else {
            if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
                width = dp2px(110);
                height = dp2px(110);
            } else if (widthMode == MeasureSpec.AT_MOST) {
                width = dp2px(110);
            } else if (heightMode == MeasureSpec.AT_MOST) {
                height = dp2px(110);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The centre is taken from the laid-out size at every draw, so it follows the latest
        // layout.
        this.mXCenter = getWidth() / 2;
        this.mYCenter = getHeight() / 2;

        canvas.drawCircle(mXCenter, mYCenter, mRadius, mCirclePaint);


        RectF oval3 = new RectF();
        // A square of side twice the ring radius around the centre; left plus 2r equals centre
        // plus r.
        oval3.left = mXCenter - mRingRadius;
        oval3.top = mYCenter - mRingRadius;
        oval3.right = mXCenter - mRingRadius + mRingRadius * 2;
        oval3.bottom = mYCenter - mRingRadius + mRingRadius * 2;

        // 绘制圆圈进度条背景
        canvas.drawArc(oval3, 0, 360, false, mRingPaintBg);
        // With progress 0 or below, only the circle and the background ring are drawn, with no arc
        // and no text.
        if (mProgress > 0) {
            RectF oval = new RectF();
            oval.left = mXCenter - mRingRadius;
            oval.top = mYCenter - mRingRadius;
            oval.right = mXCenter - mRingRadius + mRingRadius * 2;
            oval.bottom = mYCenter - mRingRadius + mRingRadius * 2;

            // The arc starts at -90 degrees (12 o'clock) and sweeps clockwise; 50 of 100 gives 180
            // degrees. The float cast avoids integer division, which would turn 25/100 into 0.
            canvas.drawArc(oval, -90, ((float) mProgress / mTotalProgress) * 360, false, mRingPaint);

            // A missing top_text or bottom_text attribute is drawn as an empty line.
            String text = mTopText == null ? "" : mTopText;
            mTxtTopWidth = mTextTopPaint.measureText(text, 0, text.length());

            // The top baseline sits on the centre line, so the top text is drawn above the centre.
            canvas.drawText(text, mXCenter - mTxtTopWidth / 2, mYCenter, mTextTopPaint);

            String textBellow = mBottomText == null ? "" : mBottomText;
            mTxtBottomWidth = mTextBottomPaint.measureText(textBellow, 0, textBellow.length());

            // The bottom baseline is three quarters of the line height below centre, using integer
            // division: a height of 19 gives 19/4 = 4, then 4 × 3 = 12px.
            canvas.drawText(textBellow, mXCenter - mTxtBottomWidth / 2, mYCenter + (mTxtBottomHeight / 4) * 3, mTextBottomPaint);

        }
    }

    /**
     * The value is used as is against mTotalProgress of 100; postInvalidate lets this be called
     * off the UI thread.
     */
    public void setProgress(int progress) {
        this.mProgress = progress;
        postInvalidate();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
        }
        // The refresh runs even when the state is unchanged, so setChecked(true) on a checked view
        // calls onCheck again.
        refreshCircleState(false);
    }

    /**
     * When isInit is true, invalidate and requestLayout are skipped so construction does not
     * trigger them.
     */
    private void refreshCircleState(boolean isInit) {
        if (!mChecked) {
            mRadius = mRadiusNo;
            mStrokeWidth = mStrokeWidthNo;
            mCircleColor = mCircleColorNo;
            mRingColor = mRingColorNo;
            mRingBgColor = mRingBgColorNo;

            // Text colours and sizes are fixed per state, not read from attributes.
            mTextTopColor = 0xFF333333;
            mTextTopSize = dp2px(16);

            mTextBottomColor = 0xFF8C8C8C;
            mTextBottomSize = dp2px(11);

        } else {
            mRadius = mRadiusEd;
            mStrokeWidth = mStrokeWidthEd;
            mCircleColor = mCircleColorEd;
            mRingColor = mRingColorEd;
            mRingBgColor = mRingBgColorEd;

            mTextTopColor = 0xFFFFFFFF;
            mTextTopSize = dp2px(21);

            mTextBottomColor = 0xFFFFFFFF;
            mTextBottomSize = dp2px(14);

            if (listener != null) {
                listener.onCheck();
            }
        }
        // Paints are recreated on each refresh so new colours and sizes take effect. requestLayout
        // is needed because onMeasure depends on mChecked.
        initVariable();
        if (!isInit) {
            invalidate();
            requestLayout();
        }
    }

    /**
     * The listener is null during construction, so the initial checked attribute never reaches it.
     */
    public void setOnCheckedListener(CompletedListener listener) {
        this.listener = listener;
    }

    public String getmTopText() {
        return mTopText;
    }

    /**
     * Only redraws, because the text does not affect onMeasure.
     */
    public void setTopText(String topText) {
        this.mTopText = topText;
        postInvalidate();
    }

    @Override
    public void toggle() {
        // Flips the state directly; the refresh then calls the listener and requests layout just
        // as setChecked does.
        mChecked = !mChecked;
        refreshCircleState(false);
    }

    @Override
    public boolean performClick() {
        // The toggle happens before super.performClick, so an attached OnClickListener already
        // sees the new state.
        toggle();
        return super.performClick();
    }

    public int dp2px(float dpValue) {
        // The result is truncated toward zero: 11dp at density 1.5 is 16.5 and becomes 16px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }
}
