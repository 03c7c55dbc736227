/*
 * Shows the refund details of one order and lets the seller act on it. setView reads the "orderId"
 * extra and binds two lists to adapters that hold this activity's own lists. getHttpData requests
 * the refund detail with the user's token and that id, and onSuccess routes each response by its
 * request path. A detail response fills the text views, refills both lists in place and arms the
 * confirm button. A successful confirm request closes the screen.
 */
package com.ralsatix.seller.order.activity.returnO

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.alvonix.library.kotlin.setTextPriceType
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.weight.onclick.SingleClick
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import com.ralsatix.seller.order.activity.order.MakeSureOlderActivity
import com.ralsatix.seller.order.activity.order.PlatformInActivity
import com.ralsatix.seller.order.adapter.OrderDetailShopListAdapter
import com.ralsatix.seller.order.adapter.OrderImageListAdapter
import com.ralsatix.seller.order.model.OrderDetailModel
import com.ralsatix.seller.order.model.OrderListModel
import com.ralsatix.seller.order.model.ReturnOrderDetailModel
import kotlinx.android.synthetic.main.activity_order_refund_detail.*

class ReturnOrderDetailActivity : BaseMvpActivityImp(), View.OnClickListener {
    /*
    * 接收数据
    * */
    override fun receiveData() {
        RequestPath.refund_show
    }

    /**
     * 设置UI
     */
    private val dblist = arrayListOf<OrderDetailModel.GoodsBean>()
    override fun setView() {
        // This id is sent as the detail request's "id" and is passed on to the platform and
        // older-person screens.
        orderId = intent.getStringExtra("orderId")
        setGrayTitle("退款详情")
        with(shop_list_recyclerview) {
            setHasFixedSize(true)
        }
        with(shop_list_recyclerview) {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        }
        // The adapter holds the same dblist instance, so onDetailSuccess must refill that list in
        // place rather than replace it.
        orderDetailShopListAdapter = OrderDetailShopListAdapter(this, R.layout.item_order_detail, dblist)
        with(shop_list_recyclerview) {
            adapter = orderDetailShopListAdapter
        }
        bt_platform_in.setOnClickListener {
            val intent = Intent(mContext, PlatformInActivity::class.java)
            // The order id travels under the key "order_goods_id", which is the name the receiving
            // screen reads.
            intent.putExtra("order_goods_id", orderId)
            mContext.startActivity(intent)
        }

        with(image_recyclerview2) {
            setHasFixedSize(true)
        }
        with(image_recyclerview2) {
            isNestedScrollingEnabled = false
        }
        with(image_recyclerview2) {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        }
        // Like dblist, refuseImages is shared with its adapter and only ever cleared and refilled.
        orderImageListAdapter = OrderImageListAdapter(mContext, R.layout.item_order_image, refuseImages)
        with(image_recyclerview2) {
            adapter = orderImageListAdapter
        }
    }

    override fun getHttpData() {
        // Clearing first drops keys left over from an earlier confirm request.
        paramsMap.clear()
        paramsMap["token"] = UserUtils.getInstance(BaseApplication.getContext()).accessToken
        paramsMap["id"] = orderId
        mPresenter.getHttpDataResultEntity(paramsMap, TAG, RequestPath.refund_show, ReturnOrderDetailModel::class.java)
    }


    /**
     * Successful request from network
     */
    override fun onSuccess(model: BaseModel<*>, url: String) {
        // The url picks the handler; responses for any other path are ignored.
        when (url) {
            RequestPath.refund_show -> {
                onDetailSuccess(model)
            }
            RequestPath.refund_sure -> {
                finish()
            }
        }
    }

    /**
     * 获取详情请求成功
     */
    private fun onDetailSuccess(model: BaseModel<*>) {
        val orderModel = model.data as ReturnOrderDetailModel
        // caozuo
        if (orderModel.refund_status == 1) {
            order_handle.visibility = View.VISIBLE
        } else {
            order_handle.visibility = View.GONE
        }
        //zhiding
        if (orderModel.elder.id != null) {
            if (orderModel.elder.id.toInt() != 0) {
                make_sure_older_man.setOnClickListener {
                    val intent = Intent(this, MakeSureOlderActivity::class.java)
                    intent.putExtra("order_id", orderId)
                    startActivity(intent)
                }
            } else {
                tv_older.visibility = View.GONE
                tv_older2.visibility = View.GONE
            }
        }
        // The listener captures this response's model, so a later detail response re-registers it
        // with the new id. It overwrites both keys in the shared map, and its response only
        // triggers finish() in onSuccess.
        refund_sure.setOnClickListener{
            paramsMap["token"] = UserUtils.getInstance(BaseApplication.getContext()).accessToken
            paramsMap["id"] = orderModel.id
            mPresenter.getHttpDataResultEntity(paramsMap, TAG, RequestPath.refund_sure, OrderDetailModel::class.java)
        }
        info_txt.text = orderModel.elder.name + " " + orderModel.elder.bed_no
        name.text = orderModel.order.payer_name
        phone_num.text = orderModel.order.phone
        relation.text = orderModel.order.relation
        realpay.setTextPriceType(orderModel.back_money.toString())
        // The price shown comes only from the first goods entry's origin_price.
        serve_price.text = "不含服务费¥" + orderModel.goods[0].origin_price + "元"

        order_time.text = orderModel.order_time
        order_num.text = orderModel.order_id.toString()
        // Replacing the contents rather than the list keeps the adapter pointing at the data it
        // displays.
        dblist.clear()
        dblist.addAll(orderModel.goods)
        orderDetailShopListAdapter!!.notifyDataSetChanged()
        cl_refuse_note.text = orderModel.user_note
        // "a,b" splits into 2 parts and a single path into 1 part; an empty string skips the
        // refresh.
        if (orderModel.refuse_img.isNotEmpty()) {
            refuseImages.clear()
            orderModel.refuse_img.split(",").forEach { refuseImages.add(OrderListModel.DataListBean.GoodsBean().apply { icon = it }) }
            orderImageListAdapter!!.notifyDataSetChanged()
        }

    }

    /*
 *
 * 点击
 * */
    @SingleClick
    override fun onClick(v: View) {
        // This when has no branches, so a click delivered here does nothing; the screen's buttons
        // use their own lambdas.
        when (v.id) {
        }
    }


    /**
     * 内容view
     */
    override fun setContentView(): Int {
        return R.layout.activity_order_refund_detail
    }

    /**
     * 全局变量
     */
    private var orderDetailShopListAdapter: OrderDetailShopListAdapter? =
            null
    private var orderImageListAdapter: OrderImageListAdapter? = null
    // Each refusal image path is wrapped in a GoodsBean with only icon set, the type the image
    // adapter takes.
    private val refuseImages = arrayListOf<OrderListModel.DataListBean.GoodsBean>()
    private val paramsMap = hashMapOf<String, Any>()
    private var orderId = ""
}
