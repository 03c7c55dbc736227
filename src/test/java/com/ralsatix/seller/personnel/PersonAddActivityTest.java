/*
 * Tests adding an elder. The add screen refuses to submit until both name and bed are set. Each
 * field is filled on the edit screen, which is launched for a result, and its result is handed
 * back by hand. The avatar comes from a gallery pick of a small file the test writes, and it is
 * uploaded before submit. A successful submit appends one elder to the server state. A second test
 * shows that an empty edit keeps the edit screen open with no result.
 */
package com.ralsatix.seller.personnel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.personnel.activity.NewPersonInfoActivity;
import com.ralsatix.seller.personnel.activity.PersonAddActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopbackend.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonAddActivityTest extends ShopTestCase {

    /** Fills one field through its edit screen and hands the result back, as the screens do. */
    private static void fill(PersonAddActivity add, int row, String value) {
        add.findViewById(row).performClick();
        // Taking the request off the queue, instead of peeking at it, lets the next fill see only
        // its own request.
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        NewPersonInfoActivity edit = open(NewPersonInfoActivity.class, request.intent);
        ((EditText) edit.findViewById(R.id.edit)).setText(value);
        clickTitleRight(edit);
        assertTrue(edit.isFinishing());
        ShadowActivity shadow = shadowOf(edit);
        // Passes the edit screen's result code and intent back to the add screen under the request
        // that started it.
        shadowOf(add).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void addsAnElderOnceNameAndBedAreFilled() throws Exception {
        signIn();
        // New elders are appended, so the added one is read at index "before".
        int before = server().state().getElders().size();
        PersonAddActivity add = Robolectric.buildActivity(PersonAddActivity.class).setup().get();
        add.findViewById(R.id.bt_add_older).performClick();
        assertEquals("所有选项都不能为空~", ShadowToast.getTextOfLatestToast());

        fill(add, R.id.name_rl, "周玉梅");
        assertEquals("周玉梅", text(add, R.id.tv_name));
        add.findViewById(R.id.bt_add_older).performClick();
        // A name alone is still refused; the bed is also required.
        assertEquals("所有选项都不能为空~", ShadowToast.getTextOfLatestToast());
        fill(add, R.id.chuang_wei_rl, "D-401");
        assertEquals("D-401", text(add, R.id.chuang_wei_tv));
        add.findViewById(R.id.head_rl).performClick();
        // Picking 从相册中选择 starts a gallery request. The test answers it with a file Uri it writes
        // into the cache dir.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选择").performClick();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "elder.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("elder-photo".getBytes());
        }
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // The upload finishes after the pick, so the test waits for the image URL before
        // submitting.
        waitFor(() -> add.getImageUrl() != null);

        add.findViewById(R.id.bt_add_older).performClick();
        waitFor(add::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, server().state().getElders().size());
        ShopState.Elder added = server().state().getElders().get(before);
        assertEquals("周玉梅", added.name);
        assertEquals("D-401", added.bed_no);
        // The server stores the URL the page got back from the upload, not the local file Uri.
        assertEquals(add.getImageUrl(), added.avatar);
        assertTrue(added.avatar.contains("/files/"));
    }

    @Test
    public void anEmptyFieldIsNotHandedBack() {
        signIn();
        // The extras are built by hand, with empty content, so the edit screen opens with nothing
        // typed.
        Intent intent = new Intent().putExtra("title", "修改名字").putExtra("tishi", "老人真实姓名").putExtra("type", "0")
                .putExtra("entity", new com.ralsatix.seller.personnel.entity.OlderEntity()).putExtra("content", "");
        NewPersonInfoActivity edit = open(NewPersonInfoActivity.class, intent);
        clickTitleRight(edit);
        assertEquals("请填写要修改的内容", ShadowToast.getTextOfLatestToast());
        // An empty field keeps the screen open, and the result stays RESULT_CANCELED.
        assertFalse(edit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
    }
}
