/*
 * Shows a paged list of orders filtered by a status string, with pull-to-refresh and load-more.
 * setView builds the adapter over the shared dblist, wires the row and button clicks and the
 * load-more listener, then calls getData, which sends token, status and curpage to the presenter.
 * Replies arrive in onSuccess, keyed by request path. List replies fill dblist, advance curpage
 * and update the host activity's tab titles, while action replies post an OrderStatusEvent. An
 * OrderEvent on the bus, or any unmatched successful path, resets curpage to 1 and reloads from
 * the first page.
 */
package com.ralsatix.seller.order

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.alvonix.library.kotlin.clickItemChild
import com.alvonix.library.kotlin.clickItemDelay
import com.alvonix.net.base.imp.BaseMvpFragmentImp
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
import com.ralsatix.seller.order.activity.order.OrderActivityNew
import com.ralsatix.seller.order.activity.order.OrderDetailActivityV5New
import com.ralsatix.seller.order.adapter.OrderListAdapterV4New
import com.ralsatix.seller.order.model.OrderListModel
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import kotlinx.android.synthetic.main.fragment_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderFragmentListNew : BaseMvpFragmentImp() {
    override fun receiveData() {
        // Reads the status stored by newInstance; without arguments the non-null assertion throws,
        // and getData needs this lateinit field set before its first call.
        status = arguments!!.getSerializable("status") as String
    }

    override fun setContentView(): Int {
        return R.layout.fragment_order

    }

    override fun setView() {
        recyclerview5.setHasFixedSize(true)
        recyclerview5.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // The adapter is given dblist itself, so later changes to dblist appear only after
        // notifyDataSetChanged.
        orderListAdapter = OrderListAdapterV4New(R.layout.item_order_v4_new, dblist)


        // Displayed by the adapter whenever dblist is empty.
        orderListAdapter!!.setEmptyView(R.layout.order_layout_order_empty, recyclerview5.parent as ViewGroup)
        // Tapping a row opens the detail screen, passing the order id as a string under "orderId".
        orderListAdapter!!.clickItemDelay {
            val intent = Intent(mActivity, OrderDetailActivityV5New::class.java)
            intent.putExtra("orderId", dblist.get(it).id.toString())
            startActivity(intent)


        }
        orderListAdapter!!.clickItemChild { view, position ->
            when (view.id) {
                R.id.bt_status -> {
                    // Only statuses 1, 7 and 8 are handled; for any other status the button does
                    // nothing.
                    when (dblist[position].status) {
                        1 -> {

                            // While this stored flag is false a confirmation dialog guards the
                            // action; once it is true the action runs at once.
                            val isfeek = SharedPreferenceUtils.getInstance().getBoolean(Constants.FEEKBACK)

                            val goActivity: () -> Unit = {
                                orderStart(mPresenter, dblist[position].id)

                            }
                            if (!isfeek) {
                                val dialog = CompleteDialog(activity)
                                dialog.setYesOnclickListener("确定", object : CompleteDialog.onYesOnclickListener {
                                    override fun onYesClick(et_inputServer: String) {
                                        // Saving the check box state means a checked box skips the
                                        // dialog next time; the no button saves nothing, so the
                                        // dialog appears again.
                                        SharedPreferenceUtils.getInstance().putBoolean(Constants.FEEKBACK, dialog.isChecked)

                                        dialog.dismiss()
                                        goActivity()
                                    }
                                })
                                dialog.setNoOnclickListener("取消", object : CompleteDialog.onNoOnclickListener {
                                    override fun onNoClick() {

                                        dialog.dismiss()
                                    }
                                })
                                dialog.show()
                            } else {
                                goActivity()
                            }

                        }
                        7 -> {
                            // The reply is handled in onSuccess under RequestPath.order_accept.
                            orderAccept(dblist[position].id)
                        }
                        8 -> {
                            // Same navigation as tapping the row.
                            val intent = Intent(mActivity, OrderDetailActivityV5New::class.java)
                            intent.putExtra("orderId", dblist[position].id.toString())
                            startActivity(intent)
                        }
                    }
                }
            }


        }
        recyclerview5.setLoadDataListener(object : AutoRecyclerView.LoadDataListener {
            override fun onLoadMore() {
                // curpage stays 1 until the first non-empty page has been added, so load-more does
                // nothing before then and page 1 is only fetched by setView, refresh or a reset.
                if (curpage != 1) {
                    getData()
                }
            }

        })
        recyclerview5.adapter = orderListAdapter
        initPtr()
        getData()
    }

    /**
     * Sends the token and numeric order id to the accept endpoint; onSuccess then shows a toast
     * and posts an OrderStatusEvent with tabIndex 1.
     */
    fun orderAccept(id: Int) {
        val accept: MutableMap<String, Any> = HashMap(10)

        val tokenUtils = TokenUtils.getInstance(BaseApplication.getContext())
        accept["token"] = tokenUtils.accessToken
        accept["id"] = id
        mPresenter.getHttpDataResultList(accept, TAG, RequestPath.order_accept, Any::class.java)
    }

    private var orderListAdapter: OrderListAdapterV4New? = null
    private fun initPtr() {
        mPtr.setLastUpdateTimeRelateObject(this)
        mPtr.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // Refresh may start only when PtrDefaultHandler finds the content can be pulled
                // down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)

            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                recyclerview5.loadMoreComplete(true)
                // Resetting curpage makes the reply take the curpage == 1 branch, which replaces
                // dblist instead of appending.
                curpage = 1

                // Puts back the same page guard that setView installs.
                recyclerview5.setLoadDataListener(object : AutoRecyclerView.LoadDataListener {
                    override fun onLoadMore() {
                        if (curpage != 1) {
                            getData()
                        }
                    }

                })
                getData()
            }
        })

    }

    val dblist = ArrayList<OrderListModel.DataListBean>()
    /**
     * Next page to request, starting at 1; it grows only after a non-empty page is added, so it
     * stays one past the last loaded page.
     */
    var curpage = 1
    private lateinit var status: String
    fun getData() {

        // paramsMap is a shared field, cleared so each request carries only these three keys.
        paramsMap.clear()
        val tokenUtils = TokenUtils.getInstance(MyApplication.getContext())
        paramsMap.put("token", tokenUtils.accessToken)
        paramsMap.put("status", status)
        paramsMap.put("page", curpage)
        mPresenter.getHttpDataResultEntity(paramsMap, TAG, RequestPath.order_list, OrderListModel::class.java)
    }

    private val paramsMap = HashMap<String, Any>()

    private var orderListModelBaseModel: BaseModel<OrderListModel>? = null
    /**
     * Dispatches on the request path the reply belongs to.
     */
    override fun onSuccess(model: BaseModel<*>, url: String) {
        when (url) {


            RequestPath.order_start -> {
                toast("开始服务")
                val orderStatusEvent = OrderStatusEvent()
                // Posts an OrderStatusEvent with tabIndex 5 for subscribers on the bus.
                orderStatusEvent.tabIndex = 5
                EventBus.getDefault().post(orderStatusEvent)
            }
            RequestPath.order_accept -> {
                toast("接单成功")
                val orderStatusEvent = OrderStatusEvent()
                orderStatusEvent.tabIndex = 1
                EventBus.getDefault().post(orderStatusEvent)
            }

            RequestPath.order_list -> {
                orderListModelBaseModel = model as BaseModel<OrderListModel>
                // Requires the host activity to be an OrderActivityNew; each list reply rewrites
                // its six tab titles, each a label, a line break and a count from data.nums.
                val oan = this.activity as OrderActivityNew
                oan.setTitle(arrayOf("待接单\n" + orderListModelBaseModel!!.data.nums.wait_order_num,
                        "待服务\n" + orderListModelBaseModel!!.data.nums.wait_serve_num,
                        "已完成\n" + orderListModelBaseModel!!.data.nums.completed_num,
                        "待退款\n" + orderListModelBaseModel!!.data.nums.wait_refund,
                        "待支付\n" + orderListModelBaseModel!!.data.nums.wait_pay_num,

                        "全部\n" + orderListModelBaseModel!!.data.nums.all_num))
                if (orderListModelBaseModel!!.data.dataList != null) {
                    if (orderListModelBaseModel!!.data.dataList.size > 0) {
                        // Page 1 (first load, refresh or reset) replaces the list; later pages
                        // append.
                        if (curpage == 1)
                            dblist.clear()
                        dblist.addAll(orderListModelBaseModel!!.data.dataList)
                        // Example: with total_page 3, loading page 3 makes curpage 4, which
                        // exceeds 3, so load-more is switched off and the no-more footer shown;
                        // after page 2 curpage is 3 and load-more stays on.
                        curpage++
                        if (curpage > orderListModelBaseModel!!.data.total_page) {
                            recyclerview5.loadMoreComplete(true)
                            recyclerview5.setLoadingData(false)
                        } else {
                            //这里注意顺序，上面是没有更多数据
                            recyclerview5.loadMoreComplete(false)
                        }
                        recyclerview5.adapter!!.notifyDataSetChanged()
                        // Ends a pull-to-refresh that started this request; on a later page it has
                        // no spinner to stop.
                        mPtr.refreshComplete()

                    } else {
                        //没有更多数据
                        if (curpage == 1) {
                            // An empty first page clears stale rows so the empty view shows; an
                            // empty later page keeps the rows and only marks the end.
                            dblist.clear()
                            recyclerview5.adapter!!.notifyDataSetChanged()
                            mPtr.refreshComplete()
                            recyclerview5.setLoadingData(false)//这里设为fasle用来终止加载更多
                            recyclerview5.loadMoreComplete(true)//这里设为true显示没有更多数据了
                        } else {
                            recyclerview5.adapter!!.notifyDataSetChanged()
                            recyclerview5.loadMoreComplete(true)//这里设为true显示没有更多数据了
                        }
                    }

                } else {
                    //没有更多数据
                    if (curpage == 1) {
                        // A null list is treated exactly like an empty one.
                        dblist.clear()
                        recyclerview5.adapter!!.notifyDataSetChanged()
                        mPtr.refreshComplete()
                        recyclerview5.setLoadingData(false)//这里设为fasle用来终止加载更多
                        recyclerview5.loadMoreComplete(true)//这里设为true显示没有更多数据了
                    } else {
                        recyclerview5.adapter!!.notifyDataSetChanged()
                        recyclerview5.loadMoreComplete(true)//这里设为true显示没有更多数据了
                    }
                }
            }
            else -> {
                // Any successful reply whose path is not matched above clears the list and reloads
                // from page 1.
                dblist.clear()
                curpage = 1
                getData()
            }
        }


    }

    override fun onError(errorMsg: String?, url: String) {
        super.onError(errorMsg, url)
        // Stops the refresh spinner so a failed request does not leave it running.
        mPtr.refreshComplete()
    }

    /**
     * Returning true registers this fragment on EventBus, which onMessageEvent needs in order to
     * receive OrderEvent.
     */
    override fun openEventBus(): Boolean {
        return true
    }

    /**
     * Runs on the main thread, so it can clear dblist and start a reload from page 1 like the
     * fallback branch in onSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OrderEvent) {
        dblist.clear()
        curpage = 1
        getData()
    }

    companion object {
        /**
         * Stores status under "status" in the arguments so receiveData can read it back; creating
         * the fragment through this factory is what gives it arguments.
         */
        fun newInstance(status: String): OrderFragmentListNew {
            val fragment = OrderFragmentListNew()
            val bundle = Bundle()
            bundle.putSerializable("status", status)
            fragment.arguments = bundle
            return fragment
        }
    }
}
