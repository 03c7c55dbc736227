/*
 * Tests the elder list, the elder detail and its field edit screen against the test server's shop
 * state. elder reads a stored elder back by id. addElders creates numbered elders under the
 * signed-in shop, so the tests can grow the list and then check paging and refresh. Edits and
 * avatar uploads are checked both on screen and in the stored elder.
 */
package com.ralsatix.seller.personnel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.personnel.activity.OlderListActivity;
import com.ralsatix.seller.personnel.activity.PersonInfoActivity;
import com.ralsatix.seller.personnel.activity.UpdatePersonInfoActivityV1;
import com.telrenex.library.weight.recycle.RyFramelayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import shopbackend.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ElderTest extends ShopTestCase {

    /**
     * Fails the test with an AssertionError when no elder has that id.
     */
    private static ShopState.Elder elder(int id) {
        for (ShopState.Elder e : server().state().getElders()) if (e.id == id) return e;
        throw new AssertionError("no elder " + id);
    }

    /**
     * Adds count elders named 老人0, 老人1 and so on, with matching bed numbers, to the shop found by
     * SHOP_PHONE. Calling it again repeats the same names.
     */
    private static void addElders(int count) {
        ShopState state = server().state();
        for (int i = 0; i < count; i++) {
            Map<String, String> fields = new HashMap<>();
            fields.put("name", "老人" + i);
            fields.put("bed_no", "D-" + i);
            state.addElder(state.accountByPhone(SHOP_PHONE), fields);
        }
    }

    @Test
    public void theElderListPagesAndRefreshes() {
        signIn();
        // With eight added, the list reaches 15: a first page of 10 and a second of 5 once
        // scrolled.
        addElders(8);
        OlderListActivity list = Robolectric.buildActivity(OlderListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview5);
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        waitFor(() -> rows.getChildCount() > 0);
        rows.scrollBy(0, 100000);
        waitFor(() -> rows.getAdapter().getItemCount() == 15);

        // One more elder makes 16. The refresh drops back to a first page of 10, and the top row
        // must then be an elder named 老人0.
        addElders(1);
        RyFramelayout pull = list.findViewById(R.id.mPtr);
        // The refresh handler is called directly rather than through a pull gesture.
        pull.getPtrHandler().onRefreshBegin(pull);
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        rows.scrollToPosition(0);
        waitFor(() -> rows.getChildCount() > 0
                && "老人0".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString()));
    }

    @Test
    public void editingANameShowsOnTheDetail() {
        signIn();
        OlderListActivity list = Robolectric.buildActivity(OlderListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview5);
        waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        Intent toDetail = started(list);
        // Tapping a row starts PersonInfoActivity, which is then opened with that intent.
        assertEquals(PersonInfoActivity.class.getName(), toDetail.getComponent().getClassName());

        PersonInfoActivity detail = open(PersonInfoActivity.class, toDetail);
        waitFor(() -> text(detail, R.id.tv_name).equals("孙德明"));
        assertEquals("C-301", text(detail, R.id.chuang_wei_tv));
        assertEquals("0人", text(detail, R.id.qin_shu_tv));
        detail.findViewById(R.id.name_rl).performClick();
        UpdatePersonInfoActivityV1 edit = open(UpdatePersonInfoActivityV1.class, started(detail));
        // The edit screen opens with the current name filled in.
        assertEquals("孙德明", text(edit, R.id.edit));

        ((EditText) edit.findViewById(R.id.edit)).setText("");
        clickTitleRight(edit);
        // An empty field is refused locally with a toast, and the screen stays open.
        assertEquals("请填写要修改的内容", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.edit)).setText("孙德民");
        clickTitleRight(edit);
        waitFor(edit::isFinishing);
        // The first list row is elder 7. The new name shows both on the server and on the detail,
        // which is still open.
        assertEquals("孙德民", elder(7).name);
        assertEquals("孙德民", text(detail, R.id.tv_name));
    }

    @Test
    public void aRefusedEditShowsTheReasonAndKeepsTheScreen() {
        signIn();
        // Opens the edit screen directly for elder 2's identity card, with type 1 and the current
        // value.
        Intent intent = new Intent().putExtra("title", "修改身份证").putExtra("tishi", "老人的身份证号")
                .putExtra("id", "2").putExtra("type", "1").putExtra("content", "370203194811050017");
        UpdatePersonInfoActivityV1 edit = open(UpdatePersonInfoActivityV1.class, intent);
        ((EditText) edit.findViewById(R.id.edit)).setText("12345");
        clickTitleRight(edit);
        // A too-short number is refused with a toast mentioning the identity card, and the stored
        // value stays unchanged.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("身份证"));
        assertFalse(edit.isFinishing());
        assertEquals("370203194811050017", elder(2).identity_card);
    }

    @Test
    public void aNewAvatarIsUploadedAndSaved() throws Exception {
        signIn();
        PersonInfoActivity detail = open(PersonInfoActivity.class, new Intent().putExtra("id", "3"));
        waitFor(() -> text(detail, R.id.tv_name).equals("刘桂兰"));
        detail.findViewById(R.id.head_rl).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        withText(sheet.getWindow().getDecorView(), "从相册中选择").performClick();
        // The pick is answered through the intent that the gallery option started for result.
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "elder.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write("photo-bytes".getBytes());
        out.close();
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The avatar is uploaded and saved as a URL on the local test server's files path.
        waitFor(() -> elder(3).avatar.contains("/files/"));
        assertTrue(elder(3).avatar.startsWith("http://127.0.0.1:" + server().port()));
    }
}
