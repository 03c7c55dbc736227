/*
 * Drives the seller login screen: it checks the phone and password, sends them through the
 * presenter to the login endpoint, and on success stores the user and opens the main screen.
 * Consent to the usage rules is a boolean in shared preferences. Until it is true, a dialog sends
 * the user to an agreement screen, and that screen's result sets or clears the flag. After login,
 * the success handler sends the token to the agreement endpoint if consent is set, registers a
 * push alias, and logs into JMessage for usertype "1" when IM is enabled.
 */
package com.ralsatix.seller.login.login

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback
import com.alvonix.library.kotlin.isEmpty
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.constant.Constants
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.DataValidation
import com.telrenex.library.tool.SharedPreferenceUtils
import com.telrenex.library.tool.TextWatcherUtils
import com.telrenex.library.weight.onclick.SingleClick
import com.module.widget.AgreementDialog
import com.xiaodaotianxia.seller.db.entity.UserEntity
import com.xiaodaotianxia.seller.db.utils.DbUserManager
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import com.ralsatix.seller.login.LoginAgreementActivity
import com.ralsatix.seller.login.forgetPwd.ForgetPwdActivity
import com.ralsatix.seller.main.MainActivity
import java.util.Objects

/**
 * 登录
 */
class LoginActivity : BaseMvpActivityImp(), View.OnClickListener {

    /**
     * Mirrors the stored consent flag: loaded in setView, updated in onActivityResult, and read in
     * onSuccess to decide whether the agreement request is sent.
     */
    private var isAgree = false
    /**
     * Preference key under which the consent boolean is saved.
     */
    private val isAgreement = "IS_AGREEMENT"

    override fun setContentView(): Int {
        return R.layout.activity_login
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.pwd_tv_forget//忘记密码
            -> gotoActivity(ForgetPwdActivity::class.java)
            R.id.pwd_tv_login//登录
            -> {
                val phoneNum = findViewById<EditText>(R.id.pwd_et_phone_num).text.toString()
                val pwd = findViewById<EditText>(R.id.pwd_et_pwd).text.toString()
                // The checks run in order: empty phone, phone format, then empty password. The
                // first one that fails shows a toast and returns, so no request is sent.
                if (findViewById<EditText>(R.id.pwd_et_phone_num).isEmpty()) {
                    toast("请填写手机号")
                    return
                }
                if (!DataValidation.checkPhone(phoneNum)) {
                    toast("请填写正确的手机号")
                    return
                }
                if (findViewById<EditText>(R.id.pwd_et_pwd).isEmpty()) {
                    toast("请填写密码")
                    return
                }
                val map = java.util.HashMap<String, String>()
                map["account"] = phoneNum
                map["password"] = pwd
                // The response arrives in onSuccess under RequestPath.loginUrl, with its data
                // parsed as UserEntity.
                mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.loginUrl, UserEntity::class.java)
            }
        }
    }

    override fun setView() {
        fullScreenNoTitle()
        TextWatcherUtils(findViewById(R.id.pwd_et_phone_num), findViewById(R.id.pwd_et_pwd)).setOnWatcherView(findViewById(R.id.pwd_tv_login))
        findViewById<TextView>(R.id.pwd_tv_login).setOnClickListener(this)
        findViewById<TextView>(R.id.pwd_tv_forget).setOnClickListener(this)
        // Defaults to false on first launch, so the dialog keeps appearing until the agreement
        // screen returns result 1001.
        isAgree = SharedPreferenceUtils.getInstance().getBoolean(isAgreement, false)
        if (!isAgree) {
            dialogAgreement()
        }
    }

    /**
     * 条约dialog
     */
    private fun dialogAgreement() {
        val dialog = AgreementDialog(mContext)
        dialog.setMessage("你需要同意《是好平台商家端使用规则声明》才可以继续使用本软件")
        dialog.setYesOnclickListener("我知道了") {
            val intent = Intent(mContext, LoginAgreementActivity::class.java)
            // Request code 1000 is the one matched in onActivityResult.
            startActivityForResult(intent,1000)
            dialog.dismiss()
        }
        // Prevents showing the same dialog twice.
        if (!dialog.isShowing) {
            dialog.show()
        }

    }


    override fun onSuccess(model: BaseModel<*>, url: String) {
        when (url) {
            RequestPath.loginUrl -> {
                val userEntity = model.data as UserEntity
                //将用户信息存入本地
                DbUserManager().insert(userEntity)
                //传递用户id
                SharedPreferenceUtils.getInstance().putString("id", userEntity.id)
                SharedPreferenceUtils.getInstance().putString("account", findViewById<EditText>(R.id.pwd_et_phone_num).text.toString())
                // Stores the value returned by UserUtils.passwordDigest for the current phone and
                // password text, not the raw password field.
                SharedPreferenceUtils.getInstance().putString("password", UserUtils.passwordDigest(findViewById<EditText>(R.id.pwd_et_phone_num).text.toString(), findViewById<EditText>(R.id.pwd_et_pwd).text.toString()))
                // The token is set here, before the agreement request below reads it from
                // userEntity.
                UserUtils.getInstance(mContext).accessToken = userEntity.token
                //同意条约
                if(isAgree){
                    val map = java.util.HashMap<String, String>()
                    map["token"] = userEntity.token
                    // The response for this request reaches the AGREEMENT branch, which does
                    // nothing with it.
                    mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.AGREEMENT, Objects::class.java)
                }
                //设置极光推送别名
                JPushInterface.setAlias(this, Integer.parseInt(userEntity.id), userEntity.id)
                // The user type is read from UserUtils' stored entity rather than from the
                // response object.
                val userDB = UserUtils.getInstance(mContext).userEntity
                //是否需要即时通讯模块
                if (userDB.usertype != "1") {
                    gotoActivity(MainActivity::class.java)
                    finish()
                } else {
                    if (!Constants.IM_USABLE) {// 即时通讯模块关闭
                        gotoActivity(MainActivity::class.java)
                        finish()
                    } else {
                        // Both success and failure codes open MainActivity, so a failed IM login
                        // does not block entry.
                        JMessageClient.login(userDB.jg_username, userDB.jg_password, object : BasicCallback() {
                            override fun gotResult(responseCode: Int, responseMessage: String) {
                                if (responseCode == 0) {
                                    gotoActivity(MainActivity::class.java)
                                    finish()
                                } else {
                                    gotoActivity(MainActivity::class.java)
                                    finish()
                                }
                            }
                        })
                    }
                }
            }
            // The agreement call's result is ignored.
            RequestPath.AGREEMENT->{
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back moves the task to the background instead of finishing the login screen.
            // Returning true consumes the key.
            moveTaskToBack(true)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1000 with result 1001 counts as consent. Any other result, including a
        // cancel or a different request code, clears the flag and shows the dialog again.
        if(requestCode == 1000 && resultCode == 1001){
            isAgree = true
            SharedPreferenceUtils.getInstance().putBoolean(isAgreement, true)
        }else{
            isAgree = false
            SharedPreferenceUtils.getInstance().putBoolean(isAgreement, false)
            dialogAgreement()
        }
    }

}
