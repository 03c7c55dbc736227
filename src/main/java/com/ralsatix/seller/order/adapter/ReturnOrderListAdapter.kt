/*
 * Binds each return-order row: it fills the remaining-time, status, item-count and refund-amount
 * texts, then shows one of two blocks depending on how many goods the row has. With more than one
 * goods it shows a horizontal image strip driven by a new ReturnOrderImageListAdapter. With one
 * goods it shows that goods' image, name and count, plus its buy_point split on commas into tags
 * in a TagFlowLayout. The orderImageListAdapter field is shared across rows and is overwritten on
 * every multi-goods bind.
 */
package com.ralsatix.seller.order.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.tool.GlideImageLoader
import com.ralsatix.seller.R
import com.ralsatix.seller.order.model.ReturnOrderListModel
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class ReturnOrderListAdapter(layoutId: Int, datas: List<ReturnOrderListModel.DataBean>) :
        BaseQuickAdapter<ReturnOrderListModel.DataBean, BaseViewHolder>(layoutId, datas) {

    /**
     * Holds the image adapter created by the most recent multi-goods bind; earlier rows' adapters
     * stay attached to their own RecyclerViews.
     */
    private var orderImageListAdapter: ReturnOrderImageListAdapter? = null

    /**
     * Called by BaseQuickAdapter for each row as it is bound; views come from a recycled holder,
     * so both branches set the visibility of rl_img and more_image_rl.
     */
    override fun convert(helper: BaseViewHolder, activityListBean: ReturnOrderListModel.DataBean) {
        val flowLayout: TagFlowLayout = helper.getView(R.id.id_flowlayout)
        val rl_img: RelativeLayout = helper.getView(R.id.rl_img)
        val order_time_tv: TextView = helper.getView(R.id.order_time_tv)
        val status_tv: TextView = helper.getView(R.id.status_tv)
        val shop_image: ImageView = helper.getView(R.id.shop_image)
        val name_tv: TextView = helper.getView(R.id.name_tv)
        val num_service_tv: TextView = helper.getView(R.id.num_service_tv)
        val money_tv: TextView = helper.getView(R.id.money_tv)
        val shop_tv: TextView = helper.getView(R.id.shop_tv)
        val goods_num: TextView = helper.getView(R.id.goods_num)
        val num_tv: TextView = helper.getView(R.id.num_tv)
        val image_re: RecyclerView = helper.getView(R.id.image_re)
        val more_image_rl: RelativeLayout = helper.getView(R.id.more_image_rl)


        order_time_tv.text = "剩余处理时间：" + activityListBean.remaining_time
        // Status 3 is shown in grey and every other status in red; the label text is the same in
        // both cases.
        if (activityListBean.refund_status == 3) {
            status_tv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
            status_tv.text = activityListBean.refund_status_name
        } else {
            status_tv.setTextColor(ContextCompat.getColor(mContext, R.color.red))
            status_tv.text = activityListBean.refund_status_name
        }
        // Html.fromHtml renders the number inside a font tag, so for goods_num 2 only the "2"
        // appears in #FF6060.
        num_service_tv.text = Html.fromHtml("共<font color='#FF6060'>" + activityListBean.goods_num + "</font>件商品")
        money_tv.text = Html.fromHtml("退款金额<font color='#FF6060'>" + activityListBean.pay_price + "</font>元")
        // Two or more goods get the strip; one or zero goods get the single-goods block.
        if (activityListBean.goods.size > 1) {
            rl_img.visibility = View.GONE
            more_image_rl.visibility = View.VISIBLE
            image_re.setHasFixedSize(true)
            image_re.isNestedScrollingEnabled = false
            // Returning false here stops the strip from being dragged even though it is laid out
            // horizontally.
            val linearLayoutManager = object : LinearLayoutManager(mContext) {
                override fun canScrollHorizontally(): Boolean {
                    return false//禁止水平滑动
                }
            }
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            image_re.layoutManager = linearLayoutManager
            // A fresh adapter is built for this row's goods list on every bind.
            orderImageListAdapter = ReturnOrderImageListAdapter(mContext, R.layout.item_order_image, activityListBean.goods)
            image_re.adapter = orderImageListAdapter
        } else {
            rl_img.visibility = View.VISIBLE
            more_image_rl.visibility = View.GONE
            // With no goods there is no index 0 to read, so binding ends after the visibility
            // switch.
            if (activityListBean.goods.size == 0) {
                return
            }
            GlideImageLoader().displayImage(BaseApplication.getContext(), activityListBean.goods[0].icon, shop_image)
            shop_tv.text = activityListBean.goods[0].name
            // Appending "" turns the numeric count into text for setText.
            goods_num.text = activityListBean.goods[0].goods_num.toString() + ""
            // When buy_point is empty, flowLayout is emptied, so no tags from another row stay
            // visible.
            if (!TextUtils.isEmpty(activityListBean.goods[0].buy_point)) {
                val buy_point = activityListBean.goods[0].buy_point
                if (buy_point.contains(",")) {
                    // For "A,B," split gives ["A","B",""], and dropLastWhile removes only trailing
                    // empties, giving ["A","B"]; "A,,B" keeps an empty middle tag.
                    val mVals = buy_point.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    flowLayout.adapter = object : TagAdapter<String>(*mVals) {
                        override fun getView(parent: FlowLayout, position: Int, s: String): View {
                            val inflater = LayoutInflater.from(mContext)
                            // The tag is inflated with flowLayout for layout params but not
                            // attached; TagFlowLayout adds the returned view itself.
                            val tv = inflater.inflate(R.layout.layout_home_tag_bottom, flowLayout, false)
                            val tv2 = tv as TextView
                            tv2.text = s
                            return tv
                        }
                    }
                } else {
                    // Without a comma the whole buy_point becomes a single tag.
                    val mVals = arrayOf("" + activityListBean.goods[0].buy_point)
                    flowLayout.adapter = object : TagAdapter<String>(*mVals) {
                        override fun getView(parent: FlowLayout, position: Int, s: String): View {
                            val inflater = LayoutInflater.from(mContext)
                            val tv = inflater.inflate(R.layout.layout_home_tag_bottom, flowLayout, false)
                            val tv2 = tv as TextView
                            tv2.text = s
                            return tv
                        }
                    }
                }


            } else {
                flowLayout.removeAllViews()
            }
        }
    }
}
