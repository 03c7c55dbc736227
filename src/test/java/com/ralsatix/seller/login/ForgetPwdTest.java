/*
 * Drives the two password-reset flows in Robolectric. The first starts from the login screen and
 * stays on one page: it checks the phone number, asks for an SMS code, then checks that the two
 * passwords match and that the code is right, and logs in by itself once all of that passes. The
 * second opens the two-step form with a code that was already verified in its intent, then ends on
 * a finish screen that leads back to login. Each step types into widgets, taps, and reads the
 * latest toast, and the outcome is checked against the test server's state.
 */
package com.ralsatix.seller.login;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsatix.seller.R;
import com.ralsatix.seller.login.finish.FinishActivity;
import com.ralsatix.seller.login.forgetPwd.ForgetPwdActivity;
import com.ralsatix.seller.login.forgetPwd2.ForgetPwdActivity2;
import com.ralsatix.seller.login.login.LoginActivity;
import com.ralsatix.seller.main.MainActivity;
import com.telrenex.library.tool.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class ForgetPwdTest extends LoginSteps {

    private static void type(android.app.Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** The code-button and save guards let one tap a second through. */
    static void pause() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test instead of letting the next tap hit a guard that
            // is still closed.
            throw new AssertionError(e);
        }
    }

    @Test
    public void resetsThePasswordBySmsAndLogsInByItself() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.pwd_tv_forget).performClick();
        ForgetPwdActivity page = open(ForgetPwdActivity.class, started(login));
        TextView getCode = page.findViewById(R.id.retrieve_get_code);

        // A seven-digit number is refused on the page before any request goes out, so the toast
        // can be read at once without waiting.
        type(page, R.id.retrieve_et_phone_num, "1380000");
        pause();
        getCode.performClick();
        assertEquals("请填写正确手机号", ShadowToast.getTextOfLatestToast());
        type(page, R.id.retrieve_et_phone_num, SHOP_PHONE);
        pause();
        getCode.performClick();
        // The button turns disabled only after the send succeeds, so this wait comes before the
        // toast and the countdown text are checked.
        waitFor(() -> !getCode.isEnabled());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(getCode.getText().toString().endsWith("s后重新获取"));

        type(page, R.id.retrieve_et_new_pwd, "newpass1");
        type(page, R.id.retrieve_et_new_pwd2, "newpass2");
        type(page, R.id.retrieve_et_verify_code, "000000");
        page.findViewById(R.id.retrieve_tv_login).performClick();
        // The mismatch is caught before the code is looked at, because 000000 is still in the code
        // field at this point.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(page, R.id.retrieve_et_new_pwd2, "newpass1");
        // The code is taken straight from the server state. The wrong code typed next is chosen to
        // differ from it: 000001 if the real code is 000000, otherwise 000000.
        String code = server().state().sendSmsCode(SHOP_PHONE);
        type(page, R.id.retrieve_et_verify_code, code.equals("000000") ? "000001" : "000000");
        page.findViewById(R.id.retrieve_tv_login).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(page, R.id.retrieve_et_verify_code, code);
        page.findViewById(R.id.retrieve_tv_login).performClick();
        // A correct code ends the page and starts the main screen with no second login, and the
        // server now holds the new password.
        waitFor(page::isFinishing);
        assertEquals(MainActivity.class.getName(), started(page).getComponent().getClassName());
        assertEquals("newpass1", server().state().accountByPhone(SHOP_PHONE).password);
        // The settings must not keep the new password as plain text.
        assertNotEquals("newpass1", SharedPreferenceUtils.getInstance().getString("password"));
    }

    @Test
    public void theTwoStepFormResetsWithTheVerifiedCode() {
        // The code comes from the server and goes into the extras together with the phone and mode
        // "retrieve", so the form opens as the second step of a retrieval.
        String code = server().state().sendSmsCode(SHOP_PHONE);
        Intent intent = new Intent().putExtra("sms_code", code).putExtra("phone", SHOP_PHONE).putExtra("mode", "retrieve");
        ForgetPwdActivity2 page = open(ForgetPwdActivity2.class, intent);
        type(page, R.id.new_pwd, "newpass1");
        type(page, R.id.new_pwd_confirm, "newpass2");
        page.findViewById(R.id.bt_save).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(page, R.id.new_pwd_confirm, "newpass1");
        page.findViewById(R.id.bt_save).performClick();
        // The success toast only appears after the server reply, so the test waits for it; the
        // finish screen is then opened from the intent the form started.
        waitFor(() -> "密码重置成功".equals(ShadowToast.getTextOfLatestToast()));
        FinishActivity done = open(FinishActivity.class, started(page));
        done.findViewById(R.id.bt_back).performClick();
        assertEquals(LoginActivity.class.getName(), started(done).getComponent().getClassName());
        // After the reset, the seeded password no longer matches the stored account.
        assertFalse(server().state().accountByPhone(SHOP_PHONE).password.equals(SHOP_PASSWORD));
    }
}
