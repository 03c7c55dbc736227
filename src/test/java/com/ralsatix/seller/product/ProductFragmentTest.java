/*
 * Hosts the product tab in ShopTabHost and checks it against the server. It covers the goods list
 * with shelving and delete, the payment items on the second tab, and the shop profile's labels,
 * texts and photos. Calling and sharing are covered too. openTab, or the matching setup in the
 * hidden-tab test, sets host and tab, which the list, row and editor helpers all use, so it must
 * run first. Editors are run from the requests the tab starts, and their results go back through
 * shadowOf(host).
 */
package com.ralsatix.seller.product;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.main.product.ProductFragment;
import com.ralsatix.seller.main.product.SellerEntity;
import com.ralsatix.seller.my.v4.AddPaymentActivity;
import com.ralsatix.seller.my.v4.EditContentActivity;
import com.ralsatix.seller.product.add.ProductAddActivityNew;
import com.ralsatix.seller.product.detail.ProductDetailActivity;
import com.ralsatix.seller.project.product.add.master.ClipImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import shopbackend.ShopState;

import static com.ralsatix.seller.product.ProductEditors.count;
import static com.ralsatix.seller.product.ProductEditors.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductFragmentTest extends ShopTestCase {

    /**
     * Set by each test's setup; JUnit creates a new instance per test, so nothing carries over
     * between tests.
     */
    private ShopTabHost host;
    private ProductFragment tab;

    private void openTab() {
        host = Robolectric.buildActivity(ShopTabHost.class).setup().get();
        tab = host.tab;
        // Ten entries in rv_item for the signed-in shop mean the goods data has loaded.
        waitFor(() -> count(list(R.id.rv_item)) == 10);
    }

    private RecyclerView list(int id) {
        // Views are looked up in the fragment's own view, not in the host.
        return tab.getView().findViewById(id);
    }

    /** The row of the goods with this id in the right-hand list. */
    private View goodsRow(int goodsId) {
        // Positions in getLists() are used directly as adapter positions; layOut makes the holder
        // exist, and null comes back when the id is absent.
        RecyclerView rows = list(R.id.rv_item);
        layOut(rows);
        for (int i = 0; i < tab.getLists().size(); i++) {
            Object row = tab.getLists().get(i);
            if (row instanceof SellerEntity.CategoryBean.GoodsBean && ((SellerEntity.CategoryBean.GoodsBean) row).id == goodsId) {
                return rows.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        return null;
    }

    /**
     * Reads the tab's in-memory list, not the server; -1 means the goods is no longer listed, as
     * after a delete.
     */
    private int statusOf(int goodsId) {
        for (Object row : tab.getLists()) {
            if (row instanceof SellerEntity.CategoryBean.GoodsBean && ((SellerEntity.CategoryBean.GoodsBean) row).id == goodsId) {
                return ((SellerEntity.CategoryBean.GoodsBean) row).status;
            }
        }
        return -1;
    }

    private static void confirm(String message) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The message is checked first, so a confirmation dialog for the wrong action fails the
        // test.
        assertTrue(ProductEditors.withText(root, message) != null);
        ProductEditors.withText(root, "确定").performClick();
    }

    @Test
    public void listsGoodsByCategoryAndPutsThemOnAndOffTheShelf() {
        signIn();
        openTab();
        assertEquals(4, count(list(R.id.rv_type)));
        assertEquals("专业陪护一天", ((TextView) goodsRow(101).findViewById(jiguang.chat.R.id.tv_name)).getText().toString());

        goodsRow(101).findViewById(R.id.bt_mid).performClick();
        confirm("是否确定下架商品？");
        // Each change is observed in the tab's own list, which must update after the server
        // answers.
        waitFor(() -> statusOf(101) == 0);
        goodsRow(104).findViewById(R.id.bt_mid).performClick();
        confirm("是否确定上架商品？");
        waitFor(() -> statusOf(104) == 1);
        goodsRow(106).findViewById(R.id.bt_delete).performClick();
        confirm("是否确定删除商品？");
        // Deleting 106 removes its row, so the count goes from 10 to 9 and statusOf reports -1.
        waitFor(() -> statusOf(106) == -1 && count(list(R.id.rv_item)) == 9);

        goodsRow(102).findViewById(R.id.bt_edit).performClick();
        // Edit, row tap and btn_add only start screens; each started intent is inspected without
        // running it.
        Intent edit = started(host);
        assertEquals(ProductAddActivityNew.class.getName(), edit.getComponent().getClassName());
        assertEquals("102", edit.getStringExtra("id"));
        goodsRow(103).performClick();
        Intent detail = started(host);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", detail.getStringExtra("id"));
        tab.getView().findViewById(R.id.btn_add).performClick();
        assertEquals("add", started(host).getStringExtra("type"));
    }

    @Test
    public void togglesAndEditsPaymentItems() {
        signIn();
        openTab();
        RecyclerView payments = list(R.id.recycler_view);
        waitFor(() -> count(payments) >= 2);
        ((CommonTabLayout) tab.getView().findViewById(R.id.tl_6)).setCurrentTab(1);
        layOut(payments);
        // Row 1 is bed 301, which is on the shelf, so its button reads 下架.
        TextView off = payments.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_off);
        assertEquals("下架", off.getText().toString());
        off.performClick();
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        ShopState.Account shop = server().state().accountByPhone(SHOP_PHONE);
        // The row is rebound after the reload, so the holder is fetched again inside the condition
        // instead of reusing the old TextView.
        waitFor(() -> {
            layOut(payments);
            RecyclerView.ViewHolder row = payments.findViewHolderForAdapterPosition(1);
            return row != null && "上架".equals(((TextView) row.itemView.findViewById(R.id.tv_off)).getText().toString());
        });
        assertEquals(0, server().products.bed(shop, "301").status);

        payments.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_modify).performClick();
        Intent modify = started(host);
        assertEquals(AddPaymentActivity.class.getName(), modify.getComponent().getClassName());
        assertTrue(modify.getBooleanExtra("edit", false));
        assertEquals("301", modify.getStringExtra("id"));
        ((CommonTabLayout) tab.getView().findViewById(R.id.tl_6)).setCurrentTab(1);
        tab.getView().findViewById(R.id.btn_add).performClick();
        assertEquals(AddPaymentActivity.class.getName(), started(host).getComponent().getClassName());
    }

    @Test
    public void thePaymentTabIsHiddenWithoutItems() {
        // Logs a second shop in directly on the server and stores its token instead of calling
        // signIn, giving a shop with two goods and no payment items.
        String token = server().state().login("13800000002", "abc123");
        com.ralsatix.seller.UserUtils.getInstance(com.telrenex.library.base.BaseApplication.getContext()).setAccessToken(token);
        host = Robolectric.buildActivity(ShopTabHost.class).setup().get();
        tab = host.tab;
        waitFor(() -> count(list(R.id.rv_item)) == 2);
        // getChild(1) is the payment tab; without items it is hidden with GONE rather than merely
        // left empty.
        waitFor(() -> ((com.telrenex.library.weight.CustomTabLayout) tab.getView().findViewById(R.id.tl_6)).getChild(1).getVisibility() == View.GONE);
    }

    /** Opens the text editor the view starts, types the text and hands it back to the tab. */
    private void editText(int view, String text) {
        tab.getView().findViewById(view).performClick();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        EditContentActivity edit = open(EditContentActivity.class, request.intent);
        // Every use first checks that an empty confirm is refused with 内容不能为空 before the text is
        // typed.
        clickTitleRight(edit);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) edit.findViewById(R.id.et_content)).setText(text);
        clickTitleRight(edit);
        // The tab's update request follows this result, which is why callers wait for 操作成功
        // afterwards.
        shadowOf(host).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    @Test
    public void editsTheShopProfile() throws Exception {
        signIn();
        openTab();
        ShopState.Account shop = server().state().accountByPhone(SHOP_PHONE);
        RecyclerView labels = list(R.id.rv_label);
        waitFor(() -> count(labels) == 3);

        editText(R.id.tv_add_label, "康复训练");
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // The added label is appended to the account's comma-joined label string.
        assertEquals("医养结合,环境优美,24小时护理,康复训练", shop.label);
        layOut(labels);
        // Clearing the last toast makes the next wait see a fresh 操作成功 rather than the previous
        // one.
        ShadowToast.reset();
        labels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_close).performClick();
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("环境优美,24小时护理,康复训练", shop.label);

        ShadowToast.reset();
        editText(R.id.tv_modify1, "提供长期照护与康复护理。");
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("提供长期照护与康复护理。", shop.description);
        ShadowToast.reset();
        editText(R.id.tv_modify2, "康复室,花园");
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("康复室,花园", shop.supporting_facilities);

        RecyclerView photos = list(R.id.recyclerView);
        waitFor(() -> count(photos) == 3);
        layOut(photos);
        ShadowToast.reset();
        photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_close).performClick();
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // Removing one image leaves one on the account, so the list of three entries held one more
        // entry than the shop had images.
        assertEquals(1, shop.image_url.size());

        File picked = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The cropper is started directly with request code 1050 and the picked file's path,
        // skipping the gallery step.
        tab.startActivityForResult(new Intent(host, ClipImageActivity.class).putExtra("path", picked.getPath()), 1050);
        ShadowActivity.IntentForResult clip = shadowOf(host).getNextStartedActivityForResult();
        ClipImageActivity crop = open(ClipImageActivity.class, clip.intent);
        clickTitleRight(crop);
        // The crop has written a non-empty file at result_path before its result is handed back.
        assertTrue(new File(shadowOf(crop).getResultIntent().getStringExtra("result_path")).length() > 0);
        ShadowToast.reset();
        shadowOf(host).receiveResult(clip.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, shop.image_url.size());
        // The new image is appended after the remaining one and is a server URL containing
        // "/files/".
        assertTrue(shop.image_url.get(1).contains("/files/"));
    }

    @Test
    public void callsAndSharesTheShop() {
        signIn();
        openTab();
        // The permission is granted before the phone number is tapped; the tab then starts an
        // ACTION_DIAL intent with a tel: Uri.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Three labels mean the shop profile, phone number included, has loaded.
        waitFor(() -> count(list(R.id.rv_label)) == 3);
        tab.getView().findViewById(R.id.tv_phone).performClick();
        Intent dial = started(host);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:0532-88880001"), dial.getData());

        tab.getView().findViewById(R.id.iv_share).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.wechat) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat).performClick();
        // Here the full toast is checked: the 分享失败: prefix joined to the reason.
        waitFor(() -> "分享失败:没有可用的微信客户端，未分享".equals(ShadowToast.getTextOfLatestToast()));
    }
}
