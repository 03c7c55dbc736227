/*
 * Checks two static pages of the Mine section under Robolectric. A tap on an agreement row must
 * start the shared web page activity with that agreement's title and URL. A tap on a contact row
 * must copy its value to the clipboard, and the service-number row must also start a dial intent.
 * Each test builds its activity straight to the resumed state and reads back the intent it
 * started.
 */
package com.ralsatix.seller.my;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.my.contact.ContactActivity;
import com.ralsatix.seller.my.v3.AgreementActivity;
import com.telrenex.library.common.NetworkPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class AgreementContactTest extends ShopTestCase {

    @Test
    public void anAgreementOpensItsWebPage() {
        AgreementActivity agreements = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        agreements.findViewById(R.id.agree_3).performClick();
        Intent page = started(agreements);
        assertEquals(NetworkPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("消费者保障服务协议", page.getStringExtra("title"));
        assertEquals("https://pages.market.example/terms/protocol.html?type=4", page.getStringExtra("url"));
    }

    @Test
    public void theServiceNumberIsCopiedAndDialled() {
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // The clipboard is fetched once before any click, so both later checks read the same
        // system manager.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        contact.findViewById(R.id.title1).performClick();
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        assertEquals("400-800-1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent dial = started(contact);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());

        // The second click replaces the primary clip, so item 0 now holds the e-mail address
        // instead of the number. No dial intent is checked for this row.
        contact.findViewById(R.id.title3).performClick();
        assertEquals("service@shop.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
