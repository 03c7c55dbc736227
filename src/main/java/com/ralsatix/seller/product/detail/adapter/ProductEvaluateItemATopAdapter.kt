/*
 * Renders product comments: each row shows avatar, user name, star rating, text, time and a nested
 * horizontal RecyclerView of the comment's images. Each bind first makes the text and image strip
 * visible again and hides them only when the bean lacks data, since reused holders keep the
 * previous row's state. The strip is fed by splitting comment_img on commas into a fresh
 * ProductEvaluateImageAdapter.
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
import com.ralsatix.seller.product.detail.entity.ProductDetailEntity
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import java.text.DecimalFormat

class ProductEvaluateItemATopAdapter(private val context: Context, private val data: List<ProductDetailEntity.CommentsBean>) : RecyclerView.Adapter<ProductEvaluateItemATopAdapter.MyViewHolder>() {
    private var listener: OnRecyclerViewClickListener? = null
    private var layout: LinearLayoutManager? = null
    internal var df = DecimalFormat("######0.00")

    /**
     * 接口回调实现对RecyclerView的点击监听
     */
    interface OnRecyclerViewClickListener {
        fun onClick(v: View)
    }//点击监听

    /**
     * 实现接口方法，监听回调点击事件
     * @param listener
     */
    fun setOnRecyclerViewClickListener(listener: OnRecyclerViewClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_product_evaluate, viewGroup, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: MyViewHolder, i: Int) {
        viewHolder.mTvContent.visibility = View.VISIBLE
        viewHolder.mRvImage.visibility = View.VISIBLE
        val l = ArrayList<String>()
        val image = data[i].comment_img
        // For "a.jpg,b.jpg" the loop puts two entries into l. A null or empty string leaves l
        // empty and hides the strip.
        if (image != null && image != "") {
            for (s in image.split(",")) {
                l.add(s)
            }
        } else {
            viewHolder.mRvImage.visibility = View.GONE
        }

        // A new horizontal manager and image adapter are attached on every bind, even with an
        // empty l, so the nested list never keeps images from a previously bound comment.
        layout = LinearLayoutManager(context)
        layout!!.orientation = LinearLayoutManager.HORIZONTAL
        viewHolder.mRvImage.layoutManager = layout
        val mThemeAdapter = ProductEvaluateImageAdapter(context, l)
        viewHolder.mRvImage.adapter = mThemeAdapter

        // numStars is star truncated to an Int, so star 4.5 gives 4 star icons while rating is set
        // to 4.5.
        viewHolder.mRbRating.numStars = data[i].star.toInt()
        viewHolder.mRbRating.rating = data[i].star

        // A null or empty avatar skips loading; the head portrait is cleared first so a recycled
        // row does not keep the previous row's image.
        viewHolder.mIvHeadPortrait.setImageDrawable(null)
        data[i].avatar?.let {
            if (it.isNotEmpty()) {
                GlideImageLoader().displayImage(BaseApplication.getContext(), data[i].avatar,
                        viewHolder.mIvHeadPortrait)
            }
        }
        // The content text shows only when comment is non-null and non-empty; the empty branch and
        // the null branch (the run block after the elvis operator) both hide it.
        data[i].comment?.let {
            if (it.isNotEmpty()) {
                viewHolder.mTvContent.text = data[i].comment
            } else {
                viewHolder.mTvContent.visibility = View.GONE
            }
        } ?: kotlin.run {
            viewHolder.mTvContent.visibility = View.GONE
        }
        viewHolder.mTvName.text = data[i].user
        viewHolder.mTvTime.text = data[i].comment_at
        // Only the last row hides its divider; every other row sets it visible again, because
        // holders move between positions.
        if (i == data.size - 1) {
            viewHolder.line.visibility = View.GONE
        } else {
            viewHolder.line.visibility = View.VISIBLE
        }
    }

    /**
     * 获取要渲染的数据条数
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * 自定义类继承自RecyclerView.ViewHolder
     */
    inner class MyViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {
        var mIvHeadPortrait: RoundAngleImageView
        var mTvName: TextView
        var mRbRating: MaterialRatingBar
        var mTvContent: TextView
        var mTvTime: TextView
        var mRvImage: RecyclerView
        var line: View

        /**
         * Each child view is looked up once when the holder is created, and binds reuse these
         * references; the casts expect the layout's ids to hold these view types.
         */
        init {
            mIvHeadPortrait = view.findViewById<View>(R.id.iv_head_portrait) as RoundAngleImageView
            mTvName = view.findViewById<View>(R.id.tv_name) as TextView
            mRbRating = view.findViewById<View>(R.id.rb_rating) as MaterialRatingBar
            mTvContent = view.findViewById<View>(R.id.tv_content) as TextView
            mTvTime = view.findViewById<View>(R.id.tv_time) as TextView
            mRvImage = view.findViewById<View>(R.id.rv_image) as RecyclerView
            line = view.findViewById(R.id.line)
        }
    }
}
