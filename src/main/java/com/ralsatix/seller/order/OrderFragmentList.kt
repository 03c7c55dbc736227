package com.ralsatix.seller.order

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.alvonix.library.kotlin.clickItemChild
import com.alvonix.library.kotlin.clickItemDelay
import com.alvonix.net.base.imp.BaseMvpFragmentImp
import com.alvonix.net.base.imp.BasePresenterImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.Constants
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.base.constant.orderStart
import com.telrenex.library.tool.SharedPreferenceUtils
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.weight.recycle.AutoRecyclerView
import com.ralsatix.seller.CompleteDialog
import com.ralsatix.seller.MyApplication
import com.ralsatix.seller.R
import com.ralsatix.seller.order.activity.OrderEvent
import com.ralsatix.seller.order.activity.OrderStatusEvent
import com.ralsatix.seller.order.activity.order.OrderActivity
import com.ralsatix.seller.order.activity.order.OrderDetailActivityV5
import com.ralsatix.seller.order.adapter.OrderListAdapterV4
import com.ralsatix.seller.order.model.OrderChargeModel
import com.ralsatix.seller.order.model.OrderListModel
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import kotlinx.android.synthetic.main.fragment_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Shows the orders for one status as a paged list; pull-to-refresh, load-more, an OrderEvent and
 * replies from other request urls all reset or advance curpage and then call getData, and
 * onSuccess merges each returned page into dblist, which the adapter displays.
 */
class OrderFragmentList : BaseMvpFragmentImp() {
    /**
     * Read from the "status" argument in receiveData and sent as the "status" parameter of every
     * list request; being lateinit, it must not be read before receiveData has run.
     */
    private lateinit var status: String
    /**
     * Shared with the adapter by reference, so changes here appear on screen only after
     * notifyDataSetChanged.
     */
    val dblist = ArrayList<OrderListModel.DataListBean>()
    private var orderListAdapter: OrderListAdapterV4? = null
    private var orderListModelBaseModel: BaseModel<OrderListModel>? = null
    /**
     * Next page to request: it is 1 before the first load or after a reset, and onSuccess
     * increments it after each non-empty page, so curpage == 1 means the list is loading from the
     * start.
     */
    var curpage = 1

    /**
     * Reused for every list request; getData clears it first so no key from an earlier call
     * remains.
     */
    private val paramsMap = HashMap<String, Any>()
    override fun setContentView(): Int = R.layout.fragment_order

    companion object {
        /**
         * Status goes through the arguments bundle so receiveData can read it again when the
         * fragment is recreated.
         */
        fun newInstance(status: String): OrderFragmentList {
            val list = OrderFragmentList()
            val bundle = Bundle()
            bundle.putSerializable("status",status)
            list.arguments = bundle
            return list
        }
    }

    override fun receiveData() {
        status = arguments!!.getSerializable("status") as String
    }

    override fun setView() {
        recyclerview5.setHasFixedSize(true)
        recyclerview5.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false)
        orderListAdapter = OrderListAdapterV4(R.layout.item_order_v4,dblist)
        // The empty view is attached to the RecyclerView's parent and appears when dblist has no
        // rows.
        orderListAdapter!!.setEmptyView(R.layout.order_layout_order_empty, recyclerview5.parent as ViewGroup)
        // Tapping a row opens the detail screen, passing the row's id as a string extra.
        orderListAdapter!!.clickItemDelay {
            val intent = Intent(mActivity,OrderDetailActivityV5::class.java)
            intent.putExtra("orderId",dblist[it].id.toString())
            startActivity(intent)
        }
        // Only the bt_status button is handled; the action depends on the row's status value, and
        // status values other than 8, 1 and 7 do nothing.
        orderListAdapter!!.clickItemChild { view, i ->
            when (view.id) {
                R.id.bt_status ->{
                    when(dblist[i].status){
                        8 ->{
                            val intent = Intent(mActivity,OrderDetailActivityV5::class.java)
                            intent.putExtra("orderId",dblist[i].id.toString())
                            startActivity(intent)
                        }
                        1->{
                            // The flag saved below from the dialog's checkbox; once it is true,
                            // the dialog is skipped and orderStart runs at once.
                            val isShow = SharedPreferenceUtils.getInstance().getBoolean(Constants.FEEKBACK)
                            // Wrapped in a lambda so the dialog's confirm path and the skip path
                            // make the same call with the same row id.
                            val goActivity = {
                                orderStart(mPresenter as BasePresenterImp,dblist[i].id)
                                }
                            if(!isShow){
                                val dialog = CompleteDialog(activity)
                                dialog.setYesOnclickListener("确定",
                                        object : CompleteDialog.onYesOnclickListener{
                                            override fun onYesClick(string: String?) {
                                                // The checkbox state is saved before starting, so
                                                // ticking it suppresses the dialog on later taps.
                                                SharedPreferenceUtils.getInstance().putBoolean(Constants.FEEKBACK,dialog.isChecked)
                                                dialog.dismiss()
                                                goActivity()
                                            }
                                        })
                                dialog.setNoOnclickListener("取消",object : CompleteDialog.onNoOnclickListener{
                                    override fun onNoClick() {
                                        dialog.dismiss()
                                    }

                                })
                                dialog.show()
                            }else{
                                goActivity()
                            }
                        }
                        7 ->{
                            // A local map, separate from the paramsMap field, so this accept
                            // request leaves the list request's parameters untouched.
                            val paramsMap = HashMap<String,Any>(10)
                            paramsMap["token"] = TokenUtils.getInstance(BaseApplication.getContext()).accessToken
                            paramsMap["id"] = dblist[i].id
                            // The reply comes back to onSuccess under RequestPath.order_accept.
                            mPresenter.getHttpDataResultList(paramsMap,TAG, RequestPath.order_accept, OrderChargeModel::class.java)

                        }
                    }

                }
            }
        }
        // While curpage is 1, a load-more trigger is ignored, so scrolling during the first load
        // or a refresh never requests page 1 twice; after that, it fetches page curpage.
        recyclerview5.setLoadDataListener(object : AutoRecyclerView.LoadDataListener {
            override fun onLoadMore() {
                if (curpage == 1) {
                } else {
                    getData()
                }
            }
        })
        recyclerview5.adapter = orderListAdapter

        initPtr()

        getData()
    }

    private fun initPtr() {
        mPtr.setLastUpdateTimeRelateObject(this)
        mPtr.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                recyclerview5.loadMoreComplete(true)
                // Refresh resets paging to page 1 and reinstalls the same load-more listener
                // before reloading; onSuccess clears dblist when page 1 arrives.
                curpage = 1
                recyclerview5.setLoadDataListener(object : AutoRecyclerView.LoadDataListener {
                    override fun onLoadMore() {
                        if (curpage == 1) {
                        } else {
                            getData()
                        }
                    }
                }
                )
                getData()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // A pull starts a refresh only when the list content is scrolled to its top, as
                // judged by PtrDefaultHandler.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

        })

    }

    /**
     * curpage not 1  是加载更多
     */
    fun getData() {
        paramsMap.clear()
        paramsMap["token"] = TokenUtils.getInstance(MyApplication.getContext()).accessToken
        paramsMap["status"] = status
        paramsMap["page"] = curpage
        // The result returns through onSuccess or onError with RequestPath.order_list as the url.
        mPresenter.getHttpDataResultEntity(paramsMap, TAG, RequestPath.order_list, OrderListModel::class.java)
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        when(url){
            RequestPath.order_list->{
                // Every list reply also updates the host's five tab titles with their counts, so
                // the fragment must be hosted by an OrderActivity or this cast throws.
                orderListModelBaseModel = model as BaseModel<OrderListModel>
                (activity as OrderActivity).setTitle(arrayOf(
                        "待接单\n${orderListModelBaseModel!!.data.nums.wait_order_num}",
                        "待服务\n${orderListModelBaseModel!!.data.nums.wait_serve_num}",
                        "已完成\n${orderListModelBaseModel!!.data.nums.completed_num}",
                        "待退款\n${orderListModelBaseModel!!.data.nums.wait_refund}",
                        "全部\n${orderListModelBaseModel!!.data.nums.all_num}"
                        ))

                if (orderListModelBaseModel!!.data.dataList != null && orderListModelBaseModel!!.data.dataList.size > 0) {
                    // Page 1 replaces the list; later pages are appended.
                    if (curpage == 1) {
                        dblist.clear()
                    }
                    dblist.addAll(orderListModelBaseModel!!.data.dataList)

                    // Example: with total_page 3, loading page 3 makes curpage 4, which is greater
                    // than 3, so load-more is switched off; after page 2, curpage is 3 and more
                    // pages can still load.
                    curpage++
                    if (curpage > orderListModelBaseModel!!.data.total_page)
                    {
                        recyclerview5.loadMoreComplete(true)
                        recyclerview5.setLoadingData(false)

                    }else {
                        recyclerview5.loadMoreComplete(false)
                    }
                    recyclerview5.adapter!!.notifyDataSetChanged()
                    mPtr.refreshComplete()
                }
                else
                {
                    // An empty or null dataList on page 1 clears dblist, so the empty view
                    // shows. On a later page it just marks load-more as finished.
                    if (curpage == 1) {
                        dblist.clear()
                        recyclerview5.adapter!!.notifyDataSetChanged()
                        mPtr.refreshComplete()
                        recyclerview5.setLoadingData(false)
                        recyclerview5.loadMoreComplete(true)
                    } else {
                        recyclerview5.adapter!!.notifyDataSetChanged()
                        recyclerview5.loadMoreComplete(true)
                    }

                }
            }
            RequestPath.order_accept->{
                /**
                 * 接单扣费
                 */
                val chargeModel = (model.data as List<OrderChargeModel>?)?.firstOrNull()
                if(model.status_code == 0 && chargeModel != null){
                    // A non-empty wait_recharge opens the charge dialog with that value.
                    if(!TextUtils.isEmpty(chargeModel.wait_recharge))DialogChargeFragment().show(chargeModel.wait_recharge,fragmentManager)
                }
                // Posted whatever the status code is, with tabIndex 1 for subscribers to
                // OrderStatusEvent.
                val statusEvent = OrderStatusEvent()
                statusEvent.tabIndex = 1
                EventBus.getDefault().post(statusEvent)
                toast("接单成功")
            }
            else->{
                // A reply to any other url reloads the list from page 1.
                dblist.clear()
                curpage = 1
                getData()
            }
        }

    }

    override fun onError(message: String?, url: String) {
        super.onError(message, url)
        // Stops the refresh header after a failure; curpage is left unchanged, so the next load
        // asks for the same page again.
        mPtr.refreshComplete()
    }

    override fun openEventBus(): Boolean  = true

    /**
     * Each OrderEvent reloads the list from page 1 on the main thread; delivery depends on
     * openEventBus returning true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(orderEvent: OrderEvent) {
        dblist.clear()
        curpage = 1
        getData()
    }

}
