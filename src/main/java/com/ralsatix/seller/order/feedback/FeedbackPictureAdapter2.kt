/*
 * Shows one picture per row with an "n/total" counter for its place in the list.
 */
package com.ralsatix.seller.order.feedback

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvonix.library.kotlin.displayImage
import com.ralsatix.seller.R

class FeedbackPictureAdapter2(layoutId: Int, data: ArrayList<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.displayImage(R.id.img_url, item)
        // 图片位置
        helper.setText(R.id.position, "${(helper.adapterPosition + 1)}/${data.size}")
    }
}
