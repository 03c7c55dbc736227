/*
 * Builds a six-tab pager of OrderFragmentListNew pages, one per status code, and opens the tab
 * named by the intent's "page" extra. setView registers with the default EventBus and onDestroy
 * unregisters. While the activity is registered, each posted OrderStatusEvent moves both the tab
 * bar and the pager to the event's tabIndex.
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
import com.ralsatix.seller.order.OrderFragmentListNew
import com.ralsatix.seller.order.activity.OrderStatusEvent
import kotlinx.android.synthetic.main.fragment_order_list_new.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 描述:order页面
 */

class OrderActivityNew : BaseActivity() {
    var page = "1"


    override fun receiveData() {
        intent.run {
            page = getStringExtra("page")
        }
    }

    override fun setView() {
        setWhiteTitle("我的订单")
        shadowGone()

        // Pairs with unregister in onDestroy; without it the bus would keep this destroyed
        // activity and still deliver events to it.
        EventBus.getDefault().register(this)
        val fragmentList = ArrayList<OrderFragmentListNew>()
        // Unlike OrderActivity, the second code is "1" and a "0" page sits before the last tab.
        // The tabs still pair with the titles by position, and the last one is at index 5.
        fragmentList.add(OrderFragmentListNew.newInstance("7"))
        fragmentList.add(OrderFragmentListNew.newInstance("1"))
        fragmentList.add(OrderFragmentListNew.newInstance("4"))
        fragmentList.add(OrderFragmentListNew.newInstance("-2"))
        fragmentList.add(OrderFragmentListNew.newInstance("0"))
        fragmentList.add(OrderFragmentListNew.newInstance("-1"))
        setTitle(arrayOf("待接单", "待服务", "已完成", "待退款","待支付","全部"))
        //重置宽高
        val displayMetrics = DisplayMetrics()
        (mContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)
        // Six tabs share the width: with screenWidth() 1080 and density 3.0, each tab is 1080 / 6
        // / 3.0 = 60.
        tablayout.setTabWidth(screenWidth() / 6 / displayMetrics.density)
        //设置指示器动画
        tablayout.setIndicatorAnimEnable(false)
        tablayout.bindViewPager(this, view_pager, fragmentList)
        // page has to parse to 0–5 here; "4" opens the fifth tab in both views.
        val index = Integer.valueOf(page)
        tablayout.currentTab = index
        view_pager.currentItem = index

    }

    /**
     * With no threadMode given, EventBus calls this on the posting thread, so events should be
     * posted from the main thread because the method changes views.
     */
    @Subscribe
    fun onOrderStatusEvent(event: OrderStatusEvent) {
        tablayout.currentTab = event.tabIndex
        view_pager.currentItem = event.tabIndex
    }

    override fun setContentView(): Int {
        return R.layout.fragment_order_list_new
    }

    fun setTitle(tabTitles: Array<String>) {
        tablayout.setTabData(tabTitles)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
