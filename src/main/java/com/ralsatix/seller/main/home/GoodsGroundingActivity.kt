/*
 * Lets the seller list a market goods item in their own shop: it loads the item's detail, asks the
 * server for profit figures, lets the user pick a category and a profit amount, and then submits
 * them. All three requests go through mPresenter, and their replies come back to onSuccess, which
 * handles each one by its request path. Profit data is fetched twice at start: the first reply
 * fills the field with the maximum profit, and the second, sent with that value, fills in the
 * rebate figures. A touch outside the text field hides the keyboard and moves focus away, so the
 * field's focus listener asks again for the rebate on the typed amount.
 */
package com.ralsatix.seller.main.home

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.facebook.stetho.common.LogUtil
import com.alvonix.library.kotlin.displayImage
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.weight.onclick.SingleClick
import com.ralsatix.seller.MyApplication
import com.ralsatix.seller.R
import com.ralsatix.seller.main.home.entity.MarketGoodsDetail
import com.ralsatix.seller.main.home.entity.ProfitData
import com.ralsatix.seller.product.add.category.CategoryActivity
import kotlinx.android.synthetic.main.activity_goods_grounding.*

class GoodsGroundingActivity : BaseMvpActivityImp(), View.OnClickListener {

    // Id of the goods being listed, read from the launching intent before setView runs and sent as
    // "id" with every request.
    private var goodsId: String = ""

    // Chosen category id, empty until CategoryActivity returns a result; while it is empty, the
    // text watcher keeps the finish button disabled.
    private var categoryId: String = ""

    override fun receiveData() {
        goodsId = intent.getStringExtra("goods_id")
    }

    override fun setContentView(): Int {
        return R.layout.activity_goods_grounding
    }

    override fun setView() {
        setWhiteTitle("上架商品")
        item_type.setRightText("请选择")
        getData()

        item_type.setOnClickListener(this)
        bt_finish.setOnClickListener(this)

        et_profit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Finish needs both a profit amount and a category, so typing "5" before a
                // category is chosen leaves the button disabled.
                bt_finish.isEnabled = s.toString().isNotEmpty() && categoryId.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        et_profit.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Runs when focus leaves the field, for example after dispatchTouchEvent moves
                // focus to layout.
                if (!hasFocus) {
                    if (et_profit.text.toString().isNotEmpty())
                        getPensionData(et_profit.text.toString())
                    else {
                        tv_profit_remark.text = "最大利润为0.00元"
                        et_profit.text = Editable.Factory.getInstance().newEditable("0")
                        tv_pension_remark.text = "当前用户返利占比0%，建议占比为12%~20%"
                        tv_pension.text = "0元"
                    }
                }
            }
        }

        // First profit request, sent with whatever text the field holds at start; its reply counts
        // as the initial one because isInit is still true.
        getPensionData(et_profit.text.toString())
    }

    private fun getData() {
        val params = HashMap<String, Any>()
        var token = TokenUtils.getInstance(MyApplication.getContext()).accessToken
        params["token"] = token
        params["id"] = goodsId
        mPresenter.getHttpDataResultEntity(params, TAG, RequestPath.MARKET_GOODS_DETAIL, MarketGoodsDetail::class.java)
    }

    private fun getPensionData(profitMoney: String) {
        val params = HashMap<String, Any>()
        val token = TokenUtils.getInstance(MyApplication.getContext()).accessToken
        params["token"] = token
        params["id"] = goodsId
        params["profit_money"] = profitMoney
        LogUtil.i("------ profitMoney  :  $profitMoney")
        mPresenter.getHttpDataResultEntity(params, TAG, RequestPath.MARKET_GOODS_PARAMS, ProfitData::class.java)
    }

    private fun confirm() {
        val params = HashMap<String, Any>()
        val token = TokenUtils.getInstance(MyApplication.getContext()).accessToken
        params["token"] = token
        params["id"] = goodsId
        // Sends the field's current Editable content as the profit amount, together with the
        // chosen category.
        params["profit_money"] = et_profit.text
        params["category_id"] = categoryId
        mPresenter.getHttpDataResultEntity(params, TAG, RequestPath.MARKET_GOODS_CONFIRM, ProfitData::class.java)
    }

    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            R.id.bt_finish ->
                confirm()
            R.id.item_type -> {
                val intent = Intent(this, CategoryActivity::class.java)
                // Passes the currently shown category label to the picker; the result comes back
                // in onActivityResult under request code 1024.
                intent.putExtra("type", item_type.rightText)
                startActivityForResult(intent, 1024)
            }
        }
    }

    // True until the first profit-data reply is handled, and decides whether a reply sets the
    // maximum profit or the rebate figures.
    private var isInit = true
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            if (requestCode == 1024) {
                val label = data.getStringExtra("label")
                val id = data.getStringExtra("id")
                // A result without a label is ignored; with one, the category is stored and finish
                // is enabled directly, without checking the profit field.
                label?.let {
                    item_type.setRightText(label)
                    categoryId = id
                    bt_finish.isEnabled = true
                }
            }
        }
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        when (url) {
            RequestPath.MARKET_GOODS_DETAIL -> {
                val mModel = model.data as MarketGoodsDetail
                iv_header.displayImage(mModel.img_url)
                tv_name.text = mModel.name
                tv_price.text = "¥" + mModel.origin_price
            }

            RequestPath.MARKET_GOODS_PARAMS -> {
                val mModel = model.data as ProfitData
                // For the first reply, the maximum profit goes into the field and is requested
                // again, so the next reply is handled by the else branch and shows the rebate rate
                // and amount for that value.
                if (isInit) {
                    tv_profit_remark.text = "最大利润为${mModel.max_profit_money}元"
                    et_profit.text = Editable.Factory.getInstance().newEditable("${mModel.max_profit_money}")
                    getPensionData(et_profit.text.toString())
                    isInit = false
                } else {
                    tv_pension_remark.text = "当前用户返利占比${mModel.now_pension_money_rate}，建议占比为12%~20%"
                    tv_pension.text = "${mModel.pension_money}元"
                }
            }

            // The listing succeeded, so the screen closes.
            RequestPath.MARKET_GOODS_CONFIRM -> {
                finish()
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        try {
            // On each press, if an EditText has focus and the press is outside it, the keyboard is
            // hidden and focus goes to layout, so the field loses focus and its listener runs.
            if (ev.action == MotionEvent.ACTION_DOWN) {
                val view = currentFocus
                if (isShouldHideInput(view, ev)) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view!!.windowToken, 0)
                        layout.isFocusable = true
                        layout.isFocusableInTouchMode = true
                        layout.requestFocusFromTouch()
                    }
                }

                return super.dispatchTouchEvent(ev)
            }
            // 必不可少，否则所有的组件都不会有TouchEvent了
            return if (window.superDispatchTouchEvent(ev)) {
                true
            } else onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            return false
        }

    }

    // True when the focused view is an EditText and the touch lies outside its bounds
    private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            // The bounds test is strict, so with left 100 and width 200, a touch at x 300 counts
            // as outside and the keyboard is hidden.
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        return false
    }
}
