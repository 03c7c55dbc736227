/*
 * Binds one coupon per row: it fills the texts, enlarges the amount after its first character and
 * styles the row by status. Status 1 rows are red with the button shown. Statuses 2 and 3 are
 * grey, and the button visibility and the status text depend on which of the two it is. Clicks on
 * bt_sold_out are forwarded to the child-click handler that DiscountActivity sets on this adapter.
 */
package com.ralsatix.seller.markting.discount.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralsatix.seller.R
import com.ralsatix.seller.markting.discount.DiscountEntity

//创建适配器继承BaseQuickAdapter
class DiscountAdapter(layoutResId : Int, data : List<DiscountEntity>) : BaseQuickAdapter<DiscountEntity, BaseViewHolder>(layoutResId,data as MutableList<DiscountEntity>?) {
    /**
     * Runs for every bound row, so each status branch sets all the colours, backgrounds and
     * visibility again. This keeps a reused row view from keeping another coupon's styling.
     */
    override fun convert(helper: BaseViewHolder, item: DiscountEntity) {
        // Registering this child makes its clicks reach the activity's clickItemChildDelay handler
        // together with the row position.
        helper.addOnClickListener(R.id.bt_sold_out)
        // For example, money 100 gives "满100元可用".
        helper.setText(R.id.tv_condition,"满${item.money}元可用")
        val spText = SpannableString(item.limit_money)
        // Characters from index 1 to the end are drawn at twice the size, so for a three-character
        // amount, indexes 1 and 2 are doubled and the first keeps its size. The span needs
        // limit_money to have at least one character.
        spText.setSpan(RelativeSizeSpan(2f),1,spText.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        helper.setText(R.id.tv_money,spText)
        helper.setText(R.id.type_name,item.type_name+ "(" + item.sort_name +")")
        helper.setText(R.id.hotel_name,item.hotel_name)
        helper.setText(R.id.time,item.time)
        // For example, get_num 5 and num 20 give "已领数量：5/20".
        helper.setText(R.id.tv_get_num,"已领数量："+ item.get_num+ "/" + item.num)

        // Status 1 is the in-progress state, drawn in red with the button visible and the status
        // label fixed.
        if(item.status == 1){
            helper.getView<TextView>(R.id.tv_condition).setTextColor(Color.parseColor("#FFFF4848"))
            helper.getView<TextView>(R.id.tv_money).setTextColor(Color.parseColor("#FFFF4848"))
            helper.getView<TextView>(R.id.type_name).setTextColor(Color.parseColor("#FFFF4848"))
            helper.getView<TextView>(R.id.hotel_name).setTextColor(Color.parseColor("#FFFF4848"))
            helper.getView<TextView>(R.id.time).setTextColor(Color.parseColor("#FFFF4848"))
            helper.getView<TextView>(R.id.tv_status).setTextColor(Color.parseColor("#FFFF4848"))
            helper.getView<Button>(R.id.bt_sold_out).visibility = View.VISIBLE
            helper.setBackgroundRes(R.id.cl_discount_background,R.drawable.markting_discount_background2)
            helper.setBackgroundRes(R.id.cl_discount_division1,R.drawable.markting_discount_division2)
            helper.setBackgroundRes(R.id.cl_discount_division2,R.drawable.markting_discount_division2)
            helper.setText(R.id.tv_status,"进行中")
        }else if(item.status == 2 || item.status == 3){
            helper.getView<TextView>(R.id.tv_condition).setTextColor(Color.parseColor("#FF999999"))
            helper.getView<TextView>(R.id.tv_money).setTextColor(Color.parseColor("#FF999999"))
            helper.getView<TextView>(R.id.type_name).setTextColor(Color.parseColor("#FF999999"))
            helper.getView<TextView>(R.id.hotel_name).setTextColor(Color.parseColor("#FF999999"))
            helper.getView<TextView>(R.id.time).setTextColor(Color.parseColor("#FF999999"))
            helper.getView<TextView>(R.id.tv_status).setTextColor(Color.parseColor("#FF999999"))
            // The button stays available for status 3 but is removed from the layout for status 2.
            if(item.status == 3){
                helper.getView<Button>(R.id.bt_sold_out).visibility = View.VISIBLE
            }else{
                helper.getView<Button>(R.id.bt_sold_out).visibility = View.GONE
            }
            helper.setBackgroundRes(R.id.cl_discount_background,R.drawable.markting_discount_background3)
            helper.setBackgroundRes(R.id.cl_discount_division1,R.drawable.markting_discount_division3)
            helper.setBackgroundRes(R.id.cl_discount_division2,R.drawable.markting_discount_division3)
            // Status 2 shows the server's status_name, while status 3 shows a fixed label.
            if(item.status == 2){
                helper.setText(R.id.tv_status,item.status_name)
            }else{
                helper.setText(R.id.tv_status,"未开始")
            }
        }



    }
}
