package com.telrenex.library.weight.date;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;

import com.telrenex.library.weight.BottomDialogView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部单列选择弹窗。确定回调选中的值和位置，取消（按钮、返回键、点外部）回调onCancel。
 */
public class DataPickerDialog extends BottomDialogView {

    private final List<String> data;
    private final NumberPicker picker;

    private DataPickerDialog(final Builder builder, PickerPanel panel) {
        super(builder.context, panel.root, true, true);
        this.data = builder.data;
        picker = panel.addPicker();
        // NumberPicker needs at least one row, so an empty list shows a single blank row.
        String[] labels = data.isEmpty() ? new String[]{""} : data.toArray(new String[0]);
        PickerPanel.fill(picker, labels, builder.selection);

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
                if (builder.listener != null && !data.isEmpty()) {
                    int position = picker.getValue();
                    builder.listener.onDataSelected(data.get(position), position);
                }
            }
        });
    }

    /**
     * 选中与value相同的条目，没有时不变
     */
    public void setSelection(String value) {
        int index = data.indexOf(value);
        if (index >= 0) {
            picker.setValue(index);
        }
    }

    public interface OnDataSelectedListener {
        void onDataSelected(String itemValue, int position);

        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private final List<String> data = new ArrayList<>();
        private int selection;
        private String title = "取消";
        private OnDataSelectedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setData(List<String> data) {
            this.data.clear();
            this.data.addAll(data);
            return this;
        }

        /**
         * 默认选中的位置
         */
        public Builder setSelection(int selection) {
            this.selection = selection;
            return this;
        }

        /**
         * 显示在左上角按钮上（调用方传的是"取消"）
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOnDataSelectedListener(OnDataSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public DataPickerDialog create() {
            return new DataPickerDialog(this, new PickerPanel(context, title));
        }
    }
}
