/*
 * Signs in as the shop, opens the product search screen and waits for its list to fill. It then
 * submits a keyword and expects exactly one hit. Tapping that row must start the product detail
 * screen with product id 104.
 */
package com.ralsatix.seller.product;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.product.detail.ProductDetailActivity;
import com.ralsatix.seller.product.search.ProductSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.ralsatix.seller.product.ProductEditors.count;
import static com.ralsatix.seller.product.ProductEditors.tapRow;
import static org.junit.Assert.assertEquals;

public class ProductSearchActivityTest extends ShopTestCase {

    @Test
    public void findsTheShopsGoodsByKeywordAndOpensOne() {
        signIn();
        ProductSearchActivity search = Robolectric.buildActivity(ProductSearchActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.tv_content);
        // Six rows is the shop's whole goods list before any query. The rows are not there right
        // after setup, so the count is polled with waitFor instead of being asserted at once.
        waitFor(() -> count(list) == 6);
        ((SearchView) search.findViewById(R.id.sv_title)).setQuery("康复", true);
        // Passing true to setQuery submits the query, and the list must narrow from six rows to
        // one.
        waitFor(() -> count(list) == 1);
        tapRow(list, 0);
        // started(search) returns the Intent that the tap on the row launched from this screen.
        Intent detail = started(search);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", detail.getStringExtra("id"));
    }
}
