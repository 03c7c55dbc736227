/*
 * Formats prices and counts for display. Floats become two-decimal strings, price text views get a
 * font loaded from assets, and the view-holder helpers add a yen sign in front, with the digits
 * enlarged in the big variant.
 */
package com.alvonix.library.kotlin

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder

import java.text.DecimalFormat

/**
 * The pattern always gives two decimals and at least one integer digit, so 3.456f gives "3.46" and
 * 0.5f gives "0.50". The separator follows the default locale.
 */
fun Float.setPriceFormat():String{
    return DecimalFormat("#0.00").format(this)
}

fun TextView.setPriceType(){
    // The font is read from assets again on every call.
    val typeface = Typeface.createFromAsset(context.assets, "fonts/fonts.ttf")
    setTypeface(typeface)
}

fun TextView.setTextPriceType(str: String){
    setPriceType()
    text = str
}


fun BaseViewHolder.setPriceBig(viewId: Int,value: Float,scale:Float =1.5f) {
    val tvLestPrice = getView<TextView>(viewId)
    SpannableString("¥${value.setPriceFormat()}").run {
        // The span starts at index 1, so the yen sign keeps its normal size. With 12.5f and the
        // default 1.5f, only "12.50" is drawn at 1.5 times the size.
        setSpan(RelativeSizeSpan(scale), 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvLestPrice.setPriceType()
        tvLestPrice.text = this
    }
}

fun BaseViewHolder.setPriceNormal(viewId: Int,value: Float) {
    setText(viewId, "¥${value.setPriceFormat()}")
}

fun Int.toTenThousand():String{
    // Floating-point division keeps the fraction, so 25000 gives "2.5"; exactly 10000 stays "10000".
    return if(this > 10000) (this/10000f).toString() else toString()
}
