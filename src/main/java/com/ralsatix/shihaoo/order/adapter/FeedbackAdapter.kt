/*
 * Binds one service feedback record per row: its text, a formatted feedback time and up to three
 * images read from a comma-separated URL field.
 */
package com.ralsatix.shihaoo.order.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvonix.library.kotlin.displayImage
import com.telrenex.library.tool.date.DateUtils
import com.ralsatix.seller.order.activity.bean.DetailBeanV5
import jiguang.chat.R

class FeedbackAdapter(layoutId: Int, data: List<DetailBeanV5.OrderGoodsBean.ServicesBean>) : BaseQuickAdapter<DetailBeanV5.OrderGoodsBean.ServicesBean, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder, item: DetailBeanV5.OrderGoodsBean.ServicesBean) {
        helper.setText(R.id.content,item.content)
        // created_at is taken as seconds and scaled to milliseconds before DateUtils formats it,
        // so 1600000000 becomes 1600000000000.
        helper.setText(R.id.tv_time,"服务反馈时间：${ DateUtils.getMillon(item.created_at.toLong() * 1000)}")
        val images= item.img_url
         if(images.isNotEmpty())
        {
            // dropLastWhile strips only trailing empty entries, so "a,b," yields [a, b], while an
            // empty entry in the middle is kept and passed to displayImage.
            val imgs =images.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for ((x,img) in imgs.withIndex())
            {
                // Only indexes 0 to 2 map to image views, so any URL after the third is ignored.
                when(x){
                    0->helper.getView<ImageView>(com.ralsatix.seller.R.id.iv_goods_1).displayImage(img)
                    1->helper.getView<ImageView>(com.ralsatix.seller.R.id.iv_goods_2).displayImage(img)
                    2->helper.getView<ImageView>(com.ralsatix.seller.R.id.iv_goods_3).displayImage(img)
                }
            }
        }
    }
}
