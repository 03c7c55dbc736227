/*
 * Screen built through BaseActivity's hooks: it supplies the layout, sets a title, and wires its
 * back button to the login screen.
 */
package com.ralsatix.seller.login.finish

import android.view.View
import android.widget.Button
import com.alvonix.net.base.base.BaseActivity
import com.ralsatix.seller.R
import com.ralsatix.seller.login.login.LoginActivity

class FinishActivity : BaseActivity() {

    override fun setContentView(): Int {
        return R.layout.activity_finish
    }

    override fun setView() {
        setWhiteTitle("密码找回")
        findViewById<Button>(R.id.bt_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping the back button opens LoginActivity through the base class's
                // gotoActivity helper.
                gotoActivity(LoginActivity::class.java)
            }

        })
    }

    /**
     * This hook fetches nothing, so the screen shows only its static layout.
     */
    override fun getHttpData() {

    }

    override fun receiveData() {

    }
}
