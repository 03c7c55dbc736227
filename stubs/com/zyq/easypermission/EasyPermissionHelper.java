// Stand-in for EasyPermission (com.zyq.easypermission, not served by any registry): the members this app calls, written from its callers.
package com.zyq.easypermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/** Keeps the pending requests by request code and routes the system's answer to their results. */
public class EasyPermissionHelper {

    private static final EasyPermissionHelper INSTANCE = new EasyPermissionHelper();

    private final SparseArray<EasyPermission> pending = new SparseArray<>();

    private EasyPermissionHelper() {
    }

    public static EasyPermissionHelper getInstance() {
        return INSTANCE;
    }

    void addPending(EasyPermission request) {
        pending.put(request.getRequestCode(), request);
    }

    /** Call from Activity.onRequestPermissionsResult. Codes without a pending request are ignored. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        EasyPermission request = pending.get(requestCode);
        // An empty answer means the request was interrupted; the request stays pending for a retry.
        if (request == null || permissions == null || grantResults == null || grantResults.length == 0) {
            return;
        }
        pending.remove(requestCode);
        EasyPermissionResult result = request.getResult();
        if (result == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        boolean neverAskAgain = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    neverAskAgain = true;
                }
            }
        }
        if (denied.isEmpty()) {
            result.onPermissionsAccess(requestCode);
        } else if (!neverAskAgain || !result.onDismissAsk(requestCode, denied)) {
            result.onPermissionsDismiss(requestCode, denied);
        }
    }
}
