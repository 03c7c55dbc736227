/*
 * Checks the analysis screen's totals for a day, a week and a month, working its period picker
 * dialog the way a user would. pick opens the dialog, gathers its NumberPickers with collect,
 * turns each one with turn and confirms. switchTab and waitForTotals run the main looper until
 * replies show up. The order matters: switch the tab, wait for the reply for its default period,
 * then pick, so that an older reply cannot overwrite the picked figures.
 */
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

    /**
     * Collects depth-first, so the list follows the column order of the layout, which is the order
     * pick pairs with its labels.
     */
    private static void collect(View view, List<NumberPicker> into) {
        if (view instanceof NumberPicker) into.add((NumberPicker) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /** Turns the picker to the row labelled with this text, as a user's swipe does. */
    private static void turn(NumberPicker picker, String label) {
        // The previous index is kept so it can be passed to the listener as the old value.
        int old = picker.getValue();
        for (int i = 0; i < picker.getDisplayedValues().length; i++) {
            if (picker.getDisplayedValues()[i].equals(label)) {
                picker.setValue(i);
                // The change listener is taken from the shadow and called by hand with the old and
                // new index, the way a swipe reports it.
                NumberPicker.OnValueChangeListener l = shadowOf(picker).getOnValueChangeListener();
                if (l != null) l.onValueChange(picker, old, i);
                return;
            }
        }
        // A label missing from the displayed values fails the test at once, instead of confirming
        // some other period.
        throw new AssertionError("no row " + label);
    }

    /** Opens the period picker of the current tab, turns its columns and confirms. */
    private static void pick(AnalysisActivity screen, String... labels) {
        screen.findViewById(R.id.tv_select_time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), pickers);
        // The column count must equal the label count: three for a day (year, month, day), one for
        // a week and two for a month.
        assertEquals(labels.length, pickers.size());
        for (int i = 0; i < labels.length; i++) turn(pickers.get(i), labels[i]);
        // The confirm button is found by its text, 确定, inside the dialog's own view tree.
        withText(dialog.getWindow().getDecorView(), "确定").performClick();
    }

    private static void waitForTotals(AnalysisActivity screen, String orders, String turnover) {
        // Both figures are checked in the same condition, for example "2单" together with
        // "327.00元".
        waitFor(() -> text(screen, R.id.total_order).equals(orders) && text(screen, R.id.total_turnover).equals(turnover));
    }

    /** Switches the tab and waits for the reply about its default period, so it can't overtake a pick. */
    private static void switchTab(AnalysisActivity screen, int tab) {
        TextView total = screen.findViewById(R.id.total_order);
        // Clearing the total first means the wait below detects the new tab's reply, not the
        // figures that are already on screen.
        total.setText("");
        ((CustomTabLayout) screen.findViewById(R.id.tl_6)).getChild(tab).performClick();
        waitFor(() -> total.getText().length() > 0);
    }

    /** The figures come from the orders area's seeded orders (order.json): unpaid ones are left out. */
    @Test
    public void addsUpTheShopsOrdersByDayWeekAndMonth() {
        signIn();
        // The shop's open_at time is read from the server state and given to the screen as the
        // startDate extra.
        long openAt = server().state().accountByPhone(SHOP_PHONE).open_at;
        AnalysisActivity screen = open(AnalysisActivity.class, new Intent().putExtra("startDate", openAt));
        // Waits for the reply for the default period before picking, so that reply cannot land
        // after the pick.
        waitFor(() -> text(screen, R.id.total_order).length() > 0);

        pick(screen, "2026年", "12月", "10日");
        waitForTotals(screen, "2单", "327.00元");
        assertEquals("2026年12月10日", text(screen, R.id.tv_select_time));
        // names and nums pair by index, and expected alternates a label with its number: index 2i
        // holds the label and 2i+1 the number.
        int[] names = {R.id.name1, R.id.name2, R.id.name3, R.id.name4, R.id.name5, R.id.name6};
        int[] nums = {R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6};
        String[] expected = {"下单人数", "2", "客单价", "163.50", "商品件数", "4", "待服务订单", "2", "已完成订单", "0", "退款订单", "0"};
        for (int i = 0; i < 6; i++) {
            assertEquals(expected[2 * i], text(screen, names[i]));
            assertEquals(expected[2 * i + 1], text(screen, nums[i]));
        }

        // the week holds served, completed and cancelled (paid back) orders
        switchTab(screen, 1);
        // The week picker has a single column whose rows are date ranges.
        pick(screen, "2026年11月30日-2026年12月06日");
        waitForTotals(screen, "6单", "861.00元");
        String[] week = {"5", "172.20", "11", "2", "3", "1"};
        for (int i = 0; i < 6; i++) assertEquals(week[i], text(screen, nums[i]));

        switchTab(screen, 2);
        pick(screen, "2026年", "12月");
        waitForTotals(screen, "13单", "1983.00元");
        assertEquals("6", text(screen, R.id.num1));
        assertEquals("165.25", text(screen, R.id.num2));

        // back on the day tab, the earlier pick stays
        switchTab(screen, 0);
        // The day totals come back without a new pick, so the picked date is kept across tab
        // switches.
        waitForTotals(screen, "2单", "327.00元");
    }
}
