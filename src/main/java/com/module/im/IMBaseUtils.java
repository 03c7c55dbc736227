/*
 * Static wrappers for logging in to and out of the JMessage chat server; the login callback
 * ignores its status and description, so callers learn nothing of the result.
 */
package com.module.im;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

public class IMBaseUtils {
    /**
     * 登录聊天服务器
     */
    public static void loginClient(String name, String password) {
        JMessageClient.login(name, password, new BasicCallback() {
            @Override
            public void gotResult(int status, String desc) {
            }
        });
    }

    /**
     * 退出
     */
    public static void logoutClient() {
        JMessageClient.logout();
    }
}
