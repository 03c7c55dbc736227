/*
 * Keeps the left category list in step with the goods list while scrolling, highlighting the
 * section whose start is the last one at or above the first visible row, unless a selection flag
 * asks to skip.
 */
package com.ralsatix.seller.my.v4

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.telrenex.library.weight.recycle.AutoRecyclerView
import com.ralsatix.seller.R

class StoreScrollListener(private val activity:StoreDeatilActivity,private val indexList:ArrayList<Int>):RecyclerView.OnScrollListener(){

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (!activity.isSelected) {
            val layoutManager = recyclerView.layoutManager!!
            if (layoutManager is LinearLayoutManager) {
                var findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                var i = 0
                // Scanning from the end finds the greatest start not past the top row; e.g.
                // indexList [0,5,12] with first visible 7: 12 fails, 5 matches at i=1, so
                // selection is 3-1-1=1.
                val descendingIterator = indexList.reversed()
                for (value in descendingIterator) {
                    println("index :$value")
                    if (findFirstVisibleItemPosition >= value) {
                        activity.findViewById<AutoRecyclerView>(R.id.recycler_view).post {
                            activity.leftAdapter!!.selectPosition = indexList.size - i - 1
                            activity.leftAdapter!!.notifyDataSetChanged()
                        }
                        return
                    }
                    i++
                }
            }
        }
        // Reached only when no update was posted; a set flag thus skips one scroll callback before
        // being cleared.
        activity.isSelected = false
    }

}
