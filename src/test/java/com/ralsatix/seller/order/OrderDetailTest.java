/*
 * Exercises the newer order detail screen: what it shows for an order, its call and goods-list
 * links, the feedback viewer, and how cancel requests and goods refunds are agreed to or refused.
 * The detail helper opens a screen and waits for its goods list, secondRow brings the second goods
 * row into view, and refuse walks the two dialogs a refusal needs. Results are read back from
 * server state through order and row from OrderServiceTest. The refusal helpers take the latest
 * dialog, so they must be called right after the tap that shows it.
 */
package com.ralsatix.seller.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.order.activity.order.OrderDetailActivityV5New;
import com.ralsatix.seller.order.feedback.FeedbackActivityV5;
import com.ralsatix.seller.product.detail.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.ralsatix.seller.order.OrderServiceTest.order;
import static com.ralsatix.seller.order.OrderServiceTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class OrderDetailTest extends ShopTestCase {

    /**
     * Opens the detail for the given order id and returns only once at least one goods row is laid
     * out, so callers can read rows at once.
     */
    static OrderDetailActivityV5New detail(String id) {
        OrderDetailActivityV5New detail = open(OrderDetailActivityV5New.class, new Intent().putExtra("orderId", id));
        waitFor(() -> ((RecyclerView) detail.findViewById(R.id.rv_goods)).getChildCount() > 0);
        return detail;
    }

    /** The second goods row, scrolled into view. */
    static View secondRow(OrderDetailActivityV5New detail) {
        RecyclerView goods = detail.findViewById(R.id.rv_goods);
        // Rows off screen have no view holder, so the list is scrolled first and the helper waits
        // for position 1 to be bound. On an order with fewer than two goods rows, that wait cannot
        // succeed.
        goods.scrollToPosition(1);
        waitFor(() -> goods.findViewHolderForAdapterPosition(1) != null);
        return goods.findViewHolderForAdapterPosition(1).itemView;
    }

    /** Answers the "push it to the platform" prompt, then writes the reason in the edit dialog. */
    static View refuse(String reason) {
        // The first dialog is the confirmation. Only after it is confirmed does the latest dialog
        // become the edit dialog, so both lookups depend on this order of steps.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        ViewGroup edit = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(edit).setText(reason);
        withText(edit, "确定").performClick();
        // The edit dialog's root is returned so a caller can type a new reason and confirm again
        // after an empty one is rejected.
        return edit;
    }

    /**
     * Depth-first search of the view tree that returns the first EditText met, or null when the
     * tree holds none.
     */
    private static EditText find(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = find(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void theDetailShowsTheOrderItsGoodsAndTheirFeedback() {
        signIn();
        OrderDetailActivityV5New detail = detail("8");
        assertEquals("王秀英 A-101", text(detail, R.id.elder_name));
        assertEquals("王丽(女儿)", text(detail, R.id.user_name));
        assertEquals("共计：¥429.00", text(detail, R.id.pay_price));
        assertEquals(View.GONE, detail.findViewById(R.id.remark).getVisibility());
        RecyclerView goods = detail.findViewById(R.id.rv_goods);
        // The first goods row combines its served and remaining counts: one served and two left
        // for order 8.
        assertEquals("已服务商品1件,剩余2件", ((android.widget.TextView) goods.getChildAt(0).findViewById(R.id.tv_sub_title)).getText().toString());

        detail.findViewById(R.id.call_phone).performClick();
        Intent dial = started(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13912340001", dial.getDataString());

        detail.findViewById(R.id.goods_list).performClick();
        Intent list = started(detail);
        // The goods link passes the order's two goods rows as a serializable list, and the list
        // screen is then opened with that same intent.
        assertEquals(2, ((List<?>) list.getSerializableExtra("list")).size());
        com.ralsatix.seller.order.GoodsListActivityV5 goodsList = open(com.ralsatix.seller.order.GoodsListActivityV5.class, list);
        RecyclerView rows = goodsList.findViewById(R.id.rv_goods);
        waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).performClick();
        Intent product = started(goodsList);
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        // Tapping the second goods row opens the product detail with that item's id as a string.
        assertEquals("505", product.getStringExtra("id"));

        RecyclerView feedback = goods.getChildAt(0).findViewById(R.id.introduction);
        feedback.getChildAt(0).performClick();
        // The feedback viewer is opened from the intent that tapping the first feedback entry
        // started.
        FeedbackActivityV5 viewer = open(FeedbackActivityV5.class, started(detail));
        RecyclerView pages = viewer.findViewById(R.id.rv_feedback);
        waitFor(() -> pages.getChildCount() == 1);
        assertEquals("完成第一次康复理疗，老人反馈良好", text(viewer, R.id.content));
        assertEquals("康乐养老院", text(viewer, R.id.hotel_name));
    }

    @Test
    public void aCancelRequestIsRefusedWithItsReasonOrAgreedTo() {
        signIn();
        OrderDetailActivityV5New detail = detail("5");
        assertEquals("老人近期住院，暂不需要服务了", text(detail, R.id.user_note));
        assertEquals(View.GONE, detail.findViewById(R.id.bt_2).getVisibility());
        detail.findViewById(R.id.refund_no).performClick();
        // An empty reason is submitted first; it must be rejected with a toast while the detail
        // stays open.
        View edit = refuse("");
        waitFor(() -> "请输入拒绝理由".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
        find(edit).setText("已按约定安排护理员");
        withText(edit, "确定").performClick();
        waitFor(detail::isFinishing);
        // A refused cancel request clears the order's cancel note and leaves the order at status
        // 1.
        assertNull(order(5).cancel_note);
        assertEquals(1, order(5).status);

        // The cancel note is put back on the server so the request shows again on a freshly opened
        // detail, for the agreeing branch.
        order(5).cancel_note = "老人近期住院，暂不需要服务了";
        OrderDetailActivityV5New again = detail("5");
        again.findViewById(R.id.refund_ok).performClick();
        waitFor(() -> "订单金额将会原路返回".equals(ShadowToast.getTextOfLatestToast()));
        // Agreeing to the cancel moves the order to status 5.
        assertEquals(5, order(5).status);
    }

    @Test
    public void aGoodsRefundIsAgreedToOrRefusedFromItsRow() {
        signIn();
        OrderDetailActivityV5New detail = detail("8");
        View refunded = secondRow(detail);
        assertEquals("退款金额：¥59.00", ((android.widget.TextView) refunded.findViewById(R.id.tv_money)).getText().toString());
        refunded.findViewById(R.id.refund_ok).performClick();
        waitFor(() -> "订单金额将会原路返回".equals(ShadowToast.getTextOfLatestToast()));
        // Agreeing to a goods refund sets that row's refund status to 2. Refusing, below, sets 3
        // and stores the reason as refuse_note.
        assertEquals(2, row(8, 802).refund.refund_status);

        OrderDetailActivityV5New other = detail("4");
        secondRow(other).findViewById(R.id.refund_no).performClick();
        refuse("护理垫已拆封");
        waitFor(other::isFinishing);
        assertEquals(3, row(4, 402).refund.refund_status);
        assertEquals("护理垫已拆封", row(4, 402).refund.refuse_note);
    }
}
