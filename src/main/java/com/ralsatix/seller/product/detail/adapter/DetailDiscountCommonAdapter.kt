/*
 * Binds coupon entries to list rows with the same five text fields as the activity adapter. It
 * then recolours six text views, swaps the card background and both divider drawables, and sets
 * the status label.
 */
package com.ralsatix.seller.product.detail.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralsatix.seller.R
import com.ralsatix.seller.product.detail.entity.ProductDetailDiscountEntity

class DetailDiscountCommonAdapter(layoutResId: Int, data: List<ProductDetailDiscountEntity.CouponsBean>) :
        BaseQuickAdapter<ProductDetailDiscountEntity.CouponsBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ProductDetailDiscountEntity.CouponsBean) {
        helper.setText(R.id.tv_limit_money, "满" + item.limit_money + "元可用")
        helper.setText(R.id.tv_money, "¥" + item.money)
        helper.setText(R.id.type_name, item.type_name + "(" + item.sort_name + ")")
        helper.setText(R.id.hotel_name, item.hotel_name)
        helper.setText(R.id.time, item.time)

        //设置颜色
        helper.getView<TextView>(R.id.tv_limit_money).setTextColor(Color.parseColor("#FFFF4848"))
        helper.getView<TextView>(R.id.tv_money).setTextColor(Color.parseColor("#FFFF4848"))
        helper.getView<TextView>(R.id.type_name).setTextColor(Color.parseColor("#FFFF4848"))
        helper.getView<TextView>(R.id.hotel_name).setTextColor(Color.parseColor("#FFFF4848"))
        helper.getView<TextView>(R.id.time).setTextColor(Color.parseColor("#FFFF4848"))
        helper.getView<TextView>(R.id.tv_status).setTextColor(Color.parseColor("#FFFF4848"))

        helper.setBackgroundRes(R.id.cl_discount_background, R.drawable.markting_discount_background2)//背景
        helper.setBackgroundRes(R.id.cl_discount_division1,  R.drawable.markting_discount_division2)//左分割线
        helper.setBackgroundRes(R.id.cl_discount_division2,  R.drawable.markting_discount_division2)//右分割线
        // The status text is the same for every coupon row; no field of the bean decides it.
        helper.setText(R.id.tv_status, "领取")
    }
}
