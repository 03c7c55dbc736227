package com.telrenex.library.weight.date;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;

import com.telrenex.library.weight.BottomDialogView;

import java.util.Calendar;

/**
 * 底部年/月/日选择弹窗，可选范围由Builder的开始、结束年月日给出。
 * Without the day column (DateMonthPickerDialog) the reported day is the start day, capped at the month's length.
 */
public class DatePickerDialog extends BottomDialogView {

    private final DateRange range;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    private DatePickerDialog(final Builder builder, PickerPanel panel) {
        super(builder.context, panel.root, true, true);
        range = new DateRange(builder.startYear, builder.endYear, builder.startMonth, builder.endMonth,
                builder.startDay, builder.endDay);
        yearPicker = panel.addPicker();
        monthPicker = panel.addPicker();
        dayPicker = builder.withDay ? panel.addPicker() : null;

        // The select values are indexes into the ranges; out-of-range indexes pick the nearest end.
        PickerPanel.fillRange(yearPicker, range.startYear, range.endYear, "年", range.startYear + builder.selectYear);
        int year = PickerPanel.valueOf(yearPicker);
        PickerPanel.fillRange(monthPicker, range.monthLo(year), range.monthHi(year), "月",
                range.monthLo(year) + builder.selectMonth);
        int month = PickerPanel.valueOf(monthPicker);
        if (dayPicker != null) {
            PickerPanel.fillRange(dayPicker, range.dayLo(year, month), range.dayHi(year, month), "日",
                    range.dayLo(year, month) + builder.selectDay);
        }

        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonths();
            }
        });
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        });

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (builder.listener != null) {
                    builder.listener.onCancel();
                }
            }
        });
        panel.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        panel.ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (builder.listener != null) {
                    int year = PickerPanel.valueOf(yearPicker);
                    int month = PickerPanel.valueOf(monthPicker);
                    int day = dayPicker != null ? PickerPanel.valueOf(dayPicker)
                            : Math.min(range.startDay, DateRange.length(year, month));
                    builder.listener.onDateSelected(new int[]{year, month, day});
                }
            }
        });
    }

    /**
     * 年份变了：月份保留原值（超出范围取最近的），再刷新日
     */
    private void updateMonths() {
        int year = PickerPanel.valueOf(yearPicker);
        PickerPanel.fillRange(monthPicker, range.monthLo(year), range.monthHi(year), "月",
                PickerPanel.valueOf(monthPicker));
        updateDays();
    }

    private void updateDays() {
        if (dayPicker == null) return;
        int year = PickerPanel.valueOf(yearPicker);
        int month = PickerPanel.valueOf(monthPicker);
        PickerPanel.fillRange(dayPicker, range.dayLo(year, month), range.dayHi(year, month), "日",
                PickerPanel.valueOf(dayPicker));
    }

    /**
     * dates = {年, 月, 日}，月从1开始
     */
    public interface OnDateSelectedListener {
        void onDateSelected(int[] dates);

        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private OnDateSelectedListener listener;
        private int selectYear;
        private int selectMonth;
        private int selectDay;
        private int startYear = Calendar.getInstance().get(Calendar.YEAR);
        private int endYear = startYear;
        private int startMonth = 1;
        private int endMonth = 12;
        private int startDay = 1;
        private int endDay = 31;
        boolean withDay = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 年份列表中的位置
         */
        public Builder setSelectYear(int selectYear) {
            this.selectYear = selectYear;
            return this;
        }

        public Builder setSelectMonth(int selectMonth) {
            this.selectMonth = selectMonth;
            return this;
        }

        public Builder setSelectDay(int selectDay) {
            this.selectDay = selectDay;
            return this;
        }

        public Builder setStartYear(int startYear) {
            this.startYear = startYear;
            return this;
        }

        public Builder setEndYear(int endYear) {
            this.endYear = endYear;
            return this;
        }

        public Builder setStartMonth(int startMonth) {
            this.startMonth = startMonth;
            return this;
        }

        public Builder setEndMonth(int endMonth) {
            this.endMonth = endMonth;
            return this;
        }

        public Builder setStartDay(int startDay) {
            this.startDay = startDay;
            return this;
        }

        public Builder setEndDay(int endDay) {
            this.endDay = endDay;
            return this;
        }

        public Dialog create() {
            return new DatePickerDialog(this, new PickerPanel(context, "取消"));
        }
    }
}
