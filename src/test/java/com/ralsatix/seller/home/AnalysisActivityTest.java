package com.ralsatix.seller.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.home.analysis.AnalysisActivity;
import com.telrenex.library.weight.CustomTabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AnalysisActivityTest extends ShopTestCase {

    private static void collect(View view, List<NumberPicker> into) {
        if (view instanceof NumberPicker) into.add((NumberPicker) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /** Turns the picker to the row labelled with this text, as a user's swipe does. */
    private static void turn(NumberPicker picker, String label) {
        int old = picker.getValue();
        for (int i = 0; i < picker.getDisplayedValues().length; i++) {
            if (picker.getDisplayedValues()[i].equals(label)) {
                picker.setValue(i);
                NumberPicker.OnValueChangeListener l = shadowOf(picker).getOnValueChangeListener();
                if (l != null) l.onValueChange(picker, old, i);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Opens the period picker of the current tab, turns its columns and confirms. */
    private static void pick(AnalysisActivity screen, String... labels) {
        screen.findViewById(R.id.tv_select_time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), pickers);
        assertEquals(labels.length, pickers.size());
        for (int i = 0; i < labels.length; i++) turn(pickers.get(i), labels[i]);
        withText(dialog.getWindow().getDecorView(), "确定").performClick();
    }

    private static void waitForTotals(AnalysisActivity screen, String orders, String turnover) {
        waitFor(() -> text(screen, R.id.total_order).equals(orders) && text(screen, R.id.total_turnover).equals(turnover));
    }

    @Test
    public void addsUpTheShopsOrdersByDayWeekAndMonth() {
        signIn();
        long openAt = server().state().accountByPhone(SHOP_PHONE).open_at;
        AnalysisActivity screen = open(AnalysisActivity.class, new Intent().putExtra("startDate", openAt));
        waitForTotals(screen, "0单", "0.00元");

        pick(screen, "2024年", "5月", "20日");
        waitForTotals(screen, "3单", "354.00元");
        assertEquals("2024年05月20日", text(screen, R.id.tv_select_time));
        int[] names = {R.id.name1, R.id.name2, R.id.name3, R.id.name4, R.id.name5, R.id.name6};
        int[] nums = {R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6};
        String[] expected = {"下单人数", "3", "客单价", "177.00", "商品件数", "3", "待服务订单", "0", "已完成订单", "2", "退款订单", "1"};
        for (int i = 0; i < 6; i++) {
            assertEquals(expected[2 * i], text(screen, names[i]));
            assertEquals(expected[2 * i + 1], text(screen, nums[i]));
        }

        CustomTabLayout tabs = screen.findViewById(R.id.tl_6);
        tabs.getChild(1).performClick();
        waitForTotals(screen, "0单", "0.00元");
        pick(screen, "2024年05月20日-2024年05月26日");
        waitForTotals(screen, "5单", "744.00元");
        assertEquals("186.00", text(screen, R.id.num2));

        tabs.getChild(2).performClick();
        waitForTotals(screen, "0单", "0.00元");
        pick(screen, "2024年", "5月");
        waitForTotals(screen, "6单", "932.00元");
        assertEquals("6", text(screen, R.id.num1));
        assertEquals("186.40", text(screen, R.id.num2));

        tabs.getChild(0).performClick();
        waitForTotals(screen, "3单", "354.00元");
    }
}
