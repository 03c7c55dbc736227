/*
 * Feeds WeChat SDK responses to the app's two callback activities. payResult builds an intent in
 * the shape the SDK's message channel parses into a pay response. An error code of -2 must end in
 * a failure toast and a sticky PayBackEntity event. A code of 0 must end in a success toast and a
 * start of AccountActivity. The sticky event is removed first, so a leftover from an earlier test
 * cannot satisfy the check.
 */
package com.ralsatix.seller.my;

import android.content.Intent;
import android.os.Bundle;

import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.main.my.AccountActivity;
import com.ralsatix.seller.main.my.entity.PayBackEntity;
import com.ralsatix.seller.wxapi.WXEntryActivity;
import com.ralsatix.seller.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class WeChatCallbackTest extends ShopTestCase {

    /** A payment result as WeChat delivers it to the app's entry activity. */
    private static Intent payResult(int errCode) {
        // toBundle writes the response fields, errCode included, into the extras that the
        // receiving side reads back.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        int sdkVersion = 0x27000D00;
        // Besides the response, the extras carry the content, SDK version and sending package,
        // plus a checksum computed from those same three values. The command type marks the intent
        // as a pay response.
        return new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX);
    }

    @Test
    public void aPaymentResultIsShownAndPosted() {
        EventBus.getDefault().removeStickyEvent(PayBackEntity.class);
        WXPayEntryActivity failed = Robolectric.buildActivity(WXPayEntryActivity.class, payResult(-2)).setup().get();
        waitFor(failed::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNotNull(EventBus.getDefault().getStickyEvent(PayBackEntity.class));

        WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class, payResult(0)).setup().get();
        waitFor(paid::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(AccountActivity.class.getName(), started(paid).getComponent().getClassName());
    }

    @Test
    public void aShareResultClosesTheEntry() {
        // Even an intent with no SDK extras leaves the share entry finishing right after setup.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        assertTrue(entry.isFinishing());
    }
}
