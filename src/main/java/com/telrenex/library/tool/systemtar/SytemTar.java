/*
 * Makes an Activity's status bar translucent and tints it with a colour resource through
 * SystemBarTintManager, on API level 19 and above. A single lazily created instance is shared; it
 * has no fields beyond the static instance. Each apply method sets FLAG_TRANSLUCENT_STATUS on the
 * window first and then creates a tint manager coloured red, white or transparent. On lower API
 * levels the apply methods leave the window unchanged.
 */
package com.telrenex.library.tool.systemtar;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.ralsatix.seller.library.R;

public class SytemTar {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static SytemTar sytemTar;

    public static SytemTar getInstance() {
        if (sytemTar == null) {
            sytemTar = new SytemTar();
        }

        return sytemTar;
    }

    public void applyKitKatRed(Activity activity) {
        // Level 19 is KitKat, the first level that has FLAG_TRANSLUCENT_STATUS.
        if (Build.VERSION.SDK_INT >= 19) {
            // The window flag is set before the tint manager is built, the same order in all three
            // apply methods.
            setTranslucentStatus(true, activity);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.light_red);
        }
    }

    public void applyKitKatWhite(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true, activity);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.white);
        }
    }

    public void applyKitKatTrans(Activity activity) {

        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true, activity);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(android.R.color.transparent);
        }
    }

    public void setTranslucentStatus(boolean on, Activity activity) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent-status bit changes; other window flags are kept, and on=false
            // clears just this bit.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The changed params are passed back so the window applies them.
        win.setAttributes(winParams);
    }

}
