/*
 * Exercises the coupon list and the coupon creation form against the fake server. The list loads
 * one status per tab: active coupons with status 1 on tab 0, status 3 on tab 1, and status 2 first
 * on tab 2 next to an ended one. Taking a coupon off the shelf removes it from the current list,
 * and the changed tab reloads when it is shown again. The form is checked in a fixed order: date
 * range, then face value against use condition, then per-person limit against the issued count,
 * whose message arrives asynchronously.
 */
package com.ralsatix.seller.my;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.markting.discount.DiscountActivity;
import com.ralsatix.seller.markting.discount.DiscountEntity;
import com.ralsatix.seller.markting.discount.add.DiscountAddActivity;
import com.telrenex.library.weight.CustomTabLayout;
import com.telrenex.library.weight.SettingItem2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class CouponTest extends ShopTestCase {

    /**
     * Reads the adapter's backing list instead of visible children, so assertions see loaded data
     * before the RecyclerView lays rows out.
     */
    @SuppressWarnings("unchecked")
    private static List<DiscountEntity> rows(DiscountActivity screen) {
        return ((BaseQuickAdapter<DiscountEntity, ?>) ((RecyclerView) screen.findViewById(R.id.rv_content)).getAdapter()).getData();
    }

    /**
     * Switches tabs by clicking the tab layout's child view, the same path a tap takes, so the
     * change reloads the list.
     */
    private static void tab(DiscountActivity screen, int index) {
        ((CustomTabLayout) screen.findViewById(R.id.tl_6)).getChild(index).performClick();
    }

    @Test
    public void couponsAreListedByStatusAndTakenOffTheShelf() throws InterruptedException {
        signIn();
        DiscountActivity coupons = Robolectric.buildActivity(DiscountActivity.class).setup().get();
        waitFor(() -> rows(coupons).size() == 2);
        // On the active tab the ¥120 coupon comes first. After it goes off the shelf, only the ¥50
        // one is left.
        assertEquals("¥120", rows(coupons).get(0).getLimit_money());
        tab(coupons, 1);
        waitFor(() -> rows(coupons).size() == 1 && rows(coupons).get(0).getStatus() == 3);
        tab(coupons, 2);
        waitFor(() -> rows(coupons).size() == 2 && rows(coupons).get(0).getStatus() == 2);
        assertEquals("已下架", rows(coupons).get(0).getStatus_name());
        assertEquals("已结束", rows(coupons).get(1).getStatus_name());

        tab(coupons, 0);
        waitFor(() -> rows(coupons).size() == 2 && rows(coupons).get(0).getStatus() == 1);
        RecyclerView list = coupons.findViewById(R.id.rv_content);
        waitFor(() -> list.getChildCount() >= 2);
        // Rows are clicked through their views, so the test first waited for two laid-out
        // children.
        list.getChildAt(0).findViewById(R.id.bt_sold_out).performClick();
        waitFor(() -> rows(coupons).size() == 1);
        assertEquals("已下架", ShadowToast.getTextOfLatestToast());
        assertEquals("¥50", rows(coupons).get(0).getLimit_money());

        // a change on another tab reloads that tab
        // the adapter takes another tap only after half a second
        Thread.sleep(1100);
        // The wait covers both the reloaded data and a bound view holder, because the button can
        // only be clicked once row 0 has a view.
        tab(coupons, 1);
        waitFor(() -> rows(coupons).size() == 1 && rows(coupons).get(0).getStatus() == 3
                && list.findViewHolderForAdapterPosition(0) != null);
        // The holder is looked up by adapter position, so the clicked button belongs to the row
        // bound to data item 0.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_sold_out).performClick();
        waitFor(() -> rows(coupons).isEmpty());
    }

    @Test
    public void aNewCouponIsCheckedCreatedAndListed() {
        signIn();
        DiscountAddActivity add = Robolectric.buildActivity(DiscountAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.limit_money)).setText("30");
        ((EditText) add.findViewById(R.id.money)).setText("20");
        ((EditText) add.findViewById(R.id.num)).setText("1");
        // One tap of bt_up leaves the per-person limit at 2. That exceeds the issued count of 1
        // typed above, which is the case the third submission is refused for.
        add.findViewById(R.id.bt_up).performClick();
        assertEquals("2", ((EditText) add.findViewById(R.id.limit_num)).getText().toString());
        // Times are written at minute precision straight into the rows' text views, skipping the
        // pickers. A start 30 days ahead with an end of now puts the end before the start.
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long now = System.currentTimeMillis();
        ((SettingItem2) add.findViewById(R.id.start_time)).getRightView().setText(minute.format(new Date(now + 86400000L * 30)));
        ((SettingItem2) add.findViewById(R.id.end_time)).getRightView().setText(minute.format(new Date(now)));
        add.findViewById(R.id.bt_finish).performClick();
        assertEquals("结束时间不得早于开始时间", ShadowToast.getTextOfLatestToast());

        ((SettingItem2) add.findViewById(R.id.start_time)).getRightView().setText(minute.format(new Date(now - 3600000L)));
        ((SettingItem2) add.findViewById(R.id.end_time)).getRightView().setText(minute.format(new Date(now + 86400000L * 30)));
        add.findViewById(R.id.bt_finish).performClick();
        assertEquals("使用条件的面额小于劵的面额", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.money)).setText("300");
        add.findViewById(R.id.bt_finish).performClick();
        waitFor(() -> "每人限领数量不能超过发放数量".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.num)).setText("60");
        add.findViewById(R.id.bt_finish).performClick();
        waitFor(add::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());

        // A fresh list screen loads three active coupons with the new one first, showing its
        // condition as ¥30 and its face value and count as typed.
        DiscountActivity coupons = Robolectric.buildActivity(DiscountActivity.class).setup().get();
        waitFor(() -> rows(coupons).size() == 3);
        assertEquals("¥30", rows(coupons).get(0).getLimit_money());
        assertEquals("300", rows(coupons).get(0).getMoney());
        assertEquals(60, rows(coupons).get(0).getNum());
    }
}
