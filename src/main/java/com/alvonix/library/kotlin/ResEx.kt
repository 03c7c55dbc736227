/*
 * Top-level helpers that resolve drawables, colors, strings and pixel sizes through the context
 * returned by mContext(), so callers need no Context of their own.
 */
package com.alvonix.library.kotlin

import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.annotation.DimenRes
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat

/**
 * 获取资源文件
 * @param drawableRes Int
 * @return Drawable
 */
fun resDrawable(@DrawableRes drawableRes: Int, scale: Float = 1f): Drawable {
    val drawable = ContextCompat.getDrawable(mContext(), drawableRes)!!
    // Bounds come from the minimum size times scale, truncated by toInt: a 48x48 drawable at scale
    // 1.5 gets 0,0,72,72; scale 1 keeps the minimum size.
    drawable.setBounds(0, 0, (drawable.minimumWidth * scale).toInt(), (drawable.minimumHeight * scale).toInt())
    return drawable
}

/**
 * 获取颜色
 */
fun resColor(@ColorRes colorRes: Int): Int {
    return ContextCompat.getColor(mContext(), colorRes)
}

/**
 * 获取String
 * @param stringRes Int
 * @return String
 */
inline fun resString(@StringRes stringRes: Int): String {
    return mContext().getString(stringRes)
}

/**
 * 获取尺寸
 * @param dimensionRes Int
 * @return Int
 */
inline fun resDimension(@DimenRes dimensionRes: Int): Int {
    return mContext().resources.getDimensionPixelSize(dimensionRes)
}
