// Stand-in for the umeng share SDK 6.x (not served by any registry): the members this app calls, written from its callers.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Share-service entry point. No share flow ever leaves the app here, so there are no activity
 * results to finish.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing to do: ShareAction never starts another app.
    }
}
