/*
 * Run by a NormalDialog button when clicked, in place of closing the dialog.
 */
package com.ralsatix.flydialog_lib.dialog.listener;

/**
 * 弹窗按钮点击回调
 */
public interface OnBtnClickL {
    void onBtnClick();
}
