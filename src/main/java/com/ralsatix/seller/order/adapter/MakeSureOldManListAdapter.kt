/*
 * Fills a person row from PersonnelModel.DataBean with the avatar loaded through GlideImageLoader,
 * the name, bed number, spending and relative count. Every bind sets the selection icon to the
 * unselected drawable, and no selection state is read from the item.
 */
package com.ralsatix.seller.order.adapter

import android.text.Html
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telrenex.library.tool.GlideImageLoader
import com.ralsatix.seller.personnel.model.PersonnelModel

import jiguang.chat.R

class MakeSureOldManListAdapter(layoutId: Int, mDatas: List<PersonnelModel.DataBean>) :
    BaseQuickAdapter<PersonnelModel.DataBean, BaseViewHolder>(layoutId, mDatas) {
    override fun convert(holder: BaseViewHolder, activityListBean: PersonnelModel.DataBean) {

        val pic = holder.getView<ImageView>(R.id.iv_icon)
        val name = holder.getView<TextView>(R.id.tv_name)
        val id = holder.getView<TextView>(R.id.tv_id)
        val money = holder.getView<TextView>(com.ralsatix.seller.R.id.money_tv)
        val relative_num = holder.getView<TextView>(com.ralsatix.seller.R.id.num_tv)
        val select_tv = holder.getView<ImageView>(com.ralsatix.seller.R.id.iv_selected)

        GlideImageLoader().displayImage(mContext, activityListBean.avatar, pic)
        name.text = activityListBean.name
        id.text = activityListBean.bed_no
        // Html.fromHtml renders the font tag, so only the money value is coloured #FF6060. For
        // example, money "12" shows the fixed label, then 12 in that colour, then the unit.
        money.text = Html.fromHtml("消费: <font color='#FF6060'>" + activityListBean.money + "</font>元")
        relative_num.text = "亲属"+activityListBean.relative_num+"人"
        select_tv.setImageResource(com.ralsatix.seller.R.drawable.icon_button_unselected)

    }
}
