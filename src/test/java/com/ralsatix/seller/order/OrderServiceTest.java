/*
 * Looks up orders and goods rows in the test server's order state and drives the
 * service-completion and courier-tracking screens. order and row are the shared lookups the other
 * order tests import, and addPhoto feeds a file through the gallery pick flow. Each test then
 * reads back what its screen sent to the server. Fields of the server state are set directly
 * between taps to make the server refuse or accept a request.
 */
package com.ralsatix.seller.order;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.order.activity.order.OverOrderActivity;
import com.ralsatix.seller.order.logistics.LogisticsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import shopbackend.OrderState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderServiceTest extends ShopTestCase {

    /**
     * Scans every order's goods and matches both ids, so a row id found under another order is
     * skipped. When nothing matches, the test fails with an AssertionError instead of getting
     * null.
     */
    static OrderState.OrderGoods row(int orderId, int rowId) {
        for (OrderState.Order o : server().orders.getOrders()) {
            for (OrderState.OrderGoods g : o.goods) if (o.id == orderId && g.id == rowId) return g;
        }
        throw new AssertionError("no goods row " + rowId);
    }

    /**
     * Returns the first order with that id, or fails the test with an AssertionError.
     */
    static OrderState.Order order(int id) {
        for (OrderState.Order o : server().orders.getOrders()) if (o.id == id) return o;
        throw new AssertionError("no order " + id);
    }

    /** Taps the photo tile, picks a file from the gallery and waits until the grid shows it. */
    static void addPhoto(Activity screen, int tile, int shown) throws Exception {
        screen.findViewById(tile).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选择").performClick();
        // The gallery option starts an activity for result; its intent is needed to hand the
        // result back.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The file name carries the count, so each call writes a separate file in the cache
        // directory.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + shown + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(("photo-" + shown).getBytes());
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // shown is the photo count once this one is added, and it indexes the tile ids from zero,
        // so it picks the next empty tile. After the first photo, for example, it waits for iv_2.
        // Values above 4 fall outside the array.
        int next = new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5}[shown];
        waitFor(() -> screen.findViewById(next).getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void aServiceIsCompletedWithANoteAndTwoPhotos() throws Exception {
        signIn();
        OverOrderActivity over = open(OverOrderActivity.class,
                new Intent().putExtra("order_goods_id", "701").putExtra("text", ""));
        over.findViewById(R.id.submit_btn).performClick();
        // An empty note is rejected before any request, so the toast is read without waiting.
        assertEquals("服务内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) over.findViewById(R.id.edit_tx)).setText("已为老人完成助浴");
        addPhoto(over, R.id.iv_1, 1);
        over.findViewById(R.id.submit_btn).performClick();
        // With only one photo the screen still refuses, since at least two are needed, and it
        // stays open.
        assertEquals("最少上传两张服务反馈图片", ShadowToast.getTextOfLatestToast());
        assertFalse(over.isFinishing());

        addPhoto(over, R.id.iv_2, 2);
        // a refused service keeps the screen and what was entered
        row(7, 701).serviced_num = 2;
        // With serviced_num at 2, the server treats the goods as fully served and refuses.
        over.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> "该商品已全部服务完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(over.isFinishing());
        // Back at 0, the same submit goes through: the screen closes and the served count rises to
        // 1.
        row(7, 701).serviced_num = 0;
        over.findViewById(R.id.submit_btn).performClick();
        waitFor(over::isFinishing);
        waitFor(() -> row(7, 701).serviced_num == 1);
        OrderState.Service s = row(7, 701).services.get(0);
        assertEquals("已为老人完成助浴", s.content);
        // The photos are stored as one comma-separated string of two URLs on the local test
        // server's files path.
        assertEquals(2, s.img_url.split(",").length);
        assertTrue(s.img_url.startsWith("http://127.0.0.1:" + server().port() + "/files/"));
    }

    @Test
    public void aCourierNumberShowsItsTrackingStep() {
        signIn();
        LogisticsActivity logistics = open(LogisticsActivity.class, new Intent().putExtra("order_goods_id", "702"));
        // With no courier number yet, the screen reports no tracking data and shows the unshipped
        // status.
        waitFor(() -> "没有此订单物流信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未发货", text(logistics, R.id.tv_status));

        logistics.findViewById(R.id.btn_sure).performClick();
        // An empty number is rejected locally, so the toast is checked without waiting.
        assertEquals("请输入正确的快递单号", ShadowToast.getTextOfLatestToast());
        ((EditText) logistics.findViewById(R.id.et_number)).setText("YT9876543210");
        logistics.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> "物流信息已刷新".equals(ShadowToast.getTextOfLatestToast()));
        // After a valid number, the status shows it and the tracking list holds one step naming
        // it.
        assertEquals("已发货 YT9876543210", text(logistics, R.id.tv_status));
        RecyclerView steps = logistics.findViewById(R.id.recyclerView);
        waitFor(() -> steps.getChildCount() == 1);
        assertEquals("商家已发货，快递单号：YT9876543210",
                ((TextView) steps.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
    }
}
