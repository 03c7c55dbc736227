/*
 * Fills each row of the money detail list from one record: its creation time, the ordering
 * client's nickname, and three amounts written through setPrice, each with a currency prefix.
 */
package com.ralsatix.seller.my.v3

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvonix.library.kotlin.setPrice
import com.ralsatix.seller.R
import com.ralsatix.seller.my.entity.v3.MoneyDetailListBean

class FincaialAdapter(data: MutableList<MoneyDetailListBean.DataListBean>) : BaseQuickAdapter<MoneyDetailListBean.DataListBean, BaseViewHolder>(
    R.layout.item_finacial_details,
    data
) {
    override fun convert(helper: BaseViewHolder, bean: MoneyDetailListBean.DataListBean) {
        helper.setText(R.id.create_at, bean.created_at)
        // A record without a client still shows the label, just with no name after it.
        if (bean.client != null) {
            val client = bean.client
            helper.setText(R.id.client, "下单人：" + client.nickname)
        } else {
            helper.setText(R.id.client, "下单人：")
        }
        helper.setPrice(R.id.activity_money, "平台优惠券补贴：¥" + bean.activity_money)
        helper.setPrice(R.id.all_money, "+¥" + bean.all_money)
        helper.setPrice(R.id.goods_money, "商品收益：¥" + bean.goods_money)
    }


}
