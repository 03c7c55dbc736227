/*
 * Loads any source Glide accepts into this image view with RGB_565 decoding, high priority and
 * hardware bitmaps turned off. It can also use one drawable as the placeholder, fallback and error
 * image.
 */
package com.alvonix.library.kotlin

import android.support.annotation.DrawableRes
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.alvonix.library.R

fun ImageView.displayImage(path: Any,
                           @DrawableRes idRes: Int = R.drawable.place_holder,
                           isPlaceholder: Boolean = true) {
    var options = RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .priority(Priority.HIGH)
            .disallowHardwareConfig()
    if (isPlaceholder) {
        options = options.placeholder(idRes).placeholder(idRes).fallback(idRes).error(idRes)
    }
    // The request uses the view's own context, and Glide loads into this view.
    Glide.with(context).load(path).apply(options).into(this)
}
