package com.module.utils;

import android.util.TypedValue;
import android.widget.TextView;

public class StringUtil {
    /**
     * Sets the text size (sp), smaller for long texts so that they keep to about ten characters' width.
     */
    public static void adapterSizeText(TextView textView, int sizeSp) {
        int length = textView.getText().length();
        // 16 sp with 20 characters gives 8 sp; texts of up to 10 characters keep the given size.
        // The text must be set before this call.
        float size = length > 10 ? sizeSp * 10f / length : sizeSp;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
