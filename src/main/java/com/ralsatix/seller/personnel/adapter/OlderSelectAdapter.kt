/*
 * Binds each elder entity to a list row. It shows the avatar, the name and the bed number, writes
 * the relative count as text, and resets the selection icon. Rows are filled only from the entity
 * handed to convert.
 */
package com.ralsatix.seller.personnel.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telrenex.library.tool.GlideImageLoader
import com.ralsatix.seller.personnel.entity.RepeatElderEntity

import jiguang.chat.R

class OlderSelectAdapter(layoutId: Int, datas: List<RepeatElderEntity>) : BaseQuickAdapter<RepeatElderEntity,
        BaseViewHolder>(layoutId, datas) {

    override fun convert(holder: BaseViewHolder, activityListBean: RepeatElderEntity) {
        val ivCover = holder.getView<ImageView>(R.id.iv_cover)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val tvCode = holder.getView<TextView>(R.id.tv_code)
        val tvPrice = holder.getView<TextView>(com.ralsatix.seller.R.id.money_tv)
        val tvMaximumNumber = holder.getView<TextView>(com.ralsatix.seller.R.id.num_tv)
        val mIvSelected = holder.getView<ImageView>(com.ralsatix.seller.R.id.iv_selected)

        // The cover view may be missing from the layout, so the image load is skipped when it is
        // null.
        if (ivCover != null) GlideImageLoader().displayImage(mContext, activityListBean.avatar, ivCover)

        tvName.text = activityListBean.name
        tvCode.text = activityListBean.bed_no
        // For relative_num 3 the row reads 亲属3人.
        tvMaximumNumber.text = "亲属" + activityListBean.relative_num + "人"
        // Every bind sets the unselected image, so a reused row never keeps the icon from an
        // earlier item.
        mIvSelected.setImageResource(com.ralsatix.seller.R.drawable.icon_button_unselected)
    }
}
