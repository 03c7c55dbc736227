/*
 * A dialog pinned to the bottom of the screen at full width, showing a view the caller builds.
 * Touching outside and the back key are controlled separately: the first through
 * setCanceledOnTouchOutside, the second by skipping the default back handling when it is not
 * allowed.
 */
package com.telrenex.library.weight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 底部弹出的Dialog：整屏宽，内容由调用方给出。窗口背景透明，所以内容布局要自带背景。
 */
public class BottomDialogView extends Dialog {

    private final boolean isBackCancelable;

    /**
     * @param isCancelable     点击外部是否关闭
     * @param isBackCancelable 返回键是否关闭
     */
    public BottomDialogView(Context context, View content, boolean isCancelable, boolean isBackCancelable) {
        super(context);
        this.isBackCancelable = isBackCancelable;
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        // Dialog stays cancelable, so the outside touch follows isCancelable alone; the back key
        // is filtered in onBackPressed.
        setCanceledOnTouchOutside(isCancelable);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Without clearing the decor view's padding, the content would not reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onBackPressed() {
        if (isBackCancelable) {
            super.onBackPressed();
        }
    }
}
