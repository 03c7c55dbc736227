/*
 * Lets a user reset a forgotten password by phone, then signs them in with the new password. Both
 * buttons route through onClick, which checks the form fields and hands a parameter map to
 * mPresenter. Every reply comes back through onSuccess, which branches on the request URL. A
 * successful code request starts the countdown on the get-code button, and a successful reset at
 * once sends a login request with the same phone and new password. A successful login saves the
 * user and opens MainActivity, and setView must run before onSuccess or onDestroy because it
 * creates retrieveTimer.
 */
package com.ralsatix.seller.login.forgetPwd

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alvonix.library.kotlin.gone
import com.alvonix.library.kotlin.setWhiteTitle
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.alvonix.net.view.TitleBar
import com.telrenex.library.base.constant.Constants
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.CountDownUtils
import com.telrenex.library.tool.DataValidation
import com.telrenex.library.tool.SharedPreferenceUtils
import com.telrenex.library.tool.TextWatcherUtils
import com.telrenex.library.tool.ViewUtils
import com.telrenex.library.weight.onclick.SingleClick
import com.xiaodaotianxia.seller.db.entity.UserEntity
import com.xiaodaotianxia.seller.db.utils.DbUserManager
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import com.ralsatix.seller.main.MainActivity

class ForgetPwdActivity : BaseMvpActivityImp(), View.OnClickListener {
    /**
     * Created in setView and bound to the get-code TextView; it is started only after the code
     * request succeeds and cancelled in onDestroy, so touching it before setView runs throws.
     */
    private lateinit var retrieveTimer: CountDownUtils
    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            // Nothing happens unless ViewUtils.isFastClick() returns true; then the phone field
            // must hold exactly 11 characters, so a 10-character entry only shows a toast and
            // sends nothing.
            R.id.retrieve_get_code -> if (ViewUtils.isFastClick()) {

                if (!TextUtils.isEmpty(
                        findViewById<EditText>(R.id.retrieve_et_phone_num).text
                    ) && findViewById<EditText>(
                        R.id.retrieve_et_phone_num
                    ).text.length == 11
                ) {
                    val map = HashMap<String, Any>()
                    map["phone"] =
                        findViewById<EditText>(R.id.retrieve_et_phone_num).text
                    map["usage"] = 2
                    mPresenter.getHttpDataResultEntity(
                        map,
                        TAG,
                        RequestPath.getPhoneSmsCodeUrl,
                        Any::class.java
                    )
                } else {
                    "请填写正确手机号".toast()
                }

            }
            R.id.retrieve_tv_login -> {
                // Checks run in order: phone, new password, confirmation, verification code; the
                // first failure toasts and returns, so one tap shows at most one message.
                if (!DataValidation.checkPhone(
                        findViewById<EditText>(R.id.retrieve_et_phone_num).text.toString()
                    )
                ) {
                    "请填写正确的手机号".toast()
                    return
                }
                if (TextUtils.isEmpty(
                        findViewById<EditText>(R.id.retrieve_et_new_pwd).text
                    )
                ) {
                    "请输入新密码".toast()
                    return
                }
                if (TextUtils.isEmpty(
                        findViewById<EditText>(R.id.retrieve_et_new_pwd2).text
                    )
                ) {
                    "请确定您的新密码".toast()
                    return
                }
                if (TextUtils.isEmpty(
                        findViewById<EditText>(R.id.retrieve_et_verify_code).text
                    )
                ) {
                    "请输入验证码".toast()
                    return
                }

                val map = HashMap<String, Any>()
                val pwd = findViewById<EditText>(R.id.retrieve_et_new_pwd).text
                val pwd2 = findViewById<EditText>(R.id.retrieve_et_new_pwd2).text

                // The reset is sent only when both password entries match as strings; its reply
                // arrives in onSuccess under forgetPwdUrl.
                if (pwd.toString() == pwd2.toString()) {
                    map.clear()
                    map["phone"] = findViewById<EditText>(
                        R.id.retrieve_et_phone_num
                    ).text
                    map["password"] =
                        findViewById<EditText>(R.id.retrieve_et_new_pwd).text
                    map["code"] = findViewById<EditText>(
                        R.id.retrieve_et_verify_code
                    ).text
                    mPresenter.getHttpDataResultEntity(
                        map,
                        TAG, RequestPath.forgetPwdUrl, Any::class.java
                    )
                } else {
                    "两次输入的密码不一致".toast()
                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.user_activity_login_retrieve
    }

    override fun setView() {
        fullScreenNoTitle()
        findViewById<TitleBar>(R.id.title_bar).setWhiteTitle("")
        // The title bar's left button just closes this screen without sending anything.
        findViewById<TitleBar>(R.id.title_bar).setOnLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
               finish()
            }

        })
        findViewById<TextView>(R.id.retrieve_get_code).setOnClickListener(this)
        findViewById<TextView>(R.id.retrieve_tv_login).setOnClickListener(this)
        findViewById<ImageView>(R.id.im_shadow).gone()

        // TextWatcherUtils watches all four inputs and is given the submit TextView as the view it
        // acts on.
        TextWatcherUtils(
            findViewById(R.id.retrieve_et_phone_num),
            findViewById(R.id.retrieve_et_verify_code),
            findViewById(R.id.retrieve_et_new_pwd),
            findViewById(R.id.retrieve_et_new_pwd2)
        )
            .setOnWatcherView(findViewById<TextView>(R.id.retrieve_tv_login))
        retrieveTimer = CountDownUtils().setCountDownView(findViewById(R.id.retrieve_get_code))
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        // Every successful reply first toasts the server message, whichever request it answers.
        model.message.toast()
        if (url == RequestPath.getPhoneSmsCodeUrl) {
            // 获取验证码成功
            retrieveTimer.start()
        }
        else if (url == RequestPath.forgetPwdUrl) {
            // After the reset succeeds, a login is chained with the phone as account and the new
            // password, and its reply is parsed as UserEntity.
            val map = HashMap<String, Any>()
            map["account"] = findViewById<EditText>(
                R.id.retrieve_et_phone_num
            ).text
            map["password"] = findViewById<EditText>(R.id.retrieve_et_new_pwd).text
            mPresenter.getHttpDataResultEntity(
                map,
                TAG, RequestPath.loginUrl, UserEntity::class.java
            )
        } else if (url == RequestPath.loginUrl) {
            //登录成功
            val userEntity = model.data as UserEntity
            // The login reply is saved to the local database, and the id and account go into
            // shared preferences; the password is stored as the value UserUtils.passwordDigest
            // builds from the phone and the new password.
            DbUserManager().insert(userEntity)
            SharedPreferenceUtils.getInstance().putString("id", userEntity.id);
            SharedPreferenceUtils.getInstance()
                .putString("account",
                    findViewById<EditText>(R.id.retrieve_et_phone_num).text.toString())
            SharedPreferenceUtils.getInstance()
                .putString("password", UserUtils.passwordDigest(
                    findViewById<EditText>(R.id.retrieve_et_phone_num).text.toString(),
                    findViewById<EditText>(R.id.retrieve_et_new_pwd).text.toString()))
            // 更新token
            UserUtils.getInstance(mContext).accessToken = userEntity.token
            // The token is set on UserUtils before MainActivity starts, and finish then closes
            // this screen.
            gotoActivity(MainActivity::class.java)
            finish()
            if (UserUtils.getInstance(mContext).userEntity != null && Constants.IM_USABLE!!) {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown when the screen is destroyed; this relies on setView having
        // initialized retrieveTimer.
        retrieveTimer.cancel()
    }
}
