/*
 * Holds small view helpers, sharing only a click timestamp between calls: a click throttle,
 * trimming of TextView text, dp and sp to pixel conversion, and showing or hiding a TextView by
 * its content.
 */
package com.telrenex.library.tool

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.TextView

object ViewUtils {
    private var lastClickTime: Long = 0
    private var minClickDelayTime = 1000

    /**
     * Returns true only when at least minClickDelayTime ms have passed since the previous call.
     * Every call resets lastClickTime, even a rejected one, and the first call passes because the
     * timestamp starts at 0.
     */
    fun isFastClick(): Boolean {

        val nowTime = System.currentTimeMillis()

        val b = nowTime - lastClickTime >= minClickDelayTime

        lastClickTime = nowTime

        return b

    }

    fun getText(tv: TextView): String {

        val text = tv.text.toString()

        // true once the first non-blank character from the left has been found
        var leftFlag = false

        var st = 0

        var end = text.length - 1

        // Strips characters <= ' ' from both ends: "  ab " gives st=2 and end=3, so the result is
        // "ab". All-blank text never sets leftFlag, st runs past end, and the result is an empty
        // string.
        while (st <= end) {

            val index = if (!leftFlag) st else end

            val isBlank = text[index] <= ' '

            if (!leftFlag) {
                if (!isBlank) leftFlag = true else st++
            } else {
                if (!isBlank) break else end--
            }

        }

        return text.subSequence(st, end + 1).toString()

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dp2px(context: Context, dpValue: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue.toFloat(), context.resources.displayMetrics).toInt()
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    fun sp2px(context: Context, spValue: Float): Int {
        val fontScale = context.resources.displayMetrics.scaledDensity
        // Adding 0.5f rounds to the nearest pixel, whereas dp2px truncates.
        return (spValue * fontScale + 0.5f).toInt()
    }

    fun setText(str: String, v: TextView) {
        if (str.isNotEmpty()) {
            v.visibility = View.VISIBLE
            v.text = str
        } else {
            // Empty text hides the view but leaves its previous text in place.
            v.visibility = View.GONE
        }
    }
}
