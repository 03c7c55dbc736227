/*
 * Lets the user type a new password twice, with a checkbox beside each field that reveals or masks
 * it, and submits it together with the old password taken from the launching intent. onClick
 * validates the two fields, builds a token, "origin" and "new" map, and hands it to the presenter
 * for the change-password path. The server's message is then shown in onSuccess.
 */
package com.ralsatix.seller.my.setting.password.change

import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.ViewUtils
import com.telrenex.library.weight.ContainsEmojiEditText
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import com.ralsatix.seller.login.login.LoginActivity

class ChangePwdActivity : BaseMvpActivityImp(), View.OnClickListener {

    /**
     * Holds the "sms_code" intent extra; null when the launching intent lacks it.
     */
    private var smsCode: String? = null

    override fun receiveData() {
        super.receiveData()
        smsCode = intent.getStringExtra("sms_code")
    }

    override fun setContentView() = R.layout.activity_change_pwd2

    override fun setView() {
        setWhiteTitle("修改密码")
        //确定
        findViewById<Button>(R.id.bt_save).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_back).setOnClickListener(this)
        //显示或隐藏
        findViewById<CheckBox>(R.id.cb_newPwd).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // Checked shows the typed text as plain text, unchecked masks it again.
                if (isChecked) {
                    findViewById<ContainsEmojiEditText>(R.id.new_pwd).transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    findViewById<ContainsEmojiEditText>(R.id.new_pwd).transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }
        })
        //确认密码显示隐藏
        findViewById<CheckBox>(R.id.cb_confirm).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // Same toggle as the new-password box, applied to the confirmation field.
                if (isChecked) {
                    findViewById<ContainsEmojiEditText>(R.id.new_pwd_confirm).transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    findViewById<ContainsEmojiEditText>(R.id.new_pwd_confirm).transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }
        })
    }

    /**
     * Only toasts the response message; it neither leaves the screen nor clears the fields.
     */
    override fun onSuccess(model: BaseModel<*>, url: String) {
        toast(model.message)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_back -> {
                // Back opens the login screen instead of just finishing this one.
                gotoActivity(LoginActivity::class.java)
            }
            R.id.bt_save -> {
                // The body runs only when ViewUtils.isFastClick() returns true, so taps it rejects
                // do nothing.
                if (ViewUtils.isFastClick()) {
                    val newPwd = ViewUtils.getText(findViewById(R.id.new_pwd))
                    // Checks run in order (empty new, empty confirm, mismatch), and the first
                    // failure toasts and returns before any request, e.g. "abc" and "abd" pass
                    // both empty checks and stop at the mismatch.
                    if (TextUtils.isEmpty(newPwd)) {
                        toast("请输入新密码")
                        return
                    }
                    val confirmPwd = ViewUtils.getText(findViewById(R.id.new_pwd_confirm))
                    if (TextUtils.isEmpty(confirmPwd)) {
                        toast("请确定您的新密码")
                        return
                    }
                    // Kotlin != on strings compares content, not identity.
                    if (newPwd != confirmPwd) {
                        toast("两次输入的密码不一致")
                        return
                    }
                    val paramsMap = HashMap<String, Any>(10)
                    val userUtils = UserUtils.getInstance(BaseApplication.getContext())
                    val token = userUtils.accessToken
                    paramsMap["token"] = token
                    //旧密码
                    val pwd = intent.getStringExtra("origin")
                    paramsMap["origin"] = pwd
                    //新密码
                    paramsMap["new"] = confirmPwd

                    // The response is requested as Any, so only the model's message is used later.
                    mPresenter.getHttpDataResultEntity(paramsMap, TAG, RequestPath.changePwdUrl, Any::class.java)
                }
            }
        }
    }
}
