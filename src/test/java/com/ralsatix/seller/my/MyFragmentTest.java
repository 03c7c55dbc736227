/*
 * Checks the older Mine fragment in its own host page. Once the profile and funds load, it shows
 * the balance and withdrawable bed money. The withdraw button passes the balance 5200.00 on as the
 * money extra, and so does the title button of the funds detail reached from the top card. A
 * broadcast with action myBroadCastAction carrying a MessageEntity2 must check the message icon
 * and show a popup with the count.
 */
package com.ralsatix.seller.my;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvonix.net.base.base.BaseActivity;
import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.main.my.MyFragment;
import com.ralsatix.seller.main.service.MessageEntity2;
import com.ralsatix.seller.my.v3.FinacialDetailActivity;
import com.ralsatix.seller.my.withdraw.withdraw.WithdrawActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyFragmentTest extends ShopTestCase {

    /** The older Mine page's own host. */
    public static class Host extends BaseActivity {
        @Override
        protected void setView() {
        }
    }

    @Test
    public void theOlderMinePageShowsTheFundsAndTheMessageBadge() {
        signIn();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MyFragment my = new MyFragment();
        // commitNow puts the fragment's views into the host at once, so text(host, ...) finds them
        // through the activity.
        host.getSupportFragmentManager().beginTransaction().add(com.alvonix.net.R.id.layout_content, my).commitNow();
        waitFor(() -> "康乐养老院".equals(text(host, R.id.title_name)));
        assertEquals("¥5200.00", text(host, R.id.tv_amount2));
        assertEquals("¥700.00", text(host, R.id.withdraw_able_bed_money));
        host.findViewById(R.id.bt_withdraw).performClick();
        Intent withdraw = shadowOf(host).getNextStartedActivity();
        assertEquals(WithdrawActivity.class.getName(), withdraw.getComponent().getClassName());
        assertEquals("5200.00", withdraw.getStringExtra("money"));
        host.findViewById(R.id.cl_top).performClick();
        // The top card's intent is opened as the funds detail screen, whose right title button
        // starts a withdraw with the same amount.
        FinacialDetailActivity details = open(FinacialDetailActivity.class, shadowOf(host).getNextStartedActivity());
        details.findViewById(R.id.tv_right).performClick();
        assertEquals("5200.00", shadowOf(details).getNextStartedActivity().getStringExtra("money"));

        // The count is set as the string 3, and the popup text embeds it as 您有3条新消息.
        MessageEntity2 message = new MessageEntity2();
        message.setNum("3");
        host.sendBroadcast(new Intent("myBroadCastAction").putExtra("data", message));
        waitFor(() -> ((CheckBox) host.findViewById(R.id.iv_message)).isChecked());
        // The popup is looked up through the application shadow, because it is not part of the
        // host's view tree.
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertEquals("您有3条新消息", ((TextView) tip.getContentView()).getText().toString());
    }
}
