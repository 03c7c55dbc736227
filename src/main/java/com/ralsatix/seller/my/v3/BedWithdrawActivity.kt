/*
 * Shows an amount passed in by the caller and lets the user apply to withdraw it. receiveData
 * reads the "money" extra and setView uses it to fill the amount text and switch the submit
 * button. A click sends one request to the bed withdraw path, and onSuccess shows the server
 * message and closes the screen. The title's right action opens BedFincaialActivity.
 */
package com.ralsatix.seller.my.v3

import android.content.Intent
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

import java.util.HashMap

class BedWithdrawActivity : BaseMvpActivityImp(), View.OnClickListener {


    /**
     * Defaults to "0.00", so if setView runs before receiveData has set a value, the button stays
     * disabled.
     */
    private var money = "0.00"

    @SingleClick
    override fun onClick(v: View) {

        when (v.id) {
            R.id.bt_finish -> {
                val params = HashMap<String, Any>(10).apply {
                    put(
                        "token", TokenUtils.getInstance(BaseApplication.getContext()).getAccessToken()
                    )
                }

                // The request carries only the access token; the amount shown on screen is not
                // sent with it.
                mPresenter.getHttpDataResultEntity(
                    params, TAG, RequestPath.bed_withdraw_apply, Any::class.java
                )
            }

        }

    }

    override fun receiveData() {
        super.receiveData()

        money = intent.getStringExtra("money")
    }


    override fun setView() {
        setWhiteTitle("床位费缴纳", "明细").setOnRightClickListener(View.OnClickListener {
            val intent = Intent(
                this, BedFincaialActivity::class.java
            )
            startActivity(intent)

        })

        findViewById<Button>(R.id.bt_finish).setOnClickListener(this)
        // Compares as floats, so "0.00", "0" or "0.0" all disable the button, while "12.50"
        // enables it.
        if (money.toFloat() == 0.00.toFloat()) {
            findViewById<Button>(R.id.bt_finish).isEnabled = false
        } else {
            findViewById<Button>(R.id.bt_finish).isEnabled = true
        }
        setTextPriceType(findViewById<TextView>(R.id.tv_count), "¥" + money)
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        toast(model.message)
        finish()
    }

    override fun setContentView(): Int {
        return R.layout.activity_payment_withdraw
    }


}
