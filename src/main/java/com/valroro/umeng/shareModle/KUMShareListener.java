/*
 * Share callbacks that show a short toast for success, failure or cancel when the constructor flag
 * is true. Subclasses supply nothing else here. Starting a share stays silent.
 */
package com.valroro.umeng.shareModle;

import android.widget.Toast;

import com.telrenex.library.base.BaseApplication;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享结果回调；showToast为true时以toast提示结果。
 */
public abstract class KUMShareListener implements UMShareListener {
    /**
     * The flag is fixed at construction for the life of the listener.
     */
    private final boolean showToast;

    public KUMShareListener(boolean showToast) {
        this.showToast = showToast;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        toast("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        // The throwable's message is appended as is. If it is null, string concatenation shows
        // "null".
        toast("分享失败:" + t.getMessage());
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        toast("分享取消");
    }

    private void toast(String text) {
        if (showToast) {
            // The application context is used, so the toast works without an activity.
            Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
