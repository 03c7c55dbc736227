/*
 * Receives WeChat payment results. onCreate builds the WeChat API object and hands it the
 * launching intent, onNewIntent hands it any later one, and the SDK then calls onResp with the
 * result. Every response posts a sticky PayBackEntity event. A pay response with error code 0
 * shows a success toast, opens AccountActivity and closes; any other code shows a failure toast
 * and closes.
 */
package com.ralsatix.seller.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralsatix.seller.main.my.AccountActivity;
import com.ralsatix.seller.main.my.entity.PayBackEntity;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent when this activity is reused rather than
        // recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Posted sticky and before the type check, so a subscriber that registers later still gets
        // it, and responses that are not payments post it too.
        EventBus.getDefault().postSticky(new PayBackEntity());
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only 0 counts as success; every nonzero code takes the failure branch.
            if (resp.errCode == 0) {
                Log.e("--------------", "  ------- 支付成功 ------- ");
                // UI work, starting the account screen and finishing are posted to the main thread
                // with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(WXPayEntryActivity.this, AccountActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            } else {
                Log.e("--------------", "  -------支付失败------- ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        }
    }

}
