/*
 * Binds each recommended product of a seller into one list row. The row shows the name, a "¥"
 * price with its digits enlarged, a line with sales count and positive-rating percentage, and an
 * icon loaded through GlideImageLoader into the row's ImageView.
 */
package com.ralsatix.seller.main.product.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telrenex.library.tool.DataFormatUtil
import com.telrenex.library.tool.GlideImageLoader
import com.ralsatix.seller.main.product.SellerEntity

import jiguang.chat.R

class OrderAdapter(layoutResId: Int, data: List<SellerEntity.RecommendedBean>?) : BaseQuickAdapter<SellerEntity.RecommendedBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: SellerEntity.RecommendedBean) {
        helper.setText(R.id.name, item.name)
        val string = SpannableString("¥"+DataFormatUtil.twoDecimal(item.origin_price))
        // The span starts at index 1, so only the digits after the "¥" sign are drawn at 1.5 times
        // the size. For example, "¥12.50" enlarges "12.50".
        string.setSpan(RelativeSizeSpan(1.5f), 1, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        helper.setText(R.id.price, string)
        helper.setText(com.ralsatix.seller.R.id.applause_rate, "销量"+item.sale_num+" | 好评"+item.applause_rate+"%")
        GlideImageLoader().displayImage(mContext,item.icon, helper.getView<ImageView>(com.ralsatix.seller.R.id.icon))
    }
}
