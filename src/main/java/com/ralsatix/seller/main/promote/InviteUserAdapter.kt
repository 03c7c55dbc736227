/*
 * Binds one invited-user row per item. The avatar loads through Glide as a bitmap and shows the
 * chat photo icon while loading and on failure. The nickname, creation time and royalty text then
 * fill the three text views.
 */
package com.ralsatix.seller.main.promote

import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telrenex.library.weight.RoundAngleImageView
import com.ralsatix.seller.R

/**
 * 邀请用户列表
 */
class InviteUserAdapter(layoutResId: Int) : BaseQuickAdapter<InviteFansBean.FansBean,BaseViewHolder>(R.layout.invite_user_item) {
    override fun convert(helper: BaseViewHolder, item: InviteFansBean.FansBean) {
        val iv_photo : RoundAngleImageView = helper.getView(R.id.iv_avator)
        // This view id comes from the jiguang.chat R class, not this app's R, so the item layout
        // must contain a view with that id.
        val tv_name = helper.getView<TextView>(jiguang.chat.R.id.tv_name)
        val tv_time = helper.getView<TextView>(R.id.tv_date)
        val tv_money = helper.getView<TextView>(R.id.tv_money)

        val options = RequestOptions()
            .placeholder(R.drawable.icon_chat_photo)
            .error(R.drawable.icon_chat_photo)
        Glide.with(helper.itemView.context)
            .asBitmap()
            .apply(options)
            .load(item.user.avatar)
            .into(iv_photo)
        tv_name.text = item.user.nickname
        tv_time.text = item.created_at
        tv_money.text = item.royalty

    }
}
