package com.telrenex.library.base.constant

import com.alvonix.net.base.imp.BasePresenterImp

// Forms of the order helpers in HttpRequest.kt that take the presenter as the first argument, as
// their callers use them. They live in their own file: their JVM signatures equal those of the helpers.

fun orderCancel(presenter: BasePresenterImp, id: Int) = presenter.orderCancel(id)

/**
 * Each only forwards the id to the presenter's helper; nothing is checked or added.
 */
fun orderAccept(presenter: BasePresenterImp, id: Int) = presenter.orderAccept(id)

fun orderStart(presenter: BasePresenterImp, id: Int) = presenter.orderStart(id)
