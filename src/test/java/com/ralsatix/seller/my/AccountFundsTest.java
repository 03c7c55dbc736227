/*
 * Checks the funds screens against the backend's MineState: the balance and the withdrawable
 * amount, the record tabs, top-ups refused over the amount cap or left unpaid by the payment
 * channel, and withdrawing. The amount each screen shows is passed on as the string extra money,
 * so a screen shows its caller's figure and the backend decides only at submit time.
 */
package com.ralsatix.seller.my;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.main.my.AccountActivity;
import com.ralsatix.seller.main.my.ChargeActivity;
import com.ralsatix.seller.my.v3.FinacialDetailActivity;
import com.ralsatix.seller.my.withdraw.withdraw.WithdrawActivity;
import com.telrenex.library.weight.CustomTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopbackend.MineState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccountFundsTest extends ShopTestCase {

    private static int rows(android.app.Activity screen) {
        // Counts the adapter's data rather than laid-out children, so rows off screen still count.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(R.id.rv_withdraw)).getAdapter()).getData().size();
    }

    private static String latestToast() {
        // String.valueOf turns a missing toast into "null", so the equals checks never meet a
        // null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fundsShowTheBalanceAndTheHeldAndWithdrawableRecords() {
        signIn();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // tv_money is the balance and tv_money2 the withdrawable amount, here 6800.00 and 5200.00.
        waitFor(() -> "6800.00".equals(text(account, R.id.tv_money)));
        assertEquals("5200.00", text(account, R.id.tv_money2));
        account.findViewById(R.id.iv_detail).performClick();
        Intent details = started(account);
        assertEquals(FinacialDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("5200.00", details.getStringExtra("money"));

        FinacialDetailActivity detail = open(FinacialDetailActivity.class, details);
        waitFor(() -> rows(detail) == 3);
        ((CustomTabLayout) detail.findViewById(R.id.tl_6)).getChild(1).performClick();
        // Tab 1 holds 10 records, against 3 in tab 0.
        waitFor(() -> rows(detail) == 10);
        detail.findViewById(R.id.tv_right).performClick();
        Intent charge = started(detail);
        assertEquals(ChargeActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals("5200.00", charge.getStringExtra("money"));
    }

    @Test
    public void aTopUpIsRefusedOrLeftUnpaidByThePaymentServices() {
        signIn();
        ChargeActivity charge = open(ChargeActivity.class, new Intent().putExtra("money", "5200.00"));
        assertEquals("5200.00", text(charge, R.id.tv_money));
        charge.findViewById(R.id.tv_right).performClick();
        // An empty amount is refused at once, before any request is made.
        assertEquals("请输入充值金额", latestToast());

        EditText amount = charge.findViewById(R.id.et_charge);
        amount.setText("80000");
        charge.findViewById(R.id.tv_right).performClick();
        // 80000 is over the 50000 cap for one top-up; the refusal comes back later, so the test
        // waits for it.
        waitFor(() -> "单次充值金额不能超过50000元".equals(latestToast()));

        // WeChat Pay (the default): the order is made, the served SDK finds no WeChat app.
        amount.setText("100");
        charge.findViewById(R.id.tv_right).performClick();
        // The progress dialog closes while the screen stays open.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(charge.isFinishing());
        MineState.Recharge wechat = server().mine.getRecharges().get(0);
        assertEquals("wechat", wechat.channel);
        // The amount is stored as "100.00", with two decimals.
        assertEquals("100.00", wechat.money);

        // Alipay: the PayTask stand-in answers unpaid, and the screen says so and closes.
        charge.findViewById(R.id.rl_ali_pay).performClick();
        charge.findViewById(R.id.tv_right).performClick();
        waitFor(charge::isFinishing);
        waitFor(() -> "支付失败".equals(latestToast()));
        assertEquals("alipay", server().mine.getRecharges().get(1).channel);
        // The Alipay top-up is recorded but not paid, and the screen closes with 支付失败 (payment
        // failed).
        assertFalse(server().mine.getRecharges().get(1).paid);
        // compareTo ignores scale, so 5200 matches a stored 5200.00, which BigDecimal.equals would
        // not.
        assertEquals(0, new java.math.BigDecimal("5200").compareTo(server().mine.funds(server().state().accountByPhone(SHOP_PHONE)).balance));
    }

    @Test
    public void withdrawingTheBalanceShowsInTheRecords() {
        signIn();
        WithdrawActivity withdraw = open(WithdrawActivity.class, new Intent().putExtra("money", "5200.00"));
        assertEquals("¥5200.00", text(withdraw, R.id.tv_count));
        withdraw.findViewById(R.id.bt_finish).performClick();
        // Withdrawing the full 5200.00 closes the screen with 提现申请已提交 (withdrawal submitted).
        waitFor(withdraw::isFinishing);
        assertEquals("提现申请已提交", latestToast());

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        waitFor(() -> "0.00".equals(text(account, R.id.tv_money2)));
        // A new account screen shows 0.00 withdrawable and a balance of 1600.00, that is 6800.00
        // less 5200.00.
        assertEquals("1600.00", text(account, R.id.tv_money));

        // The finished withdraw screen's title button still starts the records page.
        clickTitleRight(withdraw);
        com.ralsatix.seller.my.withdraw.detail.WithdrawDetailActivity records =
                open(com.ralsatix.seller.my.withdraw.detail.WithdrawDetailActivity.class, started(withdraw));
        waitFor(() -> rows(records) == 2);
        assertEquals("已提现金额总计：4800.00元", text(records, R.id.tv_total));
        ((CustomTabLayout) records.findViewById(R.id.tl_6)).getChild(1).performClick();
        // Both tabs hold 2 rows, so the wait also needs the total's 正在 (in progress) prefix to
        // know the tab has changed.
        waitFor(() -> rows(records) == 2 && text(records, R.id.tv_total).startsWith("正在"));
        assertEquals("正在提现金额总计：5800.00元", text(records, R.id.tv_total));
    }

    @Test
    public void anEmptyOrSpentBalanceCannotBeWithdrawn() {
        signIn();
        WithdrawActivity none = open(WithdrawActivity.class, new Intent().putExtra("money", "0.00"));
        // A money extra of 0.00 disables the withdraw button.
        assertFalse(none.findViewById(R.id.bt_finish).isEnabled());

        // The backend withdraws without the screen knowing, so the screen still shows 5200.00 and
        // its button stays enabled; submitting is refused with 暂无可提现余额 (nothing to withdraw), and
        // the screen stays open.
        server().mine.withdraw(server().state().accountByPhone(SHOP_PHONE));
        WithdrawActivity stale = open(WithdrawActivity.class, new Intent().putExtra("money", "5200.00"));
        assertTrue(stale.findViewById(R.id.bt_finish).isEnabled());
        stale.findViewById(R.id.bt_finish).performClick();
        waitFor(() -> "暂无可提现余额".equals(latestToast()));
        assertFalse(stale.isFinishing());
    }
}
