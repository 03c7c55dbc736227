/*
 * Password-change screen that offers two methods as tabs, verifying the old password or verifying
 * by phone, each backed by its own fragment in a view pager.
 */
package com.ralsatix.seller.my.setting.password

import com.alvonix.library.kotlin.bindViewPager
import com.alvonix.library.kotlin.setTabData
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.ralsatix.seller.R
import com.ralsatix.seller.my.setting.password.change.phone.ByPhoneFragment
import kotlinx.android.synthetic.main.activity_change_pwd.*

class ChangePwdActivity : BaseMvpActivityImp() {
    override fun setContentView(): Int = R.layout.activity_change_pwd

    // This screen makes no request itself, so the success callback does nothing.
    override fun onSuccess(model: BaseModel<*>, url: String) {

    }

    override fun setView() {
        setWhiteTitle("设置")
        // The list order must match the tab titles below, with the first fragment under the first
        // title.
        val list = arrayListOf(ByPwdFragment(), ByPhoneFragment())

        tl_6.setTabData(arrayOf("验证密码", "通过手机验证"))
        tl_6.bindViewPager(
            this,
            vp_content,
            list
        )
    }


}
