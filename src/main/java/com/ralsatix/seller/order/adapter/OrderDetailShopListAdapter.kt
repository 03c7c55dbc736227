/*
 * Binds each goods line of an order detail: icon, name, price, quantity, purchase-point tags and a
 * horizontal strip of evaluation images. The note field picks the branch. With a note, the
 * evaluation layout shows the note, its comma-separated images and the completion time, and
 * tapping an image opens PictureActivity. Without a note, status 1 shows a button that opens
 * OverOrderActivity for that goods id. Each bind builds a new OrderImageListAdapter2 over its own
 * list, so rows never share image state.
 */
package com.ralsatix.seller.order.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.alvonix.library.kotlin.clickItemDelay
import com.alvonix.library.kotlin.gone
import com.alvonix.library.kotlin.setAdapterL
import com.alvonix.library.kotlin.setTagForGoods
import com.alvonix.library.kotlin.setTextPriceType
import com.alvonix.library.kotlin.visible
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.tool.DataFormatUtil
import com.telrenex.library.tool.GlideImageLoader
import com.module.picture.PictureActivity
import com.ralsatix.seller.R
import com.ralsatix.seller.order.activity.order.OverOrderActivity
import com.ralsatix.seller.order.model.OrderDetailModel
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import com.zhy.view.flowlayout.TagFlowLayout

class OrderDetailShopListAdapter(mContext: Context, layoutId: Int, datas: List<OrderDetailModel.GoodsBean>) :
    CommonAdapter<OrderDetailModel.GoodsBean>(mContext, layoutId, datas) {
    override fun convert(holder: ViewHolder, activityListBean: OrderDetailModel.GoodsBean, position: Int) {

        val rv_image   =holder.getView<RecyclerView>(R.id.image_recyclerview)
        val confirm_tv = holder.getView<Button>(R.id.over_btn)
        val goods_name = holder.getView<TextView>(R.id.name_tv)
        // judge_rl and rl_confirm below both look up R.id.rl_confirm, so they are the same view.
        val judge_rl= holder.getView<View>(R.id.rl_confirm) //判断是否完成
        val cl_evaluate= holder.getView<TextView>(R.id.cl_note) //评价内容
        goods_name.text = activityListBean.name

        val goodspricetv= holder.getView<TextView>(R.id.price_tv)
        val  end_time_tv= holder.getView<TextView>(R.id.tv_end_time)
        val tag_goods= holder.getView<TagFlowLayout>(R.id.tag_goods)
        val price = activityListBean.origin_price
        goodspricetv.setTextPriceType(price)
        val shop_image  =holder.getView<ImageView>(R.id.shop_image)
        val clEvaluate= holder.getView<ConstraintLayout>(R.id.cl_evaluate) //评价布局
        val rl_confirm= holder.getView<View>(R.id.rl_confirm) //完成布局
        //商品
        GlideImageLoader().displayImage(BaseApplication.getContext(), activityListBean.icon, shop_image)
        val creation_time= holder.getView<TextView>(R.id.creation_time)
        // Hidden by default; only the status 1 branch shows it again.
        creation_time.visibility=View.GONE
        //数量
        val goods_num= holder.getView<TextView>(R.id.goods_num)
        goods_num.text ="x"+activityListBean.goods_num
        val s: String =activityListBean.buy_point.toString()
        tag_goods.setTagForGoods(s,mContext) //标签判断

        // Nested scrolling is turned off so the inner horizontal list does not compete with the
        // outer list for vertical scrolling.
        rv_image.setNestedScrollingEnabled(false)
        rv_image.setLayoutManager(LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false))
        // 商品图片List: a new image adapter is created per bind, backed by its own image list.
        val dblist = arrayListOf<String>()
        val imageRcvAdapter2 =OrderImageListAdapter2(R.layout.item_order_image2,dblist)
        rv_image.setAdapterL(imageRcvAdapter2, type=0)


        // Hides the completion layout first so that only the status 1 branch below can show it.
        judge_rl.gone()
        if (DataFormatUtil.isAvailable(activityListBean.note)) {
            clEvaluate.visibility = View.VISIBLE
            cl_evaluate.text = activityListBean.note
            // 按逗号拆分图片地址，并去掉末尾的空项
            val imagesArray: Array<String> = activityListBean.img_url.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // The click sends the whole comma-joined img_url together with the tapped index, which
            // is converted to a String.
            imageRcvAdapter2.clickItemDelay { position ->
                val intent = Intent(mContext, PictureActivity::class.java)
                intent.putExtra("img_url", activityListBean.img_url)
                intent.putExtra("position", position.toString())
                mContext.startActivity(intent)
            }

            // The list is refilled in place because the adapter holds this same list instance. A
            // refresh is requested only when there are images.
            dblist.clear()
            dblist.addAll(imagesArray)
            if(imagesArray.isNotEmpty()){
                imageRcvAdapter2.notifyDataSetChanged()
            }

            // Reads completed_at through mDatas at the bound position.
            end_time_tv.text = "完成时间："+mDatas[position].completed_at
        } else {

            clEvaluate.visibility = View.GONE
            // Only status 1 shows the pending label and the enabled complete button; any other
            // status leaves the completion layout hidden.
            when (activityListBean.status) {
                1 -> {
                    rl_confirm.visible()
                    creation_time.visible()
                    creation_time.text= "等待配送"
                    creation_time.setTextColor(Color.parseColor("#333333"))
                    confirm_tv.isEnabled=true
                    confirm_tv.text = "点击完成"
                    confirm_tv.setBackgroundResource(R.drawable.shape_bg_ff6060)
                    confirm_tv.setTextColor(Color.parseColor("#FF6060"))

                    confirm_tv.setOnClickListener {
                        val intent = Intent(mContext, OverOrderActivity::class.java)
                        // Prefixing an empty string means the id extra is always sent as a String.
                        intent.putExtra("order_goods_id","" + activityListBean.order_goods_id.toString())
                        intent.putExtra("text",activityListBean.text)
                        mContext.startActivity(intent);
                    }
                }

                else -> {
                    judge_rl.gone()


                }
            }
        }
    }

}
