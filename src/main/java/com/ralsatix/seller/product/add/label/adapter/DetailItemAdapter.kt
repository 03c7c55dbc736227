/*
 * Shows a list of DetailEditEntity items in a RecyclerView, each drawn from one shared row layout
 * as either a text line or an image, depending on its type. The same list is handed to the base
 * adapter. This class fills rows by type, sets or clears the highlight background when the
 * selection hooks fire, and passes row clicks to an optional listener.
 */
package com.ralsatix.seller.product.add.label.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.telrenex.library.tool.GlideImageLoader
import com.telrenex.library.weight.adapter.BaseSingleAdapter
import com.ralsatix.seller.R
import com.ralsatix.seller.product.add.detail.content.DetailEditEntity

class DetailItemAdapter(private val context: Context, private val data: ArrayList<DetailEditEntity>) : BaseSingleAdapter<DetailItemAdapter.MyViewHolder, DetailEditEntity>(context, data) {


    /**
     * Stays null until setOnRecyclerViewClickListener is called; until then, clicks are ignored.
     */
    private var listener: OnRecyclerViewClickListener? = null

    interface OnRecyclerViewClickListener {
        fun onClick(v: View, position: Int)
    }

    /**
     * Every row holds both a text view and an image view, and onBindView shows at most one of
     * them.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mTvContent: TextView = view.findViewById(jiguang.chat.R.id.tv_content)
        val mIvImage: ImageView = view.findViewById(R.id.iv_image)
        val mTvDetail: View = view.findViewById(R.id.item_detail)
    }

    override fun onBindView(holder: MyViewHolder, position: Int) {

        // Hiding both first matters because holders are reused: a row that last showed an image
        // must not keep it when rebound to text. Any type other than 0 or 1 leaves the row blank.
        holder.mTvContent.visibility = View.GONE
        holder.mIvImage.visibility = View.GONE
        //文字
        if (data[position].type == 0) {
            holder.mTvContent.visibility = View.VISIBLE
            holder.mTvContent.text = data[position].value
            val height = holder.mTvContent.height
            // The cast requires the text view's parent in item_detail to be a LinearLayout.
            // Resetting the height to WRAP_CONTENT lets a reused row fit its new text.
            val layoutParams = holder.mTvContent.layoutParams as LinearLayout.LayoutParams
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            holder.mTvContent.setLayoutParams(layoutParams)
        }
        //图片
        if (data[position].type == 1) {
            holder.mIvImage.visibility = View.VISIBLE
            GlideImageLoader().displayImage(mContext, data[position].value, holder.mIvImage)
            val height = holder.mIvImage.height
            val layoutParams = holder.mIvImage.layoutParams as LinearLayout.LayoutParams
            // The same reset for the image, so its height follows the loaded picture rather than a
            // previous row's.
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            holder.mIvImage.layoutParams = layoutParams

        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_detail, viewGroup, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }


    override fun onItemSelectedView(holder: MyViewHolder) {
        holder.mTvDetail.setBackgroundResource(R.drawable.background_detail_item)
    }

    override fun onItemUnselectedView(holder: MyViewHolder) {
        // Resource 0 removes the background, undoing the highlight set by onItemSelectedView.
        holder.mTvDetail.setBackgroundResource(0)
    }

    override fun itemOnClickListener(holder: MyViewHolder, position: Int) {
        if (listener != null) {
            // Passes the whole row view plus its position in data.
            listener!!.onClick(holder.itemView, position)
        }
    }

    fun setOnRecyclerViewClickListener(listener: OnRecyclerViewClickListener) {
        this.listener = listener
    }
}
