/*
 * Shows one order's details to the seller and runs the actions the seller can take on it. Each
 * time the screen resumes it requests order_detail for the orderId passed in the intent, and
 * onDetailSuccess fills the views, builds the goods list and picks the bottom buttons from the
 * order status. Button and refund clicks send further requests through the same presenter.
 * onSuccess routes every reply by its request path, so one callback handles both the detail and
 * all the actions. The entity field holds the last detail reply and is read by the click handlers.
 */
package com.ralsatix.seller.order.activity.order

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View

import com.alvonix.library.kotlin.clickDelay
import com.alvonix.library.kotlin.clickItemChild
import com.alvonix.library.kotlin.gone
import com.alvonix.library.kotlin.setAdapterL
import com.alvonix.library.kotlin.setPriceFormat
import com.alvonix.library.kotlin.setPriceFormat2
import com.alvonix.library.kotlin.textTrim
import com.alvonix.library.kotlin.toast
import com.alvonix.library.kotlin.visible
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

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_order_detail_v4_new.*
import org.greenrobot.eventbus.EventBus

class OrderDetailActivityV5New : BaseMvpActivityImp(), View.OnClickListener {
    /**
     * Assigned only in onDetailSuccess, so refund_no, refund_ok and the goods_list handler must
     * not run before the first detail reply, or the lateinit access throws.
     */
    private lateinit var entity: DetailBeanV5
    /**
     * getHttpData sends this id as a string, while the button actions parse it with toInt, so it
     * has to be a decimal integer.
     */
    private lateinit var orderId: String

    override fun setContentView(): Int {
        return R.layout.activity_order_detail_v4_new
    }

    override fun receiveData() {
        // The "orderId" extra must be present, because storing a null platform value into this
        // non-null property fails at once.
        orderId = intent.getStringExtra("orderId")
    }

    override fun setView() {
        fullScreenNoTitleGray()
        bt_1.setOnClickListener(this)
        bt_2.setOnClickListener(this)
        refund_no.setOnClickListener(this)
        refund_ok.setOnClickListener(this)
        actionbar_layout_left2.clickDelay { finish() }
    }

    /**
     * All branches except order_detail post an OrderEvent on the default EventBus. Any path not
     * listed, such as the two refuse requests sent from the edit dialogs, posts the event and
     * closes the screen.
     */
    override fun onSuccess(model: BaseModel<*>, url: String) {
        when (url) {
            RequestPath.order_detail -> onDetailSuccess(model)
            RequestPath.order_cancel -> {
                EventBus.getDefault().post(OrderEvent())
                // A successful cancel opens OrderActivity with "page" set to "4" instead of
                // finishing this screen.
                val intent = Intent(this@OrderDetailActivityV5New, OrderActivity::class.java)
                intent.putExtra("page", "4")
                startActivity(intent)
            }
            RequestPath.order_cancel_apply_accept -> {
                EventBus.getDefault().post(OrderEvent())
                toast("订单金额将会原路返回")
                finish()
            }
            RequestPath.refund_sure -> {
                EventBus.getDefault().post(OrderEvent())
                toast("订单金额将会原路返回")
                finish()
            }

            else -> {
                EventBus.getDefault().post(OrderEvent())
                finish()
            }
        }
    }

    fun onDetailSuccess(model: BaseModel<*>) {
        // The cast holds because getHttpData asks for DetailBeanV5 as the result class of
        // order_detail.
        entity = model.data as DetailBeanV5
        title2.text = entity.title
        // Elder name and bed number are joined by a space, for example "Li" and "3" become "Li 3".
        elder_name.text = "${entity.address.elder_name} ${entity.address.bed_no}"
        user_name.text = "${entity.address.user_name}(${entity.address.relation_name})"

        // A null remark leaves the remark view untouched, and only an empty one hides it.
        if (entity.remark != null) {
            if (entity.remark.isNotEmpty()) {
                val text = "Ta说 “${entity.remark}”"
                val spannable = SpannableString(text)
                // The first three characters are the fixed prefix, so for the remark "ok" the
                // 8-character text gets its colour on 0–3 and the larger size on 3–8, which covers
                // the space and the quoted remark.
                spannable.setSpan(RelativeSizeSpan(1.2f), 3, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(ForegroundColorSpan(Color.parseColor("#D5B492")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                remark.text = spannable
            } else {
                remark.gone()
            }
        }

        service_hint.clickDelay {
            startActivity(
                Intent(this, BannerPageActivity2::class.java).putExtra(
                    "url",
                    "https://h5.example/help/server.html"
                )
            )
        }

        // Each amount is turned into a Float for formatting. The coupon and pension amounts get a
        // minus sign as deductions, and the total uses setPriceFormat rather than setPriceFormat2.
        origin_price.text = "¥" + setPriceFormat2((entity.origin_price).toFloat())
        serve_price.text = "¥" + setPriceFormat2((entity.serve_price).toFloat())
        deliver_fee.text = "¥" + setPriceFormat2(entity.deliver_fee)
        coupons_money.text = "-¥" + setPriceFormat2((entity.coupons_money).toFloat())
        pension_money.text = "-¥" + setPriceFormat2((entity.use_pension_money).toFloat())
        pay_price.text = "共计：¥" + setPriceFormat((entity.pay_price).toFloat())
        // The adapter receives the status and the whole entity along with the goods rows and the
        // row layout.
        val nurseAdapter = NurseAdapter(
            entity.status,
            R.layout.item_activity_order_goods_v4,
            entity.order_goods,
            entity
        )
        rv_goods.setAdapterL(nurseAdapter)

        // Row buttons act on a single goods item. Refusing asks for confirmation and then opens
        // showEditDialog with the item's own id. Accepting sends refund_sure with the item's
        // order_refund.idX, which differs from the order-level entity.id used in onClick.
        nurseAdapter.clickItemChild { view, position ->
            when (view.id) {
                R.id.refund_no -> {
                    val dialog = AlertDialog2(mContext)
                    dialog.setTitle("温馨提示")
                    dialog.setMessage("拒绝用户申请，订单会推送平台进行处理")
                    dialog.setYesOnclickListener("确定") {
                        showEditDialog(entity.order_goods[position].id)
                        dialog.dismiss()
                    }
                    dialog.setNoOnclickListener("取消") {
                        dialog.dismiss()
                    }
                    dialog.show()
                }
                R.id.refund_ok -> {
                    val map = HashMap<String, Any?>(10)
                    map["token"] = UserUtils.getInstance(BaseApplication.getContext()).accessToken
                    map["id"] = entity.order_goods[position].order_refund.idX
                    (mPresenter as BasePresenterImp).getHttpDataResultEntity(
                        map,
                        TAG,
                        RequestPath.refund_sure,
                        OrderDetailModel::class.java
                    )
                }
                else -> {

                }

            }
        }

        order_id.text = entity.order_id
        created_at.text = entity.created_at
        // Status 2 also makes the list refresh when the detail merely loads, with no action taken.
        if (entity.status == 2) {  //通知订单列表刷新。
            EventBus.getDefault().post(OrderEvent())
        }
        // The labels set here are what onClick matches against, so a label changed here must also
        // be changed there. Status 1 shows only the start button, 7 shows cancel and accept, 12
        // shows neither, and any other status also hides the cancel panel.
        when (entity.status) {
            1 -> {
                bt_1.gone()
                bt_2.visible()
                bt_2.text = "开始服务"
            }
            12 -> {
                bt_1.gone()
                bt_2.gone()
            }
            7 -> {
                bt_1.visible()
                bt_1.text = "取消订单"
                bt_2.visible()
                bt_2.text = "立即接单"
            }
            else -> {
                cl_cancel.gone()
                bt_1.gone()
                bt_2.gone()
            }
        }
        // Each order_goods entry is copied into a GoodsBean, with the quantity as a String and the
        // price as a Float, and the list is passed under the "list" extra.
        goods_list.setOnClickListener {
            startActivity(
                Intent(mContext, GoodsListActivityV5::class.java).putExtra(
                    "list", arrayListOf<GoodsBean>().apply {
                        entity.order_goods.forEach {
                            val goodsBean = GoodsBean()
                            goodsBean.icon = it.goods.icon
                            goodsBean.name = it.goods.name
                            goodsBean.numbers = it.goods_num.toString()
                            goodsBean.origin_price = it.goods.origin_price.toFloat()
                            goodsBean.id = it.goods.id
                            add(goodsBean)
                        }
                    }
                )
            )
        }
        // With no refund the note view is set to an empty string.
        val user_note = entity.refund?.user_note ?: ""
        this.user_note.text = user_note

        // This runs after the status block, so a pending refund shows the cancel panel again even
        // for statuses whose branch hid it. For status 1 it also removes the start button that the
        // status block had just shown.
        if (entity.refund != null) {
            cl_cancel.visible()
            if (entity.status == 1) {  //用户申请取消时，不能开始服务。
                bt_2.gone()
            }
        } else {
            cl_cancel.gone()
        }

        call_phone.clickDelay {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call.
            val uri = Uri.parse("tel:${entity.address.phone}")
            startActivity(Intent(Intent.ACTION_DIAL, uri))
        }
    }

    /**
     * Sends the seller's refusal of one goods item's refund to refund_refuse, with the entered
     * text as refuse_note. Its success falls into the else branch of onSuccess.
     */
    fun showEditDialog(id: Int) {
        val dialog = EditDialog(this)
        dialog.setTitle("拒绝取消订单")
        dialog.setMessage("请输入拒绝理由")
        dialog.setYesOnclickListener("确定") { editText ->
            val map = HashMap<String, Any?>(10)
            map["token"] = UserUtils.getInstance(BaseApplication.getContext()).accessToken
            map["id"] = id
            map["refuse_note"] = editText
            (mPresenter as BasePresenterImp).getHttpDataResultEntity(
                map,
                TAG,
                RequestPath.refund_refuse,
                Any::class.java
            )
        }
        dialog.setNoOnclickListener("取消") {
            dialog.dismiss()
        }
        dialog.show()

    }

    /**
     * Same dialog as showEditDialog, but it refuses the order-level cancel request through
     * order_cancel_apply_refuse, and onClick calls it with entity.id.
     */
    fun showEditDialog2(id: Int) {
        val dialog = EditDialog(this)
        dialog.setTitle("拒绝取消订单")
        dialog.setMessage("请输入拒绝理由")
        dialog.setYesOnclickListener("确定") { editText ->
            val map = HashMap<String, Any?>(10)
            map["token"] = UserUtils.getInstance(BaseApplication.getContext()).accessToken
            map["id"] = id
            map["refuse_note"] = editText
            (mPresenter as BasePresenterImp).getHttpDataResultEntity(
                map,
                TAG,
                RequestPath.order_cancel_apply_refuse,
                Any::class.java
            )
        }
        dialog.setNoOnclickListener("取消") {
            dialog.dismiss()
        }
        dialog.show()

    }

    @SingleClick
    override fun onClick(v: View) {
        // Actions are picked from the button's current label rather than from entity.status, so a
        // label that matches no case does nothing.
        when (v.id) {
            R.id.bt_1 -> {
                when (bt_1.textTrim) {
                    "取消订单" -> {
                        val dialog = AlertDialog(this)
                        dialog.setTitle("温馨提示")
                        dialog.setMessage("是否确认取消该订单？")
                        dialog.setYesOnclickListener("确定") {
                            (mPresenter as BasePresenterImp).orderCancel(orderId.toInt())
                        }
                        dialog.setNoOnclickListener("取消") {
                            dialog.dismiss()
                        }
                        dialog.show()
                    }
                }
            }
            R.id.bt_2 -> {
                when (bt_2.textTrim) {
                    "开始服务" -> {
                        (mPresenter as BasePresenterImp).orderStart(orderId.toInt())
                    }
                    "立即接单" -> {
                        (mPresenter as BasePresenterImp).orderAccept(orderId.toInt())
                    }
                }
            }
            R.id.refund_no -> { //拒绝取消订单。
                val dialog = AlertDialog2(mContext)
                dialog.setTitle("温馨提示")
                dialog.setMessage("拒绝用户申请，订单会推送平台进行处理")
                dialog.setYesOnclickListener("确定") {
                    // Works on the whole order, unlike the row-level refusal that uses a goods
                    // item id.
                    showEditDialog2(entity.id)
                    dialog.dismiss()
                }
                dialog.setNoOnclickListener("取消") {
                    dialog.dismiss()
                }
                dialog.show()
            }
            R.id.refund_ok -> { //同意取消订单。
                val map = HashMap<String, Any?>(10)
                map["token"] = UserUtils.getInstance(BaseApplication.getContext()).accessToken
                // Success is handled in onSuccess, which shows the refund toast, posts the event
                // and finishes.
                map["id"] = entity.id
                (mPresenter as BasePresenterImp).getHttpDataResultEntity(
                    map,
                    TAG,
                    RequestPath.order_cancel_apply_accept,
                    OrderDetailModel::class.java
                )
            }
        }

    }

    override fun notLogin() {

    }

    override fun getHttpData() {
        // The id goes out as the raw orderId string with the stored access token.
        val map = HashMap<String, Any?>(5)
        map["token"] = UserUtils.getInstance(BaseApplication.getContext()).accessToken
        map["id"] = orderId
        (mPresenter as BasePresenterImp).getHttpDataResultEntity(
            map, TAG, RequestPath.order_detail, DetailBeanV5::class.java, false
        )
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the data after returning from another screen. It
        // also reruns onDetailSuccess, which builds a new adapter and sets the click listeners
        // again.
        getHttpData()
    }

}
