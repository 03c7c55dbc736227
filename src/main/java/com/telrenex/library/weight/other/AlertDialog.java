/*
 * Builds a white card with rounded corners in code: a bold title, a centred message, a thin
 * divider, and a row of two equal buttons with cancel on the left and confirm on the right. The
 * four setters store text and listeners in fields and then call initData. initData copies those
 * fields to the views only once onCreate has built them, so the setters work both before and after
 * show(). A button that has a listener only calls it, and the caller must dismiss the dialog. A
 * button with no listener dismisses the dialog. Touches outside the card do not close it.
 */
package com.telrenex.library.weight.other;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题、内容和 取消/确定 两个按钮的提示框。
 * 按钮只回调监听，不会自己关闭弹窗；没有设置监听的按钮点击后关闭弹窗。
 */
public class AlertDialog extends Dialog {

    /**
     * These views are null until onCreate runs. initData checks titleTv to tell whether the views
     * exist yet.
     */
    private TextView titleTv;
    private TextView messageTv;
    private TextView yes;
    private TextView no;

    /**
     * Fields hold what the views show, so text set before the dialog is created is not lost.
     * initData applies it once the views exist.
     */
    private String titleStr;
    private String messageStr;
    private String yesStr = "确定";
    private String noStr = "取消";

    /**
     * A null listener makes its button dismiss the dialog instead of calling back.
     */
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public AlertDialog(Context context) {
        super(context);
    }

    /**
     * 设置确定按钮的文字和监听，yesStr为null时保留原文字
     */
    public void setYesOnclickListener(String yesStr, onYesOnclickListener yesOnclickListener) {
        // A null text keeps the current label, so a caller can change only the listener.
        if (yesStr != null) {
            this.yesStr = yesStr;
        }
        this.yesOnclickListener = yesOnclickListener;
        // This refreshes the label at once if the dialog is already created. Before that, it does
        // nothing.
        initData();
    }

    /**
     * 设置取消按钮的文字和监听，noStr为null时保留原文字
     */
    public void setNoOnclickListener(String noStr, onNoOnclickListener noOnclickListener) {
        if (noStr != null) {
            this.noStr = noStr;
        }
        this.noOnclickListener = noOnclickListener;
        initData();
    }

    /**
     * This overloads Dialog's setTitle for String arguments only. A CharSequence or resource id
     * still goes to Dialog's own method, whose title bar is turned off in onCreate.
     */
    public void setTitle(String title) {
        this.titleStr = title;
        initData();
    }

    public void setMessage(String message) {
        this.messageStr = message;
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because the platform rejects window features
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // Transparent window background, so only the card's own rounded shape shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        setContentView(initView());
        // The width is 80% of the screen, for example 1080 px wide gives 864 px, and the height
        // follows the content. This is set after setContentView so the layout size is applied to
        // the window that now has content.
        window.setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        // This pushes any text set before show() into the views that initView just created.
        initData();
        // Listeners can only be attached after initView has assigned yes and no. Attaching them
        // earlier would throw on null.
        initEvent();
    }

    private void initEvent() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    // No text is typed in this dialog, so the listener gets an empty string.
                    yesOnclickListener.onYesClick("");
                } else {
                    // The dialog closes on its own only when nobody listens. A listener that wants
                    // the dialog closed must call dismiss().
                    dismiss();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * 把文字设置到控件上，控件还没创建时在onCreate里再设置
     */
    private void initData() {
        // This returns before onCreate has run. onCreate calls this method again, so no text is
        // lost.
        if (titleTv == null) {
            return;
        }
        titleTv.setText(titleStr);
        // The title row is hidden for null or "" so the message sits at the top. The message view
        // stays visible even when it is empty.
        titleTv.setVisibility(titleStr == null || titleStr.isEmpty() ? View.GONE : View.VISIBLE);
        messageTv.setText(messageStr);
        yes.setText(yesStr);
        no.setText(noStr);
    }

    private View initView() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // At density 3 the radius is dp(10) = 30 px.
        bg.setCornerRadius(dp(10));
        root.setBackground(bg);

        titleTv = new TextView(context);
        titleTv.setTextSize(17);
        titleTv.setTextColor(Color.parseColor("#333333"));
        titleTv.setTypeface(Typeface.DEFAULT_BOLD);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setPadding(dp(20), dp(20), dp(20), 0);
        root.addView(titleTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        messageTv = new TextView(context);
        messageTv.setTextSize(15);
        messageTv.setTextColor(Color.parseColor("#666666"));
        messageTv.setGravity(Gravity.CENTER);
        messageTv.setPadding(dp(20), dp(16), dp(20), dp(20));
        root.addView(messageTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The divider is 1 raw pixel, not 1 dp, so it stays hairline on every density.
        root.addView(line(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // no is added first, so it sits on the left and yes on the right.
        no = button(Color.parseColor("#666666"));
        yes = button(Color.parseColor("#1692FF"));
        // Width 0 with weight 1 on each button splits the row into equal halves around the 1 px
        // divider.
        buttons.addView(no, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        buttons.addView(line(), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(yes, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        // The button row height is fixed at 48 dp, for example 144 px at density 3.
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        return root;
    }

    private TextView button(int color) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(16);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private View line() {
        View line = new View(getContext());
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        return line;
    }

    private int dp(float value) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
        // density 2.75 is 27.5 + 0.5 = 28 px.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface onYesOnclickListener {
        void onYesClick(String s);
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
