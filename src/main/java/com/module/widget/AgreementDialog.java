/*
 * Shows an agreement message with a colored, clickable rules title and a confirm button; an
 * outside touch does not cancel it. Callers store the message and listener first, and onCreate
 * then inflates the layout. It finds the views before applying the stored text and spans, and
 * wires the button last. The button and the title link both report through the same
 * onYesOnclickListener.
 */
package com.module.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralsatix.seller.R;

public class AgreementDialog extends Dialog {

    private  Button yes;




    private onYesOnclickListener yesOnclickListener;
    private TextView messageTv;
    private String messageStr;
    private String yesStr;

    /**
     * A null label keeps the previously stored one, while the listener is always replaced, even by
     * null.
     */
    public void setYesOnclickListener(String yesStr, onYesOnclickListener yesOnclickListener) {
        if (yesStr != null) {
            this.yesStr = yesStr;
        }
        this.yesOnclickListener = yesOnclickListener;
    }

    public AgreementDialog(Context context) {
		super(context);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Color 0 is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_agreement);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();

    }

    private void initEvent() {
        //设置确定按钮被点击后，向外界提供监听
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
    }

    private void initData() {

        if (messageStr != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(messageStr);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Calls the listener with no null check, so one must be set whenever a message
                    // is.
                    yesOnclickListener.onYesClick();
                }
            };
            // The message must contain the rules title: indexOf returning -1 makes setSpan throw.
            // The end offset of 15 is that title's length, so the span only matches while the
            // title text stays the same.
            builder.setSpan(clickableSpan, messageStr.indexOf("《是好平台商家端使用规则声明》"), messageStr.indexOf("《是好平台商家端使用规则声明》") + 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1692FF")), messageStr.indexOf("《是好平台商家端使用规则声明》"), messageStr.indexOf("《是好平台商家端使用规则声明》") + 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what routes touches on the TextView to the ClickableSpan.
            messageTv.setMovementMethod(LinkMovementMethod.getInstance());
            messageTv.setText(builder);
        }
        if (yesStr != null) {
            yes.setText(yesStr);
        }
    }

    private void initView() {
        yes = findViewById(R.id.yes);
        messageTv = findViewById(jiguang.chat.R.id.message);
    }

    /**
     * 设置dialog中的message
     */
    public void setMessage(String message) {
        // Only stored; onCreate applies it, so it must be set before the dialog is first shown.
        this.messageStr = message;
    }


    public interface onYesOnclickListener{
        public void onYesClick();
    }


}
