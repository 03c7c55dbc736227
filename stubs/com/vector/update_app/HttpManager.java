// Stand-in for update-app 3.5.x (com.vector.update_app, not served by any registry): the members this app calls, written from its callers.
package com.vector.update_app;

import java.util.Map;

/**
 * The network access the update check goes through (implemented by the app's OkGoUpdateHttpUtil).
 * Only the request the check makes (a POST, the form this app uses); this stand-in downloads nothing.
 */
public interface HttpManager {

    void asyncPost(String url, Map<String, String> params, Callback callBack);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }
}
