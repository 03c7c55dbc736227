/*
 * Tests the settings screen after a login through LoginSteps: clearing the cache, logging out, and
 * both ways of changing the password. The password tabs are ViewPager pages reached with
 * getChildAt, by old password at index 0 and by SMS at index 1. Each path ends by reading the fake
 * server's account, so the tests prove the new password or the revoked token reached the server
 * and not just the screens.
 */
package com.ralsatix.seller.my.setting;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsatix.seller.R;
import com.ralsatix.seller.UserUtils;
import com.ralsatix.seller.login.LoginSteps;
import com.ralsatix.seller.login.finish.FinishActivity;
import com.ralsatix.seller.login.forgetPwd2.ForgetPwdActivity2;
import com.ralsatix.seller.login.login.LoginActivity;
import com.ralsatix.seller.my.setting.password.ChangePwdActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class SettingTest extends LoginSteps {

    private static void type(android.view.View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Sleeps 1100 ms before the save and code buttons are tapped. An interrupt is rethrown as
     * AssertionError, so callers need no throws clause.
     */
    private static void pause() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs in with the real steps before opening the screen, so an access token exists for logout
     * to clear.
     */
    private SettingActivity openSettings() {
        logIn(SHOP_PHONE, SHOP_PASSWORD);
        return open(SettingActivity.class, new Intent());
    }

    @Test
    public void clearsTheCacheAndLogsOut() throws IOException {
        // Writing 3 KB to the cache directory makes the shown size nonzero. The first assertion
        // therefore proves the size was read, and 0.0K after the click proves the clear.
        File cached = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "img.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024]);
        }
        SettingActivity page = openSettings();
        // The size text sits in the tv_right view of the library's setting row, so the library's R
        // id is used.
        TextView clearSize = page.findViewById(R.id.tv_clear).findViewById(com.ralsatix.seller.library.R.id.tv_right);
        assertFalse("0.0K".equals(clearSize.getText().toString()));
        page.findViewById(R.id.tv_clear).performClick();
        assertEquals("0.0K", clearSize.getText().toString());
        assertFalse(cached.exists());

        // The token is kept before logout so the server can be asked afterwards whether it still
        // maps to an account; null means it no longer does.
        String token = UserUtils.getInstance(page).getAccessToken();
        page.findViewById(R.id.tv_login_out).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Clearing the token happens asynchronously after the confirm button, so the test waits
        // for it before checking the started login screen.
        waitFor(() -> UserUtils.getInstance(page).getAccessToken().isEmpty());
        assertEquals(LoginActivity.class.getName(), started(page).getComponent().getClassName());
        assertNull(server().state().accountForToken(token));
    }

    @Test
    public void changesThePasswordByTheOldOne() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.tv_change_pwd).performClick();
        ChangePwdActivity tabs = open(ChangePwdActivity.class, started(settings));
        android.view.View byPwd = ((ViewPager) tabs.findViewById(R.id.vp_content)).getChildAt(0);
        // A wrong old password is refused with a toast and starts nothing. The right one starts
        // the change screen, a class of the same name in another package.
        type(byPwd, R.id.password, "000000");
        byPwd.findViewById(R.id.bt_next).performClick();
        assertEquals("您输入的密码不正确", ShadowToast.getTextOfLatestToast());
        type(byPwd, R.id.password, SHOP_PASSWORD);
        byPwd.findViewById(R.id.bt_next).performClick();

        com.ralsatix.seller.my.setting.password.change.ChangePwdActivity change =
                open(com.ralsatix.seller.my.setting.password.change.ChangePwdActivity.class, started(tabs));
        type(change.getWindow().getDecorView(), R.id.new_pwd, "newpass1");
        type(change.getWindow().getDecorView(), R.id.new_pwd_confirm, "newpass2");
        // The pause comes between typing and saving, so the save tap is not taken as too quick
        // after the previous one.
        pause();
        change.findViewById(R.id.bt_save).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(change.getWindow().getDecorView(), R.id.new_pwd_confirm, "newpass1");
        pause();
        change.findViewById(R.id.bt_save).performClick();
        waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server's stored password shows that the second save, with matching fields, went
        // through.
        assertEquals("newpass1", server().state().accountByPhone(SHOP_PHONE).password);
    }

    @Test
    public void changesThePasswordBySms() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.tv_change_pwd).performClick();
        ChangePwdActivity tabs = open(ChangePwdActivity.class, started(settings));
        ViewPager pager = tabs.findViewById(R.id.vp_content);
        pager.setCurrentItem(1);
        android.view.View byPhone = pager.getChildAt(1);
        // The SMS page shows the account phone with its middle four digits masked.
        assertEquals("138****0001", ((TextView) byPhone.findViewById(R.id.phone_num)).getText().toString());
        pause();
        byPhone.findViewById(R.id.get_code_btn).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code is taken from the server state after the app's request. The deliberately wrong
        // code differs from it in every case, 000001 when the code is 000000 and 000000 otherwise.
        String code = server().state().sendSmsCode(SHOP_PHONE);
        type(byPhone, R.id.verification_code_et, code.equals("000000") ? "000001" : "000000");
        byPhone.findViewById(R.id.bt_next).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(byPhone, R.id.verification_code_et, code);
        byPhone.findViewById(R.id.bt_next).performClick();

        // The next screen starts only after the asynchronous check, so the test peeks, leaving the
        // intent queued for started(tabs).
        waitFor(() -> org.robolectric.Shadows.shadowOf(tabs).peekNextStartedActivity() != null);
        Intent next = started(tabs);
        // The next screen is the forgot-password form opened with mode change. Saving it must
        // start FinishActivity and leave the new password on the server.
        assertEquals("change", next.getStringExtra("mode"));
        ForgetPwdActivity2 form = open(ForgetPwdActivity2.class, next);
        type(form.getWindow().getDecorView(), R.id.new_pwd, "newpass1");
        type(form.getWindow().getDecorView(), R.id.new_pwd_confirm, "newpass1");
        form.findViewById(R.id.bt_save).performClick();
        waitFor(() -> org.robolectric.Shadows.shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(FinishActivity.class.getName(), started(form).getComponent().getClassName());
        assertEquals("newpass1", server().state().accountByPhone(SHOP_PHONE).password);
    }
}
