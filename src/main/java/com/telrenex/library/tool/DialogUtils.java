/*
 * Shows one-button prompt dialogs: getNormalDialog builds, shows and returns the dialog so the
 * caller can add its own button action, and ShowNormalDialog adds one that dismisses it.
 */
package com.telrenex.library.tool;

import android.content.Context;

import com.ralsatix.flydialog_lib.dialog.listener.OnBtnClickL;
import com.ralsatix.flydialog_lib.dialog.widget.NormalDialog;

/**
 * 通用提示框
 */
public class DialogUtils {

    /**
     * 显示只有一个"确定"按钮的提示框并返回它，调用方可以再设置按钮监听。
     * 不设置监听时点击按钮关闭弹窗。
     */
    public NormalDialog getNormalDialog(String msg, Context context) {
        NormalDialog dialog = new NormalDialog(context);
        dialog.content(msg).btnText("确定");
        dialog.show();
        return dialog;
    }

    /**
     * 显示提示框，点击"确定"关闭
     */
    public static void ShowNormalDialog(String msg, Context context) {
        // The listener is set after show, before this method returns control, so it is in place
        // before any click is handled.
        final NormalDialog dialog = new DialogUtils().getNormalDialog(msg, context);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }
}
