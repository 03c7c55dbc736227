/*
 * Extensions on the quick-adapter view holder that find a child view by id and set its image,
 * visibility, text, nested adapter or background color. Each helper fetches the view with getView
 * and passes it on to a View, ImageView or RecyclerView call or extension, so the id must refer to
 * a view of that type. The control helpers choose one of two actions or values from a Boolean.
 */
package com.alvonix.library.kotlin

import android.support.annotation.DrawableRes
import android.support.annotation.IdRes
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder

/**
 * The path goes to the ImageView displayImage extension, so its default placeholder and decode
 * options apply.
 */
fun BaseViewHolder.displayImage(@IdRes viewId: Int, path: String) {
    getView<ImageView>(viewId).displayImage(path)
}

fun BaseViewHolder.gone(@IdRes viewId: Int) {
    getView<View>(viewId).gone()
}

fun BaseViewHolder.visible(@IdRes viewId: Int) {
    getView<View>(viewId).visible()
}

/**
 * True goes through visible and false through gone, so one flag drives both states.
 */
fun BaseViewHolder.controlVisible(@IdRes viewId: Int, state: Boolean) {
    if (state) visible(viewId) else gone(viewId)
}

/**
 * Set the view image resource
 *
 * @param viewId
 * @param src
 */
fun BaseViewHolder.setImage(@IdRes viewId: Int, @DrawableRes src: Int) {
    getView<ImageView>(viewId).setImageResource(src)
}

fun BaseViewHolder.controlSrc(@IdRes viewId: Int, state: Boolean, @DrawableRes backgroundResTrue: Int, backgroundResFalse: Int) {
    if (state) setImage(viewId, backgroundResTrue) else setImage(viewId, backgroundResFalse)
}

fun BaseViewHolder.controlText(@IdRes viewId: Int, state: Boolean, backgroundResTrue: String, backgroundResFalse: String) {
    if (state) setText(viewId, backgroundResTrue) else setText(viewId, backgroundResFalse)
}

fun BaseViewHolder.setAdapterL(@IdRes viewId: Int, adapter: RecyclerView.Adapter<*>) {
    getView<RecyclerView>(viewId).setAdapterL(adapter)
}

fun BaseViewHolder.setAdapterG(@IdRes viewId: Int, adapter: RecyclerView.Adapter<*>, line: Int) {
    getView<RecyclerView>(viewId).setAdapterG(adapter, line = line)
}

fun BaseViewHolder.setBackgroundColor(@IdRes viewId: Int, color: Int) {
    setBackgroundColor(viewId, resColor(color))
}
