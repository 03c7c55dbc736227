/*
 * Keeps one shared context and sets the logger debug flag through init. context() throws until
 * init has stored a context, so init must run before any caller asks for it.
 */
package com.alvonix.library.kotlin

import android.content.Context

import com.alvonix.library.tool.logger.LogUtils

class JLibrary private constructor() {
    companion object {
        private var context: Context? = null

        fun init(context: Context, isDebug: Boolean = true) {
            this.context = context
            LogUtils.debug = isDebug
        }

        fun context():Context {
            if (context == null) throw NullPointerException("You must first initialize it with init.")
            return context!!
        }
    }
}
