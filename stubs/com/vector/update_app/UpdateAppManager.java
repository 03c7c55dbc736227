// Stand-in for update-app 3.5.x (com.vector.update_app, not served by any registry): the members this app calls, written from its callers.
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;
import com.vector.update_app.utils.AppUpdateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the update URL about a newer version through the given HttpManager and, when there is one, shows a
 * dialog whose confirm button opens the APK URL in the browser (nothing is downloaded here).
 */
public class UpdateAppManager {

    private final Activity activity;
    private final HttpManager httpManager;
    private final String updateUrl;
    private final ExceptionHandler exceptionHandler;
    private final boolean ignoreDefParams;
    private final Map<String, String> params;
    private final int themeColor;
    private final IUpdateDialogFragmentListener dialogListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UpdateAppBean updateApp;

    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        httpManager = builder.httpManager;
        updateUrl = builder.updateUrl;
        exceptionHandler = builder.exceptionHandler;
        ignoreDefParams = builder.ignoreDefParams;
        params = builder.params;
        themeColor = builder.themeColor;
        dialogListener = builder.dialogListener;
    }

    /** onBefore, the request, parseJson, then hasNewApp or noNewApp, and onAfter. */
    public void checkNewApp(final UpdateCallback callback) {
        callback.onBefore();
        if (activity == null || httpManager == null || TextUtils.isEmpty(updateUrl)) {
            callback.noNewApp("setActivity, setHttpManager and setUpdateUrl are required");
            callback.onAfter();
            return;
        }
        Map<String, String> query = new HashMap<>();
        if (!ignoreDefParams) {
            query.put("version", AppUpdateUtils.getVersionName(activity));
        }
        if (params != null) {
            query.putAll(params);
        }
        HttpManager.Callback answer = new HttpManager.Callback() {
            @Override
            public void onResponse(final String result) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        handleResponse(result, callback);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.noNewApp(error);
                        callback.onAfter();
                    }
                });
            }
        };
        try {
            httpManager.asyncPost(updateUrl, query, answer);
        } catch (Exception e) {
            report(e);
            callback.noNewApp(String.valueOf(e.getMessage()));
            callback.onAfter();
        }
    }

    private void handleResponse(String result, UpdateCallback callback) {
        try {
            UpdateAppBean bean = callback.parseJson(result);
            if (bean != null && bean.isUpdate()) {
                updateApp = bean;
                callback.hasNewApp(bean, this);
            } else {
                callback.noNewApp("没有新版本");
            }
        } catch (Exception e) {
            report(e);
            callback.noNewApp(String.valueOf(e.getMessage()));
        }
        callback.onAfter();
    }

    /** Shows the update dialog for the bean found by checkNewApp. */
    public void showDialogFragment() {
        final UpdateAppBean bean = updateApp;
        if (bean == null || activity == null || activity.isFinishing()) {
            return;
        }
        String title = bean.getUpdateDefDialogTitle();
        if (TextUtils.isEmpty(title)) {
            title = "是否升级到" + bean.getNewVersion() + "版本？";
        }
        // This stub builds a plain AlertDialog with fixed button texts, while the library shows
        // its own update dialog fragment with a download progress bar.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(bean.getUpdateLog())
                .setCancelable(!bean.isConstraint())
                .setPositiveButton("升级", null);
        if (!bean.isConstraint()) {
            builder.setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    notifyCancel(bean);
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    notifyCancel(bean);
                }
            });
        }
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                Button confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (themeColor != 0) {
                    confirm.setTextColor(themeColor);
                }
                // A forced update keeps the dialog open after the browser was opened.
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openApkUrl(bean);
                        if (!bean.isConstraint()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Here the APK URL is only handed to a browser; the library's manager downloads the APK itself
     * and then offers to install it.
     */
    private void openApkUrl(UpdateAppBean bean) {
        if (TextUtils.isEmpty(bean.getApkFileUrl())) {
            report(new IllegalStateException("no apk url"));
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getApkFileUrl())));
        } catch (ActivityNotFoundException e) {
            report(e);
        }
    }

    private void notifyCancel(UpdateAppBean bean) {
        if (dialogListener != null) {
            dialogListener.onUpdateNotifyDialogCancel(bean);
        }
    }

    private void report(Exception e) {
        if (exceptionHandler != null) {
            exceptionHandler.onException(e);
        }
    }

    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private ExceptionHandler exceptionHandler;
        private boolean ignoreDefParams;
        private Map<String, String> params;
        private int themeColor;
        private IUpdateDialogFragmentListener dialogListener;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder handleException(ExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        /** The check always posts here, the only form this app asks for. */
        public Builder setPost(boolean post) {
            return this;
        }

        /** When true only the params given are sent; otherwise the app's "version" is added. */
        public Builder setIgnoreDefParams(boolean ignoreDefParams) {
            this.ignoreDefParams = ignoreDefParams;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /** Text colour of the dialog's confirm button. */
        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder setUpdateDialogFragmentListener(IUpdateDialogFragmentListener listener) {
            this.dialogListener = listener;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
