/*
 * Runs the update check from a plain page screen and expects a dialog whose title mentions 1.1.0
 * and whose message is the release note. Pressing the negative button must then store the current
 * time under the "time" preference.
 */
package com.telrenex.library;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;

import com.ralsatix.seller.ShopTestCase;
import com.telrenex.library.common.NetworkPageActivity;
import com.telrenex.library.tool.SharedPreferenceUtils;
import com.telrenex.library.tool.UpdateUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateUtilsTest extends ShopTestCase {

    @Test
    public void offersANewerVersionAndRemembersTheRefusal() {
        // The update dialog needs a live Activity to attach to; about:blank gives the page screen
        // a url with no real content to load.
        NetworkPageActivity screen = open(NetworkPageActivity.class, new Intent().putExtra("url", "about:blank").putExtra("title", ""));
        new UpdateUtils().updateDiy(screen);
        // The prompt appears only after the check completes, so the test polls for the latest
        // AlertDialog instead of reading it at once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getTitle().toString().contains("1.1.0"));
        assertEquals("新增老人绑定审核", shadowOf(prompt).getMessage().toString());

        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Refusing must record the refusal moment: the stored "time" must be within the last 60000
        // ms, that is one minute.
        waitFor(() -> System.currentTimeMillis() - SharedPreferenceUtils.getInstance().getLong("time", 0) < 60000);
    }
}
