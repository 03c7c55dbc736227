/*
 * Builds the service-feedback prompt entirely in code: a white card with rounded corners holding a
 * centred message, a "不再提示" checkbox and a row of two equal-width buttons, with the window set to
 * 80% of the screen width. The setters store each button's label and listener in fields. onCreate
 * reads the labels once when it builds the views, while the click handlers read the listener
 * fields at click time. After the dialog has been shown, isChecked reports the checkbox state.
 */
package com.ralsatix.seller;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 开始服务前的提示框：提醒服务完成后上传服务反馈，带"不再提示"勾选框和 取消/确定 两个按钮。
 * 按钮只回调监听，不会自己关闭弹窗。
 */
public class CompleteDialog extends Dialog {

    /**
     * Stays null until onCreate builds the views, which is why isChecked tests it first.
     */
    private CheckBox checkBox;
    private TextView yes;
    private TextView no;
    private String yesStr = "确定";
    private String noStr = "取消";
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public CompleteDialog(Context context) {
        super(context);
    }

    /**
     * Call this before the first show(): onCreate copies yesStr into the button only once, so a
     * later call swaps the listener but leaves the old text.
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
     * 是否勾选了"不再提示"
     */
    public boolean isChecked() {
        // Returns false if the dialog was never shown, because the checkbox does not exist yet.
        return checkBox != null && checkBox.isChecked();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the rounded corners of bg show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(20), dp(20), dp(20), dp(8));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        root.setBackground(bg);

        TextView message = new TextView(context);
        message.setText("服务完成后，请上传服务反馈图片");
        message.setTextSize(15);
        message.setTextColor(Color.parseColor("#333333"));
        message.setGravity(Gravity.CENTER);
        root.addView(message);

        checkBox = new CheckBox(context);
        checkBox.setText("不再提示");
        checkBox.setTextColor(Color.parseColor("#999999"));
        root.addView(checkBox);

        LinearLayout buttons = new LinearLayout(context);
        no = button(noStr, Color.parseColor("#666666"));
        yes = button(yesStr, Color.parseColor("#1692FF"));
        // A width of 0 with weight 1 on both buttons splits the horizontal row into two equal
        // halves.
        buttons.addView(no, new LinearLayout.LayoutParams(0, dp(44), 1f));
        buttons.addView(yes, new LinearLayout.LayoutParams(0, dp(44), 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // For example, a 1080px-wide display gives an 864px-wide dialog, and the height wraps the
        // content.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        yes.setOnClickListener(v -> {
            if (yesOnclickListener != null) {
                // The yes listener always receives an empty string here.
                yesOnclickListener.onYesClick("");
            }
        });
        no.setOnClickListener(v -> {
            if (noOnclickListener != null) {
                noOnclickListener.onNoClick();
            }
        });
    }

    private TextView button(String text, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private int dp(float value) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 44dp at density 2.625 is
        // 115.5, plus 0.5 gives 116.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface onYesOnclickListener {
        void onYesClick(String s);
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
