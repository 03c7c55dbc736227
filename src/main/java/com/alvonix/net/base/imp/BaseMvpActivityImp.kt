/*
 * Base activity for screens that talk to the shared presenter: it creates a BasePresenterImp,
 * toasts error text, and leaves the other hooks empty.
 */
package com.alvonix.net.base.imp

import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.mvp.BaseMvpActivity
import com.alvonix.net.base.port.BaseViewImp

abstract class BaseMvpActivityImp : BaseMvpActivity<BaseViewImp, BasePresenterImp>(), BaseViewImp {

    override fun getHttpData() {
    }

    override fun notLogin() {
    }

    override fun onError(str: String?, url: String) {
        // A null message shows no toast.
        str?.toast()
    }

    override fun parseError(url: String) {
    }

    override fun createPresenter(): BasePresenterImp {
        return BasePresenterImp()
    }
}
