/*
 * Shows a three-page guide banner and, when the user taps its enter or skip view, sends them to
 * the main screen if a stored access token exists or to the login screen if not. onCreate sets the
 * layout, goes full screen, wires the guide callback and then loads the banner pages. The activity
 * finishes itself once it has routed the user, so back does not return to the guide.
 */
package com.ralsatix.seller.login.welcome

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGABanner
import cn.bingoogolapple.bgabanner.BGALocalImageSize
import com.alvonix.library.kotlin.fullScreenNoBar
import com.telrenex.library.tool.SharedPreferenceUtils
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import com.ralsatix.seller.login.login.LoginActivity
import com.ralsatix.seller.main.MainActivity
import kotlinx.android.synthetic.main.activity_welcome.*

/**
 * 欢迎界面
 */
class WelcomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        fullScreenNoBar(this)

        setListener()
        processLogic()
    }

    private fun setListener() {
        banner_guide_background.setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, R.id.tv_guide_skip, object : BGABanner.GuideDelegate {
            override fun onClickEnterOrSkip() {
                checkLogin()
            }
        })
        // Writes the isFirst preference as soon as the guide is set up, before the user has tapped
        // enter or skip.
        SharedPreferenceUtils.getInstance().putString("isFirst", "is Not First.")
    }

    private fun checkLogin() {
        val userUtils = UserUtils.getInstance(applicationContext)
        // A null token and an empty token both count as logged out.
        if(!TextUtils.isEmpty(userUtils.accessToken)) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }

    private fun processLogic() {
        // 设置数据源
        val pxMax = BGALocalImageSize(720, 1280, 320f, 640f)
        // Pages change only when the user swipes.
        banner_guide_background.setAutoPlayAble(false)
        banner_guide_background.setData(pxMax, ImageView.ScaleType.CENTER_CROP, R.drawable.uoko_guide_foreground_1, R.drawable.uoko_guide_foreground_2, R.drawable.uoko_guide_foreground_3)
    }

    override fun onResume() {
        super.onResume()
        banner_guide_background.setBackgroundResource(android.R.color.white)
    }
}
