package com.alvonix.library.kotlin

import android.app.Activity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Short toast with the application context.
 */
fun String.toast() {
    Toast.makeText(mContext(), this, Toast.LENGTH_SHORT).show()
}

/**
 * Lets screens and callbacks call toast(msg) directly; a null message shows nothing.
 */
fun Any.toast(msg: String?) {
    // The receiver is never used; it is Any only so the call works from any class.
    msg?.toast()
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Takes the focus so that an edit text below does not pop the keyboard on entry.
 */
fun View.grabFocus() {
    isFocusable = true
    // Without focusable-in-touch-mode, requestFocus fails while the screen is in touch mode.
    isFocusableInTouchMode = true
    requestFocus()
}

/**
 * True when the text is blank.
 */
fun TextView.isEmpty(): Boolean = text.toString().trim().isEmpty()

/**
 * Java-style form, for callers that pass the view as an argument.
 */
fun getTextTrim(tv: TextView): String = tv.text.toString().trim()

// Its getter would clash with getTextTrim above on the JVM.
@get:JvmName("textTrimOf")
val TextView.textTrim: String get() = text.toString().trim()

/**
 * A linear list: type is the orientation (vertical by default), isDivider draws a line between rows,
 * emptyLayout (for quick adapters) is shown while there is no row, isScroll keeps nested scrolling.
 */
fun RecyclerView.setAdapterL(adapter: RecyclerView.Adapter<*>, isDivider: Boolean = false, emptyLayout: Int = 0,
                             type: Int = LinearLayoutManager.VERTICAL, isScroll: Boolean = true) {
    layoutManager = LinearLayoutManager(context, type, false)
    // The divider orientation follows type, so horizontal lists get vertical lines.
    if (isDivider) addItemDecoration(android.support.v7.widget.DividerItemDecoration(context, type))
    isNestedScrollingEnabled = isScroll
    // Set before the adapter. parent must already be a ViewGroup: on a RecyclerView with no parent
    // the cast throws.
    if (emptyLayout != 0 && adapter is BaseQuickAdapter<*, *>) adapter.setEmptyView(emptyLayout, parent as ViewGroup)
    this.adapter = adapter
}

/**
 * A grid of line columns.
 */
fun RecyclerView.setAdapterG(adapter: RecyclerView.Adapter<*>, line: Int = 3) {
    // line is the span count; GridLayoutManager throws for a value below 1.
    layoutManager = GridLayoutManager(context, line)
    this.adapter = adapter
}

fun Activity.screenWidth(): Int = resources.displayMetrics.widthPixels

fun Activity.screenHeight(): Int = resources.displayMetrics.heightPixels
