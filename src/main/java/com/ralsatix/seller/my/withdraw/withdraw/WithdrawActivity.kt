/*
 * Shows a withdrawal screen for the balance passed in the "money" extra and submits a withdrawal
 * request when the finish button is tapped. receiveData fills the balance, which setView then
 * reads to show the amount and to decide whether submitting is allowed. The title's right action
 * opens the withdrawal records screen. A click on the finish button sends the request through the
 * presenter, and a successful reply shows the server's message and closes the screen.
 */
package com.ralsatix.seller.my.withdraw.withdraw

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alvonix.library.kotlin.setTextPriceType
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.weight.onclick.SingleClick
import com.ralsatix.seller.R
import com.ralsatix.seller.my.withdraw.detail.WithdrawDetailActivity

class WithdrawActivity : BaseMvpActivityImp(), View.OnClickListener {

    /**
     * Balance as text; defaults to "0.00" and is replaced by the "money" extra, which setView
     * parses as a number.
     */
    private var money = "0.00"

    //接受参数
    override fun receiveData() {
        super.receiveData()
        money = intent.getStringExtra("money")
    }

    override fun setView() {
        setWhiteTitle("提现", "提现记录").setOnRightClickListener(View.OnClickListener { gotoActivity(WithdrawDetailActivity::class.java) })
        findViewById<TextView>(R.id.tv_all).setOnClickListener(this)
        findViewById<Button>(R.id.bt_finish).setOnClickListener(this)
        // Example: "0.00" parses to 0f, so the button is disabled; "12.50" leaves it enabled.
        if (money.toFloat() == 0f) {
            findViewById<Button>(R.id.bt_finish).isEnabled = false
        } else {
            findViewById<Button>(R.id.bt_finish).isEnabled = true

        }
        findViewById<TextView>(R.id.tv_count).setTextPriceType("¥$money")
    }

    /**
     * The url is not checked, so any successful request from this screen shows its message and
     * finishes the activity.
     */
    override fun onSuccess(model: BaseModel<*>, url: String) {
        val message = model.message
        toast(message)
        finish()
    }

    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            R.id.bt_finish -> {
                val map = HashMap<String, String>(10)
                map["token"] = TokenUtils.getInstance(BaseApplication.getContext()).accessToken
                // Only the token goes into the request map. The reply is typed as Any because only
                // its message is used.
                mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.withdraw_apply, Any::class.java)
            }
            else -> {
            }
        }
    }


    override fun setContentView(): Int {
        return R.layout.activity_my_withdraw
    }
}
