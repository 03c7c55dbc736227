/*
 * Shows a seller's catalog as a sectioned list in which category rows head the goods rows that
 * follow them. The base multi-item adapter picks each row's layout from the item's type, using the
 * pairs registered in init. convert casts the item to the bean that matches that type, so a
 * mismatched item throws ClassCastException. Goods rows switch their labels, divider and buttons
 * by the item's status. Taps on the delete, middle and edit buttons are reported through the base
 * adapter's child-click listener.
 */
package com.ralsatix.seller.main.product.adapter

import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.alvonix.library.kotlin.gone
import com.alvonix.library.kotlin.visible
import com.telrenex.library.tool.FontsUtils
import com.telrenex.library.tool.GlideImageLoader
import com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil
import com.ralsatix.seller.R
import com.ralsatix.seller.main.product.SellerEntity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import jiguang.chat.R as ChatR

class ProductRightAdapter(data: List<MultiItemEntity>): BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * Each item type needs a registered layout before any row of that type is bound.
     */
    init {
        addItemType(TYPE_TITLE, R.layout.merchant_food_list_sticky_title)
        addItemType(TYPE_CONTENT, R.layout.fragment_home_product_item)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Passes TYPE_TITLE to FullSpanUtil so that title rows are handled as full-span. The same
        // is done for each holder in onViewAttachedToWindow.
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, TYPE_TITLE)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        FullSpanUtil.onViewAttachedToWindow(holder, this, TYPE_TITLE)
    }

    override fun convert(viewHolder: BaseViewHolder, item: MultiItemEntity) {
        when (viewHolder.itemViewType) {
            TYPE_TITLE -> {
                item as SellerEntity.CategoryBean
                // The title shows the category name and its goods count, for example "Drinks(3)".
                // This requires goods to be non-null.
                viewHolder.setText(R.id.vTitle, item.name+"("+item.goods.size+")")
            }
            TYPE_CONTENT -> {
                item as SellerEntity.CategoryBean.GoodsBean
                viewHolder.getView<TextView>(ChatR.id.tv_name).setText(item.name)

                val tvPrice = viewHolder.getView<TextView>(ChatR.id.tv_price)
                tvPrice.typeface = FontsUtils.getTypeface(mContext)
                // Unlike OrderAdapter, origin_price is used as it stands, with no decimal
                // formatting. The span again skips the "¥" at index 1.
                val string = SpannableString("¥"+item.origin_price)
                string.setSpan(RelativeSizeSpan(1.5f), 1, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvPrice.text = string

                // buy_point holds the comma-separated labels shown as tags
                if (item.buy_point != null && "" != item.buy_point.trim()) {
                    // dropLastWhile removes only trailing empty parts. For example, "new,hot,"
                    // gives [new, hot], but "a,,b" keeps an empty middle tag.
                    val split = item.buy_point.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val flowLayout = viewHolder.getView<TagFlowLayout>(R.id.ll_label)
                    // A fresh TagAdapter replaces whatever the recycled holder showed before.
                    flowLayout.adapter = object : TagAdapter<String>(split) {
                        override fun getView(parent: FlowLayout, position: Int, s: String): View {
                            // The tag is inflated against flowLayout to get its layout params but
                            // is not attached. The flow layout adds the returned view itself.
                            val tv = LayoutInflater.from(mContext).inflate(R.layout.layout_home_tag_bottom, flowLayout, false) as TextView
                            tv.text = s
                            return tv
                        }
                    }
                } else {
                    // Recycled holders would otherwise keep the previous item's tags.
                    viewHolder.getView<TagFlowLayout>(R.id.ll_label).removeAllViews()
                }
                viewHolder.getView<TextView>(ChatR.id.tv_count).setText("售量"+item.sale_num.toString()+" | 好评"+item.applause_rate.toString()+"%")
                val imageView = viewHolder.getView<ImageView>(ChatR.id.iv_head)
                GlideImageLoader().displayImage(mContext, item.icon, imageView)

                val tvSold = viewHolder.getView<TextView>(R.id.tv_sold)
                val tvSoldOut = viewHolder.getView<TextView>(R.id.tv_sold_out)
                val delete = viewHolder.getView<Button>(R.id.bt_delete)
                val divideView = viewHolder.getView<View>(R.id.divide_view)
                // The divider and all three buttons are reset to visible on every bind, because
                // statuses 1 and 9 hide some of them. Without this reset, a recycled row would
                // carry that hidden state over to the next item.
                divideView.visible()
                // The host handles these taps through the base adapter's child-click listener.
                viewHolder.addOnClickListener(R.id.bt_delete).addOnClickListener(R.id.bt_mid).addOnClickListener(R.id.bt_edit)
                val midBtn = viewHolder.getView<Button>(R.id.bt_mid)
                val detailBtn = viewHolder.getView<Button>(R.id.bt_edit)
                delete.visibility = View.VISIBLE
                detailBtn.visibility = View.VISIBLE
                midBtn.visibility = View.VISIBLE
                when {
                    // Status 0 shows the sold-out label and offers "上架" on the middle button. This
                    // is the only status that leaves the delete button visible.
                    item.status == 0 -> {
                        tvSoldOut.visibility = View.VISIBLE
                        tvSold.visibility = View.GONE
                        midBtn.text = "上架"
                    }
                    item.status == 1 -> {
                        tvSold.visibility = View.VISIBLE
                        tvSoldOut.visibility = View.GONE
                        midBtn.text = "下架"
                        // INVISIBLE keeps the delete button's space, so the other buttons don't
                        // shift.
                        delete.visibility = View.INVISIBLE
                    }
                    // Status 9 shows neither sale label and removes the divider entirely.
                    item.status == 9 -> {
                        tvSold.visibility = View.GONE
                        tvSoldOut.visibility = View.GONE
                        delete.visibility = View.INVISIBLE
                        detailBtn.visibility = View.VISIBLE
                        midBtn.text = "下架"
                        midBtn.visibility = View.VISIBLE
                        divideView.gone()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The type values are public to read but can only be set within this class.
         */
        var TYPE_TITLE = 1
            private set
        var TYPE_CONTENT = 2
            private set
    }
}
