/*
 * Binds each search result to one list row, showing its price, name, sales count, rating, icon and
 * a row of tags built from the comma-separated buy_point text. Tapping the row opens the product
 * detail screen for that item. Rows are recycled, so convert runs again every time a row is bound
 * to a different item.
 */
package com.ralsatix.seller.product.search

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvonix.library.kotlin.setTextPriceType
import com.telrenex.library.tool.GlideImageLoader
import com.telrenex.library.weight.other.ConstraintLayoutInterceptTouchLayout
import com.ralsatix.seller.R
import com.ralsatix.seller.product.detail.ProductDetailActivity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class SearchItemAdapter(data: List<SearchEntity.ListBean.DataBean>) : BaseQuickAdapter<SearchEntity.ListBean.DataBean, BaseViewHolder>(R.layout.layout_search_item, data) {
    override fun convert(viewHolder: BaseViewHolder, item: SearchEntity.ListBean.DataBean) {
        // The detail screen receives the item id under the "id" extra as a string, not as a
        // number.
        viewHolder.itemView.setOnClickListener { v ->
            val intent = Intent(mContext, ProductDetailActivity::class.java)
            intent.putExtra("id", item.id.toString() + "")
            mContext.startActivity(intent)
        }
        val tv_price = viewHolder.getView<TextView>(R.id.tv_price)
        setTextPriceType(tv_price, item.origin_price)
        viewHolder.setText(R.id.tv_name, item.name)
        viewHolder.setText(R.id.tv_count, "销量：" + item.sale_num)
        viewHolder.setText(R.id.tv_evaluate, "好评率：" + item.applause_rate + "%")
        viewHolder.setText(R.id.tv_name, item.name)
        val item1 = viewHolder.getView<ConstraintLayoutInterceptTouchLayout>(R.id.item)
        // Passes true to setIntercept on the row container; what that changes is decided inside
        // ConstraintLayoutInterceptTouchLayout.
        item1.setIntercept(true)
        val iv_head = viewHolder.getView<ImageView>(R.id.iv_head)
        GlideImageLoader().displayImage(mContext, item.icon, iv_head)
        val labelView = viewHolder.getView<TagFlowLayout>(R.id.ll_label)
        val label = item.buy_point
        // The tag adapter is only replaced when buy_point is non-null and non-empty.
        if (label?.isNotEmpty() == true) {
            val parts = label.split(",");
            // drop trailing empty entries
            val start = parts.indexOfLast { it.isNotEmpty() }
            val parts1 = parts.subList(0,start + 1)
            labelView.adapter = object : TagAdapter<String>(parts1.toTypedArray()) {
                override fun getView(parent: FlowLayout, position: Int, s: String): View {
                    // Inflating with attachToRoot false returns the tag view itself, so
                    // TagFlowLayout can add it.
                    val tv = LayoutInflater.from(mContext).inflate(R.layout.layout_home_tag_bottom, labelView, false) as TextView
                    tv.text = s
                    return tv
                }
            }
        }
    }

}
