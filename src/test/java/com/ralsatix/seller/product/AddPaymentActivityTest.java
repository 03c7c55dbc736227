/*
 * Exercises the payment item form in two modes. Built fresh, it validates its fields, needs an
 * image and then creates a bed entry on the server. Opened with "edit" true and an id, it loads
 * that item's saved values, rejects a bad price and writes the corrected values back. Results are
 * checked in server().products, where prices are stored as two-decimal strings.
 */
package com.ralsatix.seller.product;

import android.content.Intent;
import android.widget.EditText;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.my.v4.AddPaymentActivity;
import com.ralsatix.seller.product.add.master.ProductChangeMasterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import shopbackend.ProductState;
import shopbackend.ShopState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AddPaymentActivityTest extends ShopTestCase {

    @Test
    public void addsAPaymentItemWithItsImages() {
        signIn();
        AddPaymentActivity add = Robolectric.buildActivity(AddPaymentActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_name)).setText("护理等级评估费");
        ((EditText) add.findViewById(R.id.et_desp)).setText("入住前一次性评估");
        ((EditText) add.findViewById(R.id.et_price)).setText("200");
        // tv_income already shows the typed price with no wait, so it follows the price field as
        // the text changes.
        assertEquals("200", text(add, R.id.tv_income));
        add.findViewById(R.id.bt_finish).performClick();
        // With name, description and price filled in, the missing image is the check that fails.
        assertEquals("图片不能为空", ShadowToast.getTextOfLatestToast());

        // The first image slot starts a screen for result. The test runs that screen itself with
        // the new URL in "label_type", confirms it, and feeds its result code and intent back into
        // the form.
        add.findViewById(R.id.fdv_image).findViewById(R.id.iv_1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        request.intent.putExtra("label_type", "https://img.example/bed/new.png");
        ProductChangeMasterActivity master = open(ProductChangeMasterActivity.class, request.intent);
        clickTitleRight(master);
        shadowOf(add).receiveResult(request.intent, shadowOf(master).getResultCode(), shadowOf(master).getResultIntent());

        add.findViewById(R.id.bt_finish).performClick();
        waitFor(add::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        ShopState.Account shop = server().state().accountByPhone(SHOP_PHONE);
        List<ProductState.Bed> beds = server().products.bedsOf(shop);
        // The shop ends with three beds and the new one at index 0, ahead of the existing ones.
        assertEquals(3, beds.size());
        ProductState.Bed bed = beds.get(0);
        assertEquals("护理等级评估费", bed.name);
        // The typed "200" is saved as "200.00", so the price is stored with two decimals.
        assertEquals("200.00", bed.price);
        assertEquals(Arrays.asList("https://img.example/bed/new.png"), bed.image_url);
    }

    @Test
    public void editsAPaymentItemFromItsSavedValues() {
        signIn();
        AddPaymentActivity edit = open(AddPaymentActivity.class, new Intent().putExtra("edit", true).putExtra("id", "301"));
        waitFor(() -> text(edit, R.id.et_name).length() > 0);
        assertEquals("单人间床位费（月）", text(edit, R.id.et_name));
        assertEquals("5", text(edit, R.id.et_stock));
        ((EditText) edit.findViewById(R.id.et_price)).setText("abc");
        edit.findViewById(R.id.bt_finish).performClick();
        // A non-numeric price is refused with this toast and the form stays open.
        waitFor(() -> "价格不正确".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) edit.findViewById(R.id.et_price)).setText("3000");
        ((EditText) edit.findViewById(R.id.et_stock)).setText("3");
        edit.findViewById(R.id.bt_finish).performClick();
        waitFor(edit::isFinishing);
        ProductState.Bed bed = server().products.bed(server().state().accountByPhone(SHOP_PHONE), "301");
        assertEquals("3000.00", bed.price);
        assertEquals(3, bed.stock);
        // The image list comes through the edit unchanged, so saving keeps the images loaded with
        // the item.
        assertEquals(Arrays.asList("https://img.example/bed/301.png"), bed.image_url);
    }
}
