/*
 * Covers the shop information screens. It reads the profile, edits a single field through the
 * shared editor, changes the avatar through pick, crop and upload, and edits labels. Each test
 * first signs in, then stores the account in the local user database and saves its id as the id
 * preference. Results are verified on the fake server's Account object, which the test holds and
 * reads after the screens finish.
 */
package com.ralsatix.seller.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.UserUtils;
import com.ralsatix.seller.my.information.InformationActivity;
import com.ralsatix.seller.my.information.child.label.AddLabelActivity;
import com.ralsatix.seller.my.information.child.simple.SimpleActivity;
import com.telrenex.library.base.BaseApplication;
import com.telrenex.library.tool.SharedPreferenceUtils;
import com.telrenex.library.weight.SettingItem;
import com.xiaodaotianxia.seller.db.entity.UserEntity;
import com.xiaodaotianxia.seller.db.utils.DbUserManager;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import shopbackend.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoreProfileTest extends ShopTestCase {

    /** Signs in and keeps the account in the local store, as the login screen does. */
    private ShopState.Account signInWithProfile() {
        // Only id, label and owner are copied into the local record. The owner edit later reads
        // that owner back through UserUtils.
        signIn();
        ShopState.Account a = server().state().accountByPhone(SHOP_PHONE);
        UserEntity user = new UserEntity();
        user.setId(a.id);
        user.setLabel(a.label);
        user.setOwner(a.owner);
        new DbUserManager().insert(user);
        SharedPreferenceUtils.getInstance().putString("id", a.id);
        return a;
    }

    /**
     * Profile values show as the right-hand text of SettingItem rows.
     */
    private static String right(Activity screen, int row) {
        return ((SettingItem) screen.findViewById(row)).getRightText();
    }

    @Test
    public void aFieldIsEditedThroughItsEditorWithTheEmptyAndBadValueChecks() {
        ShopState.Account shop = signInWithProfile();
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
        // The owner row is awaited as the sign that the load finished, after which the other rows
        // of the same load are checked.
        waitFor(() -> "李建国".equals(right(info, R.id.item_teacher)));
        assertEquals("康乐养老院", right(info, R.id.item_name));
        assertEquals("0532-88880001", right(info, R.id.item_phone));
        assertEquals("120", right(info, R.id.item_count));
        assertEquals(shop.address, text(info, R.id.item_address));
        // Three tags match the seeded account's three comma-separated labels.
        assertEquals(3, ((TagFlowLayout) info.findViewById(R.id.tfl_tag)).getChildCount());

        info.findViewById(R.id.item_teacher).performClick();
        Intent request = started(info);
        // The tag extra names the field the editor saves, here owner.
        assertEquals("owner", request.getStringExtra("tag"));
        SimpleActivity edit = open(SimpleActivity.class, request);
        EditText field = edit.findViewById(R.id.et_hint);
        assertEquals("李建国", field.getText().toString());
        // An empty value is refused at once with 请输入, before any request, and the editor stays
        // open.
        field.setText("");
        clickTitleRight(edit);
        assertEquals("请输入", ShadowToast.getTextOfLatestToast());
        field.setText("赵德明");
        clickTitleRight(edit);
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The held Account reflects the server's update, and the local user read through UserUtils
        // carries the new owner as well.
        assertEquals("赵德明", shop.owner);
        assertEquals("赵德明", UserUtils.getInstance(BaseApplication.getContext()).getUserEntity().getOwner());

        info.findViewById(R.id.item_spent).performClick();
        SimpleActivity fee = open(SimpleActivity.class, started(info));
        ((EditText) fee.findViewById(R.id.et_hint)).setText("两千");
        clickTitleRight(fee);
        waitFor(() -> "床位费必须是数字".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(fee.isFinishing());
        assertEquals("2800", shop.bed_fee);
    }

    @Test
    public void aPickedAndCroppedAvatarIsUploadedAndSaved() throws Exception {
        ShopState.Account shop = signInWithProfile();
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
        waitFor(() -> "李建国".equals(right(info, R.id.item_teacher)));
        info.findViewById(R.id.item_head_change).performClick();
        // The avatar row opens a dialog, whose album option starts a pick for result.
        Dialog sheet = ShadowDialog.getLatestDialog();
        withText(sheet.getWindow().getDecorView(), "从相册中选择").performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;

        // A file with a few bytes is written to the cache directory and returned as the picked
        // image's Uri.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write("photo-bytes".getBytes());
        out.close();
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult[] clip = new ShadowActivity.IntentForResult[1];
        // The crop start follows the pick result, possibly asynchronously, so the test polls for
        // it. The one-element array lets the lambda keep the request it found.
        waitFor(() -> (clip[0] = shadowOf(info).getNextStartedActivityForResult()) != null);
        assertEquals(1050, clip[0].requestCode);

        // The crop result hands back the file path in result_path. The upload then stores an
        // address under /files/ that must start with the fake server's host and port.
        shadowOf(info).receiveResult(clip[0].intent, Activity.RESULT_OK, new Intent().putExtra("result_path", photo.getPath()));
        waitFor(() -> shop.avatar.contains("/files/"));
        assertTrue(shop.avatar.startsWith("http://127.0.0.1:" + server().port()));
    }

    @Test
    public void labelsAreDeletedAddedAndSaved() {
        ShopState.Account shop = signInWithProfile();
        AddLabelActivity labels = Robolectric.buildActivity(AddLabelActivity.class).setup().get();
        // Rows appear once the labels load, three for the seeded labels.
        RecyclerView list = labels.findViewById(R.id.tv_content2);
        waitFor(() -> list.getChildCount() == 3);
        // Deleting the first row leaves two labels, and the typed one is appended. The saved
        // string is the remaining two plus the new one, joined by commas.
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        waitFor(() -> list.getChildCount() == 2);
        ((EditText) labels.findViewById(R.id.et_label)).setText("康复训练");
        clickTitleRight(labels);
        waitFor(labels::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("环境优美,24小时护理,康复训练", shop.label);
    }
}
