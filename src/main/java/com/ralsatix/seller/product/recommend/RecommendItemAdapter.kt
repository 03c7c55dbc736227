/*
 * Binds a list of RecommendEntity rows into a RecyclerView by overriding the BaseSingleAdapter
 * hooks for binding, the selected and unselected states, and item clicks. Each row shows an image
 * loaded with Glide, a name, a tag cloud split from buy_point, and a price whose tail is enlarged.
 * Taps go to the listener registered through setOnRecyclerViewClickListener, which must be set
 * before the first tap.
 */
package com.ralsatix.seller.product.recommend

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.telrenex.library.tool.GlideImageLoader
import com.telrenex.library.weight.adapter.BaseSingleAdapter
import com.ralsatix.seller.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class RecommendItemAdapter(private val context : Context, private val data: List<RecommendEntity>) : BaseSingleAdapter<RecommendItemAdapter.MyViewHolder, RecommendEntity>(context, data) {

    /**
     * Stays null until setOnRecyclerViewClickListener runs, and itemOnClickListener dereferences
     * it with !!, so a tap before registration throws NullPointerException.
     */
    private var listener : OnRecyclerViewClickListener? = null

    override fun onBindView(holder: MyViewHolder, position: Int) {
        GlideImageLoader().displayImage(mContext, data[position].icon, holder.iv_head)
        holder.tv_name.text = data[position].name

        // The null check runs before the trim call, and a blank buy_point hides the tags of a
        // recycled row while the price is always set.
        if(data[position].buy_point != null && "" != data[position].buy_point.trim()){
            holder.ll_label.visibility = View.VISIBLE
            // comma-separated tags, trailing empty entries dropped
            val list = data[position].buy_point.split(",".toRegex()).dropLastWhile { it.isEmpty() }
            // A new TagAdapter is built on every bind, so a recycled row has its old tags
            // replaced, not added to.
            holder.ll_label.adapter = object :TagAdapter<String>(list.toTypedArray()){
                // This position is the tag index, shadowing the row position, and is not used.
                override fun getView(parent: FlowLayout, position: Int, s: String): View {
                    val tv = LayoutInflater.from(mContext).inflate(R.layout.layout_home_tag_bottom, holder.ll_label, false) as TextView
                    tv.text = s
                    return tv
                }
            }
        } else {
            holder.ll_label.visibility = View.GONE
        }

        // The span starts at index 1, so the first character keeps the normal size and the
        // rest is drawn 1.5 times larger; a price of length 0 or 1 gets no span.
        val s = SpannableString(data[position].present_price)

        if (s.length > 1) {
            // For a price "¥120", "¥" keeps its size and "120" is drawn 1.5 times larger.
            s.setSpan(RelativeSizeSpan(1.5f),
                    1, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        holder.tv_price.text = s
    }

    /**
     * This hook and the unselected one below must stay paired, because a recycled holder keeps
     * whichever check image it was last given.
     */
    override fun onItemSelectedView(holder: MyViewHolder) {
        holder.mIvSelected.setImageResource(R.drawable.icon_button_selected)
    }

    override fun onItemUnselectedView(holder: MyViewHolder) {
        holder.mIvSelected.setImageResource(R.drawable.icon_button_unselected)
    }

    override fun itemOnClickListener(holder: MyViewHolder, position: Int) {
        listener!!.onClick(holder.itemView, position)
    }

    /**
     * attachToRoot is false, so the RecyclerView attaches the row itself while viewGroup still
     * supplies its layout params.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.fragment_recommend_product_item, viewGroup, false))
    }

    /**
     * The count reads the constructor list directly, which is held by reference, so changes made
     * by the caller show up only after a notify call.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Each child view is looked up once per inflated row so that binds skip findViewById, and each
     * cast throws ClassCastException if an id names another view type.
     */
    inner class MyViewHolder(view : View) : RecyclerView.ViewHolder(view){
        val mIvSelected = view.findViewById(R.id.iv_selected) as ImageView
        val iv_head = view.findViewById(R.id.iv_head) as ImageView
        val tv_name = view.findViewById(R.id.tv_name) as TextView
        val ll_label = view.findViewById(R.id.ll_label) as TagFlowLayout
        val tv_price = view.findViewById(R.id.tv_price) as TextView
    }

    fun setOnRecyclerViewClickListener(listener : OnRecyclerViewClickListener){
        this.listener = listener
    }

    interface OnRecyclerViewClickListener{
        fun onClick(v: View, position: Int)
    }
}
