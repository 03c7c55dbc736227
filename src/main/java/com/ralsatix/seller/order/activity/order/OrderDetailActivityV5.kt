/*
 * Shows one service order, loaded by the id passed in the "orderId" extra and fetched again on
 * every resume, then lets the seller act on it. getHttpData sends the detail request, and
 * onSuccess routes each response by its request path. A detail response goes to onDetailSuccess,
 * which stores the order in entity, fills the views, and picks the action buttons from status and
 * refund. Button clicks and the reason dialogs send requests through mPresenter. Their responses
 * come back through onSuccess, which posts an OrderEvent and usually closes the screen.
 */
package com.ralsatix.seller.order.activity.order

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alvonix.library.kotlin.clickDelay
import com.alvonix.library.kotlin.clickItemChild
import com.alvonix.library.kotlin.getTextTrim
import com.alvonix.library.kotlin.gone
import com.alvonix.library.kotlin.setAdapterL
import com.alvonix.library.kotlin.setPriceFormat2
import com.alvonix.library.kotlin.toast
import com.alvonix.library.kotlin.visible
import com.alvonix.library.kotlin.setPriceFormat
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.imp.BasePresenterImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.base.constant.orderAccept
import com.telrenex.library.base.constant.orderCancel
import com.telrenex.library.base.constant.orderStart
import com.telrenex.library.common.BannerPageActivity2
import com.telrenex.library.weight.onclick.SingleClick
import com.telrenex.library.weight.other.AlertDialog
import com.telrenex.library.weight.other.AlertDialog2
import com.telrenex.library.weight.other.EditDialog
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import com.ralsatix.seller.order.GoodsListActivityV5
import com.ralsatix.seller.order.activity.OrderEvent
import com.ralsatix.seller.order.activity.bean.DetailBeanV5
import com.ralsatix.seller.order.activity.bean.GoodsBean
import com.ralsatix.seller.order.model.OrderDetailModel
import com.ralsatix.shihaoo.order.adapter.NurseAdapter

import org.greenrobot.eventbus.EventBus

class OrderDetailActivityV5 : BaseMvpActivityImp(), View.OnClickListener {
    /**
     * Set only in onDetailSuccess, so every handler that reads it assumes a detail response has
     * already arrived.
     */
    private lateinit var entity: DetailBeanV5
    /**
     * Raw order id from the intent; sent as-is for the detail request and converted with toInt()
     * for cancel, accept and start, so it must be a decimal integer string.
     */
    private lateinit var id: String

    @SingleClick
    override fun onClick(v: View) {
        // refund_no and refund_ok here are the order-level buttons registered in setView; the
        // goods-line buttons with the same ids are handled by the adapter listener in
        // onDetailSuccess.
        when (v.id) {
            R.id.refund_no -> {
                // Rejecting takes two steps: this confirmation dialog, then showEditDialog2 to
                // collect a reason for entity.id.
                val dialog = AlertDialog2(mContext)
                dialog.setTitle("温馨提示")
                dialog.setMessage("拒绝用户申请，订单会推送平台进行处理")
                dialog.setYesOnclickListener("确定",
                    object : AlertDialog2.onYesOnclickListener {
                        override fun onYesClick(s: String) {
                            showEditDialog2(entity.id)
                            dialog.dismiss()
                        }
                    })
                dialog.setNoOnclickListener("取消",
                    object : AlertDialog2.onNoOnclickListener {
                        override fun onNoClick() {
                            dialog.dismiss()
                        }
                    })
                dialog.show()
            }
            R.id.refund_ok -> {
                // Accepts the order-level cancel request for entity.id; on success, onSuccess
                // shows a toast and finishes.
                val map = HashMap<String, Any>(10)
                map["token"] = UserUtils.getInstance(BaseApplication.getContext()).accessToken
                map["id"] = entity.id
                mPresenter.getHttpDataResultEntity(
                    map,
                    TAG,
                    RequestPath.order_cancel_apply_accept,
                    OrderDetailModel::class.java
                )
            }
            R.id.bt_1 -> {
                // The action is chosen by the button's trimmed text, not by status, so a label
                // changed in onDetailSuccess must also be changed here.
                when (getTextTrim(findViewById<TextView>(R.id.bt_1))) {
                    "取消订单" -> {
                        val dialog = AlertDialog(this)
                        dialog.setTitle("温馨提示")
                        dialog.setMessage("是否确认取消该订单？")
                        dialog.setYesOnclickListener("确定",
                            object : AlertDialog.onYesOnclickListener {
                                override fun onYesClick(s: String) {
                                    // The response comes back under the order_cancel branch of
                                    // onSuccess.
                                    orderCancel(
                                        mPresenter as BasePresenterImp,
                                        id.toInt()
                                    )
                                }
                            })
                        dialog.setNoOnclickListener("取消",
                            object : AlertDialog.onNoOnclickListener {
                                override fun onNoClick() {
                                    dialog.dismiss()
                                }
                            })
                        dialog.show()
                    }
                }
            }
            R.id.bt_2 -> {
                // Both labels are written by onDetailSuccess: "立即接单" for status 7 and "开始服务" for
                // status 1.
                when (getTextTrim(findViewById<TextView>(R.id.bt_2))) {
                    "立即接单" -> {
                        orderAccept(mPresenter as BasePresenterImp, id.toInt())
                    }
                    "开始服务" -> {
                        orderStart(mPresenter as BasePresenterImp, id.toInt())
                    }
                }
            }
        }
    }

    override fun receiveData() {
        // The extra must be present, since getHttpData and the button actions all use id.
        id = intent.getStringExtra("orderId")
    }

    override fun setView() {
        fullScreenNoTitleGray()
        findViewById<TextView>(R.id.bt_1).setOnClickListener(this)
        findViewById<TextView>(R.id.bt_2).setOnClickListener(this)
        findViewById<TextView>(R.id.refund_no).setOnClickListener(this)
        findViewById<TextView>(R.id.refund_ok).setOnClickListener(this)
        // The back area in the action bar closes the screen without sending a request.
        findViewById<LinearLayout>(R.id.actionbar_layout_left2).clickDelay {
            finish()
        }
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        // Every request in this screen passes TAG, and the url tells the responses apart.
        when (url) {
            RequestPath.order_detail -> {
                onDetailSuccess(model)
            }
            RequestPath.order_cancel -> {
                // Opens OrderActivity with page "4" but does not finish, so this screen stays in
                // the back stack.
                EventBus.getDefault().post(OrderEvent())
                val intent = Intent(this, OrderActivity::class.java)
                intent.putExtra("page", "4")
                startActivity(intent)
            }
            RequestPath.order_cancel_apply_accept -> {
                EventBus.getDefault().post(OrderEvent())
                toast("订单金额将会原路返回")
                finish()
            }
            RequestPath.refund_sure -> {
                // Success for a single goods-line refund sent from the adapter listener.
                EventBus.getDefault().post(OrderEvent())
                toast("订单金额将会原路返回")
                finish()
            }
            else -> {
                // Also catches refund_refuse and order_cancel_apply_refuse, because neither has
                // its own branch.
                EventBus.getDefault().post(OrderEvent())
                finish()
            }
        }

    }


    fun onDetailSuccess(model: BaseModel<*>) {
        // Replaces entity on each call, so every listener set below reads the latest order once it
        // fires.
        entity = model.data as DetailBeanV5
        (findViewById<TextView>(R.id.title2)).text = entity.title
        (findViewById<TextView>(R.id.elder_name)).text =
            "${entity.address.elder_name} ${entity.address.bed_no}"
        findViewById<TextView>(R.id.user_name).text =
            "${entity.address.user_name}(${entity.address.relation_name})"
        // When remark is null, neither branch runs, so the remark view keeps its previous text and
        // visibility.
        if (null != entity.remark) {
            if (entity.remark!!.isNotEmpty()) {
                val sequence = "Ta说 “${entity.remark}”"
                val string = SpannableString(sequence)
                // The text starts with the three characters "Ta说", so indexes 3 to length get 1.2×
                // size. Indexes 0 to 3 get the color set below. For the remark "hi", length is 9,
                // so the size span covers indexes 3 to 9.
                string.setSpan(RelativeSizeSpan(1.2f), 3, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val parseColor = Color.parseColor("#D5B492")
                string.setSpan(ForegroundColorSpan(parseColor), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val sequence1 = string

                (findViewById<TextView>(R.id.remark)).text = sequence1
            } else {
                findViewById<TextView>(R.id.remark).gone()
            }
        }
        findViewById<ImageView>(R.id.service_hint).clickDelay {
            val intent = Intent(this, BannerPageActivity2::class.java)
            intent.putExtra("url", "https://h5app.example/page/server.html")
            startActivity(intent)
        }
        // Each price has a "¥" prefix and goes through setPriceFormat2, except pay_price below,
        // which uses setPriceFormat; coupons_money also gets a leading minus sign.
        findViewById<TextView>(R.id.origin_price).text =
            "¥${setPriceFormat2(entity.origin_price.toFloat())}"
        findViewById<TextView>(R.id.serve_price).text =
            "¥${setPriceFormat2(entity.serve_price.toFloat())}"
        findViewById<TextView>(R.id.deliver_fee).text =
            "¥${setPriceFormat2(entity.deliver_fee)}"

        (findViewById<TextView>(R.id.coupons_money)).text =
            "-¥${setPriceFormat2(entity.coupons_money.toFloat())}"
        (findViewById<TextView>(R.id.pay_price)).text =
            "共计：¥${setPriceFormat(entity.pay_price.toFloat())}"
        // A new adapter is built on each detail load and gets status and the whole entity along
        // with the goods list.
        val adapter = NurseAdapter(
            entity.status,
            R.layout.item_activity_order_goods_v4,
            entity.order_goods,
            entity
        )
        findViewById<RecyclerView>(R.id.rv_goods).setAdapterL(adapter)
        // i indexes entity.order_goods, so each refund action uses that line's id, not the order
        // id.
        adapter.clickItemChild { view, i ->
            when (view.id) {
                R.id.refund_no -> {
                    val dialog = AlertDialog2(mContext)
                    dialog.setTitle("温馨提示")
                    dialog.setMessage("拒绝用户申请，订单会推送平台进行处理")
                    dialog.setYesOnclickListener("确定",
                        object : AlertDialog2.onYesOnclickListener {
                            override fun onYesClick(s: String) {
                                showEditDialog(entity.order_goods.get(i).id)
                                dialog.dismiss()
                            }
                        })
                    dialog.setNoOnclickListener("取消",
                        object : AlertDialog2.onNoOnclickListener {
                            override fun onNoClick() {
                                dialog.dismiss()
                            }
                        })
                    dialog.show()
                }
                R.id.refund_ok -> {
                    val map = HashMap<String, Any>(10)
                    map["token"] = UserUtils.getInstance(BaseApplication.getContext()).accessToken
                    // Goes to refund_sure, which onSuccess answers with a toast and finish.
                    map["id"] = entity.order_goods.get(i).id
                    mPresenter.getHttpDataResultEntity(
                        map,
                        TAG,
                        RequestPath.refund_sure,
                        OrderDetailModel::class.java
                    )
                }
            }
        }
        (findViewById<TextView>(R.id.order_id)).text = entity.order_id
        (findViewById<TextView>(R.id.created_at)).text = entity.created_at
        // Since onResume reloads the detail, this posts a new OrderEvent on every resume while
        // status is 2.
        if (entity.status == 2) {
            EventBus.getDefault().post(OrderEvent())
        }
        // Shows the action buttons per status: 7 shows both, 1 shows only bt_2, 12 and any other
        // value hide both. The cl_cancel set in the else branch is overridden by the refund check
        // below.
        when (entity.status) {
            7 -> {
                (findViewById<TextView>(R.id.bt_1)).visible()
                (findViewById<TextView>(R.id.bt_1)).text = "取消订单"
                (findViewById<TextView>(R.id.bt_2)).visible()
                (findViewById<TextView>(R.id.bt_2)).text = "立即接单"
            }
            1 -> {
                (findViewById<TextView>(R.id.bt_1)).gone()
                (findViewById<TextView>(R.id.bt_2)).visible()
                findViewById<TextView>(R.id.bt_2).text = "开始服务"
            }
            12 -> {
                findViewById<TextView>(R.id.bt_1).gone()
                findViewById<TextView>(R.id.bt_2).gone()
            }
            else -> {
                findViewById<ConstraintLayout>(R.id.cl_cancel).gone()
                findViewById<TextView>(R.id.bt_1).gone()
                findViewById<TextView>(R.id.bt_2).gone()
            }
        }
        // Copies each order line into a GoodsBean (icon, name, count as text, origin price as
        // Float, goods id) and passes the list as the "list" extra.
        findViewById<LinearLayout>(R.id.goods_list).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(mContext, GoodsListActivityV5::class.java)
                val list = ArrayList<GoodsBean>()
                val tlist = entity.order_goods
                for (orderGoods in tlist) {
                    val bean = GoodsBean()
                    bean.icon = orderGoods.goods.icon
                    bean.name = orderGoods.goods.name
                    bean.numbers = orderGoods.goods_num.toString()
                    bean.origin_price = orderGoods.goods.origin_price.toFloat()
                    bean.id = orderGoods.goods.id
                    list.add(bean)
                }
                intent.putExtra("list", list)
                startActivity(intent)
            }
        })
        // An empty string is shown when there is no refund.
        val userNote = entity.refund?.user_note ?: ""
        (findViewById<TextView>(R.id.user_note)).text = userNote
        // Runs after the status switch, so it has the final say on cl_cancel: shown exactly when
        // refund is non-null.
        if (null != entity.refund) {
            findViewById<ConstraintLayout>(R.id.cl_cancel).visible()
            // With a pending refund, status 1 loses the bt_2 that the switch made visible.
            if (entity.status == 1) {
                (findViewById<TextView>(R.id.bt_2)).gone()
            }
        } else {
            findViewById<ConstraintLayout>(R.id.cl_cancel).gone()
        }
        findViewById<TextView>(R.id.call_phone).clickDelay {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            val uri = Uri.parse("tel:" + entity.address.phone)
            val intent = Intent(Intent.ACTION_DIAL, uri)
            startActivity(intent)
        }
    }

    //拒绝退款
    fun showEditDialog(id: Int) {
        // Used for a single goods line from the adapter listener; the id is an order_goods id.
        val dialog = EditDialog(this)
        dialog.setTitle("拒绝取消订单")
        dialog.setMessage("请输入拒绝理由")
        dialog.setYesOnclickListener("确定", object : EditDialog.onYesOnclickListener {
            // s is the typed reason, sent as refuse_note. The response falls to the else branch of
            // onSuccess, which posts OrderEvent and finishes.
            override fun onYesClick(s: String) {
                val map = HashMap<String, Any>(10)
                map["token"] = UserUtils.getInstance(BaseApplication.getContext()).accessToken
                map["id"] = id
                map["refuse_note"] = s
                mPresenter.getHttpDataResultEntity(
                    map,
                    TAG,
                    RequestPath.refund_refuse,
                    Any::class.java
                )
            }
        })
        dialog.setNoOnclickListener("取消", object : EditDialog.onNoOnclickListener {
            override fun onNoClick() {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    //拒绝取消订单申请
    fun showEditDialog2(id: Int) {
        // Same flow as showEditDialog, but for the order-level cancel request, so id is entity.id.
        val dialog = EditDialog(this)
        dialog.setTitle("拒绝取消订单")
        dialog.setMessage("请输入拒绝理由")
        dialog.setYesOnclickListener("确定", object : EditDialog.onYesOnclickListener {
            override fun onYesClick(s: String) {
                val map = HashMap<String, Any>(10)
                map["token"] = UserUtils.getInstance(BaseApplication.getContext()).accessToken
                map["id"] = id
                map["refuse_note"] = s
                mPresenter.getHttpDataResultEntity(
                    map,
                    TAG,
                    RequestPath.order_cancel_apply_refuse,
                    Any::class.java
                )
            }
        })
        dialog.setNoOnclickListener("取消", object : EditDialog.onNoOnclickListener {
            override fun onNoClick() {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    override fun getHttpData() {
        // Needs id from receiveData; the response arrives under RequestPath.order_detail and is
        // read as DetailBeanV5.
        val map = HashMap<String, Any>(5)
        map["token"] = UserUtils.getInstance(BaseApplication.getContext()).accessToken
        map["id"] = id
        mPresenter.getHttpDataResultEntity(
            map,
            TAG,
            RequestPath.order_detail,
            DetailBeanV5::class.java,
            false
        )
    }

    override fun onResume() {
        super.onResume()
        // Reloading here refreshes the order after returning from the goods list, the dialer or
        // another screen.
        getHttpData()
    }

    override fun notLogin() {

    }

    override fun setContentView(): Int = R.layout.activity_order_detail_v4
}
