/*
 * Tests browsing supplier goods by category on the market screen. It pages and refreshes the first
 * category's grid, switches to another category's tab, and opens a good in both ways: the row's
 * button leads to grounding, while the row itself leads to detail, whose confirm button also leads
 * to grounding. goods finds a grid inside the GoodsFragmentList whose "type" argument matches.
 */
package com.ralsatix.seller.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.main.home.GoodsDetailActivity;
import com.ralsatix.seller.main.home.GoodsFragmentList;
import com.ralsatix.seller.main.home.GoodsGroundingActivity;
import com.ralsatix.seller.main.home.MarketSelectionActivity;
import com.telrenex.library.weight.recycle.RyFramelayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MarketSelectionActivityTest extends ShopTestCase {

    /** The goods grid of the category's page. */
    private static RecyclerView goods(MarketSelectionActivity market, String categoryId) {
        // Several category fragments can be present at once. This returns null until the matching
        // fragment has created its view, which the waits below allow for.
        for (Fragment f : market.getSupportFragmentManager().getFragments()) {
            if (f instanceof GoodsFragmentList && categoryId.equals(f.getArguments().getSerializable("type")) && f.getView() != null) {
                return f.getView().findViewById(R.id.recyclerview5);
            }
        }
        return null;
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void pagesThroughACategorysGoodsAndOpensThem() {
        signIn();
        MarketSelectionActivity market = open(MarketSelectionActivity.class, new Intent());
        // The first page of category "1" holds 10 goods.
        waitFor(() -> goods(market, "1") != null && goods(market, "1").getAdapter().getItemCount() == 10);
        RecyclerView list = goods(market, "1");
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("中老年高钙奶粉 800g", name(list, 0));
        assertEquals("¥68.00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());
        // Scrolling far past the end loads the next page. A total of 12 means that page brought 2
        // more goods.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        RyFramelayout pull = (RyFramelayout) list.getParent();
        // Calls the pull handler directly, as a pull-down would. The refresh reloads the first
        // page, so the count drops back to 10.
        pull.getPtrHandler().onRefreshBegin(pull);
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        withText(market.findViewById(R.id.tab_layout), "康复护理").performClick();
        // Tapping the tab by its text shows category "2", whose grid has three rows.
        waitFor(() -> goods(market, "2") != null && goods(market, "2").getChildCount() == 3);
        RecyclerView rehab = goods(market, "2");
        assertEquals("电子血压计", name(rehab, 0));
        // The row's ll_more button starts the grounding screen for goods "201".
        rehab.getChildAt(0).findViewById(R.id.ll_more).performClick();
        Intent grounding = started(market);
        assertEquals(GoodsGroundingActivity.class.getName(), grounding.getComponent().getClassName());
        assertEquals("201", grounding.getStringExtra("goods_id"));

        rehab.getChildAt(0).performClick();
        Intent toDetail = started(market);
        assertEquals(GoodsDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, toDetail);
        waitFor(() -> text(detail, R.id.tv_price).equals("¥199.00"));
        assertTrue(text(detail, R.id.tv_name).endsWith("电子血压计"));
        RecyclerView blocks = detail.findViewById(R.id.rv_commodity_detail);
        // The detail list has two blocks for this good.
        assertEquals(2, blocks.getAdapter().getItemCount());
        detail.findViewById(R.id.btn_confirm).performClick();
        Intent confirm = started(detail);
        assertEquals(GoodsGroundingActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("201", confirm.getStringExtra("goods_id"));
    }
}
