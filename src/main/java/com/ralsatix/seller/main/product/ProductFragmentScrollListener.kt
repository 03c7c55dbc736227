/*
 * Keeps the fragment's leftAdapter selection in step with the first visible list item while
 * scrolling. This only runs when fragment.isSelected is false. The flag is reset to false on any
 * scroll event that posts no update.
 */
package com.ralsatix.seller.main.product

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.telrenex.library.weight.recycle.AutoRecyclerView
import com.ralsatix.seller.R

class ProductFragmentScrollListener(
        val fragment: ProductFragment,
        val indexList: ArrayList<Int>) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (!fragment.isSelected) {
            val layoutManager = recyclerView.layoutManager!!
            if (layoutManager is LinearLayoutManager) {
                val recyclerViewFirstPosition = layoutManager.findFirstVisibleItemPosition()
                var listIndex = 0
                // indexList is walked from its end, so listIndex counts back from the last entry.
                // For example, with [0, 5, 12] and first visible item 7, 12 fails and 5 matches at
                // listIndex 1.
                for (index in indexList.reversed()) {
                    System.out.println("index :$index")
                    if (recyclerViewFirstPosition >= index) {
                        fragment.view!!.findViewById<AutoRecyclerView>(R.id.recycler_view).post(ScrollSelectRunnable(this, listIndex))
                        return
                    }
                    listIndex++
                }
            }
        }
        fragment.isSelected = false
    }
}
