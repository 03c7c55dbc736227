/*
 * Adapts a list of label strings to rows that show the text and a selection icon.
 * BaseSingleAdapter decides when the selected and unselected hooks run. Rows are inflated from
 * item_lable and their views are cached in MyViewHolder. Clicks go to a single listener registered
 * through setOnRecyclerViewClickListener, which must be set before the first click reaches
 * itemOnClickListener.
 */
package com.ralsatix.seller.product.add.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.telrenex.library.weight.adapter.BaseSingleAdapter
import com.ralsatix.seller.R

class ProductLabelAdapter(private val context: Context, private val data: List<String>) : BaseSingleAdapter<ProductLabelAdapter.MyViewHolder, String>(context, data) {
    /**
     * Stays null until setOnRecyclerViewClickListener is called.
     */
    private var listener: OnRecyclerViewClickListener? = null

    override fun onBindView(holder: MyViewHolder, position: Int) {
        holder.mTvName.text = data[position]
    }

    override fun onItemSelectedView(holder: MyViewHolder) {
        holder.mIvSelected.setImageResource(R.drawable.icon_button_selected)
    }

    override fun onItemUnselectedView(holder: MyViewHolder) {
        holder.mIvSelected.setImageResource(R.drawable.icon_button_unselected)
    }

    override fun itemOnClickListener(holder: MyViewHolder, position: Int) {
        // The !! throws a NullPointerException when an item is clicked before any listener has
        // been registered.
        listener!!.onClick(holder.itemView, position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_lable, viewGroup, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The row count equals the label list size, which keeps data[position] in onBindView
        // within range.
        return data.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

         val mIvSelected: ImageView= itemView.findViewById<View>(R.id.iv_selected) as ImageView
         val mTvName: TextView = itemView.findViewById<View>(jiguang.chat.R.id.tv_name) as TextView
    }

    override fun judgementCondition(entity: String): Any {
        // The label string itself is the value given to the base class for this entry, so two
        // equal labels produce equal values.
        return entity
    }

    fun setOnRecyclerViewClickListener(listener: OnRecyclerViewClickListener) {
        this.listener = listener
    }

    interface OnRecyclerViewClickListener {
        /**
         * 点击的监听
         */
        fun onClick(v: View, position: Int)
    }
}
