package com.ralsatix.seller;

import android.app.Activity;
import android.os.Bundle;

import com.telrenex.library.base.BaseApplication;

/**
 * The app's start: the library set-up of BaseApplication, and the Activity in front (for the badge poller).
 */
public class MyApplication extends BaseApplication {
    private static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        com.umeng.commonsdk.stateless.UMSLEnvelopeBuild.mContext = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
                activity = a;
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (activity == a) activity = null;
            }
        });
    }
}
