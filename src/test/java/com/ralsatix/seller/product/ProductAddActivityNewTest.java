/*
 * Tests the product form in add, change and recommend modes. On submit, ProductAddActivityNew
 * checks its fields in order: category, name, main image, then description. Each check has its own
 * toast, so the add test fills them one at a time and submits between steps. Category, labels,
 * main images and description are each edited on a child screen started for a result, under
 * request codes 1024 to 1027. The description screen starts its own text screen under 1024. The
 * saved goods are then checked in the server's product state and on the product detail screen.
 */
package com.ralsatix.seller.product;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.product.add.ProductAddActivityNew;
import com.ralsatix.seller.product.add.category.CategoryActivity;
import com.ralsatix.seller.product.add.detail.ProductChangeDetailActivity;
import com.ralsatix.seller.product.add.detail.content.AddTextActivity;
import com.ralsatix.seller.product.add.label.LabelActivity;
import com.ralsatix.seller.product.add.master.ProductChangeMasterActivity;
import com.ralsatix.seller.product.detail.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopbackend.ProductState;
import shopbackend.ShopState;

import static com.ralsatix.seller.product.ProductEditors.answer;
import static com.ralsatix.seller.product.ProductEditors.count;
import static com.ralsatix.seller.product.ProductEditors.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductAddActivityNewTest extends ShopTestCase {

    /** Opens the child screen the row started and hands its result back, as the system does. */
    private static <T extends Activity> T child(Activity parent, int row, Class<T> screen) {
        parent.findViewById(row).performClick();
        // Peeks instead of taking, so the request stays queued for handBack to take later and to
        // check its code.
        return open(screen, shadowOf(parent).peekNextStartedActivityForResult().intent);
    }

    /** Hands the finished child's result to the parent under the request that started it. */
    private static void handBack(Activity parent, Activity child, int requestCode) {
        // The child has to have finished itself before its result is read.
        assertTrue(child.isFinishing());
        ShadowActivity.IntentForResult request = shadowOf(parent).getNextStartedActivityForResult();
        // Makes sure the result goes to the row that asked for it. For example, the category
        // result must come back under 1024, not under the labels' 1025.
        assertEquals(requestCode, request.requestCode);
        ShadowActivity shadow = shadowOf(child);
        shadowOf(parent).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    private static void submit(ProductAddActivityNew add, String expectedToast) {
        add.findViewById(R.id.bt_finish).performClick();
        // Only for local checks, where the toast is there at once. A real submit goes through
        // waitFor instead.
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addsAProductWithItsCategoryImagesAndDescription() {
        signIn();
        ProductAddActivityNew add = open(ProductAddActivityNew.class, new Intent().putExtra("type", "add"));
        submit(add, "商品分类不能为空");

        CategoryActivity category = child(add, R.id.item_type, CategoryActivity.class);
        // Waits for the four categories from the server. Tapping index 2 picks the third, which is
        // saved as category_id 3.
        waitFor(() -> count(category.findViewById(R.id.tv_content)) == 4);
        tapRow(category.findViewById(R.id.tv_content), 2);
        category.findViewById(R.id.bt_finish).performClick();
        handBack(add, category, 1024);
        submit(add, "商品名称不能为空");

        LabelActivity labels = child(add, R.id.item_product, LabelActivity.class);
        for (String label : new String[]{"低糖", "营养"}) {
            // Each tap on ll_add is answered with one label. Together they become the buy point
            // "低糖,营养", and the detail screen shows them as "低糖 | 营养".
            labels.findViewById(R.id.ll_add).performClick();
            answer(label);
        }
        clickTitleRight(labels);
        handBack(add, labels, 1025);

        ((EditText) add.findViewById(R.id.et_shop_name)).setText("低糖营养晚餐");
        ((EditText) add.findViewById(R.id.et_price)).setText("30");
        // For a price of 30, the fee is 1.50 (30 × 0.05) and the final price is 28.5 (30 − 1.50).
        assertEquals("1.50", text(add, R.id.tv_pension));
        assertEquals("28.5", text(add, R.id.tv_final_price));
        submit(add, "主图不能为空");

        add.findViewById(R.id.item_master).performClick();
        Intent masterRequest = shadowOf(add).peekNextStartedActivityForResult().intent;
        // The two image URLs are put on the request before the master screen opens, so it starts
        // with a.png then b.png. After tv_last is tapped, they are saved as b then a.
        masterRequest.putExtra("label_type", "https://img.example/a.png,https://img.example/b.png");
        ProductChangeMasterActivity master = open(ProductChangeMasterActivity.class, masterRequest);
        master.findViewById(R.id.tv_last).performClick();
        clickTitleRight(master);
        handBack(add, master, 1026);
        submit(add, "详情不能为空");

        ProductChangeDetailActivity detail = child(add, R.id.item_detail, ProductChangeDetailActivity.class);
        // The text goes to the detail screen under 1024, and then the detail goes back to the form
        // under 1027. The detail row then reads 已添加.
        detail.findViewById(R.id.tv_add_text).performClick();
        AddTextActivity text = open(AddTextActivity.class, shadowOf(detail).peekNextStartedActivityForResult().intent);
        ((EditText) text.findViewById(R.id.et_detail)).setText("两荤一素，少油少盐");
        clickTitleRight(text);
        handBack(detail, text, 1024);
        clickTitleRight(detail);
        handBack(add, detail, 1027);
        assertEquals("已添加", ((com.telrenex.library.weight.SettingItem2New) add.findViewById(R.id.item_detail)).getRightText());

        add.findViewById(R.id.bt_finish).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        ShopState.Account shop = server().state().accountByPhone(SHOP_PHONE);
        List<ProductState.Goods> goods = server().products.goodsOf(shop, "低糖营养晚餐");
        assertEquals(1, goods.size());
        ProductState.Goods added = goods.get(0);
        assertEquals(3, added.category_id);
        // Prices are saved with two decimals. The service price is 0.00 because none was entered,
        // and a stock left empty is saved as "-1".
        assertEquals("30.00", added.origin_price);
        assertEquals("0.00", added.serve_price);
        assertEquals("-1", added.rest_num);
        assertEquals("https://img.example/b.png,https://img.example/a.png", added.img_url);
        // Each description entry is a JSON object: type 0 for text, with its value and zero image
        // size.
        assertEquals("[{\"type\":0,\"value\":\"两荤一素，少油少盐\",\"img_width\":0,\"img_height\":0}]", added.content);
        // A plain add is saved with recommended 2, while the recommend mode saves 1.
        assertEquals(2, added.recommended);
        assertEquals("低糖,营养", added.buy_point);
        ProductDetailActivity shown = open(ProductDetailActivity.class, new Intent().putExtra("id", String.valueOf(added.id)));
        waitFor(() -> text(shown, R.id.tv_commodity_describe).equals("低糖 | 营养"));
    }

    @Test
    public void aDescriptionWithQuotesOpensAsWritten() {
        signIn();
        // The Java literal gives the JSON value \"少油\"少盐. The row must show it unescaped, quotes
        // included.
        ProductChangeDetailActivity detail = open(ProductChangeDetailActivity.class,
                new Intent().putExtra("label_type", "[{\"type\":0,\"value\":\"\\\"少油\\\"少盐\"}]"));
        RecyclerView rows = detail.findViewById(R.id.tv_content2);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("\"少油\"少盐", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void editsAProductAndARecommendedOne() {
        signIn();
        // Change mode loads goods 103 from the server into the form, so the test waits for the
        // name to fill in.
        ProductAddActivityNew edit = open(ProductAddActivityNew.class, new Intent().putExtra("type", "change").putExtra("id", "103"));
        waitFor(() -> text(edit, R.id.et_shop_name).length() > 0);
        assertEquals("中医推拿理疗", text(edit, R.id.et_shop_name));
        assertEquals("50", text(edit, R.id.et_goods_num));
        ((EditText) edit.findViewById(R.id.et_shop_name)).setText("中医推拿（四十分钟）");
        // This goods needs a service price, and the form refuses it while that field is empty.
        submit(edit, "服务价格不能为空");
        ((EditText) edit.findViewById(R.id.et_serve_price)).setText("15");
        ((EditText) edit.findViewById(R.id.et_goods_num)).setText("0");
        edit.findViewById(R.id.bt_finish).performClick();
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        ShopState.Account shop = server().state().accountByPhone(SHOP_PHONE);
        ProductState.Goods changed = server().products.goods(shop, "103");
        assertEquals("中医推拿（四十分钟）", changed.name);
        assertEquals("15.00", changed.serve_price);
        assertEquals("-1", changed.rest_num);
        assertEquals("舒筋,活络", changed.buy_point);

        // Recommend mode loads goods 102. Clearing the price is refused; 88 is saved as "88.00"
        // with recommended 1.
        ProductAddActivityNew recommend = open(ProductAddActivityNew.class, new Intent().putExtra("type", "recommend").putExtra("id", "102"));
        waitFor(() -> text(recommend, R.id.et_shop_name).length() > 0);
        ((EditText) recommend.findViewById(R.id.et_price)).setText("");
        submit(recommend, "商品价格不能为空");
        ((EditText) recommend.findViewById(R.id.et_price)).setText("88");
        recommend.findViewById(R.id.bt_finish).performClick();
        waitFor(recommend::isFinishing);
        assertEquals("88.00", server().products.goods(shop, "102").origin_price);
        assertEquals(1, server().products.goods(shop, "102").recommended);
    }
}
