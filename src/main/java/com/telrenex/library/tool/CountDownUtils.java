/*
 * Drives a verification-code button. setCountDownView must bind the view before start is called;
 * start disables the view, shows the seconds left once a second for 60 seconds, then re-enables it
 * with a retry label.
 */
package com.telrenex.library.tool;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码倒计时: the view counts down 60 seconds, disabled, then offers a new code.
 */
public class CountDownUtils {

    private TextView countDownView;
    private CharSequence text;
    private CountDownTimer timer;

    public CountDownUtils setCountDownView(TextView view) {
        countDownView = view;
        text = view.getText();
        return this;
    }

    public void start() {
        // A running timer is cancelled first, so a second start never leaves two timers writing to
        // the view.
        cancel();
        countDownView.setEnabled(false);
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, e.g. 42700 ms left shows 42.
                countDownView.setText((millisUntilFinished / 1000) + "s后重新获取");
            }

            @Override
            public void onFinish() {
                countDownView.setEnabled(true);
                countDownView.setText("重新获取");
            }
        };
        timer.start();
    }

    /**
     * Stops the countdown without re-enabling the view or restoring its text, since onFinish does
     * not run.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
