/*
 * Drives the older order list and older order detail against the test server. It checks that
 * accepting an order draws on the shop balance. When the balance falls short, a charge prompt
 * opens and hands the missing amount to the recharge screen. Rows are reached through the tab and
 * button helpers from OrderListTest, and server state is read back through the order lookup from
 * OrderServiceTest.
 */
package com.ralsatix.seller.order;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.main.my.ChargeActivity;
import com.ralsatix.seller.order.activity.order.OrderActivity;
import com.ralsatix.seller.order.activity.order.OrderDetailActivityV5;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.ralsatix.seller.order.OrderListTest.button;
import static com.ralsatix.seller.order.OrderListTest.tab;
import static com.ralsatix.seller.order.OrderServiceTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class OldOrderTest extends ShopTestCase {

    @Test
    public void acceptingBeyondTheBalancePromptsForTheShortfall() {
        signIn();
        OrderActivity page = open(OrderActivity.class, new Intent().putExtra("page", "0"));
        RecyclerView waiting = tab(page.findViewById(android.R.id.content), 0);
        button(waiting, 0).performClick();
        waitFor(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first acceptance fits within the balance, so no dialog tagged charge exists and
        // 30.00 is left on the account.
        assertNull(page.getSupportFragmentManager().findFragmentByTag("charge"));
        assertEquals("30.00", server().orders.balance(server().state().accountByPhone(SHOP_PHONE)));

        button(waiting, 1).performClick();
        // The second row costs more than is left, so the charge dialog appears. Its tip must name
        // the 20.00 shortfall, and order 2 is then checked to still hold status 1.
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("charge") != null);
        View prompt = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("charge")).getDialog().getWindow().getDecorView();
        waitFor(() -> ((android.widget.TextView) prompt.findViewById(R.id.tv_tips)).getText().toString().contains("¥20.00"));
        assertEquals(1, order(2).status);
        prompt.findViewById(R.id.tv_charge).performClick();
        Intent charge = started(page);
        assertEquals(ChargeActivity.class.getName(), charge.getComponent().getClassName());
        // The shortfall reaches the recharge screen as a string extra, with two decimals like the
        // tip.
        assertEquals("20.00", charge.getStringExtra("wait_recharge"));
    }

    @Test
    public void theOldDetailAcceptsAndCloses() {
        signIn();
        OrderDetailActivityV5 detail = open(OrderDetailActivityV5.class, new Intent().putExtra("orderId", "3"));
        waitFor(() -> text(detail, R.id.bt_2).equals("立即接单"));
        assertEquals("刘桂兰 A-103", text(detail, R.id.elder_name));
        detail.findViewById(R.id.bt_2).performClick();
        // Accepting from this detail closes the screen, so the test waits for it to finish before
        // reading order 3.
        waitFor(detail::isFinishing);
        assertEquals(1, order(3).status);
    }
}
