/*
 * Binds one feedback entry per row: its time, content and pictures come from the row item, while
 * the business name, avatar and goods name come from the shared order detail at the given goods
 * index, so every row repeats them. Four child views get click listeners so the adapter's owner
 * receives their clicks. The comma-separated picture URLs are split into a list and shown in a
 * nested RecyclerView driven by FeedbackPictureAdapter2 with page-style snapping.
 */
package com.ralsatix.seller.order.feedback

import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SnapHelper
import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvonix.library.kotlin.displayImage
import com.alvonix.library.kotlin.setAdapterL
import com.telrenex.library.tool.date.DateUtils
import com.ralsatix.seller.R
import com.ralsatix.seller.order.activity.bean.DetailBeanV5

class FeedbackPictureAdapter(layoutId: Int, data: MutableList<DetailBeanV5.OrderGoodsBean.ServicesBean>, private val entity: DetailBeanV5, private val position: Int) : BaseQuickAdapter<DetailBeanV5.OrderGoodsBean.ServicesBean, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder, item: DetailBeanV5.OrderGoodsBean.ServicesBean) {
        helper.addOnClickListener(R.id.actionbar_layout_left3)
        helper.addOnClickListener(R.id.name)
        helper.addOnClickListener(R.id.hotel_name)
        helper.addOnClickListener(R.id.avatar)
        // 创建时间
        val created_at = item.created_at
        // created_at holds seconds, scaled to milliseconds for DateUtils, e.g. "1600000000"
        // becomes 1600000000000; a non-numeric string throws NumberFormatException.
        helper.setText(R.id.time, DateUtils.getMillon(created_at.toLong() * 1000))
        // 商家
        val hotel_name = entity.business.hotel_name
        helper.setText(R.id.hotel_name, hotel_name)
        // 头像
        val avatar = entity.business.avatar
        helper.displayImage(R.id.avatar, avatar)
        // 商品
        val goodsName = entity.order_goods[position].goods.name
        // Html.fromHtml renders the u tags as an underline on the goods name.
        helper.setText(R.id.name, Html.fromHtml("<u>$goodsName</u>"))
        // 内容
        val content = item.content
        helper.setText(R.id.content, content)
        // 图片
        val img_url: String = item.img_url
        val rv_picture2: RecyclerView = helper.getView(R.id.rv_picture2)
        // Trailing empty pieces are dropped: "a.jpg,b.jpg," gives [a.jpg, b.jpg], and an empty
        // img_url gives an empty list.
        val data: MutableList<String> = img_url.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toMutableList()
        val adapter = FeedbackPictureAdapter2(R.layout.layout_feedback_picture_2, data as ArrayList<String>)
        val snapHelper2: SnapHelper = PagerSnapHelper()
        // attachToRecyclerView throws IllegalStateException if a fling listener is already set,
        // which a recycled row keeps from its earlier binding.
        rv_picture2.onFlingListener = null
        snapHelper2.attachToRecyclerView(rv_picture2)
        rv_picture2.setAdapterL(adapter, false, 0, 0, false)
    }
}
