/*
 * Draws a ring progress bar: a grey full circle with a red arc on top whose sweep is progress
 * divided by the maximum times 360 degrees, starting at twelve o'clock and running clockwise.
 * setProgressNum animates the value from its current one and redraws on each frame; setMaxNum only
 * stores the maximum and does not redraw.
 */
package com.telrenex.library.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上画出 进度/最大值 那一段弧，进度变化时用动画走过去。
 */
public class CircleBarView extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float maxNum = 100;
    private float progressNum;

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rings are 4 dp wide, converted to pixels once at construction.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(stroke);
        bgPaint.setColor(Color.parseColor("#DDDDDD"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.parseColor("#FF6060"));
    }

    public void setMaxNum(float maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * 在 time 毫秒内把进度从当前值走到 progressNum
     */
    public void setProgressNum(float progressNum, int time) {
        ValueAnimator animator = ValueAnimator.ofFloat(this.progressNum, progressNum);
        animator.setDuration(time);
        animator.addUpdateListener(animation -> {
            this.progressNum = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke so the stroke is not clipped at the view's edges; a non-square
        // view gives an oval.
        float half = bgPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, bgPaint);
        // E.g. progress 25 of 100 sweeps 90 degrees, from twelve to three o'clock.
        canvas.drawArc(oval, -90, 360 * progressNum / maxNum, false, progressPaint);
    }
}
