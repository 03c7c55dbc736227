/*
 * Tests the refund list, the refund detail, the platform complaint screen, and binding a refund's
 * order to an elder. The list fragment sits in the bare Host page. Each later screen is opened
 * from the intent its predecessor started. Refund fields on the server are edited beforehand to
 * control the remaining time and images, and results are read back with order and row from
 * OrderServiceTest.
 */
package com.ralsatix.seller.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.EditText;
import android.widget.TextView;

import com.alvonix.net.base.base.BaseActivity;
import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.order.activity.order.MakeSureOlderActivity;
import com.ralsatix.seller.order.activity.order.PlatformInActivity;
import com.ralsatix.seller.order.activity.returnO.ReturnOrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static com.ralsatix.seller.order.OrderServiceTest.addPhoto;
import static com.ralsatix.seller.order.OrderServiceTest.order;
import static com.ralsatix.seller.order.OrderServiceTest.row;
import static org.junit.Assert.assertEquals;

public class RefundOrderTest extends ShopTestCase {

    /** Nothing in the app adds the refund list: a bare page of the app's own base holds it. */
    public static class Host extends BaseActivity {
        @Override
        protected int setContentView() {
            // Supplies the layout the page is built from; setView adds nothing further.
            return R.layout.elder_layout_make_sure_empty;
        }

        @Override
        protected void setView() {
        }
    }

    @Test
    public void aRefundIsRefusedWithPhotosThroughThePlatform() throws Exception {
        signIn();
        // Five and a half hours is 330 minutes back from now, giving the refund a known age for
        // the remaining-time check.
        long applied = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(5 * 60 + 30);
        // The timestamp is formatted with the pattern yyyy-MM-dd HH:mm:ss in the default time zone
        // before being stored on the row.
        row(8, 802).refund.created_at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(applied));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow attaches the fragment at once, so its list can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RefundOrderFragment()).commitNow();
        RecyclerView rows = host.findViewById(R.id.recyclerView);
        // Both refunds must be in the adapter and at least two children laid out, since rows 0 and
        // 1 are read next.
        waitFor(() -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() > 1);
        // 48 hours less 5 h 30 min, in whole hours; the seeded one applied on 12-08 has none left
        assertEquals("剩余处理时间：43小时", ((TextView) rows.getChildAt(0).findViewById(R.id.order_time_tv)).getText().toString());
        assertEquals("剩余处理时间：0小时", ((TextView) rows.getChildAt(1).findViewById(R.id.order_time_tv)).getText().toString());
        rows.getChildAt(0).performClick();
        Intent toDetail = started(host);
        // The detail is keyed by the goods row id 802, not by the order id 8.
        assertEquals("802", toDetail.getStringExtra("orderId"));

        ReturnOrderDetailActivity detail = open(ReturnOrderDetailActivity.class, toDetail);
        waitFor(() -> text(detail, R.id.info_txt).equals("王秀英 A-101"));
        assertEquals("护理垫尺寸不合适", text(detail, R.id.cl_refuse_note));
        detail.findViewById(R.id.bt_platform_in).performClick();

        PlatformInActivity platform = open(PlatformInActivity.class, started(detail));
        ((EditText) platform.findViewById(R.id.edit_tx)).setText("护理垫已拆封使用，不予退款");
        platform.findViewById(R.id.submit_btn).performClick();
        // Submitting without a photo is refused locally.
        assertEquals("必须上传相片", ShadowToast.getTextOfLatestToast());
        addPhoto(platform, R.id.iv_1, 1);
        platform.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> "评价完成~".equals(ShadowToast.getTextOfLatestToast()));
        // The platform submission marks the refund refused with status 3 and stores the typed text
        // as the refuse note.
        assertEquals(3, row(8, 802).refund.refund_status);
        assertEquals("护理垫已拆封使用，不予退款", row(8, 802).refund.refuse_note);

        // Switching the list's type filter reloads it, and the count comes back as 2.
        host.findViewById(R.id.rb_type3).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aRefundIsConfirmedAndItsOrderBoundToAnElder() {
        signIn();
        // A refuse image is set on the row so the detail's second image list has one entry to
        // show.
        row(4, 402).refund.refuse_img = "https://img.example/refund/402.png";
        ReturnOrderDetailActivity detail = open(ReturnOrderDetailActivity.class, new Intent().putExtra("orderId", "402"));
        waitFor(() -> text(detail, R.id.info_txt).equals("陈志强 B-201"));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.image_recyclerview2)).getAdapter().getItemCount());
        detail.findViewById(R.id.make_sure_older_man).performClick();

        MakeSureOlderActivity bind = open(MakeSureOlderActivity.class, started(detail));
        RecyclerView elders = bind.findViewById(R.id.tv_content);
        // Seven elders are listed before the search; the query narrows them to the one with that
        // name.
        waitFor(() -> elders.getAdapter().getItemCount() == 7);
        ((SearchView) bind.findViewById(R.id.sv_titles)).setQuery("赵淑珍", true);
        waitFor(() -> elders.getAdapter().getItemCount() == 1 && elders.getChildCount() == 1);
        elders.getChildAt(0).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor(bind::isFinishing);
        // Confirming the bind sets order 4's elder to id 6 and closes the picker.
        assertEquals(6, order(4).elder_id);

        detail.findViewById(R.id.refund_sure).performClick();
        waitFor(detail::isFinishing);
        // Confirming the refund sets status 2 and closes the detail.
        assertEquals(2, row(4, 402).refund.refund_status);
    }
}
