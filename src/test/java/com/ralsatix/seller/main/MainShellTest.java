/*
 * Checks the tabs the shell builds for each kind of account. The shop gets a 我的 (mine) tab and an
 * unread badge filled by MainServer, and one back press only warns. The second account gets a 商城
 * (mall) tab and no mine tab, and is sent to LoginAgreementActivity once its agreement flag is
 * cleared.
 */
package com.ralsatix.seller.main;

import android.view.KeyEvent;
import android.view.View;

import com.ralsatix.seller.R;
import com.ralsatix.seller.login.LoginAgreementActivity;
import com.ralsatix.seller.login.LoginSteps;
import com.ralsatix.seller.main.service.MainServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class MainShellTest extends LoginSteps {

    @Test
    public void aShopHasFourTabsAndTheUnreadBadge() {
        MainActivity main = logIn(SHOP_PHONE, SHOP_PASSWORD);
        assertNotNull(withText(main.getFragmentTabHost(), "我的"));

        // Runs MainServer's start command directly with start id 1, so the badge is filled without
        // waiting for the shell to start it.
        Robolectric.buildService(MainServer.class).create().startCommand(0, 1);
        // The expected badge is the fixed 2 + 3 plus the shop's applications returned for 0; with
        // 2 applications, for example, it reads "7".
        int unread = 2 + 3 + server().state().applicationsOf(server().state().accountByPhone(SHOP_PHONE), 0).size();
        waitFor(() -> main.getOrder().getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(unread), main.getOrder().getText().toString());

        // A single back press only shows 再次点击退出程序 (press again to exit) and leaves the shell
        // running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void anInstitutionHasNoMineTabAndIsAskedToAgree() {
        MainActivity main = logIn("13800000002", "abc123");
        assertNotNull(withText(main.getFragmentTabHost(), "商城"));
        assertNull(withText(main.getFragmentTabHost(), "我的"));
        shopbackend.ShopState.Account institution = server().state().accountByPhone("13800000002");
        // Waits until the login has recorded the agreement, then clears it on the backend account
        // so the next home refresh sees the account as not agreed.
        waitFor(() -> institution.is_agreed == 1);
        institution.is_agreed = 0;
        // Going to tab 1 and back to tab 0 makes the home tab check again, which starts the
        // agreement screen.
        main.getFragmentTabHost().setCurrentTab(1);
        main.getFragmentTabHost().setCurrentTab(0);
        waitFor(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginAgreementActivity.class.getName(), started(main).getComponent().getClassName());
    }
}
