/*
 * Drives bed-fee withdrawal against the fake shop server. The withdraw screen submits the amount
 * passed in its money extra. The records screen lists payments per status tab with a total, and a
 * payment row leads to that payer's history. The tests rely on the seeded account's withdrawable
 * bed money of 700.00. They follow the order sign in, open, click, wait, because loads and
 * submissions finish asynchronously.
 */
package com.ralsatix.seller.my;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.my.v3.BedFincaialActivity;
import com.ralsatix.seller.my.v3.BedWithdrawActivity;
import com.ralsatix.seller.my.v3.PaymentDetailActivity;
import com.telrenex.library.weight.CustomTabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class BedFeeTest extends ShopTestCase {

    /**
     * Counts rows from the adapter's data when it is a BaseQuickAdapter, whose item count can also
     * include header, footer and empty views. Any other adapter falls back to getItemCount.
     */
    private static int rows(android.app.Activity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_withdraw);
        return list.getAdapter() instanceof BaseQuickAdapter
                ? ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() : list.getAdapter().getItemCount();
    }

    @Test
    public void withdrawingBedFeesMovesThePaymentsToApplied() {
        signIn();
        BedWithdrawActivity withdraw = open(BedWithdrawActivity.class, new Intent().putExtra("money", "700.00"));
        assertEquals("¥700.00", text(withdraw, R.id.tv_count));
        withdraw.findViewById(R.id.bt_finish).performClick();
        waitFor(withdraw::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // The fund is read straight from the server state, so the check does not depend on how any
        // screen formats the balance.
        assertEquals("0.00", server().state().accountByPhone(SHOP_PHONE).funds.get("withdraw_able_bed_money"));

        // The title's right button starts the records screen, and started(withdraw) hands that
        // exact intent to open.
        clickTitleRight(withdraw);
        BedFincaialActivity records = open(BedFincaialActivity.class, started(withdraw));
        waitFor(() -> text(records, R.id.tv_total).length() > 0);
        assertEquals("金额总计：0.00元", text(records, R.id.tv_total));
        // After the withdrawal the first tab is empty. The second tab then shows three rows
        // totalling 2100.00, which is how the test sees the payments move.
        assertEquals(0, rows(records));
        ((CustomTabLayout) records.findViewById(R.id.tl_6)).getChild(1).performClick();
        waitFor(() -> rows(records) == 3);
        assertEquals("金额总计：2100.00元", text(records, R.id.tv_total));
    }

    @Test
    public void aPaymentOpensItsPayersHistory() {
        signIn();
        BedFincaialActivity records = open(BedFincaialActivity.class, new Intent());
        waitFor(() -> rows(records) == 2);
        assertEquals("金额总计：700.00元", text(records, R.id.tv_total));
        // Newest first: 刘强 paid last, 王丽 before.
        RecyclerView list = records.findViewById(R.id.rv_withdraw);
        // Row views exist only after layout, so the test waits for at least two children before
        // clicking the second, older payment. That payment's payer must have user_id 201.
        waitFor(() -> list.getChildCount() >= 2);
        list.getChildAt(1).performClick();
        Intent history = started(records);
        assertEquals(201, history.getIntExtra("user_id", -1));

        // The history screen is opened with the intent the row started, so it receives the same
        // user_id extra and lists that payer's three payments.
        PaymentDetailActivity payer = open(PaymentDetailActivity.class, history);
        waitFor(() -> rows(payer) == 3);
        assertEquals("缴费人：王丽", text(payer, R.id.tv_payment));
        assertEquals("累计缴费：4500.00", text(payer, R.id.tv_pay_all));
    }

    @Test
    public void nothingLeftToWithdrawIsRefused() {
        signIn();
        BedWithdrawActivity none = open(BedWithdrawActivity.class, new Intent().putExtra("money", "0.00"));
        // With a zero amount the finish button is disabled up front, so no request can be sent.
        assertFalse(none.findViewById(R.id.bt_finish).isEnabled());

        // Withdrawing directly on the server empties the balance while the new screen still shows
        // 700.00. The submit is therefore refused with an asynchronous message, and the screen
        // stays open.
        server().mine.withdrawBedFees(server().state().accountByPhone(SHOP_PHONE));
        BedWithdrawActivity stale = open(BedWithdrawActivity.class, new Intent().putExtra("money", "700.00"));
        stale.findViewById(R.id.bt_finish).performClick();
        waitFor(() -> "暂无可提现的床位费".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stale.isFinishing());
    }
}
