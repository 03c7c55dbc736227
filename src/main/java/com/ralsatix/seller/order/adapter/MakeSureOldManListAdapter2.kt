/*
 * Binds RepeatElderEntity items into the same row layout as the personnel list: avatar, name, bed
 * number and relative count, with the selection icon always set to unselected. The money view is
 * looked up but never written, so it keeps the text from its layout.
 */
package com.ralsatix.seller.order.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telrenex.library.tool.GlideImageLoader
import com.ralsatix.seller.personnel.entity.RepeatElderEntity

import jiguang.chat.R

class MakeSureOldManListAdapter2(layoutId: Int, mDatas: List<RepeatElderEntity>) :
    BaseQuickAdapter<RepeatElderEntity, BaseViewHolder>(layoutId, mDatas) {
    override fun convert(holder: BaseViewHolder, activityListBean: RepeatElderEntity) {

        val pic = holder.getView<ImageView>(R.id.iv_icon)
        val name = holder.getView<TextView>(R.id.tv_name)
        val id = holder.getView<TextView>(R.id.tv_id)
        val money = holder.getView<TextView>(com.ralsatix.seller.R.id.money_tv)
        val relative_num = holder.getView<TextView>(com.ralsatix.seller.R.id.num_tv)
        val select_tv = holder.getView<ImageView>(com.ralsatix.seller.R.id.iv_selected)

        GlideImageLoader().displayImage(mContext, activityListBean.avatar, pic)
        name.text = activityListBean.name
        id.text = activityListBean.bed_no
        // Concatenation puts the count between a fixed prefix and suffix. For example,
        // relative_num 2 gives the prefix, then 2, then the suffix.
        relative_num.text = "亲属"+activityListBean.relative_num+"人"
        select_tv.setImageResource(com.ralsatix.seller.R.drawable.icon_button_unselected)

    }
}
