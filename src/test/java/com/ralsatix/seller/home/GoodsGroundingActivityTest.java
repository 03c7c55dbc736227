/*
 * Tests putting a supplier's good on sale from the grounding screen. The first test loads the
 * good, edits the profit, picks a category through CategoryActivity, confirms, and then reads the
 * server's records to see what was created. enterProfit types a value and then taps outside the
 * field, after which the tests wait for the pension figure to change. The second test covers an
 * emptied profit field, and a profit above the maximum that is refused when typed and again when
 * confirmed.
 */
package com.ralsatix.seller.home;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.main.home.GoodsGroundingActivity;
import com.ralsatix.seller.product.add.category.CategoryActivity;
import com.telrenex.library.weight.SettingItem2New;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import shopbackend.HomeState;
import shopbackend.ProductState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsGroundingActivityTest extends ShopTestCase {

    /** Types the profit, then taps outside the field, which takes its focus away. */
    private static void enterProfit(GoodsGroundingActivity screen, String profit) {
        EditText field = screen.findViewById(R.id.et_profit);
        // The field takes focus first, so that the touch afterwards really moves the focus away.
        field.requestFocus();
        field.setText(profit);
        long now = SystemClock.uptimeMillis();
        // Robolectric's activity reports its own record of the focus, not the window's.
        shadowOf(screen).setCurrentFocus(field);
        // A down event at (1, 1) goes through the activity's dispatchTouchEvent. The assertion
        // after it proves that the screen cleared the field's focus.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(field.hasFocus());
    }

    @Test
    public void putsASupplierGoodOnSaleWithTheChosenProfitAndCategory() {
        signIn();
        GoodsGroundingActivity screen = open(GoodsGroundingActivity.class, new Intent().putExtra("goods_id", "101"));
        // The pension reading "0.00元" shows the load reply has been handled. The default profit of
        // 30.00 equals the stated maximum.
        waitFor(() -> text(screen, R.id.tv_pension).equals("0.00元"));
        assertEquals("中老年高钙奶粉 800g", text(screen, R.id.tv_name));
        assertEquals("¥98.00", text(screen, R.id.tv_price));
        assertEquals("最大利润为30.00元", text(screen, R.id.tv_profit_remark));
        assertEquals("30.00", text(screen, R.id.et_profit));
        // The finish button stays disabled until a category is chosen.
        assertFalse(screen.findViewById(R.id.bt_finish).isEnabled());

        enterProfit(screen, "20");
        waitFor(() -> text(screen, R.id.tv_pension).equals("10.00元"));
        // With a profit of 20 the pension reads 10.00元, and the remark states the ratio and the
        // suggested range.
        assertEquals("当前用户返利占比10%，建议占比为12%~20%", text(screen, R.id.tv_pension_remark));

        SettingItem2New category = screen.findViewById(R.id.item_type);
        category.performClick();
        // peek leaves the Intent in the record, so that getNextStartedActivityForResult below can
        // hand the same Intent to receiveResult.
        Intent pick = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(CategoryActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("请选择", pick.getStringExtra("type"));
        CategoryActivity categories = open(CategoryActivity.class, pick);
        RecyclerView rows = categories.findViewById(R.id.tv_content);
        // Four category rows are bound, and the third one (index 2) is chosen.
        waitFor(() -> rows.getChildCount() == 4);
        rows.getChildAt(2).performClick();
        categories.findViewById(R.id.bt_finish).performClick();
        assertTrue(categories.isFinishing());
        // Passes the category screen's result code and Intent back against the request Intent, as
        // a return from that screen would do.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        assertEquals("营养膳食", category.getRightText());
        assertTrue(screen.findViewById(R.id.bt_finish).isEnabled());

        screen.findViewById(R.id.bt_finish).performClick();
        waitFor(screen::isFinishing);
        // Exactly one forward record exists, with profit "20.00". goodsOf for the shop with "高钙奶粉"
        // finds exactly that goods, on sale (status 1) at the original price.
        List<HomeState.Forward> onSale = server().home.getForwards();
        assertEquals(1, onSale.size());
        assertEquals("20.00", onSale.get(0).profit_money);
        ProductState.Goods goods = onSale.get(0).goods;
        assertEquals(Arrays.asList(goods), server().products.goodsOf(server().state().accountByPhone(SHOP_PHONE), "高钙奶粉"));
        assertEquals(3, goods.category_id);
        assertEquals(1, goods.status);
        assertEquals("98.00", goods.origin_price);
    }

    @Test
    public void anEmptyProfitResetsToZeroAndTooMuchProfitIsRefused() {
        signIn();
        GoodsGroundingActivity screen = open(GoodsGroundingActivity.class, new Intent().putExtra("goods_id", "201"));
        waitFor(() -> text(screen, R.id.tv_pension).equals("0.00元"));
        assertEquals("最大利润为79.00元", text(screen, R.id.tv_profit_remark));

        // The emptied field is rewritten to "0", and the maximum remark and the pension both show
        // zero figures.
        enterProfit(screen, "");
        assertEquals("0", text(screen, R.id.et_profit));
        assertEquals("最大利润为0.00元", text(screen, R.id.tv_profit_remark));
        assertEquals("0元", text(screen, R.id.tv_pension));

        // A profit of 80 is above the 79.00 maximum, so a toast refuses it and the pension stays
        // at "0元".
        enterProfit(screen, "80");
        waitFor(() -> "利润不能超过79.00元".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0元", text(screen, R.id.tv_pension));

        screen.findViewById(R.id.item_type).performClick();
        // Instead of opening the category screen, a result with code 1024 and label and id extras
        // is delivered straight to the request.
        shadowOf(screen).receiveResult(started(screen), 1024, new Intent().putExtra("label", "保健品").putExtra("id", "3"));
        screen.findViewById(R.id.bt_finish).performClick();
        // Requiring two toasts shows that confirming raised the same refusal a second time. The
        // screen stays open and nothing is put on sale.
        waitFor(() -> "利润不能超过79.00元".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == 2);
        assertFalse(screen.isFinishing());
        assertTrue(server().home.getForwards().isEmpty());
    }
}
