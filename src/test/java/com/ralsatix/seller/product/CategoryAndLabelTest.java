/*
 * Covers the category picker and the label editor. The category screen lists the shop's categories
 * from the server. Through the shared input and confirm dialogs it adds, moves, renames and
 * deletes them, then returns the picked one with result code 1024. The label screen keeps two to
 * six labels of at most four characters each and returns them comma-joined with code 1025. After
 * each category change, server state is read through categories().
 */
package com.ralsatix.seller.product;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.product.add.category.CategoryActivity;
import com.ralsatix.seller.product.add.label.LabelActivity;

import org.junit.Test;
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

public class CategoryAndLabelTest extends ShopTestCase {

    /**
     * Reads the signed-in shop's categories straight from the server, so order and count reflect
     * what was saved, not what the screen shows.
     */
    private List<ProductState.Category> categories() {
        ShopState.Account shop = server().state().accountByPhone(SHOP_PHONE);
        return server().products.categoriesOf(shop);
    }

    @Test
    public void managesCategoriesAndPicksOne() {
        signIn();
        CategoryActivity page = open(CategoryActivity.class, new Intent().putExtra("type", "请输入"));
        RecyclerView list = page.findViewById(R.id.tv_content);
        waitFor(() -> count(list) == 4);

        page.findViewById(R.id.tv_change).performClick();
        answer("助行器具");
        waitFor(() -> count(list) == 5);
        // The new category is appended at index 4, after the four the shop starts with.
        assertEquals("助行器具", categories().get(4).name);

        tapRow(list, 4);
        // tv_up moves the selected row from 4 to 3 and tv_down moves it back; page.getData() holds
        // the names in display order.
        page.findViewById(R.id.tv_up).performClick();
        waitFor(() -> page.getData().size() == 5 && "助行器具".equals(page.getData().get(3)));
        page.findViewById(R.id.tv_down).performClick();
        waitFor(() -> page.getData().size() == 5 && "助行器具".equals(page.getData().get(4)));

        page.findViewById(R.id.tv_edit).performClick();
        answer("助行用品");
        waitFor(() -> page.getData().size() == 5 && "助行用品".equals(page.getData().get(4)));

        page.findViewById(R.id.tv_delete).performClick();
        // Delete asks for confirmation in a dialog, and the 确定 button is found by its text since
        // the helper has no id for it.
        ProductEditors.withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> page.getData().size() == 4);
        assertEquals(4, categories().size());

        // Written as 4 - 3, this taps row 1 of the four remaining rows, which comes back as 康复理疗
        // with id "2".
        tapRow(list, 4 - 3);
        page.findViewById(R.id.bt_finish).performClick();
        // No wait is needed: bt_finish sets the result and finishes straight away.
        assertTrue(page.isFinishing());
        assertEquals(1024, shadowOf(page).getResultCode());
        assertEquals("康复理疗", shadowOf(page).getResultIntent().getStringExtra("label"));
        assertEquals("2", shadowOf(page).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void aCategoryInUseIsNotDeletedAndTheLimitIsSix() {
        signIn();
        CategoryActivity page = open(CategoryActivity.class, new Intent());
        RecyclerView list = page.findViewById(R.id.tv_content);
        waitFor(() -> count(list) == 4);
        tapRow(list, 0);
        page.findViewById(R.id.tv_delete).performClick();
        ProductEditors.withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Row 0 still has goods on the server, so the confirmed delete is refused with this toast
        // and the list keeps four rows.
        waitFor(() -> "该分类下还有商品，不能删除".equals(ShadowToast.getTextOfLatestToast()));

        page.findViewById(R.id.tv_change).performClick();
        answer("五");
        waitFor(() -> count(list) == 5);
        page.findViewById(R.id.tv_change).performClick();
        answer("六");
        waitFor(() -> count(list) == 6);
        page.findViewById(R.id.tv_change).performClick();
        answer("七");
        // A seventh category would exceed six, so the toast appears right after the answer and the
        // server still holds six.
        assertEquals("最多添加六个标签", ShadowToast.getTextOfLatestToast());
        assertEquals(6, categories().size());
    }

    @Test
    public void keepsTwoToSixLabelsOfUpToFourCharacters() {
        // Opened without signIn; the single starting label 专业 is below the minimum of two, so
        // confirming is refused.
        LabelActivity page = open(LabelActivity.class, new Intent().putExtra("label_type", "专业"));
        clickTitleRight(page);
        assertEquals("最少添加两个标签~", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.ll_add).performClick();
        // 非常非常贴心 has six characters, over the four-character limit; the next answer is typed
        // without tapping ll_add again, into the dialog that is still the latest one.
        answer("非常非常贴心");
        assertEquals("商品标签最多四个字", ShadowToast.getTextOfLatestToast());
        answer("贴心");
        for (String label : new String[]{"准时", "安全", "实惠", "耐心"}) {
            page.findViewById(R.id.ll_add).performClick();
            answer(label);
        }
        page.findViewById(R.id.ll_add).performClick();
        // One starting label plus five added makes six, so the seventh is refused at the tap
        // itself.
        assertEquals("最多添加六个标签", ShadowToast.getTextOfLatestToast());

        // Moving the selected label down and deleting it leaves the five added labels in the order
        // they were added, so 专业 is the one removed.
        page.findViewById(R.id.tv_down).performClick();
        page.findViewById(R.id.tv_delete).performClick();
        clickTitleRight(page);
        assertTrue(page.isFinishing());
        assertEquals(1025, shadowOf(page).getResultCode());
        assertEquals("贴心,准时,安全,实惠,耐心", shadowOf(page).getResultIntent().getStringExtra("buy_point"));
    }
}
