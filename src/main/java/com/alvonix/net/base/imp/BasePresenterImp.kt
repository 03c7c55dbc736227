/*
 * Sends POST requests through HttpUtils and routes each parsed reply back to the attached view.
 * The three public methods differ only in whether the body is parsed as an object or an array, and
 * whether a page number is sent. All of them delegate to getHttpBase. A status of 0 reaches
 * view.onSuccess, 1000 or 2000 posts a LoginoutEvent on EventBus, and any other code is toasted.
 * The view may be absent, so each call on it is null-safe.
 */
package com.alvonix.net.base.imp

import com.alvonix.library.kotlin.toast
import com.alvonix.library.tool.logger.LogUtils
import com.alvonix.net.base.event.LoginoutEvent
import com.alvonix.net.base.mvp.BaseModel
import com.alvonix.net.base.mvp.BasePresenter
import com.alvonix.net.base.port.BaseViewImp
import com.alvonix.net.gson.GsonUtils
import com.alvonix.net.utils.HttpUtils
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.greenrobot.eventbus.EventBus

class BasePresenterImp : BasePresenter<BaseViewImp>() {

    private fun getHttpBase(
        map: Map<String, Any?>,
        tag: String,
        url: String,
        pager: Int,
        showDialog: Boolean,
        returnEntity: (String) -> BaseModel<*>,
    ) {
        // The page query is only appended to the request; callbacks report the plain url
        var requestUrl = url
        // Zero means unpaged; a pager of 3 turns url into url?page=3.
        if (pager != 0) {
            requestUrl += ("?page=" + pager.toString())
        }
        LogUtils.v(requestUrl, "OkGo")
        LogUtils.v(map.toString(), "OkGo")
        if (showDialog) view?.showDialog()
        HttpUtils.HttpPost(requestUrl, tag, map).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                // Parse failures and exceptions thrown by the view's onSuccess both land in the
                // catch, which reports parseError.
                try {
                    val json: String = response.body()
                    LogUtils.json(json, "OkGo")
                    val model = returnEntity(json)
                    if (model.status_code == 0) {
                        view?.onSuccess(model, url)
                    } else if (model.status_code == 1000 || model.status_code == 2000) {
                        EventBus.getDefault().post(LoginoutEvent())
                    } else model.data?.toString()?.run {
                        "${model.message} ${model.data?.toString()}".toast()
                    } ?: run {
                        // Fallback for a null data field: the message alone is toasted.
                        model.message.toast()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    view?.parseError(url)
                    LogUtils.e(map.toString(), "OkGo")
                }
                // Runs after both success and a caught failure, so the dialog opened above is
                // closed either way.
                if (showDialog) view?.dismissDialog()
            }

            override fun onError(response: Response<String>) {
                super.onError(response)
                if (showDialog) view?.dismissDialog()
                LogUtils.e(response.toString(), "OkGo")
                // Transport failures skip parsing and pass the response message to the view,
                // together with the unpaged url.
                view?.onError(response.message(), url)
            }
        })
    }


    fun <T> getHttpDataResultEntity(
        map: Map<String, Any?>, tag: String,
        url: String,
        type: Class<T>,
        showDialog: Boolean = true,
    ) {
        getHttpBase(map, tag, url, 0, showDialog) { GsonUtils.fromJsonObject(it, type) }
    }


    fun <T> getHttpDataResultPagerEntity(
        map: Map<String, Any?>, tag: String,
        url: String,
        pager: Int,
        type: Class<T>,
        showDialog: Boolean = true,
    ) {
        getHttpBase(map, tag, url, pager, showDialog) { GsonUtils.fromJsonObject(it, type) }
    }

    /**
     * Parses the body as an array. The pager defaults to 0, so plain calls send no page query.
     */
    fun <T> getHttpDataResultList(
        map: Map<String, Any?>, tag: String,
        url: String,
        type: Class<T>,
        pager: Int = 0,
        showDialog: Boolean = true,
    ) {
        getHttpBase(map, tag, url, pager, showDialog) { GsonUtils.fromJsonArray(it, type) }
    }


}
