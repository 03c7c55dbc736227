/*
 * Adapts the update library's HttpManager to the app's HttpUtils POST, passing the reply body or
 * the error message back through the library's callback.
 */
package com.telrenex.library.tool;

import com.alvonix.net.utils.HttpUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.vector.update_app.HttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The update check's network access, through the app's signed OkGo request.
 */
public class OkGoUpdateHttpUtil implements HttpManager {

    @Override
    public void asyncPost(String url, Map<String, String> params, final Callback callBack) {
        // The parameters are copied into a Map<String, Object> because that is the type HttpPost
        // takes.
        HttpUtils.HttpPost(url, "update", new HashMap<String, Object>(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                callBack.onResponse(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // Only the response message is passed on on failure, not the body.
                callBack.onError(response.message());
            }
        });
    }
}
