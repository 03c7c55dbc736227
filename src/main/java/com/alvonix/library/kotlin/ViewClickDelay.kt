/*
 * Global mutable state for repeat-click suppression: interval, last click time, hash.
 */
package com.alvonix.library.kotlin

/**
 * 防止View重复点击
 */
object ViewClickDelay {
    var SPACE_TIME: Long = 500
    var lastClickTime = 0L
    var hash = 0
}
