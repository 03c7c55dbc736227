/*
 * Settings screen that routes taps on four rows to one click handler: one opens the
 * password-change screen, one runs an update check, one clears the cache and one asks for logout
 * confirmation in a dialog. Confirming the dialog sends the stored access token to the logout
 * endpoint through the presenter. A successful response arrives in onSuccess, which blanks the
 * saved token and restarts at the login screen in a fresh task. When IM is enabled, it also logs
 * out of messaging and removes the push alias for that user type.
 */
package com.ralsatix.seller.my.setting

import android.content.Intent
import android.view.View

import cn.jpush.android.api.JPushInterface
import cn.jpush.im.android.api.JMessageClient

import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.Constants
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.DataCleanManager
import com.telrenex.library.tool.UpdateUtils
import com.telrenex.library.weight.onclick.SingleClick
import com.telrenex.library.weight.other.AlertDialog
import com.vector.update_app.utils.AppUpdateUtils
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import com.ralsatix.seller.login.login.LoginActivity
import com.ralsatix.seller.my.setting.password.ChangePwdActivity
import kotlinx.android.synthetic.main.activity_setting.*

/**
 *Description : 设置
 **/
class SettingActivity : BaseMvpActivityImp(), View.OnClickListener {

    override fun setContentView(): Int = R.layout.activity_setting

    // Registers this activity as the listener for all four rows, so every tap lands in onClick;
    // the update row shows the installed version with a leading v.
    override fun setView() {
        setWhiteTitle("设置")
        tv_change_pwd.setOnClickListener(this)
        tv_clear.setOnClickListener(this)
        tv_update.setOnClickListener(this)
        tv_login_out.setOnClickListener(this)
        tv_update.setRightText("v" + AppUpdateUtils.getVersionName(this))
        // Reading the cache size can throw; on failure the stack trace is only printed and the
        // clear row keeps no size text.
        try {
            val cacheSize = DataCleanManager.getTotalCacheSize(this)
            tv_clear!!.setRightText(cacheSize)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_change_pwd -> {
                gotoActivity(ChangePwdActivity::class.java)
            }
            R.id.tv_update -> {
                val updateUtils = UpdateUtils()
                updateUtils.updateDiy(this)
            }
            R.id.tv_login_out -> {
                val dialog = AlertDialog(this)
                dialog.setTitle("退出登录")
                //显示标题
                dialog.setMessage("是否确认退出登录？")
                //显示内容信息
                dialog.setYesOnclickListener("确定", object : AlertDialog.onYesOnclickListener {
                    override fun onYesClick(s: String) {
                        // The request body carries only the current access token; 10 is just the
                        // map's initial capacity.
                        val map: MutableMap<String, String> = HashMap(10)
                        val userUtils = UserUtils.getInstance(BaseApplication.getContext())
                        val token: String = userUtils.accessToken
                        map["token"] = token
                        mPresenter.getHttpDataResultEntity<Any>(
                            map,
                            TAG,
                            RequestPath.outLoginUrl,
                            Any::class.java
                        )
                        // The dialog closes as soon as the request is issued, without waiting for
                        // the response.
                        dialog.dismiss()
                    }
                })
                dialog.setNoOnclickListener("取消", object : AlertDialog.onNoOnclickListener {
                    override fun onNoClick() {
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }
            R.id.tv_clear -> {
                // The label is set to a zero size before clearing, and the size is not measured
                // again afterwards.
                tv_clear!!.setRightText("0.0K")
                DataCleanManager.clearAllCache(this)
            }
        }
    }


    override fun onSuccess(model: BaseModel<*>, url: String) {
        val intent = Intent(mContext, LoginActivity::class.java)
        val userUtils = UserUtils.getInstance(this)
        userUtils.accessToken = ""
        //清除登录状态
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // CLEAR_TASK takes effect only together with NEW_TASK; together they remove every activity
        // in the current task, this one included, so login becomes the only screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)

        if (Constants.IM_USABLE) {
            val utils = UserUtils.getInstance(mContext)
            val entity = utils.getUserEntity()
            if ("1" == entity.usertype) {//极光账户
                JMessageClient.logout()
                // parseInt throws NumberFormatException if the stored user id is not numeric.
                JPushInterface.deleteAlias(mContext, Integer.parseInt(entity.id))
            }
        }
    }
}
