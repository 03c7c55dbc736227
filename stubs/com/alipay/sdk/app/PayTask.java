// Stand-in for the Alipay SDK (not served by any registry): the members this app calls, written from its callers.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Billing stand-in. There is no Alipay client or SDK in this build, so no payment can be made:
 * every call answers resultStatus "6001" (not paid) with a memo saying why. Nothing is ever
 * reported as paid unless a test has set the next answer itself through setNextResultForTest.
 */
public class PayTask {
    public static final String STATUS_NOT_PAID = "6001";
    private static final String MEMO_NO_CLIENT = "没有可用的支付宝客户端，未支付 (no Alipay client is available; nothing was paid)";

    private static Map<String, String> nextResultForTest;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the outcome as the real SDK's keys: resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Unlike the Alipay SDK, which runs the Alipay payment flow for orderInfo, this never
        // contacts Alipay and ignores orderInfo and showLoading.
        Map<String, String> forced = takeNextResultForTest();
        if (forced != null) {
            return forced;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_NOT_PAID);
        result.put("result", "");
        result.put("memo", MEMO_NO_CLIENT);
        return result;
    }

    /**
     * Test-only: the next payV2 call, from any PayTask, returns a copy of this map instead of the
     * "not paid" answer; it is used once. Passing null clears it. Production code must not call it.
     */
    public static synchronized void setNextResultForTest(Map<String, String> result) {
        nextResultForTest = result == null ? null : new HashMap<>(result);
    }

    private static synchronized Map<String, String> takeNextResultForTest() {
        Map<String, String> result = nextResultForTest;
        nextResultForTest = null;
        return result;
    }
}
