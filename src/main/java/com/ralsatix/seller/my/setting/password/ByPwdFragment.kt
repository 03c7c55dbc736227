/*
 * Checks the password the user types before the change-password screen opens. A click on the next
 * button reads the field and rejects empty input with a toast. Otherwise it digests the stored
 * account with the input, compares the result with the stored "password" preference, and on a
 * match passes the typed text to ChangePwdActivity as "origin".
 */
package com.ralsatix.seller.my.setting.password

import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.alvonix.net.base.imp.BaseMvpFragmentImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.tool.SharedPreferenceUtils
import com.telrenex.library.tool.ViewUtils
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import kotlinx.android.synthetic.main.fragment_by_pwd.*

/**
 *Description :验证原密码
 **/
class ByPwdFragment : BaseMvpFragmentImp(), View.OnClickListener {
    override fun setContentView(): Int = R.layout.fragment_by_pwd

    // Left empty, so any result delivered here is ignored.
    override fun onSuccess(model: BaseModel<*>, url: String) {

    }

    // Overwritten with the field text on every click of the next button.
    private var pwd: String? = null

    override fun initView(view: View) {
        bt_next.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bt_next -> {
                pwd = ViewUtils.getText(password)
                if (TextUtils.isEmpty(pwd)) {
                    toast("请填写密码")
                    return
                }
                // This local shadows the synthetic view named password, so from here on that name
                // means the stored digest, not the input field.
                val password = SharedPreferenceUtils.getInstance().getString("password")
                if (UserUtils.passwordDigest(SharedPreferenceUtils.getInstance().getString("account"), pwd) == password) {//密码正确
                    // The plain typed password travels in the extra, not its digest.
                    startActivity(Intent(mContext, com.ralsatix.seller.my.setting.password.change.ChangePwdActivity::class.java).putExtra("origin", pwd))
                } else {
                    toast("您输入的密码不正确")
                }
            }
            else -> {
            }
        }

    }
}
