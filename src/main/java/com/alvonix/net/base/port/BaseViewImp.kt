/*
 * Callbacks the presenter drives: dialog toggling, plus error, parse-failure and success hooks
 * that receive the request url.
 */
package com.alvonix.net.base.port

import com.alvonix.net.base.mvp.BaseModel

interface BaseViewImp : BaseView {


    override fun showDialog()
    override fun dismissDialog()


    fun notLogin()
    fun onError(str: String?, url: String)
    fun parseError(url: String)

    fun onSuccess(model: BaseModel<*>, url: String)

}
