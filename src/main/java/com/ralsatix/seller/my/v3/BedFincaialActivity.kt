/*
 * Lists paged payment records, filtered by a withdrawal status chosen from three tabs, with
 * pull-to-refresh and load-more. serverData is the same list the adapter shows, so appending to it
 * and notifying the RecyclerView updates the rows. curpage tracks the next page to fetch. A tab
 * change or a pull clears the list, resets curpage to 1 and re-enables load-more before asking the
 * presenter for page 1. onSuccess then appends the records, advances the page and stops the
 * spinner, and onError stops the spinner too.
 */
package com.ralsatix.seller.my.v3

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.listener.OnTabSelectListener
import com.alvonix.library.kotlin.setPriceType
import com.alvonix.library.kotlin.clickItem
import com.alvonix.library.kotlin.setTabData
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.weight.CustomTabLayout
import com.telrenex.library.weight.adapter.MyLoadMoreView2
import com.telrenex.library.weight.recycle.RyFramelayout
import com.ralsatix.seller.R
import com.ralsatix.seller.my.entity.v3.BedOrderListBean
import com.ralsatix.seller.my.entity.v3.BedOrderListBean.DataListBean

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class BedFincaialActivity : BaseMvpActivityImp() {
    /**
     * Sent as withdraw_status; it starts at "0" to match the first tab and changes only in
     * onTabSelect.
     */
    var type: String = "0"
    /**
     * Next page to request: each non-empty page raises it by one, so after pages 1 and 2 have
     * arrived it is 3, and the next load-more asks for page 3.
     */
    private var curpage: Int = 1
    /**
     * Handed to the adapter and to setNewData, so the rows read this list directly and clearing it
     * empties the view.
     */
    private var serverData = ArrayList<DataListBean>()
    private var mQuickAdapter: BedFincaialAdapter? = null
    override fun onSuccess(model: BaseModel<*>, url: String) {
        var signDataBean = model.data as BedOrderListBean
        signDataBean.dataList
        // The total comes with every response, so the label is rewritten each time a page arrives.
        findViewById<TextView>(R.id.tv_total).setText("金额总计："+signDataBean.bed_money+"元")
        findViewById<TextView>(R.id.tv_total).setPriceType()
        if (signDataBean.dataList != null && signDataBean.dataList.size > 0) {
            serverData.addAll(signDataBean.dataList)
            curpage++
            mQuickAdapter!!.loadMoreComplete()
            findViewById<RecyclerView>(R.id.rv_withdraw).adapter!!.notifyDataSetChanged()
            // The pull-to-refresh spinner is stopped on a non-empty page, an empty page and on
            // error.
            findViewById<RyFramelayout>(R.id.mPtr2)!!.refreshComplete()
        } else {
            findViewById<RecyclerView>(R.id.rv_withdraw).adapter!!.notifyDataSetChanged()
            // An empty page ends paging: load-more stays off until a tab change or a pull calls
            // setEnableLoadMore(true) again.
            mQuickAdapter!!.loadMoreEnd()
            findViewById<RyFramelayout>(R.id.mPtr2)!!.refreshComplete()
        }


    }

    override fun onError(message: String?, url: String) {
        super.onError(message, url)
        findViewById<RyFramelayout>(R.id.mPtr2)!!.refreshComplete()
    }

    override fun getHttpData() {
        val params = HashMap<String, String>(10)
        params["token"] = TokenUtils.getInstance(BaseApplication.getContext()).accessToken
        params["withdraw_status"] = type
        // Passes curpage as it stands, so load-more continues from where the last non-empty page
        // left off.
        mPresenter.getHttpDataResultPagerEntity(params,TAG,RequestPath.bed_order_list,curpage,BedOrderListBean::class.java,false)
    }

    override fun setContentView(): Int {
        return R.layout.activity_my_bed_finacial_detail
    }

    override fun setView() {
        setWhiteTitle("缴费明细")
        shadowGone()
        findViewById<RecyclerView>(R.id.rv_withdraw)!!.layoutManager = LinearLayoutManager(mContext)
        mQuickAdapter = BedFincaialAdapter(serverData)
        // Fires when the list reaches its end and asks for page curpage with the current status.
        mQuickAdapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            getHttpData()
        }, findViewById<RecyclerView>(R.id.rv_withdraw))
        mQuickAdapter!!.setLoadMoreView(MyLoadMoreView2())
        mQuickAdapter!!.clickItem {
            val intent = Intent(mContext,PaymentDetailActivity::class.java)
            // Indexing serverData by the clicked position works because the adapter displays this
            // same list.
            var o= serverData[it]
            intent.putExtra("user_id",o.user_id)
            startActivity(intent)
        }

        findViewById<RecyclerView>(R.id.rv_withdraw)!!.adapter = mQuickAdapter
        initPtr()

        val tabStrings = arrayOf("未提现", "提现申请中", "已提现")
        findViewById<CustomTabLayout>(R.id.tl_6).setTabData(tabStrings)
        findViewById<CustomTabLayout>(R.id.tl_6).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                serverData.clear()
                curpage = 1
                mQuickAdapter!!.setEnableLoadMore(true)
                mQuickAdapter!!.setNewData(serverData)
                curpage = 1
                // tab order differs from the status codes: "applying" is 2, "withdrawn" is 1
                when (position) {
                    0 -> type = "0"
                    1 -> type = "2"
                    2 -> type = "1"
                }

                val params = HashMap<String, String>(10)
                params["token"] = TokenUtils.getInstance(BaseApplication.getContext()).accessToken
                params["withdraw_status"] = type
                // Page 1 is passed explicitly; curpage stays 1 until this response arrives and
                // onSuccess moves it to 2.
                mPresenter.getHttpDataResultPagerEntity(params,TAG,RequestPath.bed_order_list,1,BedOrderListBean::class.java)

            }

            override fun onTabReselect(position: Int) {
            }
        })

    }


    private fun initPtr() {
        findViewById<RyFramelayout>(R.id.mPtr2).setLastUpdateTimeRelateObject(this)
        findViewById<RyFramelayout>(R.id.mPtr2).setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // Lets the pull-to-refresh library decide whether the content is at its top before
                // a pull may start.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                serverData.clear()
                curpage = 1
                mQuickAdapter!!.setEnableLoadMore(true)
                mQuickAdapter!!.setNewData(serverData)
                curpage = 1
                getHttpData()
            }

        })
    }
}
