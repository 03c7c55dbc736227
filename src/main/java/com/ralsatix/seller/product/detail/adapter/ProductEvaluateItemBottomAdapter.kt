/*
 * Fills each row of a product comment list through BaseQuickAdapter, which calls convert with the
 * row's holder and its entry. convert looks up the row's views, restores their visibility, then
 * sets the avatar, name, time, rating, comment text and a nested horizontal image list built from
 * the entry's comma-separated image field. The divider below the last row is hidden.
 */
package com.ralsatix.seller.product.detail.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.tool.GlideImageLoader
import com.telrenex.library.weight.RoundAngleImageView
import com.ralsatix.seller.R
import com.ralsatix.seller.product.detail.entity.ProductCommentsEntity
import me.zhanghai.android.materialratingbar.MaterialRatingBar

class ProductEvaluateItemBottomAdapter(data: List<ProductCommentsEntity.CommentsBean.DataBean>) : BaseQuickAdapter<ProductCommentsEntity.CommentsBean.DataBean, BaseViewHolder>(R.layout.layout_product_evaluate, data) {
    /**
     * Holds only the manager made by the latest convert call.
     */
    private var layout: LinearLayoutManager? = null

    override fun convert(helper: BaseViewHolder, item: ProductCommentsEntity.CommentsBean.DataBean) {

        val mIvHeadPortrait = helper.getView<View>(R.id.iv_head_portrait) as RoundAngleImageView
        val mTvName = helper.getView<View>(R.id.tv_name) as TextView
        val mRbRating = helper.getView<View>(R.id.rb_rating) as MaterialRatingBar
        val mTvContent = helper.getView<View>(R.id.tv_content) as TextView
        val mTvTime = helper.getView<View>(R.id.tv_time) as TextView
        val mRvImage = helper.getView<View>(R.id.rv_image) as RecyclerView
        val mLine = helper.getView<View>(R.id.line) as View


        // Rows are reused, so views hidden for an earlier item are shown again before the checks
        // below.
        mTvContent.visibility = View.VISIBLE
        mRvImage.visibility = View.VISIBLE
        val list = ArrayList<String>()
        // comment_img is a comma-separated list of image addresses
        if (item.comment_img == null || item.comment_img == "") {
            mRvImage.visibility = View.GONE
        } else {
            val split = item.comment_img.split(",")
            for (s in split) {
                list.add(s)
            }
        }
        // Each nested RecyclerView needs its own LayoutManager, because one manager cannot be
        // attached to two lists.
        layout = LinearLayoutManager(BaseApplication.context)
        layout!!.orientation = LinearLayoutManager.HORIZONTAL
        mRvImage.layoutManager = layout
        val adapter = ProductEvaluateImageAdapter(BaseApplication.context, list)
        mRvImage.adapter = adapter
        // The bar shows the whole part of the score as stars: 3.8 gives 3 stars and a rating of
        // 3.8.
        mRbRating.numStars = item.star.toInt()
        mRbRating.rating = item.star
        val loader = GlideImageLoader()
        loader.displayImage(BaseApplication.context, item.avatar, mIvHeadPortrait)
        mTvName.text = item.user
        mTvTime.text = item.comment_at
        mTvContent.text = item.comment
        if (item.avatar != null && item.avatar.isNotEmpty()) {
            GlideImageLoader().displayImage(mContext, item.avatar, mIvHeadPortrait)
        }
        if (item.comment != null && item.comment.isNotEmpty()) {
            mTvContent.text = item.comment
        } else {
            mTvContent.visibility = View.GONE
        }
        // hide the divider below the last comment
        if (helper.adapterPosition == data.size - 1) {
            mLine.visibility = View.INVISIBLE
        }
    }
}
