/*
 * Shows a product share card in a dialog and hands a snapshot of it to the caller. showMe stores
 * the host activity, the click callback and the share entity, then shows the fragment. When the
 * view is built, initViews fills the card from the entity, loading the product picture, QR code
 * and avatar with Glide and colouring the two amounts in the tips line. Pressing the button draws
 * rl_content into a Bitmap, passes it to the callback and dismisses the dialog.
 */
package com.ralsatix.seller.product.detail

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.alvonix.library.kotlin.setPriceFormat
import com.telrenex.library.weight.RoundAngleImageView
import com.ralsatix.seller.R
import com.ralsatix.seller.product.detail.entity.GoodsShareEntity

class ShareDialog : DialogFragment() {
    private var iv_code: ImageView? = null
    private var iv_head: ImageView? = null
    private var angleTopImageView: RoundAngleImageView? = null
    private var tv_title: TextView? = null
    private var tv_money: TextView? = null
    private var tv_money2: TextView? = null
    private var tv_tips: TextView? = null
    private var tv_seller: TextView? = null
    private var tv_name: TextView? = null
    private var rl_content: RelativeLayout? = null
    private var sharePic = ""
    private var entity: GoodsShareEntity? = null
    /**
     * Host activity from showMe; the product picture load uses it as its Glide context, while the
     * other two loads use the fragment.
     */
    private var activity: Activity? = null
    private var clickL: onShareClick? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_share2, container, false)
        initViews(view)
        return view
    }

    /**
     * Views are looked up once here; when entity is still null the fields stay empty and the
     * dialog stays cancelable, because the cancel flags are only set inside the entity block.
     */
    private fun initViews(view: View) {
        // 去掉边框
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        rl_content = view.findViewById(R.id.rl_content)
        angleTopImageView = view.findViewById(R.id.iv_pic)
        tv_title = view.findViewById(R.id.tv_title)
        tv_money = view.findViewById(R.id.tv_money)
        tv_money2 = view.findViewById(R.id.tv_money2)
        tv_tips = view.findViewById(R.id.tv_tips)
        tv_seller = view.findViewById(R.id.tv_seller)
        tv_name = view.findViewById(jiguang.chat.R.id.tv_name)
        iv_code = view.findViewById(R.id.iv_code)
        iv_head = view.findViewById(jiguang.chat.R.id.iv_head)
        view.findViewById<Button>(R.id.button).setOnClickListener {
            // Both rl_content and clickL are force-unwrapped, so showMe must have supplied the
            // callback before the button is pressed.
            val bitmap = createBitmap(rl_content!!)
            clickL!!.onClick(bitmap)
            dialog.dismiss()
        }
        entity?.let {
            val options = RequestOptions().autoClone()
                .error(R.mipmap.ic_launcher)
                .placeholder(R.mipmap.ic_launcher)
            Glide.with(activity!!)
                .asBitmap()
                .apply(options)
                .load(it.goods.icon)
                .into(angleTopImageView!!)
            tv_title!!.text = it.goods.name
            // origin_price is converted with toFloat, so a non-numeric value throws
            // NumberFormatException before the rest of the card is filled.
            val format = it.goods.let { it.origin_price.toFloat() }.setPriceFormat()
            tv_money!!.text = "￥$format"
            val s = "再赚${it.goods.pension_money}元,相当于花${it.goods.amount_to_price}元"
            val string = SpannableString(s)
            // The span starts at index 2, just past the two-character prefix, and covers
            // pension_money; for pension_money "3.5" it colours indices 2 up to 5.
            string.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF4848")),
                2,
                2 + it.goods.pension_money.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The second span starts after the first 花 in s; with amounts "3.5" and "96.5" that
            // character is at index 10, so indices 11 up to 15 are coloured.
            string.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF4848")),
                s.indexOf("花") + 1,
                s.indexOf("花") + 1 + it.goods.amount_to_price.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv_tips!!.text = string
            sharePic = it.qr_code_url
            Glide.with(this)
                .asBitmap()
                .apply(options)
                .load(it.qr_code_url)
                .into(iv_code!!)
            tv_name!!.text = it.goods.business.hotel_name
            Glide.with(this)
                .asBitmap()
                .apply(options)
                .load(it.goods.business.avator)
                .into(iv_head!!)
            // Outside touches and the back key no longer close the dialog, so within this class
            // the button is the only way to dismiss it once an entity is shown.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
        }


    }

    /**
     * 功能：获取控件的截图
     *
     * @return Bitmap 获取控件截图
     */
    private fun createBitmap(view: View): Bitmap {
        //1.构建Bitmap
        val bitmap = Bitmap.createBitmap(
            view.width, view.height,
            Bitmap.Config.ARGB_8888
        )
        //2.构建Canvas
        val canvas = Canvas(bitmap)
        // Draws the card's current content; the view must already have a non-zero size, since
        // Bitmap.createBitmap above throws for a zero width or height.
        view.draw(canvas) //3.绘制
        return bitmap
    }


    /**
     * Receives the snapshot of rl_content taken when the dialog's button is pressed.
     */
    interface onShareClick {
        fun onClick(bitmap: Bitmap)
    }

    /**
     * show commits the fragment transaction asynchronously, so entity, assigned right after it, is
     * already set when onCreateView calls initViews.
     */
    fun showMe(
        activity: ProductDetailActivity,
        entity: GoodsShareEntity,
        click: onShareClick
    ) {
        this.activity = activity
        clickL = click
        show(activity.supportFragmentManager, "share")
        this.entity = entity
    }
}
