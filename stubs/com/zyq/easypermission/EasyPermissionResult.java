// Stand-in for EasyPermission (com.zyq.easypermission, not served by any registry): the members this app calls, written from its callers.
package com.zyq.easypermission;

import java.util.List;

/** Outcome of a permission request; override the cases of interest. */
public abstract class EasyPermissionResult {

    public EasyPermissionResult() {
    }

    /**
     * Some permissions were denied with "don't ask again" ticked. Return true when handled here;
     * false goes on to onPermissionsDismiss.
     */
    public boolean onDismissAsk(int requestCode, List<String> permissions) {
        return false;
    }

    /** Every requested permission is granted. */
    public void onPermissionsAccess(int requestCode) {
    }

    /** Some permissions were denied. */
    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
    }
}
