// Stand-in for the umeng share SDK 6.x (not served by any registry): the members this app calls, written from its callers.
package com.umeng.socialize.bean;

/**
 * Share targets. WEIXIN_CIRCLE (WeChat moments) is for LoginUtils.shared's platform 4.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
