/*
 * Hosts the Mine tab fragment in a bare activity and checks that, once the signed-in shop's name
 * loads, each row starts the expected screen. host attaches the fragment synchronously, and opened
 * clicks a row and returns the class name of the next started activity. The bed-fee row must also
 * pass the withdrawable amount 700.00 as its money extra. The about row must start the web page
 * activity with a versioned URL.
 */
package com.ralsatix.seller.my;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.alvonix.net.base.base.BaseActivity;
import com.ralsatix.seller.main.my.AccountActivity;
import com.ralsatix.seller.main.my.MineFragment;
import com.ralsatix.seller.my.contact.ContactActivity;
import com.ralsatix.seller.my.information.InformationActivity;
import com.ralsatix.seller.my.v3.AgreementActivity;
import com.ralsatix.seller.my.v3.BedWithdrawActivity;
import com.telrenex.library.common.NetworkPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends ShopTestCase {

    /** A page of the app to hold the tab, as the tab host does. */
    public static class Host extends BaseActivity {
        @Override
        protected void setView() {
        }
    }

    /**
     * commitNow runs the transaction before returning, so the fragment's view exists as soon as
     * this method returns.
     */
    private static Fragment host(Fragment tab) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(com.alvonix.net.R.id.layout_content, tab).commitNow();
        return tab;
    }

    private static String opened(Fragment tab, int row) {
        tab.getView().findViewById(row).performClick();
        // getNextStartedActivity consumes the queued intent, so each call sees only the start
        // caused by this click.
        Intent next = shadowOf(tab.getActivity()).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void theMineTabShowsTheShopAndOpensItsRows() {
        signIn();
        MineFragment mine = (MineFragment) host(new MineFragment());
        // The shop name arrives asynchronously, so rows are clicked only after the profile has
        // loaded.
        waitFor(() -> "康乐养老院".equals(((android.widget.TextView) mine.getView().findViewById(R.id.title_name)).getText().toString()));
        assertEquals(InformationActivity.class.getName(), opened(mine, R.id.rl_1));
        assertEquals(AccountActivity.class.getName(), opened(mine, R.id.rl_2));
        mine.getView().findViewById(R.id.rl_3).performClick();
        Intent bed = shadowOf(mine.getActivity()).getNextStartedActivity();
        assertEquals(BedWithdrawActivity.class.getName(), bed.getComponent().getClassName());
        assertEquals("700.00", bed.getStringExtra("money"));
        assertEquals(AgreementActivity.class.getName(), opened(mine, R.id.item_agreement));
        assertEquals(ContactActivity.class.getName(), opened(mine, R.id.item_phone));
        mine.getView().findViewById(R.id.item_about).performClick();
        Intent about = shadowOf(mine.getActivity()).getNextStartedActivity();
        assertEquals(NetworkPageActivity.class.getName(), about.getComponent().getClassName());
        // Only the prefix is compared, because the version parameter varies after it.
        assertTrue(about.getStringExtra("url").startsWith("https://api.shop.example/about/aboutShop.html?version="));
    }
}
