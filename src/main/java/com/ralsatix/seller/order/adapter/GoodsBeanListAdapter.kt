/*
 * Renders GoodsBean rows for BaseQuickAdapter by setting the icon image, name, quantity and
 * original price on the holder, using helper extensions inside apply.
 */
package com.ralsatix.seller.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvonix.library.kotlin.displayImage
import com.alvonix.library.kotlin.setPriceNormal
import com.ralsatix.seller.R
import com.ralsatix.seller.order.activity.bean.GoodsBean

class GoodsBeanListAdapter(layoutId: Int, datas: List<GoodsBean>) : BaseQuickAdapter<GoodsBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder, item: GoodsBean) {
        helper.apply {
            displayImage(R.id.icon,item.icon)
            setText(jiguang.chat.R.id.name,item.name)
            // String concatenation shows a numbers value of 3 as "X3".
            setText(R.id.numbers,"X"+item.numbers)
            setPriceNormal(R.id.price,item.origin_price)
        }
    }

}
