/*
 * Shows each goods entry of an order list item as a row with its icon, name and quantity prefixed
 * with "x", so goods_num 2 shows as "x2". All values are set on the holder inside apply.
 */
package com.ralsatix.seller.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvonix.library.kotlin.displayImage
import com.ralsatix.seller.R
import com.ralsatix.seller.order.model.OrderListModel

class OrderGoodsAdapter(layoutId: Int, datas: MutableList<OrderListModel.DataListBean.GoodsBean>) : BaseQuickAdapter<OrderListModel.DataListBean.GoodsBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder, item: OrderListModel.DataListBean.GoodsBean) {

        helper.apply {
            displayImage(R.id.icon,item.icon)
            setText(jiguang.chat.R.id.name,item.name)
            setText(R.id.goods_num,"x"+item.goods_num)
        }

    }
}
