/*
 * A dialog built in code: content and btnText store their values and return the dialog for
 * chaining. onCreate, run when the dialog is first shown or created, builds a rounded white panel
 * with the text above a row of equal-width buttons. Each button looks up its listener by index
 * when clicked. The window is resized to 80% of the screen width after the content is set.
 */
package com.ralsatix.flydialog_lib.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatix.flydialog_lib.dialog.listener.OnBtnClickL;

/**
 * 内容文字加一排按钮的提示框。按钮文字由btnText给出（默认 取消/确定），
 * setOnBtnClickL按从左到右的顺序给每个按钮一个监听；没有监听的按钮点击后关闭弹窗。
 */
public class NormalDialog extends Dialog {

    private String content;
    private String[] btnTexts = {"取消", "确定"};
    private OnBtnClickL[] listeners = new OnBtnClickL[0];
    private TextView contentTv;

    public NormalDialog(Context context) {
        super(context);
    }

    public NormalDialog content(String content) {
        this.content = content;
        if (contentTv != null) {
            // Applies at once when the view already exists; before onCreate the value is picked up
            // by initView.
            contentTv.setText(content);
        }
        return this;
    }

    /**
     * 按钮文字，一个字符串就是一个按钮；在show之前调用
     */
    public NormalDialog btnText(String... btnTexts) {
        // Calling with no arguments keeps the current texts instead of leaving a dialog without
        // buttons.
        if (btnTexts.length > 0) {
            this.btnTexts = btnTexts;
        }
        return this;
    }

    /**
     * 每个按钮一个监听，从左到右；可以在show之后调用
     */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        // With three buttons and only one listener a set here, the first button runs a and the
        // dialog stays open, while the other two close it; a listener that should close the dialog
        // must call dismiss itself.
        this.listeners = listeners;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // A transparent window background lets the panel's rounded corners show.
        window.setBackgroundDrawable(new ColorDrawable(0));
        setContentView(initView());
        // Set after setContentView; a screen 1080 px wide gives 864 px.
        window.setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private View initView() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        root.setBackground(bg);

        contentTv = new TextView(context);
        contentTv.setText(content);
        contentTv.setTextSize(15);
        contentTv.setTextColor(Color.parseColor("#333333"));
        contentTv.setGravity(Gravity.CENTER);
        contentTv.setPadding(dp(20), dp(24), dp(20), dp(24));
        root.addView(contentTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(line(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < btnTexts.length; i++) {
            if (i > 0) {
                // A 1-px divider goes only between buttons, not before the first.
                buttons.addView(line(), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            final int index = i;
            TextView button = new TextView(context);
            button.setText(btnTexts[i]);
            button.setTextSize(16);
            button.setTextColor(Color.parseColor("#1692FF"));
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Listeners are read at click time, so ones set after show still apply.
                    if (index < listeners.length && listeners[index] != null) {
                        listeners[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            // Zero width with weight 1 splits the row equally between buttons.
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        return root;
    }

    private View line() {
        View line = new View(getContext());
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        return line;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: with density 2.75, dp(10) is 27.5 + 0.5, truncated to 28.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
