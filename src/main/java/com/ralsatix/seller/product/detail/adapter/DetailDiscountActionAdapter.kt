/*
 * Binds each discount activity entry to one list row through BaseQuickAdapter's convert callback,
 * filling five text views straight from the bean's fields.
 */
package com.ralsatix.seller.product.detail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralsatix.seller.R
import com.ralsatix.seller.product.detail.entity.ProductDetailDiscountEntity

class DetailDiscountActionAdapter(layoutResId: Int, data: List<ProductDetailDiscountEntity.ActivityBean>) :
        BaseQuickAdapter<ProductDetailDiscountEntity.ActivityBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ProductDetailDiscountEntity.ActivityBean) {
        // The spend threshold is wrapped as "满X元可用", so limit_money 100 reads 满100元可用, and the
        // amount line gets a ¥ prefix.
        helper.setText(R.id.tv_limit_money, "满" + item.limit_money + "元可用")
        helper.setText(R.id.tv_money, "¥" + item.money)
        helper.setText(R.id.type_name, item.type_name + "(" + item.sort_name + ")")
        helper.setText(R.id.hotel_name, item.hotel_name)
        helper.setText(R.id.time, item.time)
    }
}
