// Stand-in for EasyPermission (com.zyq.easypermission, not served by any registry): the members this app calls, written from its callers.
package com.zyq.easypermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * A permission request: build(), set code, activity, permissions and result, then requestPermission().
 * The system's answer reaches the result through EasyPermissionHelper.onRequestPermissionsResult.
 */
public class EasyPermission {

    private int requestCode;
    private Activity activity;
    private String[] perms = new String[0];
    private EasyPermissionResult result;

    private EasyPermission() {
    }

    public static EasyPermission build() {
        return new EasyPermission();
    }

    public boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public EasyPermission mRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public EasyPermission mContext(Activity activity) {
        this.activity = activity;
        return this;
    }

    public EasyPermission mPerms(String... perms) {
        this.perms = perms;
        return this;
    }

    public EasyPermission mResult(EasyPermissionResult result) {
        this.result = result;
        return this;
    }

    int getRequestCode() {
        return requestCode;
    }

    String[] getPerms() {
        return perms;
    }

    EasyPermissionResult getResult() {
        return result;
    }

    /** Asks the system for the missing permissions; reports access at once when all are held. */
    public void requestPermission() {
        if (activity == null) {
            throw new IllegalStateException("mContext(Activity) was not set");
        }
        if (hasPermission(activity, perms)) {
            if (result != null) {
                result.onPermissionsAccess(requestCode);
            }
            return;
        }
        EasyPermissionHelper.getInstance().addPending(this);
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    /** Shows the message; on confirm opens this app's page in the system settings. */
    public void openAppDetails(final Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    }
                })
                .show();
    }
}
