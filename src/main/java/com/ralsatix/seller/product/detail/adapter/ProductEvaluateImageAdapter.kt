/*
 * Shows a horizontal strip of comment images: each String in datas is an image source that
 * onBindViewHolder loads into the row's ImageView through GlideImageLoader. The item count equals
 * the list size, so an empty list draws nothing. ProductEvaluateItemATopAdapter builds one
 * instance per comment from the split comment_img values.
 */
package com.ralsatix.seller.product.detail.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.telrenex.library.tool.GlideImageLoader
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild
import com.ralsatix.seller.R
import java.text.DecimalFormat

class ProductEvaluateImageAdapter(private val context: Context,
                                  private val datas: List<String>) : RecyclerView.Adapter<ProductEvaluateImageAdapter.MyViewHolder>() {
    private var listener: OnRecyclerViewClickListener? = null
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
        // Inflates with attachToRoot false, so the RecyclerView, not the inflater, adds the row to
        // its parent.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_product_evaluate_item, viewGroup, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: MyViewHolder, i: Int) {

        // The context passed to the loader is UMSLEnvelopeBuild.mContext, not the adapter's own
        // context field.
        GlideImageLoader().displayImage(UMSLEnvelopeBuild.mContext, datas[i],
                viewHolder.mIvImg)

    }

    /**
     * 获取要渲染的数据条数
     */
    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * 自定义类继承自RecyclerView.ViewHolder
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mIvImg: ImageView

        init {
            mIvImg = view.findViewById(R.id.iv_img)

        }
    }
}
