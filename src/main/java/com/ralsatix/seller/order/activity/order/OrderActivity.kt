/*
 * Builds a five-tab pager of OrderFragmentList pages, one per status code, and opens the tab whose
 * index arrives as the "page" extra. receiveData stores that extra in page, and setView creates
 * the fragments, labels the tabs, sizes them to the screen, binds the tab bar to view_pager and
 * then selects the starting tab in both.
 */
package com.ralsatix.seller.order.activity.order

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.alvonix.library.kotlin.bindViewPager
import com.alvonix.library.kotlin.mContext
import com.alvonix.library.kotlin.screenWidth
import com.alvonix.library.kotlin.setTabData
import com.alvonix.net.base.base.BaseActivity
import com.ralsatix.seller.R
import com.ralsatix.seller.order.OrderFragmentList
import kotlinx.android.synthetic.main.fragment_order_list.*

/**
 * 描述:order页面
 */

class OrderActivity : BaseActivity() {
    // Holds the starting tab index as text; receiveData replaces it with the intent's "page"
    // extra, and setView parses it, so it has to be a whole number from 0 to 4.
    var page = "1"


    override fun receiveData() {
        intent.run {
            page = getStringExtra("page")
        }
    }

    override fun setView() {
        setWhiteTitle("我的订单")
        shadowGone()
        val fragmentList = ArrayList<OrderFragmentList>()
        // Codes pair with the titles below by position, so reordering one list without the other
        // mislabels the tabs.
        fragmentList.add(OrderFragmentList.newInstance("7"))
        fragmentList.add(OrderFragmentList.newInstance("8"))
        fragmentList.add(OrderFragmentList.newInstance("4"))
        fragmentList.add(OrderFragmentList.newInstance("-2"))
        fragmentList.add(OrderFragmentList.newInstance("-1"))
        setTitle(arrayOf("待接单", "待服务", "已完成", "待退款","全部"))
        //重置宽高
        val displayMetrics = DisplayMetrics()
        (mContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)
        // Splits the width evenly across five tabs: screenWidth() 1080 and density 3.0 give 1080 /
        // 5 / 3.0 = 72 per tab.
        tablayout.setTabWidth(screenWidth() / 5 / displayMetrics.density)
        //设置指示器动画
        tablayout.setIndicatorAnimEnable(false)
        tablayout.bindViewPager(this, view_pager, fragmentList)
        // For page "3" the index is 3, and both views are set so the fourth tab and fourth page
        // open together.
        val index = Integer.valueOf(page)
        tablayout.currentTab = index
        view_pager.currentItem = index

    }

    override fun setContentView(): Int {
        return R.layout.fragment_order_list
    }

    fun setTitle(tabTitles: Array<String>) {
        tablayout.setTabData(tabTitles)
    }

}
