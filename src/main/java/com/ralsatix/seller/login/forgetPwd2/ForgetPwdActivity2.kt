/*
 * Second step of resetting or changing a password. `receiveData` stores the phone, SMS code and
 * mode from the intent extras. `setView` reads `mode`, so `receiveData` must run first or the
 * `lateinit` access throws. The user types a new password twice, and each field has a checkbox
 * that shows or hides it. `bt_save` validates both fields and sends them through `mPresenter`. On
 * success, `onSuccess` shows the server's message and opens `FinishActivity`.
 */
package com.ralsatix.seller.login.forgetPwd2

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import com.alvonix.library.kotlin.isEmpty
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.weight.ContainsEmojiEditText
import com.ralsatix.seller.R
import com.ralsatix.seller.login.finish.FinishActivity
import java.util.HashMap

class ForgetPwdActivity2 : BaseMvpActivityImp(), View.OnClickListener {

    private lateinit var mode: String
    private lateinit var smsCode: String
    private lateinit var phone: String

    override fun receiveData() {
        smsCode = intent.getStringExtra("sms_code")
        phone = intent.getStringExtra("phone")
        mode = intent.getStringExtra("mode")
    }

    override fun setView() {
        setWhiteTitle("密码找回")
        // Only the "change" mode replaces the title set just above; every other mode keeps the
        // recovery title.
        if (mode == "change") {
            setWhiteTitle("修改密码")
        }
        findViewById<Button>(R.id.bt_save).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_back).setOnClickListener(this)
        // A checked box shows the typed password as plain text; an unchecked box masks it again.
        findViewById<CheckBox>(R.id.cb_newPwd).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<ContainsEmojiEditText>(R.id.new_pwd).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                findViewById<ContainsEmojiEditText>(R.id.new_pwd).transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
        findViewById<CheckBox>(R.id.cb_confirm).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<ContainsEmojiEditText>(R.id.new_pwd_confirm).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                findViewById<ContainsEmojiEditText>(R.id.new_pwd_confirm).transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_forget_pwd2
    }

    /**
     * `url` is ignored, so any successful request made from this screen leads to `FinishActivity`.
     */
    override fun onSuccess(model: BaseModel<*>, url: String) {
        toast(model.message)
        gotoActivity(FinishActivity::class.java)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.bt_save -> {
                // The checks run in order: new password empty, confirmation empty, then mismatch.
                // The first check that fails shows its toast and stops.
                if (findViewById<ContainsEmojiEditText>(R.id.new_pwd).isEmpty()) {
                    toast("请输入新密码")
                    return
                }
                if (findViewById<ContainsEmojiEditText>(R.id.new_pwd_confirm).isEmpty()) {
                    toast("请确定您的新密码")
                    return
                }
                // The strings must match exactly, so "abc1" and "abc1 " count as different.
                if (findViewById<ContainsEmojiEditText>(R.id.new_pwd_confirm).text.toString() == findViewById<ContainsEmojiEditText>(R.id.new_pwd).text.toString()) {
                    // For any other mode, matching passwords send nothing and show no message.
                    if (mode == "change" || mode == "retrieve") {
                        val map: HashMap<String, String> = HashMap()
                        map["phone"] = phone
                        map["password"] = findViewById<ContainsEmojiEditText>(R.id.new_pwd).text.toString()
                        map["code"] = smsCode
                        // Both modes post the same three fields to `forgetPwdUrl`, with the
                        // response typed as `Any`.
                        mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.forgetPwdUrl, Any::class.java)
                    }
                } else {
                    toast("两次输入的密码不一致")
                    return
                }
            }
        }
    }
}
