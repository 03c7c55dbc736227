/*
 * Lets the user change their password by confirming an SMS code sent to the account phone saved in
 * shared preferences. Tapping the code button posts the phone with usage 2 to the SMS-code path;
 * on success the button's countdown starts and the server message is shown. Tapping next posts the
 * phone, the typed code and usage 2 to the verify path; on success it opens ForgetPwdActivity2 in
 * "change" mode. Both requests reuse one parameter map. Both answers come back through onSuccess,
 * which tells them apart by path.
 */
package com.ralsatix.seller.my.setting.password.change.phone

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alvonix.net.base.imp.BaseMvpFragmentImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.CountDownUtils
import com.telrenex.library.tool.SharedPreferenceUtils
import com.telrenex.library.tool.ViewUtils
import com.telrenex.library.weight.ContainsEmojiEditText
import com.ralsatix.seller.R
import com.ralsatix.seller.login.forgetPwd2.ForgetPwdActivity2

/**
 * 通过手机更换密码
 */
class ByPhoneFragment : BaseMvpFragmentImp(), View.OnClickListener {

    /**
     * Assigned only in setView, so setView must run before onSuccess or onDestroy touch it.
     */
    private lateinit var retrieveTimer: CountDownUtils
    private var phone: String? = null
    private var phoneStr: String? = null
    private var verificationCode: String? = null

    /**
     * Shared by both requests, so each one clears it first; otherwise "code" from a verify call
     * would ride along on the next SMS-code request.
     */
    private val paramsMap: HashMap<String, Any> = HashMap()

    override fun setContentView() = R.layout.fragment_home_phone

    override fun initView(view: View) {
        requireView().findViewById<TextView>(R.id.get_code_btn).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.bt_next).setOnClickListener(this)
    }

    override fun setView() {
        val phoneNum = SharedPreferenceUtils.getInstance().getString("account")

        // Replaces each digit that has three digits before it and four after it, e.g.
        // "13812345678" becomes "138****5678".
        val phoneStr = phoneNum.replace(("(?<=\\d{3})\\d(?=\\d{4})").toRegex(), "*")

        requireView().findViewById<TextView>(R.id.phone_num).text = phoneStr

        retrieveTimer = CountDownUtils().setCountDownView(requireView().findViewById(R.id.get_code_btn))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bt_next -> {
                //下一步
                phone = SharedPreferenceUtils.getInstance().getString("account")
                if (TextUtils.isEmpty(phone)) {
                    toast("请填写手机号")
                    return
                }
                // The !! throws if the field's text is null.
                verificationCode = requireView().findViewById<ContainsEmojiEditText>(R.id.verification_code_et).text!!.toString()
                if (TextUtils.isEmpty(verificationCode)) {
                    toast("请填写验证码")
                    return
                }
                paramsMap.clear()
                paramsMap["phone"] = phone!!
                paramsMap["code"] = verificationCode!!
                paramsMap["usage"] = 2
                // The reply is handled in onSuccess under this path.
                mPresenter.getHttpDataResultEntity(paramsMap, TAG, RequestPath.verifySmsCodeUrl, Any::class.java)
            }
            R.id.get_code_btn -> {
                //获取验证码
                if (ViewUtils.isFastClick()) {
                    phoneStr = SharedPreferenceUtils.getInstance().getString("account")
                    if (TextUtils.isEmpty(phoneStr)) {
                        toast("请填写手机号")
                        return
                    }
                    paramsMap.clear()
                    paramsMap["phone"] = phoneStr!!
                    paramsMap["usage"] = 2
                    mPresenter.getHttpDataResultEntity(paramsMap, TAG, RequestPath.getPhoneSmsCodeUrl, Any::class.java)
                }
            }
        }
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        when (url) {
            RequestPath.verifySmsCodeUrl -> {
                val intent = Intent(mContext, ForgetPwdActivity2::class.java)
                // Sends the code and phone kept from the last next tap, so the next screen gets
                // exactly what was verified.
                intent.putExtra("sms_code", verificationCode)
                intent.putExtra("phone", phone)
                intent.putExtra("mode", "change")
                startActivity(intent)
            }

            RequestPath.getPhoneSmsCodeUrl -> {
                retrieveTimer.start()
                toast(model.message)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it no longer drives the button once the fragment is gone.
        retrieveTimer.cancel()
    }

}
