/*
 * Logs the shop in and checks the shell's home tab against the backend: the shop name, the elder
 * and recommended counts, the order counters and three fixed figures. It then follows the tab's
 * buttons to the screens they start. Accepting a waiting order shows how the counters move after a
 * tab round trip. The other tests cover the invite share dialog, and the older home and tools
 * fragments swapped into the shell's content area.
 */
package com.ralsatix.seller.main;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralsatix.seller.R;
import com.ralsatix.seller.login.LoginSteps;
import com.ralsatix.seller.main.home.HomeFragment;
import com.ralsatix.seller.main.markting.MarktingFragment;
import com.ralsatix.seller.order.OrderListTest;
import com.ralsatix.seller.order.activity.order.OrderActivity;
import com.ralsatix.seller.order.activity.order.OrderActivityNew;
import com.ralsatix.seller.personnel.activity.OlderListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopbackend.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends LoginSteps {

    @Test
    public void theHomeTabShowsTheShopAndOpensItsScreens() {
        MainActivity main = logIn(SHOP_PHONE, SHOP_PASSWORD);
        ShopState.Account shop = server().state().accountByPhone(SHOP_PHONE);
        // The shop name is filled once the home data arrives, so the test waits for it before
        // reading any field.
        waitFor(() -> !text(main, R.id.name).isEmpty());
        assertEquals(shop.hotel_name, text(main, R.id.name));
        assertEquals(String.valueOf(server().state().eldersOf(shop, null).size()), text(main, R.id.elder_text));
        assertEquals(String.valueOf(server().products.recommended(shop).size()), text(main, R.id.recommended_text));
        assertEquals("3 3 3 3", counters(main));
        // Visits, order count and consulting amount are joined with spaces, so one assert covers
        // all three.
        assertEquals("1087 13 1983.00", text(main, R.id.good_visit) + " " + text(main, R.id.order_num) + " " + text(main, R.id.consulting));

        main.findViewById(R.id.service).performClick();
        Intent orders = started(main);
        assertEquals(OrderActivityNew.class.getName(), orders.getComponent().getClassName());
        // The order list is opened on page "1", passed as a string extra.
        assertEquals("1", orders.getStringExtra("page"));
        main.findViewById(R.id.waiting).performClick();
        OrderActivityNew waiting = openForTheTest(OrderActivityNew.class, started(main));
        // Presses the first button found in the first tab, using OrderListTest's helpers; the
        // toast 接单成功 (order accepted) confirms the backend took it.
        OrderListTest.button(OrderListTest.tab(waiting.findViewById(android.R.id.content), 0), 0).performClick();
        waitFor(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast()));
        // Leaving tab 0 and coming back makes the home tab show new counts: accepting one order
        // takes waiting from 3 to 2 and service from 3 to 4, giving "2 4 3 3".
        main.getFragmentTabHost().setCurrentTab(1);
        main.getFragmentTabHost().setCurrentTab(0);
        waitFor(() -> counters(main).equals("2 4 3 3"));
        main.findViewById(R.id.elder_text).performClick();
        assertEquals(OlderListActivity.class.getName(), started(main).getComponent().getClassName());
        // The shelves shortcut switches the shell to tab 2 instead of starting an activity, and it
        // counts as one home click.
        main.findViewById(R.id.shelves_goods).performClick();
        assertEquals(2, main.getFragmentTabHost().getCurrentTab());
        assertEquals(1, main.getHomeClick());
    }

    /** The home tab's waiting, service, confirmed and refund counters. */
    private static String counters(MainActivity main) {
        // Joined with single spaces in this order, so "3 3 3 3" reads as waiting, service,
        // confirmed, refund.
        return text(main, R.id.waiting_text) + " " + text(main, R.id.service_text) + " "
                + text(main, R.id.confirmed_text) + " " + text(main, R.id.refund_text);
    }

    @Test
    public void invitesEldersThroughTheShareStandIn() {
        MainActivity main = logIn(SHOP_PHONE, SHOP_PASSWORD);
        main.findViewById(R.id.layout_invite).performClick();
        // The dialog can exist before its content is inflated, so the wait needs both the dialog
        // and its wechat view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.wechat) != null);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.wechat).performClick();
        // Only checks that some toast appears after tapping wechat; its text is not asserted.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void theSupersededHomeAndToolsTabsRunInTheShell() {
        MainActivity main = logIn(SHOP_PHONE, SHOP_PASSWORD);
        // commitNow makes the fragment's view exist before the next lines look it up.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.mLayoutContent, new HomeFragment()).commitNow();
        // Clears the first isLoad flag before onResume is called by hand, so that resume runs with
        // the flag false.
        main.isLoad()[0] = false;
        main.getSupportFragmentManager().findFragmentById(R.id.mLayoutContent).onResume();
        ShopState.Account shop = server().state().accountByPhone(SHOP_PHONE);
        TextView name = main.getSupportFragmentManager().findFragmentById(R.id.mLayoutContent).getView().findViewById(R.id.name);
        waitFor(() -> !name.getText().toString().isEmpty());
        assertEquals(shop.hotel_name, name.getText().toString());
        // The old home fragment's order item starts OrderActivity, not the OrderActivityNew that
        // the current tab starts.
        main.getSupportFragmentManager().findFragmentById(R.id.mLayoutContent).getView().findViewById(R.id.item_order).performClick();
        assertEquals(OrderActivity.class.getName(), started(main).getComponent().getClassName());

        main.getSupportFragmentManager().beginTransaction().replace(R.id.mLayoutContent, new MarktingFragment()).commitNow();
        main.getSupportFragmentManager().findFragmentById(R.id.mLayoutContent).getView().findViewById(R.id.bt_logout).performClick();
        // Confirms the logout dialog with its 确定 (OK) button.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // The login screen starts asynchronously, so the test waits for a queued start before
        // taking it, and matches the class by suffix.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(started(main).getComponent().getClassName().endsWith("LoginActivity"));
    }
}
