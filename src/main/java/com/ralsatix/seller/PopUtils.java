/*
 * Shows a red tip with the new-message count from a MessageEntity2 in a PopupWindow placed just
 * above the anchor view. The window is returned so the caller can dismiss it later.
 */
package com.ralsatix.seller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsatix.seller.main.service.MessageEntity2;

/**
 * Small pop-up tips anchored to a view.
 */
public class PopUtils {

    /** Shows "您有N条新消息" above the anchor's left edge; a tap on it closes it. */
    public PopupWindow popViewTopLeft(Context context, View anchor, MessageEntity2 message) {
        TextView tip = new TextView(context);
        tip.setText("您有" + message.getNum() + "条新消息");
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(12);
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        tip.setPadding(padding, padding, padding, padding);
        final PopupWindow window = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(0xFFFF4848));
        window.setOutsideTouchable(true);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        // The tip has not been laid out yet, so it is measured here; this gives getMeasuredHeight
        // a real value for the offset below.
        tip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown places the popup under the anchor. Lifting it by the anchor height plus
        // the tip height puts its bottom on the anchor's top edge: with a 100px anchor and a 40px
        // tip, the offset is -140.
        window.showAsDropDown(anchor, 0, -anchor.getHeight() - tip.getMeasuredHeight());
        return window;
    }
}
