/*
 * Shows one goods icon per row in the horizontal image strip that OrderAdapter builds for orders
 * with more than one goods item.
 */
package com.ralsatix.seller.message.order

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvonix.library.kotlin.displayImage
import com.ralsatix.seller.R

class MessageOrderImageListAdapter(layoutId: Int, data: List<OrderEntity.OrderBean.GoodsBean>) :
    BaseQuickAdapter<OrderEntity.OrderBean.GoodsBean, BaseViewHolder>(layoutId, data) {


    override fun convert(helper: BaseViewHolder, item: OrderEntity.OrderBean.GoodsBean) {
        val shopImage = helper.getView<ImageView>(R.id.shop_image)
        shopImage.displayImage(item.icon)
    }
}
