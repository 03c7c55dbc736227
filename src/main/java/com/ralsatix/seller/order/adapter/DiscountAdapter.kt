/*
 * Binds each discount entry of an order detail into a zhy CommonAdapter row, copying its name and
 * money into two text views as given, with no formatting.
 */
package com.ralsatix.seller.order.adapter

import android.content.Context
import android.widget.TextView

import com.ralsatix.seller.order.model.OrderDetailModel
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import jiguang.chat.R

class DiscountAdapter(private val mContext: Context, layoutId: Int, datas: List<OrderDetailModel.OrderBean.DiscountsBean>) : CommonAdapter<OrderDetailModel.OrderBean.DiscountsBean>(mContext, layoutId, datas) {

    override fun convert(holder: ViewHolder, activityListBean: OrderDetailModel.OrderBean.DiscountsBean, position: Int) {

        // The name id comes from the jiguang.chat R class but the value id comes from the app's
        // own R, so the row layout passed as layoutId must contain both.
        val nameTv = holder.getView<TextView>(R.id.name)
        nameTv.text = activityListBean.name

        val tvEndTime = holder.getView<TextView>(com.ralsatix.seller.R.id.value)
        tvEndTime.text = activityListBean.money


    }
}
