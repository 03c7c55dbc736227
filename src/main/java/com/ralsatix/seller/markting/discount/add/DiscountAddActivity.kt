/*
 * Collects the fields of a new coupon (face value, minimum spend, quantity, per-user limit, start
 * and end time) and submits them to the coupon-creation endpoint. setView wires the listeners, and
 * onClick handles the time pickers, the stepper buttons and submission. On submit, the form is
 * packed into a map, then two checks run, and only then does the presenter send the request. A
 * successful response lands in onSuccess, which shows the server message and closes the screen.
 */
package com.ralsatix.seller.markting.discount.add

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TextWatcherUtils
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.tool.date.DateUtils
import com.telrenex.library.weight.SettingItem2
import com.telrenex.library.weight.date.DateUtil
import com.telrenex.library.weight.date.DialogProjectUtils
import com.telrenex.library.weight.onclick.SingleClick
import com.ralsatix.seller.MyApplication
import com.ralsatix.seller.R
import java.util.HashMap

class DiscountAddActivity : BaseMvpActivityImp(), View.OnClickListener {

    override fun setView() {
        setWhiteTitle("添加优惠券")

        findViewById<Button>(R.id.bt_finish).setOnClickListener(this)
        findViewById<SettingItem2>(R.id.start_time).setOnClickListener(this)
        findViewById<SettingItem2>(R.id.end_time).setOnClickListener(this)
        findViewById<ImageView>(R.id.bt_up).setOnClickListener(this)
        findViewById<ImageView>(R.id.bt_down).setOnClickListener(this)
        // The four text inputs and the right-side views of the two time rows are all handed to
        // TextWatcherUtils together with the finish button.
        TextWatcherUtils(*arrayOf(
                findViewById<EditText>(R.id.money),
                findViewById<EditText>(R.id.limit_money),
                findViewById<EditText>(R.id.num),
                findViewById<EditText>(R.id.limit_num),
                findViewById<SettingItem2>(R.id.start_time).rightView,
                findViewById<SettingItem2>(R.id.end_time).rightView
        )).setOnWatcherView(findViewById<Button>(R.id.bt_finish))
    }

    override fun setContentView(): Int {
        return R.layout.activity_add_discount
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        toast(model.message)
        finish()
    }

    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            R.id.start_time -> {
                // The time dialog is seeded with today's date and given the row's right-side view.
                // At submit time, that row's rightText is parsed with the pattern yyyy-MM-dd
                // HH:mm.
                DateUtil.getDateForString(DateUtil.getToday()).also {
                    DialogProjectUtils().showTimeAndDate(this, it, findViewById<SettingItem2>(R.id.start_time).rightView)
                }
            }
            R.id.end_time -> {
                DateUtil.getDateForString(DateUtil.getToday()).also {
                    DialogProjectUtils().showTimeAndDate(this, it, findViewById<SettingItem2>(R.id.end_time).rightView)
                }
            }
            R.id.bt_down -> {
                findViewById<EditText>(R.id.limit_num).let {
                    // Empty or non-numeric text counts as 0. Decrementing only above 0 keeps the
                    // stepper from going negative, so "3" becomes "2" while "0" stays "0".
                    var limit = it.text.toString().toIntOrNull() ?: 0
                    if (limit > 0) {
                        limit--
                        it.text = SpannableStringBuilder(limit.toString() + "")
                    }
                }
            }
            R.id.bt_up -> {
                findViewById<EditText>(R.id.limit_num).let {
                    var limit = it.text.toString().toIntOrNull() ?: 0
                    // Empty text counts as 0 and becomes "1". Text holding a negative number fails
                    // the >= 0 check and is left untouched.
                    if (limit >= 0) {
                        limit++
                        it.text = SpannableStringBuilder(limit.toString() + "")
                    }
                }
            }
            R.id.bt_finish -> {
                // The map is filled before validation runs. A failed check returns early, so the
                // map is then discarded unsent.
                val map = HashMap<String, Any>(10)
                map.put("token", TokenUtils.getInstance(MyApplication.getContext()).getAccessToken())
                map.put("sort", 1)
                // The EditText contents go into the map as their Editable objects, not as
                // converted numbers.
                map.put("money", findViewById<EditText>(R.id.money).text)
                map.put("limit_money", findViewById<EditText>(R.id.limit_money).text)
                map.put("num", findViewById<EditText>(R.id.num).text)
                map.put("limit_num", findViewById<EditText>(R.id.limit_num).text)
                // Each time row's text is parsed with the same pattern and turned into a timestamp
                // in seconds.
                map.put("start_time", DateUtils.getSecondTimestamp(DateUtils.parseDate(findViewById<SettingItem2>(R.id.start_time).rightText, "yyyy-MM-dd HH:mm")) as Number)
                map.put("end_time", DateUtils.getSecondTimestamp(DateUtils.parseDate(findViewById<SettingItem2>(R.id.end_time).rightText, "yyyy-MM-dd HH:mm")) as Number)
                // The check is start minus end. For example, start 1000 and end 900 give 100,
                // which is positive, so the request is rejected. Equal times give 0 and pass.
                if (0L < DateUtils.getSecondTimestamp(DateUtils.parseDate(findViewById<SettingItem2>(R.id.start_time).rightText, "yyyy-MM-dd HH:mm"))
                        - DateUtils.getSecondTimestamp(DateUtils.parseDate(findViewById<SettingItem2>(R.id.end_time).rightText, "yyyy-MM-dd HH:mm"))) {
                    toast("结束时间不得早于开始时间")
                    return
                } else if (findViewById<EditText>(R.id.money).text.toString().toInt() <= findViewById<EditText>(R.id.limit_money).text.toString().toInt()) {
                    toast("使用条件的面额小于劵的面额")
                    return
                }
                // The request is tagged with TAG and expects no typed result (Any). The success
                // path continues in onSuccess above.
                mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.coupons_create, Any::class.java)
            }
        }
    }

}
