/*
 * Click-listener helpers for views and adapter items, in plain and delayed forms. The delayed
 * forms run the action only when clickEnable allows it. clickEnable keeps the last accepted source
 * hash and time in the shared ViewClickDelay state, so every delayed listener shares one throttle.
 */
package com.alvonix.library.kotlin

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter

fun <T : View> T.clickDelay(clickAction: (T) -> Unit) {
    setOnClickListener {
        // The lambda's receiver is the outer view, so clickEnable is keyed to this view's
        // hashCode.
        if (clickEnable()) clickAction(it as T)
    }
}

fun <T : View> T.click(clickAction: (T) -> Unit) {
    setOnClickListener {
        clickAction(it as T)
    }
}

fun BaseQuickAdapter<*, *>.clickItem(clickAction: (Int) -> Unit) {
    setOnItemClickListener { _, _, i ->
        clickAction(i)
    }
}

fun BaseQuickAdapter<*, *>.clickItemDelay(clickAction: (Int) -> Unit) {
    // Here clickEnable is keyed to the adapter, so quick clicks on different items of one adapter
    // are throttled together.
    setOnItemClickListener { _, _, i ->
        if (clickEnable()) clickAction(i)
    }
}

fun BaseQuickAdapter<*, *>.clickItemChild(clickAction: (View, Int) -> Unit) {
    setOnItemChildClickListener { _, view, i ->
        clickAction(view, i)
    }
}

fun BaseQuickAdapter<*, *>.clickItemChildDelay(clickAction: (View, Int) -> Unit) {
    setOnItemChildClickListener { _, view, i ->
        if (clickEnable()) clickAction(view, i)
    }
}

// Allows a click when the source changed or enough time passed since the last accepted click
fun Any.clickEnable(): Boolean {
    var flag = true
    // A click from a different source than the last accepted one passes at once and becomes the
    // new reference.
    if (hashCode() != ViewClickDelay.hash) {
        ViewClickDelay.hash = hashCode()
        ViewClickDelay.lastClickTime = System.currentTimeMillis()
    } else if (System.currentTimeMillis() - ViewClickDelay.lastClickTime > ViewClickDelay.SPACE_TIME) {
        ViewClickDelay.lastClickTime = System.currentTimeMillis()
    } else {
        // A rejected click leaves lastClickTime as it was, so the wait counts from the last
        // accepted click.
        flag = false
    }
    return flag
}
