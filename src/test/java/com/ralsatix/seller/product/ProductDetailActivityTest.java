/*
 * Opens the goods detail screen for seeded goods and checks several flows: its text, the coupon
 * dialog, comment filters with paging, editing and unshelving, sharing, and the refusal for an
 * unknown id. openGoods signs in and returns only after the name is filled, so those tests start
 * from loaded data. Both share paths end in failure toasts reporting no usable WeChat client.
 */
package com.ralsatix.seller.product;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.product.add.ProductAddActivityNew;
import com.ralsatix.seller.product.detail.ProductDetailActivity;
import com.ralsatix.seller.product.detail.ShareDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ralsatix.seller.product.ProductEditors.count;
import static org.junit.Assert.assertEquals;

public class ProductDetailActivityTest extends ShopTestCase {

    private ProductDetailActivity openGoods(String id) {
        signIn();
        ProductDetailActivity detail = open(ProductDetailActivity.class, new Intent().putExtra("id", id));
        // A non-empty name is the sign that the detail request has returned.
        waitFor(() -> text(detail, R.id.tv_commodity_name).length() > 0);
        return detail;
    }

    @Test
    public void showsTheGoodsWithItsCouponsAndCommentsAndKeepsTheFilterOnLoadMore() {
        ProductDetailActivity detail = openGoods("101");
        assertEquals("专业陪护一天", text(detail, R.id.tv_commodity_name));
        assertEquals("销量：86  库存: 无限", text(detail, R.id.tv_commodity_count));
        assertEquals("专业 | 贴心", text(detail, R.id.tv_commodity_describe));
        // Each coupon text is followed by one space, the last one included, so the expected string
        // ends with a space.
        assertEquals("满200减20 满50减5 ", text(detail, R.id.tv_discount));
        assertEquals(2, count(detail.findViewById(R.id.rv_commodity_evaluation)));

        detail.findViewById(R.id.item_get_discount).performClick();
        // The coupon dialog is filled after its data arrives, so the test waits for both the
        // dialog and its recyclerView2.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView2) != null);
        Dialog coupons = ShadowDialog.getLatestDialog();
        assertEquals(1, count(coupons.findViewById(jiguang.chat.R.id.listView)));
        assertEquals(2, count(coupons.findViewById(R.id.recyclerView2)));
        coupons.dismiss();

        RecyclerView comments = detail.findViewById(R.id.rv_bottom_comment);
        detail.findViewById(R.id.rb_praise).performClick();
        waitFor(() -> count(comments) == 10);
        ProductEditors.layOut(comments);
        // After laying out the first ten comments, a one-pixel scroll asks for the next page,
        // which adds two for twelve while the praise filter stays on.
        comments.onScrolled(0, 1);
        waitFor(() -> count(comments) > 10);
        assertEquals(12, count(comments));
        // Switching to rb_negative replaces the list with that filter's two comments instead of
        // appending them.
        detail.findViewById(R.id.rb_negative).performClick();
        waitFor(() -> count(comments) == 2);
    }

    @Test
    public void takesTheGoodsOffTheShelfAndOpensItsEditor() {
        ProductDetailActivity detail = openGoods("101");
        detail.findViewById(R.id.bt_edit).performClick();
        // bt_edit only starts the editor; the started intent is inspected without running it.
        Intent edit = started(detail);
        assertEquals(ProductAddActivityNew.class.getName(), edit.getComponent().getClassName());
        assertEquals("change", edit.getStringExtra("type"));
        assertEquals("101", edit.getStringExtra("id"));

        detail.findViewById(R.id.bt_down).performClick();
        waitFor(detail::isFinishing);
        // Status 0 on the server is the off-shelf value, the same as in the list tests.
        assertEquals(0, server().products.goods(server().state().accountByPhone(SHOP_PHONE), "101").status);
    }

    @Test
    public void sharesTheCardAndThePosterThroughTheShareStandIn() {
        ProductDetailActivity detail = openGoods("102");
        detail.findViewById(R.id.iv_share).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.wechat) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat).performClick();
        // Only the 分享失败 prefix is checked for the card share.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("分享失败"));

        detail.findViewById(R.id.btn_share).performClick();
        // The poster is a dialog fragment, so it is found among the fragments rather than through
        // ShadowDialog.
        waitFor(() -> detail.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShareDialog));
        ShareDialog poster = (ShareDialog) detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShareDialog).findFirst().get();
        // tv_tips is filled only after the poster's data arrives.
        waitFor(() -> text(poster.getDialog(), R.id.tv_tips).length() > 0);
        assertEquals("再赚4.00元,相当于花76.00元", text(poster.getDialog(), R.id.tv_tips));
        poster.getDialog().findViewById(R.id.button).performClick();
        waitFor(() -> "没有可用的微信客户端，未分享".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * This overload lets the same call form read views inside a Dialog as well as an activity.
     */
    private static String text(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aMissingGoodsShowsTheRefusal() {
        signIn();
        open(ProductDetailActivity.class, new Intent().putExtra("id", "999"));
        // An unknown id only shows the server's refusal as a toast; no name ever appears, which is
        // why openGoods is not used here.
        waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
