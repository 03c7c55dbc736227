/*
 * Fills one order row: order time, status text coloured by status code, goods count, paid price,
 * elder name and bed number. The size of the goods list then picks the layout. More than one goods
 * shows a non-scrolling horizontal strip of goods images through OrderImageListAdapter. Otherwise
 * the row shows the elder avatar, the first goods' image and name, and a TagFlowLayout of tags
 * taken from that goods' buy_point. Each bind builds new adapters.
 */
package com.ralsatix.seller.order.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvonix.library.kotlin.setPriceType
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.tool.GlideImageLoader
import com.ralsatix.seller.R
import com.ralsatix.seller.order.model.OrderListModel
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class OrderListAdapter(layoutId: Int, datas: List<OrderListModel.DataListBean>)
    : BaseQuickAdapter<OrderListModel.DataListBean, BaseViewHolder>(layoutId, datas) {
    /**
     * Overwritten on every bind of a multi-goods row, so it refers only to the image strip of the
     * row bound most recently.
     */
    private var orderImageListAdapter: OrderImageListAdapter? = null

    override fun convert(holder: BaseViewHolder, activityListBean: OrderListModel.DataListBean) {
        val flowLayout = holder.getView<TagFlowLayout>(R.id.id_flowlayout)
        val rlImg = holder.getView<RelativeLayout>(R.id.rl_img)
        val orderTimeTv = holder.getView<TextView>(R.id.order_time_tv)
        val statusTv = holder.getView<TextView>(R.id.status_tv)
        val shopImage = holder.getView<ImageView>(R.id.shop_image)
        val ivAvator = holder.getView<ImageView>(R.id.iv_avator)
        val nameTv = holder.getView<TextView>(R.id.name_tv)
        val numServiceTv = holder.getView<TextView>(R.id.num_service_tv)
        val moneyTv = holder.getView<TextView>(R.id.money_tv)
        val shopTv = holder.getView<TextView>(R.id.shop_tv)
        val numTv = holder.getView<TextView>(R.id.num_tv)
        val countTv = holder.getView<TextView>(R.id.tv_count)
        val imageRe = holder.getView<RecyclerView>(R.id.image_re)
        val moreImageRl = holder.getView<RelativeLayout>(R.id.more_image_rl)
        orderTimeTv.text = "下单时间：" + activityListBean.order_time
        // Red is set before the status check so that a recycled holder which last showed a grey
        // status does not stay grey for a row that should be red.
        statusTv.setTextColor(ContextCompat.getColor(mContext, R.color.red))
        statusTv.text = activityListBean.status_name
        // Statuses 0, 4 and 5 are grey; for example status 2 keeps the red set above.
        if (activityListBean.status == 0 || activityListBean.status == 4 || activityListBean.status == 5) {
            statusTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
        }
        // The count sits inside a coloured font tag and is rendered as HTML, so goods_num 3 shows
        // the 3 in that colour within the sentence.
        numServiceTv.text = Html.fromHtml("共<font color='#FF6060'>${activityListBean.goods_num}</font>件商品")
        moneyTv.setPriceType()
        moneyTv.text = activityListBean.pay_price
        nameTv.text = activityListBean.elder.name
        numTv.text = activityListBean.elder.bed_no
        countTv.text = "x" + activityListBean.goods_num
        // Two or more goods hide the single-goods block; a list of one or zero goods takes the
        // else branch.
        if (activityListBean.goods.size > 1) {
            rlImg.visibility = View.GONE
            moreImageRl.visibility = View.VISIBLE
            imageRe.setHasFixedSize(true)
            imageRe.isNestedScrollingEnabled = false
            // Returning false from canScrollHorizontally, together with disabled nested scrolling,
            // keeps the image strip from scrolling on its own.
            val layoutmanager = object :LinearLayoutManager(mContext){
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
            layoutmanager.orientation = RecyclerView.HORIZONTAL
            imageRe.layoutManager = layoutmanager
            orderImageListAdapter = OrderImageListAdapter(mContext, R.layout.item_order_image, activityListBean.goods)
            imageRe.adapter = orderImageListAdapter
        } else {
            rlImg.visibility = View.VISIBLE
            moreImageRl.visibility = View.GONE
            // An empty goods list stops here after showing the single-goods block, so the avatar,
            // goods image, name and tags are not set for that row.
            if (activityListBean.goods.size == 0) return
            GlideImageLoader().displayImage(BaseApplication.getContext(), activityListBean.elder.avatar, ivAvator)
            GlideImageLoader().displayImage(BaseApplication.getContext(), activityListBean.goods[0].icon, shopImage)
            shopTv.text = activityListBean.goods[0].name

            if (!TextUtils.isEmpty(activityListBean.goods[0].buy_point)) {
                if (activityListBean.goods[0].buy_point.contains(",")) {
                    // Splitting "a,b," gives a, b and an empty string, and dropLastWhile removes
                    // only trailing empty entries, so "a,,b" still yields an empty middle tag.
                    val mVals = activityListBean.goods[0].buy_point.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                    flowLayout.adapter = object : TagAdapter<String>(mVals) {
                        override fun getView(parent: FlowLayout, position: Int, t: String?): View? {

                            // Inflated without attaching, because the returned view is handed back
                            // to the flow layout.
                            val bottom = LayoutInflater.from(mContext).inflate(R.layout.layout_home_tag_bottom, flowLayout, false) as TextView
                            bottom.text =t
                            return bottom
                        }
                    }


                } else {
                    // A buy_point without a comma becomes one tag holding the whole string.
                    val mVals = arrayOf(activityListBean.goods[0].buy_point.toString())
                    flowLayout.adapter = object : TagAdapter<String>(mVals) {
                        override fun getView(parent: FlowLayout, position: Int, t: String?): View? {
                            val bottom = LayoutInflater.from(mContext).inflate(R.layout.layout_home_tag_bottom, flowLayout, false) as TextView
                            bottom.text =t

                            return bottom
                        }
                    }
                }
            } else {
                // An empty or null buy_point clears any tag views left from an earlier bind of
                // this holder.
                flowLayout.removeAllViews()
            }
        }
    }
}
