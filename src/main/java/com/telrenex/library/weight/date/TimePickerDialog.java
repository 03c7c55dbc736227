package com.telrenex.library.weight.date;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.telrenex.library.weight.BottomDialogView;

import java.util.Calendar;

/**
 * 底部时/分选择弹窗，默认选中当前时间。
 */
public class TimePickerDialog extends BottomDialogView {

    private TimePickerDialog(final Builder builder, PickerPanel panel) {
        super(builder.context, panel.root, true, true);
        final NumberPicker hourPicker = panel.addPicker();
        final NumberPicker minutePicker = panel.addPicker();
        Calendar now = Calendar.getInstance();
        PickerPanel.fillRange(hourPicker, 0, 23, "时", now.get(Calendar.HOUR_OF_DAY));
        PickerPanel.fillRange(minutePicker, 0, 59, "分", now.get(Calendar.MINUTE));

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
                    builder.listener.onTimeSelected(new int[]{PickerPanel.valueOf(hourPicker),
                            PickerPanel.valueOf(minutePicker)});
                }
            }
        });
    }

    /**
     * times = {时, 分}
     */
    public interface OnTimeSelectedListener {
        void onTimeSelected(int[] times);
    }

    public static class Builder {
        private final Context context;
        private OnTimeSelectedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnTimeSelectedListener(OnTimeSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog create() {
            return new TimePickerDialog(this, new PickerPanel(context, "取消"));
        }
    }
}
