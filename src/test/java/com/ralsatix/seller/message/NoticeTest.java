/*
 * Checks the three notice pages against the backend. Binding applications open the detail screen,
 * where they are approved. Order notices open the order, stock notices list low stock, and an
 * account without notices shows the empty view. Opening the order or stock page sets that notice
 * type's unread count to 0. shop() resolves the account from the stored access token, so it
 * follows whichever login the test made.
 */
package com.ralsatix.seller.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.UserUtils;
import com.ralsatix.seller.message.bind.BindActivity;
import com.ralsatix.seller.message.order.OrderActivity;
import com.ralsatix.seller.message.storage.StorageActivity;
import com.ralsatix.seller.order.activity.order.OrderDetailActivityV5;
import com.ralsatix.seller.personnel.activity.OlderDetailActivity;
import com.telrenex.library.base.BaseApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import shopbackend.ShopState;

import static org.junit.Assert.assertEquals;

public class NoticeTest extends ShopTestCase {

    private static String rowText(RecyclerView rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    private OlderDetailActivity openApplication(int row) {
        // The binding page lists 5 notices, and a row is clicked only after all of them are bound.
        BindActivity list = open(BindActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 5);
        rows.getChildAt(row).performClick();
        Intent intent = started(list);
        // Application notices start the detail screen with type 0, and the detail is then opened
        // from that same intent.
        assertEquals(0, intent.getIntExtra("type", -1));
        OlderDetailActivity detail = open(OlderDetailActivity.class, intent);
        // The approve buttons appear only after the application loads.
        waitFor(() -> detail.findViewById(R.id.ll_button).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void aBindingNoticeOpensTheApplicationWhereItIsApproved() {
        signIn();
        BindActivity list = open(BindActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 5);
        assertEquals("新的绑定申请，请及时审核", rowText(rows, 0, R.id.title));
        assertEquals("绑定老人：孙德明", rowText(rows, 0, R.id.name));
        assertEquals("申请人:孙雪", rowText(rows, 0, R.id.type));
        
        OlderDetailActivity detail = openApplication(0);
        assertEquals("孙雪", text(detail, R.id.tv_name));
        detail.findViewById(R.id.agree_btn).performClick();
        waitFor(detail::isFinishing);
        // Approving row 0 sets application "2" to status 1 on the backend.
        assertEquals(1, server().state().application(shop(), "2").status);
    }

    @Test
    public void approvingAnApplicationDecidedMeanwhileShowsTheRefusal() {
        signIn();
        OlderDetailActivity detail = openApplication(1);
        // The backend decides application "1" between opening and approving, so the approval is
        // refused with 该申请已拒绝，不能重复审核 (already refused, cannot be reviewed again).
        server().state().decide(shop(), "1", "2");
        detail.findViewById(R.id.agree_btn).performClick();
        waitFor(() -> "该申请已拒绝，不能重复审核".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void orderNoticesOpenTheOrderAndClearTheirCount() {
        signIn();
        OrderActivity page = open(OrderActivity.class, new Intent());
        RecyclerView rows = page.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        // The first order notice shows the more-images area.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.more_image_rl).getVisibility());
        assertEquals("您有一笔新订单，请及时处理", rowText(rows, 1, R.id.title));
        assertEquals("上门助浴服务", rowText(rows, 1, R.id.name));
        assertEquals("共1项商品", rowText(rows, 1, R.id.goods_num));
        // This row's paid amount is found by its raw resource id; 实付款 means amount paid.
        assertEquals("实付款:186.00元", rowText(rows, 1, 2131231726));
        // Loading the page leaves no unread notices under type 3.
        assertEquals(0, server().messages.unread(shop(), 3));

        rows.getChildAt(1).performClick();
        Intent detail = started(page);
        assertEquals(OrderDetailActivityV5.class.getName(), detail.getComponent().getClassName());
        // Row 1's order id is passed as the string "5".
        assertEquals("5", detail.getStringExtra("orderId"));
    }

    @Test
    public void stockNoticesShowAndClearTheirCount() {
        signIn();
        StorageActivity page = open(StorageActivity.class, new Intent());
        RecyclerView rows = page.findViewById(R.id.recyclerView);
        // Waits on child views rather than on the adapter count.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("库存不足，请及时补货", rowText(rows, 0, R.id.title));
        assertEquals("成人护理垫", rowText(rows, 0, R.id.name));
        assertEquals("2026-12-12 08:00:00", rowText(rows, 0, R.id.amount));
        // As with orders, loading the page clears the stock notices' unread count.
        assertEquals(0, server().messages.unread(shop(), 4));
    }

    @Test
    public void aShopWithoutNoticesShowsTheEmptyView() {
        // Logs the second account in on the backend and stores its token directly, without going
        // through the login screen.
        String token = server().state().login("13800000002", "abc123");
        UserUtils.getInstance(BaseApplication.getContext()).setAccessToken(token);
        StorageActivity page = open(StorageActivity.class, new Intent());
        // 暂无数据 (no data) appears inside the list when the account has no stock notices.
        waitFor(() -> withText(page.findViewById(R.id.recyclerView), "暂无数据") != null);
    }

    private static ShopState.Account shop() {
        return server().state().accountForToken(UserUtils.getInstance(BaseApplication.getContext()).getAccessToken());
    }
}
