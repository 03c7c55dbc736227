package com.ralsatix.seller.main.my

/**
 * Runs blocking work (such as the Alipay PayTask) off the main thread.
 */
object XHandler {
    fun runOnWorkingThread(work: () -> Unit) {
        // Each call starts a new thread; nothing queues or limits them.
        Thread(work, "XHandler-work").start()
    }
}
