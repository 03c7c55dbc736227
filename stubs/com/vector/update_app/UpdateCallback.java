// Stand-in for update-app 3.5.x (com.vector.update_app, not served by any registry): the members this app calls, written from its callers.
package com.vector.update_app;

/** Steps of UpdateAppManager.checkNewApp, all called on the main thread. */
public abstract class UpdateCallback {

    /** Turns the server's answer into a bean; isUpdate() decides between hasNewApp and noNewApp. */
    protected abstract UpdateAppBean parseJson(String json);

    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialogFragment();
    }

    protected void onBefore() {
    }

    protected void onAfter() {
    }

    protected void noNewApp(String error) {
    }
}
