/*
 * Binds each goods line of an order detail screen: name, icon, quantity, then a status-dependent
 * subtitle, the complete and logistics buttons, a nested list of service feedback, and a refund
 * panel. The order status given to the constructor picks the branch for every row. A pending
 * refund on the goods is checked last and hides both buttons whatever the status branch showed.
 * Button clicks start activities keyed by the goods id, while refund accept and reject clicks are
 * left to the adapter's item-child click listener.
 */
package com.ralsatix.shihaoo.order.adapter

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvonix.library.kotlin.clickDelay
import com.alvonix.library.kotlin.clickItemDelay
import com.alvonix.library.kotlin.displayImage
import com.alvonix.library.kotlin.gone
import com.alvonix.library.kotlin.setAdapterL
import com.alvonix.library.kotlin.visible
import com.ralsatix.seller.R
import com.ralsatix.seller.order.activity.bean.DetailBeanV5
import com.ralsatix.seller.order.feedback.FeedbackActivityV5
import com.ralsatix.seller.order.activity.order.OverOrderActivity
import com.ralsatix.seller.order.logistics.LogisticsActivity

/**
 * status is the status of the whole order and is shared by every row; bean is the full order
 * detail, forwarded to the feedback screen.
 */
class NurseAdapter (status: Int, layoutId: Int, data: List<DetailBeanV5.OrderGoodsBean>, bean: DetailBeanV5) : BaseQuickAdapter<DetailBeanV5.OrderGoodsBean, BaseViewHolder>(layoutId, data) {
    //已服务-部分服务完成-用户申请退款

    private var status= -1
    private var bean: DetailBeanV5
    /**
     * The -1 default is replaced at once by the constructor argument, so convert never sees it.
     */
    init{
        this.status=status
        this.bean=bean
    }
    override fun convert(helper: BaseViewHolder, item: DetailBeanV5.OrderGoodsBean) {
        helper.setText(jiguang.chat.R.id.name,item.goods.name)
        if(item.goods.icon.isNotEmpty())
            helper.displayImage(jiguang.chat.R.id.icon,item.goods.icon)
        helper.setText(R.id.goods_num,"x"+item.goods_num)
        helper.visible(com.alvonix.net.R.id.line)
        val subTitle = helper.getView<TextView>(R.id.tv_sub_title)
        val layoutTuikuan = helper.getView<View>(R.id.layout_tuikuan)
        val introduction = helper.getView<RecyclerView>(R.id.introduction)
        // Color, refund panel and feedback list are reset on each bind because rows are recycled
        // and the branches below change them.
        subTitle.setTextColor(ContextCompat.getColor(mContext,R.color.color_333333));
        layoutTuikuan.gone()
        introduction.visible()
        when(status){
            8->{//已服务
                // With goods_num 5 and serviced_num 2 the subtitle reads 2 served and 3 left, and
                // both buttons show.
                if(item.serviced_num != 0 && item.serviced_num != item.goods_num){
                    //部分服务
                    subTitle.setTextColor(ContextCompat.getColor(mContext,R.color.color_FF4848));
                    subTitle.text = "已服务商品${item.serviced_num}件,剩余${item.goods_num - item.serviced_num}件"
                    helper.visible(R.id.bt_complete)
                    helper.visible(R.id.tv_logistics)
                }else if(item.serviced_num == 0){
                    subTitle.text = "服务中";
                    // goods_type 1 gets only the complete button; any other type gets only the
                    // logistics button.
                    if(item.goods.goods_type == 1){
                        //虚拟商品
                        helper.visible(R.id.bt_complete)
                        helper.gone(R.id.tv_logistics)
                    }else{
                        //实物商品
                        helper.gone(R.id.bt_complete)
                        helper.visible(R.id.tv_logistics)
                    }
                }else{
                    //全部完成
                    subTitle.text = "服务已全部完成"
                    helper.gone(R.id.bt_complete)
                    helper.visible(R.id.tv_logistics)
                }
            }
            2->{//已支付
                helper.gone(R.id.bt_complete)
                helper.visible(R.id.tv_logistics)
            }
            12->{//部分服务完成-用户申请退款
                introduction.gone()
                subTitle.setTextColor(ContextCompat.getColor(mContext,R.color.color_FF4848));
                subTitle.text = "用户申请退款"

                helper.gone(R.id.bt_complete)
                helper.gone(R.id.tv_logistics)
            }
            else->{
                // Any status other than 8, 2 or 12 hides the subtitle and both buttons.
                subTitle.gone()
                helper.gone(R.id.bt_complete)
                helper.gone(R.id.tv_logistics)
            }
        }
        //服务反馈
        if(item.services!=null){
            // A new feedback adapter is built on every bind.
            val serviceAdapter = FeedbackAdapter(R.layout.item_activity_order_goods_feedback,item.services)
            introduction.setAdapterL(serviceAdapter)
            serviceAdapter.clickItemDelay {
                val intent = Intent(mContext, FeedbackActivityV5::class.java)
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("bean", bean)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("position_count", it)
                // adapterPosition is read when the click happens, not when the row was bound.
                intent.putExtra("position_goods", helper.adapterPosition)
                mContext.startActivity(intent)
            }
        }
        // The divider was made visible above, so only the row at the last data index hides it.
        if (helper.adapterPosition == data.size - 1) {
            helper.gone(com.alvonix.net.R.id.line)
        }
        val textViewComplete = helper.itemView.findViewById<TextView>(R.id.bt_complete)
        // The listener is set again on each bind, so a recycled row always uses the id of the item
        // it now shows.
        textViewComplete.clickDelay {
            val intent2 = Intent(textViewComplete.context, OverOrderActivity::class.java)
            intent2.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent2.putExtra("order_goods_id", item.id.toString())
            intent2.putExtra("text", "")
            textViewComplete.context.startActivity(intent2)
        }
        val tvLogistics = helper.itemView.findViewById<TextView>(R.id.tv_logistics)
        tvLogistics.clickDelay {
            val intent1 = Intent(tvLogistics.context, LogisticsActivity::class.java)
            intent1.putExtra("order_goods_id", item.id.toString())
            intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            tvLogistics.context.startActivity(intent1)
        }
        // A refund with refund_status 1 overrides the status branch: the panel shows the user's
        // note and amount and both buttons are hidden.
        if(item.order_refund!=null && item.order_refund.refund_status==1){
            layoutTuikuan.visible()
            helper.gone(R.id.bt_complete)
            helper.gone(R.id.tv_logistics)
            helper.setText(R.id.tv_tuikuan_reason,item.order_refund.user_note)
            helper.setText(R.id.tv_money,"退款金额：¥${item.order_refund.back_money}")
            // Taps on refund_no and refund_ok are delivered through the adapter's item-child click
            // listener, not handled here.
            helper.addOnClickListener(R.id.refund_no)
            helper.addOnClickListener(R.id.refund_ok)
        }
    }
}
