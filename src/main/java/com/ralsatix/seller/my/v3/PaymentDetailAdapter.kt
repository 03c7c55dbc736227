/*
 * Fills each item_payment_details row from one order record: creation time, labelled elder name,
 * labelled phone and the amount prefixed with "+¥".
 */
package com.ralsatix.seller.my.v3

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvonix.library.kotlin.setPrice
import com.ralsatix.seller.R
import com.ralsatix.seller.my.entity.v3.BedUserOrderListBean

class PaymentDetailAdapter(data: MutableList<BedUserOrderListBean.DataListBean>) : BaseQuickAdapter<BedUserOrderListBean.DataListBean, BaseViewHolder>(R.layout.item_payment_details, data) {

    override fun convert(helper: BaseViewHolder, item: BedUserOrderListBean.DataListBean) {
        helper.setText(R.id.activity_price, item.created_at)
        helper.setText(R.id.client, "床位老人："+item.elder_name)
        helper.setText(R.id.activity_money, "电话："+item.mobile)
        // setPrice comes from an extension in the imported kotlin package, and the "+¥" prefix is
        // added here before it is called.
        helper.setPrice(R.id.all_money, "+¥"+item.money)
    }
}
