/*
 * Fills rows of a RecyclerView with product comment entries. onCreateViewHolder inflates the
 * comment layout, MyViewHolder looks up its views once per row view, and onBindViewHolder fills
 * them from the entry at the given position. Each row holds a nested horizontal RecyclerView of
 * the comment's images, fed by a ProductEvaluateImageAdapter built from the entry's image field. A
 * click listener can be stored through the setter.
 */
package com.ralsatix.seller.product.detail.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.tool.GlideImageLoader
import com.telrenex.library.weight.RoundAngleImageView
import com.ralsatix.seller.R
import com.ralsatix.seller.product.detail.entity.ProductCommentsEntity
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import java.text.DecimalFormat

class ProductEvaluateItemBottom2Adapter
(private val context: Context, private val data: List<ProductCommentsEntity.CommentsBean.DataBean>) : RecyclerView.Adapter<ProductEvaluateItemBottom2Adapter.MyViewHolder>() {
    // Set only through setOnRecyclerViewClickListener; null until then.
    private var listener: OnRecyclerViewClickListener? = null
    // Holds only the manager made by the latest bind, since every bind makes a new one.
    private var layout: LinearLayoutManager? = null
    internal var df = DecimalFormat("######0.00")

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_product_evaluate, viewGroup, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: MyViewHolder, position: Int) {
        // Rows are recycled, so views hidden for an earlier entry are made visible again before
        // the checks below hide them where needed.
        viewHolder.mTvContent.visibility = View.VISIBLE
        viewHolder.mRvImage.visibility = View.VISIBLE
        val list = ArrayList<String>()
        // comment_img is a comma-separated list of image addresses
        if (data[position].comment_img == null || data[position].comment_img == "") {
            viewHolder.mRvImage.visibility = View.GONE
        } else {
            // "a.jpg,b.jpg" gives two entries, one per image. When the field is null or empty, the
            // list stays empty and the image row is hidden.
            val split = data[position].comment_img.split(",")
            for (s in split) {
                list.add(s)
            }
        }
        // A LayoutManager can be attached to only one RecyclerView, so each bind creates its own
        // instead of reusing the field's earlier one.
        layout = LinearLayoutManager(context)
        layout!!.orientation = LinearLayoutManager.HORIZONTAL
        viewHolder.mRvImage.layoutManager = layout
        val adapter = ProductEvaluateImageAdapter(context, list)
        viewHolder.mRvImage.adapter = adapter
        // The star count is the score with its fraction cut off, so a score of 4.5 gives 4 stars
        // and a rating of 4.5.
        viewHolder.mRbRating.numStars = data[position].star.toInt()
        viewHolder.mRbRating.rating = data[position].star
        val loader = GlideImageLoader()
        loader.displayImage(context, data[position].avatar, viewHolder.mIvHeadPortrait)
        viewHolder.mTvName.text = data[position].user
        viewHolder.mTvTime.text = data[position].comment_at
        viewHolder.mTvContent.text = data[position].comment
        if (data[position].avatar != null && data[position].avatar.isNotEmpty()) {
            GlideImageLoader().displayImage(BaseApplication.getContext(), data[position].avatar, viewHolder.mIvHeadPortrait)
        }
        // A null or empty comment hides the text view rather than showing a blank line.
        if (data[position].comment != null && data[position].comment.isNotEmpty()) {
            viewHolder.mTvContent.text = data[position].comment
        } else {
            viewHolder.mTvContent.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var mIvHeadPortrait: RoundAngleImageView
        var mTvName: TextView
        var mRbRating: MaterialRatingBar
        var mTvContent: TextView
        var mTvTime: TextView
        var mRvImage: RecyclerView

        init {
            // Each cast assumes the layout declares these ids with these view types; a different
            // type throws ClassCastException when the holder is created.
            mIvHeadPortrait = view.findViewById<View>(R.id.iv_head_portrait) as RoundAngleImageView
            mTvName = view.findViewById<View>(R.id.tv_name) as TextView
            mRbRating = view.findViewById<View>(R.id.rb_rating) as MaterialRatingBar
            mTvContent = view.findViewById<View>(R.id.tv_content) as TextView
            mTvTime = view.findViewById<View>(R.id.tv_time) as TextView
            mRvImage = view.findViewById<View>(R.id.rv_image) as RecyclerView
        }
    }

    interface OnRecyclerViewClickListener {
        fun onClick(v: View)
    }

    fun setOnRecyclerViewClickListener(listener: OnRecyclerViewClickListener) {
        this.listener = listener
    }
}
