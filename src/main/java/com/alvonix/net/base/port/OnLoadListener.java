/*
 * Callback pair for a load: onSuccess gets the parsed result, and onError gets the raw string
 * response.
 */
package com.alvonix.net.base.port;

import com.lzy.okgo.model.Response;

/**
 * description: 数据接口
 */
public interface OnLoadListener<T> {

    /**
     * 处理结果信息
     */
    void onSuccess(T t);

    void onError(Response<String> response);
}
