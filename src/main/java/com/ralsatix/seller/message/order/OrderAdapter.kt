/*
 * Fills one order notification row and picks one of two layouts by the number of goods in the
 * order. When elder is present, its name, avatar and bed number are filled first. With more than
 * one goods item, the row hides rl_img, shows more_image_rl, puts a horizontal image strip into
 * image_re and returns. Otherwise it shows rl_img with time, title, goods count, paid price and
 * the first goods item.
 */
package com.ralsatix.seller.message.order

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.tool.GlideImageLoader
import com.ralsatix.seller.R

/**
 * 消息通知
 */
class OrderAdapter(layoutResId: Int, data: List<OrderEntity>) :
    BaseQuickAdapter<OrderEntity, BaseViewHolder>(layoutResId, data) {


    override fun convert(helper: BaseViewHolder, item: OrderEntity) {
        val order = item.order
        val elder = order.elder
        if (elder != null) {
            helper.setText(R.id.type, elder.name)
            GlideImageLoader().displayImage(BaseApplication.getContext(), elder.avatar, helper.getView<ImageView>(R.id.user_avatar))
            helper.setText(R.id.address, elder.bed_no)
        }
        val goods = order.goods
        // Example: with 3 goods this branch runs and shows a strip of 3 icons. With 1 goods item
        // it is skipped and goods[0] is shown. Null or empty goods also skip it.
        if (goods != null && goods.size > 1) {
            helper.getView<View>(R.id.rl_img).visibility = View.GONE
            helper.getView<View>(R.id.more_image_rl).visibility = View.VISIBLE
            helper.getView<RecyclerView>(R.id.image_re).setHasFixedSize(true)
            helper.getView<RecyclerView>(R.id.image_re).isNestedScrollingEnabled = false
            // canScrollHorizontally returns false, and nested scrolling is disabled, so the strip
            // does not scroll on its own.
            val layoutManager = object : LinearLayoutManager(mContext) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            helper.getView<RecyclerView>(R.id.image_re).layoutManager = layoutManager
            val taskAdapter = MessageOrderImageListAdapter(R.layout.item_order_image, goods)
            helper.getView<RecyclerView>(R.id.image_re).adapter = taskAdapter
            // Returning here means time, title, goods_num and price are not set for multi-goods
            // rows.
            return
        }
        helper.getView<View>(R.id.rl_img).visibility = View.VISIBLE
        helper.getView<View>(R.id.more_image_rl).visibility = View.GONE
        helper.setText(R.id.time, item.created_at)
        helper.setText(R.id.title, item.title)
        helper.setText(R.id.goods_num, Html.fromHtml("共<font color='#FF6060'>${order.goods_num}</font>项商品"))
        helper.setText(2131231726, Html.fromHtml("实付款:<font color='#FF6060'>${order.pay_price}</font>元"))
        // The size check guards goods[0]; with empty goods, the icon and name views are not set.
        if (goods != null && goods.size != 0) {
            GlideImageLoader().displayImage(BaseApplication.getContext(), goods[0].icon, helper.getView<ImageView>(R.id.icon))
            helper.setText(R.id.name, goods[0].name)
        }
    }
}
