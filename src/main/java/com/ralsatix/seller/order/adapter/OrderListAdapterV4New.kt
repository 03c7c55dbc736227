/*
 * Fills one order row with elder name, order time and status text, plus a nested goods list, built
 * on item_order_goods_list_new, whose item clicks open OrderDetailActivityV5New. The button
 * bt_status is registered as a child click, so its handling lies with the adapter's child click
 * listener. The button label and the progress line are then chosen from the status code.
 */
package com.ralsatix.seller.order.adapter

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvonix.library.kotlin.clickItemDelay
import com.alvonix.library.kotlin.gone
import com.alvonix.library.kotlin.invisible
import com.alvonix.library.kotlin.setAdapterL
import com.alvonix.library.kotlin.visible
import com.ralsatix.seller.R
import com.ralsatix.seller.order.activity.order.OrderDetailActivityV5New
import com.ralsatix.seller.order.model.OrderListModel

/**
 * @Description: 订单列表 Adapter
 */
class OrderListAdapterV4New(layoutId: Int, datas: List<OrderListModel.DataListBean>) :
    BaseQuickAdapter<OrderListModel.DataListBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(holder: BaseViewHolder, bean: OrderListModel.DataListBean) {
        holder
            .setText(R.id.elder_name_tv, bean.elder.name)
            .setText(R.id.order_time_tv, bean.order_time)
            .setText(R.id.status_tv, bean.status_name)
            .addOnClickListener(R.id.bt_status)

        val btStatus: TextView = holder.getView(R.id.bt_status)
        val tvProgress: TextView = holder.getView(R.id.tv_progress)
        val tvContent: RecyclerView = holder.getView(R.id.tv_content)
        // A new goods adapter is built on every bind, so the click handler captures the current
        // row's bean.
        val goodsAdapter = OrderGoodsAdapter(R.layout.item_order_goods_list_new, bean.goods)
        tvContent.setAdapterL(goodsAdapter)
        goodsAdapter.clickItemDelay {
            val intent = Intent(mContext, OrderDetailActivityV5New::class.java)
            // The order id travels as a String under "orderId", so the receiving screen has to
            // read a string extra.
            intent.putExtra("orderId", bean.id.toString())
            mContext.startActivity(intent)
        }
        // Reset to visible before the status check, since the else branch hides both views and a
        // recycled holder would keep them hidden.
        holder.getView<TextView>(R.id.bt_status).visible()
        holder.getView<TextView>(R.id.tv_progress).visible()

        when(bean.status) {
            1 -> {
                btStatus.text = "开始服务"
                // Invisible keeps the progress line's space, while the else branch removes it
                // entirely.
                tvProgress.invisible()
            }
            7 -> {
                btStatus.text = "立即接单"
                tvProgress.invisible()
            }
            8 -> {
                btStatus.text = "服务反馈"
                // For example, completed_goods_num 3 and goods_num 4 show 服务完成:3/4.
                tvProgress.text = "服务完成:" + bean.completed_goods_num + "/" +  bean.goods_num
            }
            else -> {
                btStatus.gone()
                tvProgress.gone()
            }
        }
    }
}
