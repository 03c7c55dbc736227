/*
 * Drives the recommended-goods screen through each of its buttons in turn. Moving with no row
 * selected only raises a toast. Moving the first row down swaps it with the second. Deleting takes
 * effect only after the dialog is confirmed, and the backend record of product 101 is read back
 * from the test server. The change button must then open an editor for the selected product.
 */
package com.ralsatix.seller.product;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.product.recommend.RecommendActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopbackend.ShopState;

import static com.ralsatix.seller.product.ProductEditors.count;
import static com.ralsatix.seller.product.ProductEditors.tapRow;
import static org.junit.Assert.assertEquals;

public class RecommendActivityTest extends ShopTestCase {

    @Test
    public void reordersRemovesAndEditsRecommendedGoods() {
        signIn();
        RecommendActivity page = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The page starts with three recommended goods; later steps rely on 101 at index 0 and 102
        // at index 1.
        waitFor(() -> count(list) == 3);
        page.findViewById(R.id.tv_up).performClick();
        assertEquals("请先选择推荐商品。", ShadowToast.getTextOfLatestToast());

        // The first row is selected so the down button has a target; after the move the order is
        // 102, 101.
        tapRow(list, 0);
        page.findViewById(R.id.tv_down).performClick();
        waitFor(() -> page.getRecommendList().size() == 3 && "101".equals(page.getRecommendList().get(1).getId()));
        assertEquals("102", page.getRecommendList().get(0).getId());

        page.findViewById(R.id.tv_delete).performClick();
        // The delete only goes through once the "确定" button in the latest dialog is pressed, so
        // the size check below waits on that click.
        ProductEditors.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> page.getRecommendList().size() == 2);
        // The server's own state for the signed-in shop account is read directly, not through the
        // page.
        ShopState.Account shop = server().state().accountByPhone(SHOP_PHONE);
        assertEquals(2, server().products.goods(shop, "101").recommended);

        page.findViewById(R.id.tv_change).performClick();
        Intent edit = started(page);
        assertEquals("recommend", edit.getStringExtra("type"));
        // The editor receives the id of whichever row the page reports as selected, together with
        // type "recommend".
        assertEquals(page.getRecommendList().get(page.getSelected()).getId(), edit.getStringExtra("id"));
    }
}
