/*
 * Covers the way into the app. The launcher resolves to the welcome screen. The rules dialog and
 * the agreement screen gate the login screen. Login fields are checked locally and by the server.
 * A successful login keeps the token and the user record, and a token the server drops sends the
 * app back to login. Results between screens are passed by hand through
 * shadowOf(...).receiveResult, and anything that waits on a server reply goes through waitFor.
 */
package com.ralsatix.seller.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ralsatix.seller.R;
import com.ralsatix.seller.UserUtils;
import com.ralsatix.seller.login.login.LoginActivity;
import com.ralsatix.seller.login.welcome.WelcomeActivity;
import com.ralsatix.seller.main.MainActivity;
import com.telrenex.library.base.BaseApplication;
import com.telrenex.library.tool.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends LoginSteps {

    /**
     * Reads the token through the same singleton store that login writes to, using the application
     * context.
     */
    private static String token() {
        return UserUtils.getInstance(BaseApplication.getContext()).getAccessToken();
    }

    @Test
    public void theLauncherLeadsThroughTheAgreementAndLoginToTheMainShell() {
        // The intent is limited to the app's own package, so resolveActivity finds its launcher
        // entry and not some other app's.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(WelcomeActivity.class.getName(), info.activityInfo.name);

        // The server account and the local flag are both reset to "not agreed". This makes the
        // rules dialog show, and lets the test later see the server flip is_agreed to 1.
        server().state().accountByPhone(SHOP_PHONE).is_agreed = 0;
        SharedPreferenceUtils.getInstance().putBoolean("IS_AGREEMENT", false);
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent());
        welcome.findViewById(R.id.tv_guide_skip).performClick();
        // Skipping finishes the welcome screen, and with no token it starts the login screen.
        assertTrue(welcome.isFinishing());
        LoginActivity login = open(LoginActivity.class, started(welcome));

        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        withText(rules.getWindow().getDecorView(), "我知道了").performClick();
        // Tapping 我知道了 starts the agreement screen for a result. The intent is kept so that result
        // can be handed back under it.
        Intent read = started(login);
        LoginAgreementActivity agreement = open(LoginAgreementActivity.class, read);
        agreement.findViewById(R.id.tv_agree).performClick();
        // Agreeing sets result code 1001, and that code is passed back to login as the system
        // would pass it.
        assertEquals(1001, shadowOf(agreement).getResultCode());
        shadowOf(login).receiveResult(read, 1001, new Intent());

        fillIn(login, SHOP_PHONE, SHOP_PASSWORD);
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertFalse(token().isEmpty());
        // The stored user record is the account saved at login, keyed by the id kept in the
        // settings.
        assertEquals("1001", UserUtils.getInstance(login).getUserEntity().getId());
        assertNotEquals(SHOP_PASSWORD, SharedPreferenceUtils.getInstance().getString("password"));
        // The server may record the agreement only after login has finished, so this waits instead
        // of asserting.
        waitFor(() -> server().state().accountForToken(token()).is_agreed == 1);

        // A second launch with a token in place skips login and goes straight to the main screen.
        WelcomeActivity again = open(WelcomeActivity.class, new Intent());
        again.findViewById(R.id.tv_guide_skip).performClick();
        assertEquals(MainActivity.class.getName(), started(again).getComponent().getClassName());
    }

    @Test
    public void decliningTheRulesAsksAgain() {
        SharedPreferenceUtils.getInstance().putBoolean("IS_AGREEMENT", false);
        LoginActivity login = open(LoginActivity.class, new Intent());
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了").performClick();
        Intent read = started(login);
        // A cancelled agreement leaves the rules dialog showing again.
        shadowOf(login).receiveResult(read, Activity.RESULT_CANCELED, new Intent());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void checksTheFieldsAndShowsTheServersRefusal() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // The empty, short and missing-password cases are all refused locally with an immediate
        // toast. Only the wrong password "654321" reaches the server, so that case waits.
        fillIn(login, "", SHOP_PASSWORD);
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        fillIn(login, "1380000", SHOP_PASSWORD);
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        fillIn(login, SHOP_PHONE, "");
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
        fillIn(login, SHOP_PHONE, "654321");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsLeadsBackToLogin() {
        MainActivity main = logIn(SHOP_PHONE, SHOP_PASSWORD);
        // The server forgets the token. The next request, made by switching to tab 3, is then
        // refused and clears the local token.
        server().state().logout(token());
        main.getFragmentTabHost().setCurrentTab(3);
        waitFor(() -> token().isEmpty());
        // Drains the queue of started activities until it reaches the login screen. If none was
        // started, the queue ends in null and the assertion fails.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (back != null && !back.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(back);
    }
}
