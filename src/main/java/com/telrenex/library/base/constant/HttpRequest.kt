/*
 * Order actions written as presenter extensions. Each one posts the stored access token and the
 * order id to its own endpoint, with an empty tag and the result parsed as a list of Any.
 */
package com.telrenex.library.base.constant

import com.alvonix.net.base.imp.BasePresenterImp
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.tool.TokenUtils

fun BasePresenterImp.orderCancel(
    id: Int,
) {
    val map = HashMap<String, Any?>(10)
    map["token"] = TokenUtils.getInstance(BaseApplication.getContext()).accessToken
    map["id"] = id
    // With the defaults, the request is unpaged and shows the loading dialog. The view can tell
    // which action finished from the endpoint url.
    getHttpDataResultList(map, "", RequestPath.order_cancel, Any::class.java)
}

fun BasePresenterImp.orderAccept(
    id: Int,
) {
    val map = HashMap<String, Any?>(10)
    map["token"] = TokenUtils.getInstance(BaseApplication.getContext()).accessToken
    map["id"] = id
    getHttpDataResultList(map, "", RequestPath.order_accept, Any::class.java)
}

fun BasePresenterImp.orderStart(
    id: Int,
) {
    val map = HashMap<String, Any?>(10)
    map["token"] = TokenUtils.getInstance(BaseApplication.getContext()).accessToken
    map["id"] = id
    getHttpDataResultList(map, "", RequestPath.order_start, Any::class.java)
}
