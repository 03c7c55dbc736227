/*
 * Shortcut to the shared library context. It throws unless JLibrary.init has run first.
 */
package com.alvonix.library.kotlin

import android.content.Context

fun mContext():Context {
    return JLibrary.context()
}
