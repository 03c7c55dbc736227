/*
 * Loads the order notification list and opens the order detail screen for a tapped entry.
 * getHttpData asks the presenter for the message list with the access token and type "3", naming
 * OrderEntity as the item class. onSuccess casts the result to a list, hands it to OrderAdapter
 * and attaches that adapter to the recycler view. The click handler reads the order of the tapped
 * entry and passes its id as a string under "orderId".
 */
package com.ralsatix.seller.message.order

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alvonix.library.kotlin.clickItemDelay
import com.alvonix.library.kotlin.setAdapterL
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.ralsatix.seller.MyApplication
import com.ralsatix.seller.R
import com.ralsatix.seller.order.activity.order.OrderDetailActivityV5

/**
 * 订单通知
 */
class OrderActivity : BaseMvpActivityImp() {
    override fun setContentView(): Int {
        return R.layout.fragment_home_message_order
    }

    override fun setView() {
        setWhiteTitle("订单通知")
    }

    override fun getHttpData() {
        val hashMap: HashMap<String, String> = HashMap<String, String>(10)
        hashMap["token"] = TokenUtils.getInstance(MyApplication.getContext()).getAccessToken()
        hashMap["type"] = "3"
        mPresenter.getHttpDataResultList(hashMap, TAG, RequestPath.getMessageListV2, OrderEntity::class.java)
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        val dataList = model.data as MutableList<OrderEntity>
        val taskAdapter = OrderAdapter(R.layout.item_message_order, dataList)
        val recyclerView = findViewById<View>(R.id.recyclerView) as RecyclerView
        recyclerView.setAdapterL(taskAdapter, true, R.layout.message_layout_store_empty)
        taskAdapter.clickItemDelay {
            val intent = Intent(this, OrderDetailActivityV5::class.java)
            // order is read without a null check, unlike elder and goods inside OrderAdapter.
            val order = dataList[it].order
            intent.putExtra("orderId", order.id.toString())
            startActivity(intent)
        }
    }
}
