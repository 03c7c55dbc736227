/*
 * Binds each withdrawal record to one list row, filling in the status text, the amount and the
 * update time.
 */
package com.ralsatix.seller.my.withdraw.detail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvonix.library.kotlin.setPrice
import com.ralsatix.seller.R
import com.ralsatix.seller.my.entity.v3.WithdrawListBean

class WithdrawAdapter(data: List<WithdrawListBean.DataListBean>) : BaseQuickAdapter<WithdrawListBean.DataListBean, BaseViewHolder>(R.layout.layout_my_withdraw_item, data) {
    override fun convert(helper: BaseViewHolder, item: WithdrawListBean.DataListBean) {
        helper.setText(R.id.tv_type,item.status_show)
        // The amount is shown as a deduction: money 50 becomes "-¥50" before it is passed to
        // setPrice.
        helper.setPrice(R.id.tv_price,"-¥"+item.money.toString())
        helper.setText(R.id.tv_time,item.updated_at.toString())
    }
}
