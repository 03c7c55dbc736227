/*
 * Shows a paged, pull-to-refresh list of refund orders, filtered by a status chosen with three
 * radio buttons. setView wires the buttons, list, adapter, load-more listener and pull-to-refresh,
 * and getHttpData sends the token, status and curpage to the presenter. The presenter answers
 * through onSuccess or onError. onSuccess fills dblist from page 1 or appends later pages,
 * advances curpage and tells the list whether more pages remain. The click handlers, refresh,
 * load-more and the response callback all share status, curpage, dblist and paramsMap.
 */
package com.ralsatix.seller.order

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import com.alvonix.library.kotlin.clickItemDelay
import com.alvonix.net.base.imp.BaseMvpFragmentImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.weight.recycle.AutoRecyclerView
import com.telrenex.library.weight.recycle.RyFramelayout
import com.ralsatix.seller.MyApplication
import com.ralsatix.seller.R
import com.ralsatix.seller.order.activity.returnO.ReturnOrderDetailActivity
import com.ralsatix.seller.order.adapter.ReturnOrderListAdapter
import com.ralsatix.seller.order.model.ReturnOrderListModel
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class RefundOrderFragment: BaseMvpFragmentImp() , View.OnClickListener{
    override fun setContentView(): Int {
        return R.layout.fragment_refund
    }

    /**
     * Holds the last successful response, cast to the refund-list type inside onSuccess.
     */
    private var ReturnOrderListModelBaseModel: BaseModel<ReturnOrderListModel>? = null
    private var orderListAdapter: ReturnOrderListAdapter? = null
    /**
     * Rows shown by the adapter; the item click handler also reads order ids from it by position.
     */
    private val dblist = ArrayList<ReturnOrderListModel.DataBean>()
    /**
     * Number of the next page to request: 1 before any data arrives, then one past the last page
     * loaded.
     */
    var curpage = 1
    //当前选中的退款状态
    private var status = "1"

    override fun setView() {
        view!!.findViewById<RadioButton>(R.id.rb_type1).setOnClickListener(this)
        view!!.findViewById<RadioButton>(R.id.rb_type2).setOnClickListener(this)
        view!!.findViewById<RadioButton>(R.id.rb_type3).setOnClickListener(this)
        view!!.findViewById<AutoRecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        view!!.findViewById<AutoRecyclerView>(R.id.recyclerView)
                .layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // The adapter is built over dblist, and every change to dblist here is followed by
        // notifyDataSetChanged.
        orderListAdapter = ReturnOrderListAdapter(R.layout.item_return_order, dblist)
        orderListAdapter!!.setEmptyView(R.layout.order_layout_order_empty, view!!.findViewById<AutoRecyclerView>(R.id.recyclerView).parent as ViewGroup)
        // it is the clicked position, so dblist[it] must still hold that row when the click
        // arrives.
        orderListAdapter!!.clickItemDelay {
            startActivity(Intent(activity, ReturnOrderDetailActivity::class.java).apply {
                putExtra("orderId", "${dblist[it].id}")
            })
        }
        view!!.findViewById<AutoRecyclerView>(R.id.recyclerView).setLoadDataListener(object : AutoRecyclerView.LoadDataListener {
            override fun onLoadMore() {
                // Load-more does nothing while curpage is 1, so it cannot ask for page 1 again
                // before the first response has advanced curpage.
                if (curpage != 1) {
                    getHttpData()
                }
            }
        })
        view!!.findViewById<AutoRecyclerView>(R.id.recyclerView).adapter = orderListAdapter

        initPtr()
    }

    override fun onResume() {
        // Resetting the page before the base class fetches makes that request ask for page 1, and
        // its response is treated as page 1, so the list is replaced rather than appended.
        curpage = 1
        super.onResume()
    }

    private fun initPtr() {
        view!!.findViewById<RyFramelayout>(R.id.mPtr).setLastUpdateTimeRelateObject(this)
        view!!.findViewById<RyFramelayout>(R.id.mPtr).ptrHandler = object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // A pull resets to page 1, so onSuccess replaces the rows instead of appending
                // them.
                curpage = 1
                view!!.findViewById<AutoRecyclerView>(R.id.recyclerView).setLoadDataListener(object : AutoRecyclerView.LoadDataListener {
                    override fun onLoadMore() {
                        if (curpage != 1) {
                            getHttpData()
                        }
                    }
                })
                getHttpData()
            }

        }
    }

    override fun getHttpData() {
        // paramsMap is shared with onClick, so it is cleared first to drop entries from the
        // previous request.
        paramsMap.clear()
        // The token is read again for each request instead of being cached.
        paramsMap["token"] = TokenUtils.getInstance(MyApplication.getContext()).accessToken
        paramsMap["status"] = status
        mPresenter.getHttpDataResultPagerEntity(paramsMap, TAG,
                RequestPath.refund_list, curpage, ReturnOrderListModel::class.java)
    }

    /**
     * Declared below its first use, but a Kotlin property is set up at construction, before any of
     * these methods can run.
     */
    private val paramsMap = HashMap<String, Any>()
    override fun onSuccess(model: BaseModel<*>, url: String) {
        ReturnOrderListModelBaseModel = model as BaseModel<ReturnOrderListModel>
        // Only a non-empty page reaches the replace or append path.
        if (ReturnOrderListModelBaseModel!!.data.data != null && ReturnOrderListModelBaseModel!!.data.data.size > 0) {
            if (curpage == 1) {
                dblist.clear()
            }
            dblist.addAll(ReturnOrderListModelBaseModel!!.data.data)
            // For example, with last_page 3: after page 2 curpage becomes 3, which is not greater
            // than 3, so more pages remain; after page 3 it becomes 4, so load-more is marked
            // finished and loading is switched off.
            curpage++
            if (curpage > ReturnOrderListModelBaseModel!!.data.last_page) {
                view!!.findViewById<AutoRecyclerView>(R.id.recyclerView).loadMoreComplete(true)
                view!!.findViewById<AutoRecyclerView>(R.id.recyclerView).setLoadingData(false)
            } else {
                view!!.findViewById<AutoRecyclerView>(R.id.recyclerView).loadMoreComplete(false)
            }
            view!!.findViewById<AutoRecyclerView>(R.id.recyclerView).adapter!!.notifyDataSetChanged()
            // Stops the pull indicator whether this response came from a refresh, a load-more or a
            // status change.
            view!!.findViewById<RyFramelayout>(R.id.mPtr).refreshComplete()
        } else { //没有数据时按是否第一页处理
            // An empty first page clears rows left from an earlier status or refresh and turns off
            // further loading.
            if (curpage == 1) {
                dblist.clear()
                view!!.findViewById<AutoRecyclerView>(R.id.recyclerView).adapter!!.notifyDataSetChanged()
                view!!.findViewById<RyFramelayout>(R.id.mPtr).refreshComplete()
                view!!.findViewById<AutoRecyclerView>(R.id.recyclerView).setLoadingData(false)
                view!!.findViewById<AutoRecyclerView>(R.id.recyclerView).loadMoreComplete(true)
            } else {
                view!!.findViewById<AutoRecyclerView>(R.id.recyclerView).adapter!!.notifyDataSetChanged()
                view!!.findViewById<AutoRecyclerView>(R.id.recyclerView).loadMoreComplete(true)
            }
        }

    }

    /**
     * Only the pull indicator is reset, and curpage stays the same, so the next attempt requests
     * the same page again.
     */
    override fun onError(str: String?, url: String) {
        super.onError(str, url)
        view!!.findViewById<RyFramelayout>(R.id.mPtr).refreshComplete()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Each button sets status and resets curpage, then empties the list at once so old rows
     * disappear before the new response. It builds the request itself rather than calling
     * getHttpData, and passes page 1, which matches the reset curpage.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.rb_type1 -> {
                status = "1"
                curpage = 1
                dblist.clear()
                orderListAdapter!!.notifyDataSetChanged()
                paramsMap.clear()
                paramsMap["token"] = TokenUtils.getInstance(MyApplication.getContext()).accessToken
                paramsMap["status"] = "1"
                // Because curpage is already 1, onSuccess treats this response as a first page.
                mPresenter.getHttpDataResultPagerEntity(paramsMap, TAG, RequestPath.refund_list, 1,
                        ReturnOrderListModel::class.java)
            }
            R.id.rb_type2 -> {
                status = "2"
                curpage = 1
                dblist.clear()
                orderListAdapter!!.notifyDataSetChanged()
                paramsMap.clear()
                paramsMap["token"] = TokenUtils.getInstance(MyApplication.getContext()).accessToken
                paramsMap["status"] = "2"
                mPresenter.getHttpDataResultPagerEntity(paramsMap, TAG, RequestPath.refund_list, 1,
                        ReturnOrderListModel::class.java)
            }
            R.id.rb_type3 -> {
                status = "3"
                curpage = 1
                dblist.clear()
                orderListAdapter!!.notifyDataSetChanged()
                paramsMap.clear()
                paramsMap["token"] = TokenUtils.getInstance(MyApplication.getContext()).accessToken
                paramsMap["status"] = "3"
                mPresenter.getHttpDataResultPagerEntity(paramsMap, TAG,
                        RequestPath.refund_list, 1,
                        ReturnOrderListModel::class.java)
            }
        }
    }
}
