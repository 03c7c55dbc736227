package com.telrenex.library.weight.date;

import android.content.Context;

/**
 * 底部年/月选择弹窗：DatePickerDialog without the day column; the reported day is the start day.
 */
public class DateMonthPickerDialog {

    /**
     * dates = {年, 月, 日}，月从1开始
     */
    public interface OnDateSelectedListener extends DatePickerDialog.OnDateSelectedListener {
    }

    public static class Builder extends DatePickerDialog.Builder {

        public Builder(Context context) {
            super(context);
            withDay = false;
        }
    }
}
