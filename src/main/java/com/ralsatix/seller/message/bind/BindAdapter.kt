/*
 * Fills one bind notification row. Time and title are always set; the elder name, applicant name
 * and phone are set only when elder_applies is present.
 */
package com.ralsatix.seller.message.bind

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralsatix.seller.R

/**
 * 绑定通知
 */
class BindAdapter(layoutResId: Int, data: List<BindEntity>) :
    BaseQuickAdapter<BindEntity, BaseViewHolder>(layoutResId, data) {


    override fun convert(helper: BaseViewHolder, item: BindEntity) {
        helper.setText(R.id.time, item.created_at)
        helper.setText(R.id.title, item.title)
        val elderApplies = item.elder_applies
        // Without elder_applies, this call does not set the name, type and bed_no views.
        if (elderApplies != null) {
            helper.setText(R.id.name, "绑定老人："+elderApplies.elder_name)
            helper.setText(R.id.type, "申请人:" + elderApplies.name)
            helper.setText(R.id.bed_no, elderApplies.phone)
            helper.setText(R.id.time, item.created_at)
        }
    }
}
