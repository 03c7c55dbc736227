package com.alvonix.net.base.port;

/**
 * description: view接口
 */
public interface BaseView {
    /**
     * 显示加载框
     */
     void showDialog();

    /**
     * 隐藏加载框
     */
     void dismissDialog();

    /**
     * 返回错误信息
     */
     void onError(String msg);
}
