/*
 * Wraps a link with a title, description and thumbnail into a ShareAction and sends it to one of
 * two share targets. The result reaches the given listener.
 */
package com.valroro.umeng.loginModle;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.valroro.umeng.shareModle.KUMShareListener;

/**
 * 分享网页链接到微信。
 */
public class LoginUtils {

    /**
     * platform: 1 微信好友，4 朋友圈
     */
    public static void shared(Activity activity, int platform, String title, String description, String imageUrl,
                              String url, KUMShareListener listener) {
        // url is the page that gets shared. imageUrl only supplies the thumbnail.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        web.setThumb(new UMImage(activity, imageUrl));
        new ShareAction(activity)
                .withMedia(web)
                .setPlatform(platform == 4 ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN)
                .setCallback(listener)
                .share();
    }
}
