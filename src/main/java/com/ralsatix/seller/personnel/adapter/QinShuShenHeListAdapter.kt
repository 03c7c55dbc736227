/*
 * Binds each relative-review record to a list row. The row shows a circular avatar with a
 * placeholder drawable, the elder's name, a fixed bed label, a coloured status text, the
 * applicant's name and the creation time. Views are fetched from the holder on each call, and
 * colours come from the application context's resources. The adapter therefore keeps no per-row
 * state.
 */
package com.ralsatix.seller.personnel.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.tool.ShowImageUtils
import com.ralsatix.seller.personnel.model.QinShuShenHeModel

import jiguang.chat.R

/**
 * 亲属审核列表适配器
 */
class QinShuShenHeListAdapter(layoutId: Int, datas: List<QinShuShenHeModel.DataBean>) : BaseQuickAdapter<QinShuShenHeModel.DataBean,
        BaseViewHolder>(layoutId, datas) {

    override fun convert(holder: BaseViewHolder, activityListBean: QinShuShenHeModel.DataBean) {
        val ivCover = holder.getView<ImageView>(R.id.iv_cover)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val tvCode = holder.getView<TextView>(R.id.tv_code)
        val tvStatus = holder.getView<TextView>(com.ralsatix.seller.R.id.status_tv)
        val tvShenQingName = holder.getView<TextView>(com.ralsatix.seller.R.id.shen_qing_ren_tv)
        val timeTv = holder.getView<TextView>(com.ralsatix.seller.R.id.time_tv)
        ShowImageUtils.loadCircle(BaseApplication.getContext(), ivCover, activityListBean.avatar,
                com.ralsatix.seller.R.drawable.placeholder, com.ralsatix.seller.R.drawable.placeholder)
        tvName.text = activityListBean.elder_name
        // The code view always shows the literal 床位, not a field of the item.
        tvCode.text = "床位"

        // Status 0 shows 待审核 in color_FF4848, and 1 shows 已通过 in color_999999. Any other value,
        // such as 2 or -1, falls to the else branch and shows 已拒绝 in color_999999.
        if (activityListBean.status == 0) {
            tvStatus.text = "待审核"
            tvStatus.setTextColor(BaseApplication.getContext().resources.getColor(com.ralsatix.seller.R.color.color_FF4848))
        } else if (activityListBean.status == 1) {
            tvStatus.text = "已通过"
            tvStatus.setTextColor(BaseApplication.getContext().resources.getColor(com.ralsatix.seller.R.color.color_999999))
        } else {
            tvStatus.text = "已拒绝"
            tvStatus.setTextColor(BaseApplication.getContext().resources.getColor(com.ralsatix.seller.R.color.color_999999))
        }

        // The applicant's name is shown after the fixed prefix 申请人: followed by a space.
        tvShenQingName.text = "申请人: " + activityListBean.name
        timeTv.text = activityListBean.created_at
    }
}
