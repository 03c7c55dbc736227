/*
 * Uploads an image file with a POST request through HttpUtils and reports the outcome to an
 * ImageUploadListener. Each overload first requires a BaseActivity context, stores it in
 * activityV1 and shows that activity's dialog. It then sends the access token and the file, plus
 * the type in the first overload. When the response arrives, the callback dismisses the dialog. A
 * body with content is parsed with Gson into BaseModel<ImageUrlEntity>, and the result goes to
 * onUploadSuccess or onUploadError. The activityV1 field is shared by both overloads and
 * reassigned on each call, and the success callbacks dismiss the dialog through it.
 */
package com.telrenex.library.tool.image;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvonix.net.base.base.BaseActivity;
import com.alvonix.net.base.mvp.BaseModel;
import com.alvonix.net.utils.HttpUtils;
import com.telrenex.library.base.constant.RequestPath;
import com.telrenex.library.tool.TokenUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ImageUtils {

    /**
     * Holds the activity of the most recent upload call; success callbacks read it when they run,
     * not when the call was made.
     */
    BaseActivity activityV1;


    /**
     * 上传图片
     *
     * @param context 上下文
     * @param file    需要上传的图片
     * @param type    类型
     */
    public void uploadImage(final Context context, File file, int type, final ImageUploadListener listener) {
        // Any other context throws before the dialog or the request, so the listener is never
        // called in that case.
        if (!(context instanceof BaseActivity)) {
            throw new ClassCastException("传入的上下文必须为 BaseActivity 子类的上下文");
        }

        activityV1 = (BaseActivity) context;

        // The dialog stays up until one of the two callbacks dismisses it.
        activityV1.showDialog();

        // Carries three entries here (token, type, file), well under the initial capacity of 10.
        Map<String, Object> map = new HashMap<>(10);
        map.put("token", TokenUtils.getInstance(context).getAccessToken());
        map.put("type", type);
        map.put("file", file);
        // This overload posts to loadPicUrl_v8 under the tag upLoadImage; the callbacks run once
        // the response or error arrives.
        HttpUtils.HttpPostFile(RequestPath.loadPicUrl_v8, "upLoadImage", map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (context instanceof BaseActivity) {
                            activityV1.dismissDialog();
                        }
                        String result = response.body();

                        // An empty or blank body is logged and reported to the listener; the
                        // dialog is already gone.
                        if (result.trim().isEmpty()) {
                            Log.e("OkHttp", result);
                            listener.onUploadError(result);
                            return;
                        }

                        // The anonymous TypeToken subclass keeps the generic argument, so Gson
                        // builds data as an ImageUrlEntity rather than a map.
                        Type type = new TypeToken<BaseModel<ImageUrlEntity>>() {
                        }.getType();
                        BaseModel<ImageUrlEntity> model = new Gson().fromJson(result, type);

                        // Status 0 is success and the URL goes to the listener; 1000 means an
                        // expired login; any other code shows the server message as a toast. Both
                        // failures are reported to the listener as well.
                        if (model.getStatus_code() == 0) {
                            // Only this branch reaches onUploadSuccess, and it passes the url from
                            // data unchanged.
                            String url = model.getData().getUrl();
                            listener.onUploadSuccess(url);
                        } else if (model.getStatus_code() == 1000) {
                            Toast.makeText(context, "登录状态已失效，请重新登录。", Toast.LENGTH_SHORT).show();
                            listener.onUploadError("登录状态已失效，请重新登录。");
                        } else {
                            Toast.makeText(context, model.getMessage(), Toast.LENGTH_SHORT).show();
                            // The toast shows the raw message, but the listener gets an empty
                            // string instead of null when the message is absent.
                            listener.onUploadError(Objects.toString(model.getMessage(), ""));
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The dialog is dismissed on a network error as well.
                        super.onError(response);
                        ((BaseActivity) context).dismissDialog();
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                        // Objects.toString turns a null HTTP message into an empty string for the
                        // listener.
                        listener.onUploadError(Objects.toString(response.message(), ""));
                    }
                });
    }


    /**
     * 上传图片
     *
     * @param context 上下文
     * @param file    需要上传的图片
     */
    public void uploadImage(final Context context, File file, final ImageUploadListener listener) {
        if (!(context instanceof BaseActivity)) {
            throw new ClassCastException("传入的上下文必须为 BaseActivity 子类的上下文");
        }

        activityV1 = (BaseActivity) context;

        activityV1.showDialog();

        // Unlike the typed overload, this map carries only token and file, and the request goes to
        // loadPicUrl instead of loadPicUrl_v8.
        Map<String, Object> map = new HashMap<>(10);
        map.put("token", TokenUtils.getInstance(context).getAccessToken());
        map.put("file", file);
        HttpUtils.HttpPostFile(RequestPath.loadPicUrl, "upLoadImage", map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (context instanceof BaseActivity) {
                            activityV1.dismissDialog();
                        }
                        String result = response.body();

                        // A blank body is handed to the listener as the error text itself, so that
                        // text may be empty or whitespace.
                        if (result.trim().isEmpty()) {
                            Log.e("OkHttp", result);
                            listener.onUploadError(result);
                            return;
                        }

                        Type type = new TypeToken<BaseModel<ImageUrlEntity>>() {
                        }.getType();
                        BaseModel<ImageUrlEntity> model = new Gson().fromJson(result, type);

                        // Same status handling as the typed overload: 0 yields the url, 1000 a
                        // fixed re-login message, and any other code the server message.
                        if (model.getStatus_code() == 0) {
                            String url = model.getData().getUrl();
                            listener.onUploadSuccess(url);
                        } else if (model.getStatus_code() == 1000) {
                            Toast.makeText(context, "登录状态已失效，请重新登录。", Toast.LENGTH_SHORT).show();
                            listener.onUploadError("登录状态已失效，请重新登录。");
                        } else {
                            Toast.makeText(context, model.getMessage(), Toast.LENGTH_SHORT).show();
                            listener.onUploadError(Objects.toString(model.getMessage(), ""));
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ((BaseActivity) context).dismissDialog();
                        // As above, the toast uses the raw message and the listener a non-null
                        // string.
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                        listener.onUploadError(Objects.toString(response.message(), ""));
                    }
                });

    }
}
