/*
 * Shows one image per URL string in shop_image2 through the displayImage extension. The order
 * detail adapter refills the backing list and calls notifyDataSetChanged.
 */
package com.ralsatix.seller.order.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvonix.library.kotlin.displayImage
import com.ralsatix.seller.R

class OrderImageListAdapter2(layoutId: Int, mDatas: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutId, mDatas) {
    override fun convert(holder: BaseViewHolder, activityListBean: String) {
        val shop_image = holder.getView<ImageView>(R.id.shop_image2)
        shop_image.displayImage(activityListBean)
    }
}
