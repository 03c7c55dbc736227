/*
 * Lets the user set a stock quantity for a product and returns it to the caller. The starting
 * value comes from the "label_type" extra, which setView shows in the et_price field. The preset
 * labels fill that field, and both the title-bar action and the finish button send it back under
 * "content" with result code 1028, using "-1" for the unlimited label.
 */
package com.ralsatix.seller.product.add.store

import android.content.Intent
import android.text.SpannableStringBuilder
import android.view.View
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.weight.onclick.SingleClick
import com.ralsatix.seller.R
import kotlinx.android.synthetic.main.activity_home_product_add_storage.*

class StoreActivity : BaseMvpActivityImp(), View.OnClickListener {
    // Stock value passed in by the caller, where "-1" is shown as the unlimited label; a missing
    // extra leaves it empty.
    var num = ""
    override fun setContentView(): Int  = R.layout.activity_home_product_add_storage

    override fun onSuccess(model: BaseModel<*>, url: String) {
    }

    override fun receiveData() {
        super.receiveData()
        (intent.getStringExtra("label_type") ?: "").let {
            num = it
        }
    }

    override fun setView() {
        setWhiteTitle("设置库存")
        // The title-bar action maps the unlimited label back to "-1" and rejects an empty field,
        // like the finish button.
        titleBar.setOnRightClickListener {
            val intent = Intent()
            val text = et_price.text.toString()
            if (text.isEmpty()) {
                toast("库存不能为空")
                return@setOnRightClickListener
            }
            intent.putExtra("content", if (text == "无限") "-1" else text)
            setResult(1028,intent)
            finish()
        }
        // A "-1" value shows the unlimited label; anything else, including an empty string, is
        // shown as it arrived.
        if (num != "-1") {
            et_price.text = SpannableStringBuilder(num)
        } else if (num == "-1"){
            et_price.text = SpannableStringBuilder("无限")
        }
        tv_0.setOnClickListener(this)
        tv_5.setOnClickListener(this)
        tv_10.setOnClickListener(this)
        tv_20.setOnClickListener(this)
        tv_100.setOnClickListener(this)
        bt_finish.setOnClickListener(this)

    }

    override fun getHttpData() {

    }

    @SingleClick
    override fun onClick(v: View) {
        when(v.id) {
            // The 0 option does not put 0 in the field but the unlimited label, which the finish
            // step turns into "-1".
            R.id.tv_0 -> {
                et_price.text = SpannableStringBuilder("无限")

            }
            R.id.tv_5 -> {
                et_price.text = SpannableStringBuilder("5")

            }
            R.id.tv_10 -> {
                et_price.text = SpannableStringBuilder("10")
            }
            R.id.tv_20 -> {
                et_price.text = SpannableStringBuilder("20")
            }
            R.id.tv_100 -> {
                et_price.text = SpannableStringBuilder("100")
            }
            R.id.bt_finish -> {
                val intent = Intent()
                // Three cases: a value other than the unlimited label is returned as typed, the
                // unlimited label becomes "-1", and an empty field shows a toast and returns
                // without setting a result or finishing.
                if (et_price.text.toString() != "无限" && et_price.text.isNotEmpty()) {
                    intent.putExtra("content", et_price.text.toString())
                } else if (et_price.text.toString() == "无限"){
                    intent.putExtra("content", "-1")
                } else {
                    if (et_price.text.isEmpty()) {
                        toast("库存不能为空")
                        return
                    }
                }
                setResult(1028,intent)
                finish()
            }
        }
    }

}
