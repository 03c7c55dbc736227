/*
 * Walks the older product add form field by field, and the older store page. Each field tap starts
 * a screen for result. The test either runs that screen itself or hands back a made-up result.
 * Submitting after each step shows which required field is checked next: category, name, labels,
 * stock, then service price. The added goods and the unshelved goods are then checked against the
 * server's product state.
 */
package com.ralsatix.seller.product;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.main.product.SellerEntity;
import com.ralsatix.seller.my.information.child.simple.SimpleActivity;
import com.ralsatix.seller.my.v4.StoreDeatilActivity;
import com.ralsatix.seller.product.add.ProductAddActivity;
import com.ralsatix.seller.product.add.store.StoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopbackend.ProductState;
import shopbackend.ShopState;

import static com.ralsatix.seller.product.ProductEditors.count;
import static com.ralsatix.seller.product.ProductEditors.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The superseded add screen and store page, run from their own Intents. */
public class OldStoreScreensTest extends ShopTestCase {

    /** Hands a result to the screen under the request it started last. */
    private static void handBack(Activity parent, int resultCode, Intent data) {
        // getNextStartedActivityForResult removes the pending request it returns, so each call
        // must follow exactly one tap that starts a screen.
        ShadowActivity.IntentForResult request = shadowOf(parent).getNextStartedActivityForResult();
        shadowOf(parent).receiveResult(request.intent, resultCode, data);
    }

    private static void submit(ProductAddActivity add, String expectedToast) {
        // The toast is read right after the click with no wait, so these required-field checks
        // finish before the click returns.
        add.findViewById(R.id.bt_finish).performClick();
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOldAddScreenTakesItsNameAndStockFromTheirEditors() {
        signIn();
        ProductAddActivity add = open(ProductAddActivity.class, new Intent().putExtra("type", "add"));
        submit(add, "商品分类不能为空");
        add.findViewById(R.id.item_type).performClick();
        // The handed-back id "3" is what later shows up as the goods' category_id.
        handBack(add, 1024, new Intent().putExtra("label", "营养膳食").putExtra("id", "3"));
        submit(add, "商品名称不能为空");

        add.findViewById(R.id.item_type2).performClick();
        ShadowActivity.IntentForResult nameRequest = shadowOf(add).getNextStartedActivityForResult();
        // The shared SimpleActivity editor is told which field it edits through the "tag" extra.
        assertEquals("name", nameRequest.intent.getStringExtra("tag"));
        SimpleActivity name = open(SimpleActivity.class, nameRequest.intent);
        ((EditText) name.findViewById(R.id.et_hint)).setText("低盐营养早餐");
        clickTitleRight(name);
        assertTrue(name.isFinishing());
        shadowOf(add).receiveResult(nameRequest.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        submit(add, "商品标签不能为空");

        add.findViewById(R.id.item_product).performClick();
        // 1025 and 1026 match the codes LabelActivity and ProductChangeMasterActivity set in their
        // own tests; here those screens are skipped and only their results are handed back.
        handBack(add, 1025, new Intent().putExtra("buy_point", "低盐,营养"));
        add.findViewById(R.id.item_master).performClick();
        handBack(add, 1026, new Intent().putExtra("img_url", "https://img.example/a.png"));
        add.findViewById(R.id.item_detail).performClick();
        handBack(add, 1027, new Intent().putExtra("content", "[{\"type\":0,\"value\":\"清淡早餐\"}]"));
        submit(add, "库存不能为空");

        add.findViewById(R.id.item_store).performClick();
        ShadowActivity.IntentForResult stockRequest = shadowOf(add).getNextStartedActivityForResult();
        StoreActivity stock = open(StoreActivity.class, stockRequest.intent);
        // Choosing tv_20 on the stock screen is what gives the saved goods a rest_num of "20".
        stock.findViewById(R.id.tv_20).performClick();
        stock.findViewById(R.id.bt_finish).performClick();
        shadowOf(add).receiveResult(stockRequest.intent, shadowOf(stock).getResultCode(), shadowOf(stock).getResultIntent());
        submit(add, "服务价格不能为空");

        ((EditText) add.findViewById(R.id.et_serve_price)).setText("2");
        ((EditText) add.findViewById(R.id.et_price)).setText("12");
        // With both prices set, every required field is filled, so this submit reaches the server
        // and the form finishes.
        add.findViewById(R.id.bt_finish).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        ShopState.Account shop = server().state().accountByPhone(SHOP_PHONE);
        List<ProductState.Goods> goods = server().products.goodsOf(shop, "低盐营养早餐");
        assertEquals(1, goods.size());
        // rest_num and buy_point are stored as strings, while category_id is an int.
        assertEquals("20", goods.get(0).rest_num);
        assertEquals("低盐,营养", goods.get(0).buy_point);
        assertEquals(3, goods.get(0).category_id);
    }

    @Test
    public void theOldStorePageListsAndUnshelvesGoods() {
        signIn();
        StoreDeatilActivity store = Robolectric.buildActivity(StoreDeatilActivity.class).setup().get();
        RecyclerView rows = store.findViewById(R.id.rv_item);
        // The ten entries are not all goods, so the row for goods 102 is found by type and id in
        // getLists() rather than assumed.
        waitFor(() -> count(rows) == 10);
        // Laying out first makes sure a view holder exists for the position found below.
        layOut(rows);
        int position = -1;
        for (int i = 0; i < store.getLists().size(); i++) {
            Object row = store.getLists().get(i);
            if (row instanceof SellerEntity.CategoryBean.GoodsBean && ((SellerEntity.CategoryBean.GoodsBean) row).id == 102) position = i;
        }
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.bt_mid).performClick();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ProductEditors.withText(root, "确定").performClick();
        // The lambda can only capture an effectively final local, hence the copy of position.
        int row102 = position;
        // Unshelving keeps the row in place: the list still has ten entries, and the entry at the
        // same position now has status 0.
        waitFor(() -> store.getLists().size() == 10 && ((SellerEntity.CategoryBean.GoodsBean) store.getLists().get(row102)).status == 0);
    }
}
