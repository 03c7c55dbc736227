/*
 * Builds, once in onCreate, a plain white dialog with a title, an input field whose hint is the
 * message, and two equal buttons. The setters only store fields and never touch the views, so they
 * must be called before the dialog is first shown. Confirm passes the trimmed input to its
 * listener, and cancel calls its own listener. A button with no listener dismisses the dialog.
 */
package com.telrenex.library.weight.other;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题、一个输入框和 取消/确定 两个按钮的输入框弹窗；message 是输入框的提示文字。
 * 确定把输入的文字交给监听，按钮不会自己关闭弹窗。
 */
public class EditDialog extends Dialog {

    private TextView titleTv;
    private EditText editText;
    private TextView yes;
    private TextView no;

    private String titleStr;
    private String messageStr;
    private String yesStr = "确定";
    private String noStr = "取消";

    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public EditDialog(Context context) {
        super(context);
    }

    /**
     * Unlike AlertDialog, a null text is stored as given and leaves the button blank rather than
     * keeping the default label.
     */
    public void setYesOnclickListener(String yesStr, onYesOnclickListener yesOnclickListener) {
        this.yesStr = yesStr;
        this.yesOnclickListener = yesOnclickListener;
    }

    public void setNoOnclickListener(String noStr, onNoOnclickListener noOnclickListener) {
        this.noStr = noStr;
        this.noOnclickListener = noOnclickListener;
    }

    /**
     * onCreate reads the title only once. A call after the first show() changes the field but not
     * the screen.
     */
    public void setTitle(String title) {
        this.titleStr = title;
    }

    /**
     * The message becomes the input's hint, so it disappears as soon as the user types.
     */
    public void setMessage(String message) {
        this.messageStr = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // The white window background takes the place of the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleTv = new TextView(context);
        titleTv.setTextSize(17);
        titleTv.setTextColor(Color.parseColor("#333333"));
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setText(titleStr);
        root.addView(titleTv);
        editText = new EditText(context);
        editText.setHint(messageStr);
        root.addView(editText);
        LinearLayout buttons = new LinearLayout(context);
        no = new TextView(context);
        no.setText(noStr);
        no.setGravity(Gravity.CENTER);
        yes = new TextView(context);
        yes.setText(yesStr);
        yes.setTextColor(Color.parseColor("#1692FF"));
        yes.setGravity(Gravity.CENTER);
        buttons.addView(no, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(yes, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        // All views exist and have their text before the listeners below are attached, so the
        // handlers can read editText safely.
        setContentView(root);
        yes.setOnClickListener(v -> {
            if (yesOnclickListener != null) {
                // The input is trimmed, so "  abc " arrives as "abc" and blank input arrives as
                // "". The dialog stays open until the listener dismisses it.
                yesOnclickListener.onYesClick(editText.getText().toString().trim());
            } else {
                // The dialog closes on its own only when no listener is set.
                dismiss();
            }
        });
        no.setOnClickListener(v -> {
            if (noOnclickListener != null) {
                noOnclickListener.onNoClick();
            } else {
                dismiss();
            }
        });
    }

    public interface onYesOnclickListener {
        void onYesClick(String s);
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
