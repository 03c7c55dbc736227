/*
 * Base fragment mirroring the activity base: it builds a BasePresenterImp, toasts request errors,
 * and leaves the login and parse-error hooks empty.
 */
package com.alvonix.net.base.imp

import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.mvp.BaseMvpFragment
import com.alvonix.net.base.port.BaseViewImp

abstract class BaseMvpFragmentImp : BaseMvpFragment<BaseViewImp, BasePresenterImp>(), BaseViewImp {


    override fun notLogin() {
    }

    override fun onError(str: String?, url: String) {
        str?.toast()
    }

    override fun parseError( url: String) {
    }

    override fun createPresenter(): BasePresenterImp {
        return BasePresenterImp()
    }


}
