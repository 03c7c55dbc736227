package com.ralsatix.seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alvonix.net.base.event.LoginoutEvent;
import com.ralsatix.seller.login.login.LoginActivity;
import com.telrenex.library.base.BaseApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app's start: the library set-up of BaseApplication, and the Activity in front (for the badge poller).
 */
public class MyApplication extends BaseApplication {
    /**
     * This holds the last resumed Activity. It is null once that one is destroyed and none has
     * resumed since.
     */
    private static Activity activity;
    private static MyApplication subscribed;

    public static Activity getActivity() {
        return activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        com.umeng.commonsdk.stateless.UMSLEnvelopeBuild.mContext = this;
        // The bus outlives an Application made again in the same process: one subscriber only.
        if (subscribed != null) EventBus.getDefault().unregister(subscribed);
        subscribed = this;
        EventBus.getDefault().register(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
                // The last resumed wins. A pause does not clear it, so it may point at an Activity
                // that is paused but still alive.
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
                // Only the Activity held here clears the field, so destroying an older one keeps
                // the newer reference.
                if (activity == a) activity = null;
            }
        });
    }

    /** A token the server no longer knows (status 1000/2000): as after 退出登录, the token goes and login opens. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginout(LoginoutEvent event) {
        // The token is emptied before login opens, so no later request sends the old one.
        UserUtils.getInstance(this).setAccessToken("");
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is needed to start from the Application context. CLEAR_TASK ends the existing
        // screens, so Back cannot return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
