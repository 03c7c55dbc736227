/*
 * Covers the order list screen: tab counts, paging, pull to refresh, opening a detail, accepting
 * and starting service, and the old list opened after a cancel. The tab and button helpers are
 * shared with the other order tests. tab digs the list out of the pager's fragment for an index,
 * and button returns a row's status button, so tab must run first to make sure rows are laid out.
 * Server state is changed directly between steps, and the screen is then made to reload.
 */
package com.ralsatix.seller.order;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.view.ViewGroup;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.order.activity.order.OrderActivity;
import com.ralsatix.seller.order.activity.order.OrderActivityNew;
import com.ralsatix.seller.order.activity.order.OrderDetailActivityV5New;
import com.telrenex.library.base.constant.Constants;
import com.telrenex.library.tool.SharedPreferenceUtils;
import com.telrenex.library.weight.TabFragmentPagerAdapter;
import com.telrenex.library.weight.recycle.RyFramelayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ralsatix.seller.order.OrderServiceTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class OrderListTest extends ShopTestCase {

    /** The list of the tab at this index, once its first page is shown. */
    public static RecyclerView tab(View page, int index) {
        ViewPager pager = page.findViewById(R.id.view_pager);
        // This works only once the fragment at that index has built its view; the tests call it
        // for the opening page or after the pager has moved there.
        RecyclerView rows = ((TabFragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.recyclerview5);
        // Waiting on both the adapter count and laid-out children keeps a caller from reading a
        // row before the first page is bound.
        waitFor(() -> rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0);
        return rows;
    }

    public static View button(RecyclerView rows, int row) {
        // Counts rows among the laid-out children, not adapter positions, so the row must be on
        // screen.
        return rows.getChildAt(row).findViewById(R.id.bt_status);
    }

    @Test
    public void theTabsCountPageRefreshAndOpenTheDetail() {
        signIn();
        OrderActivityNew page = openForTheTest(OrderActivityNew.class, new Intent().putExtra("page", "5"));
        RecyclerView all = tab(page.findViewById(android.R.id.content), 5);
        // The first page holds 10 of the 15 orders; scrolling to the bottom loads the last 5.
        waitFor(() -> all.getAdapter().getItemCount() == 10);
        View tabs = page.findViewById(R.id.tablayout);
        // Each tab title carries its count after a line break, so looking up the exact title text
        // checks the count.
        for (String title : new String[]{"待接单\n3", "待服务\n3", "已完成\n3", "待退款\n3", "待支付\n2", "全部\n15"}) {
            assertNotNull(title, withText(tabs, title));
        }
        all.scrollBy(0, 100000);
        waitFor(() -> all.getAdapter().getItemCount() == 15);

        // Cancelling order 3 on the server takes one order out of the waiting tab. After the
        // refresh that tab reads 2, and the list falls back to its first page of 10.
        server().orders.cancel(server().state().accountByPhone(SHOP_PHONE), "3");
        RyFramelayout pull = ((ViewGroup) all.getParent()).findViewById(R.id.mPtr);
        // The refresh handler is called directly instead of simulating a pull gesture.
        pull.getPtrHandler().onRefreshBegin(pull);
        waitFor(() -> withText(tabs, "待接单\n2") != null && all.getAdapter().getItemCount() == 10);

        all.scrollToPosition(0);
        waitFor(() -> all.getChildCount() > 0);
        all.getChildAt(0).performClick();
        Intent toDetail = started(page);
        assertEquals(OrderDetailActivityV5New.class.getName(), toDetail.getComponent().getClassName());
        // Back at the top, the first row opens the newer detail for order 15.
        assertEquals("15", toDetail.getStringExtra("orderId"));
    }

    @Test
    public void acceptMovesToTheServiceTabAndStartAsksOnceUnlessRemembered() {
        signIn();
        OrderActivityNew page = openForTheTest(OrderActivityNew.class, new Intent().putExtra("page", "0"));
        View root = page.findViewById(android.R.id.content);
        ViewPager pager = page.findViewById(R.id.view_pager);
        button(tab(root, 0), 0).performClick();
        waitFor(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast()));
        // Accepting from the waiting tab switches the pager to tab 1 and sets order 3 to status 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, order(3).status);

        RecyclerView serve = tab(root, 1);
        button(serve, 1).performClick();
        // The start confirmation is answered, but order 5 carries a cancel request. The server
        // refuses with a toast, the status stays 1 and the remember flag stays unset.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> "用户申请取消订单，不能开始服务".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, order(5).status);
        assertFalse(SharedPreferenceUtils.getInstance().getBoolean(Constants.FEEKBACK));

        button(serve, 0).performClick();
        ViewGroup dialog = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((CheckBox) withText(dialog, "不再提示")).setChecked(true);
        withText(dialog, "确定").performClick();
        waitFor(() -> "开始服务".equals(ShadowToast.getTextOfLatestToast()));
        // A started service moves the pager to tab 5 and sets order 6 to status 8.
        assertEquals(5, pager.getCurrentItem());
        assertEquals(8, order(6).status);
        assertTrue(SharedPreferenceUtils.getInstance().getBoolean(Constants.FEEKBACK));
    }

    @Test
    public void aCancelledOrderOpensTheOldListOnItsLastTab() {
        signIn();
        OrderDetailActivityV5New detail = open(OrderDetailActivityV5New.class, new Intent().putExtra("orderId", "2"));
        waitFor(() -> text(detail, R.id.bt_1).equals("取消订单"));
        detail.findViewById(R.id.bt_1).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // A lambda cannot assign a local variable, so a one-slot array carries the started intent
        // out of the wait condition.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(detail)) != null);
        assertEquals(OrderActivity.class.getName(), next[0].getComponent().getClassName());
        // Cancelling from the newer detail opens the old OrderActivity on page 4, and the order
        // ends at status 5.
        assertEquals("4", next[0].getStringExtra("page"));
        assertEquals(5, order(2).status);
    }
}
