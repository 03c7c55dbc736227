/*
 * Turns the reversed count back into an indexList position and redraws the left adapter. For
 * example, size 3 with listIndex 1 selects 1.
 */
package com.ralsatix.seller.main.product

class ScrollSelectRunnable(
        private val listener: ProductFragmentScrollListener,
        private val listIndex: Int
) : Runnable {

    override fun run() {
        listener.fragment.leftAdapter!!.selectPosition = listener.indexList.size - listIndex - 1
        listener.fragment.leftAdapter!!.notifyDataSetChanged()
    }
}
