/*
 * Binds each DataListBean to an item_payment_details row, adding label prefixes for the elder, the
 * payer and the phone, and formats the amount through setPrice with a "+¥" prefix.
 */
package com.ralsatix.seller.my.v3

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvonix.library.kotlin.setPrice
import com.ralsatix.seller.R
import com.ralsatix.seller.my.entity.v3.BedOrderListBean.DataListBean

class BedFincaialAdapter(data: MutableList<DataListBean>) : BaseQuickAdapter<DataListBean, BaseViewHolder>(R.layout.item_payment_details,data) {

    override fun convert(helper: BaseViewHolder, item: DataListBean) {
        helper.setText(R.id.tv_time, item.created_at)
        helper.setText(R.id.client, "床位老人：" + item.elder_name)
        helper.setText(R.id.activity_money, "缴费人：" + item.pay_name)
        helper.setPrice(R.id.all_money, "+¥" + item.money)
        helper.setText(R.id.tv_phone, "电话：" + item.mobile)
        // The payer name is written twice; this time it goes into a view whose id comes from
        // jiguang.chat.R rather than the app's own R.
        helper.setText(jiguang.chat.R.id.tv_name,item.pay_name)
    }

}
