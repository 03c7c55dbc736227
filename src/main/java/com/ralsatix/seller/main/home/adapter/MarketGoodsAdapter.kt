/*
 * Binds each marketing goods item into a list row, showing its image, name and a "¥"-prefixed
 * price, and registers the "more" area for the adapter's child-click callback. It also sizes the
 * image height from the screen width on every bind.
 */
package com.ralsatix.seller.main.home.adapter

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvonix.library.kotlin.displayImage
import com.module.utils.DeviceUtil
import com.module.utils.StringUtil
import com.ralsatix.seller.main.home.entity.MarketGoodsData

import jiguang.chat.R

//营销活动商品adapter
class MarketGoodsAdapter(layout: Int, data: List<MarketGoodsData>) :
        BaseQuickAdapter<MarketGoodsData, BaseViewHolder>(layout, data) {

    override fun convert(holder: BaseViewHolder, bean: MarketGoodsData) {
        bean.let {
            holder.displayImage(R.id.iv_coupon, it.icon)
            holder.setText(R.id.tv_content, it.name)
            holder.setText(R.id.tv_price, "¥${it.cost_money}")
            holder.addOnClickListener(R.id.ll_more)
            StringUtil.adapterSizeText(holder.itemView.findViewById<TextView>(com.ralsatix.seller.R.id.tv_price), 17)
            val iv_coupon = holder.itemView.findViewById<ImageView>(R.id.iv_coupon)
            // The item view's context must be an Activity, or this cast throws.
            val width = DeviceUtil.getWidth(iv_coupon.context as Activity)
            // This cast assumes the image's parent is a LinearLayout.
            val layoutParms = iv_coupon.layoutParams as LinearLayout.LayoutParams
            // Integer division, so a width of 1080 gives (1080 - 45) / 2 = 517.
            layoutParms.height = (width - 45) / 2
            iv_coupon.layoutParams = layoutParms
        }
    }


}
