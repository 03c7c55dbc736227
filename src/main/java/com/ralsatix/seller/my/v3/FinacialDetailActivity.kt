/*
 * Lists the user's money detail records in a paged list, with two tabs that switch the status
 * filter, a pull-to-refresh header and load-more paging. serverData is the list handed to
 * FincaialAdapter, so every clear, append and notifyDataSetChanged acts on what the list shows.
 * financeCurrentPage is the next page to ask for, and type is the status sent with each request.
 * Refreshing or changing tabs clears the list and restarts at page 1, onSuccess appends a page and
 * advances the counter, and an empty page ends load-more. The right text opens ChargeActivity, and
 * either its OK result or a posted PayBackEntity closes this screen.
 */
package com.ralsatix.seller.my.v3

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.flyco.tablayout.listener.OnTabSelectListener
import com.alvonix.library.kotlin.setTabData
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.weight.CustomTabLayout
import com.telrenex.library.weight.adapter.MyLoadMoreView2
import com.telrenex.library.weight.recycle.RyFramelayout
import com.ralsatix.seller.main.my.ChargeActivity
import com.ralsatix.seller.main.my.entity.PayBackEntity
import com.ralsatix.seller.my.entity.v3.MoneyDetailListBean

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import java.util.HashMap

import com.ralsatix.seller.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FinacialDetailActivity : BaseMvpActivityImp(), View.OnClickListener {


    private var mQuickAdapter: FincaialAdapter? = null
    private var money = "0.00"
    /**
     * Status filter sent as "status": "2" for the first tab and "1" for the second, so the default
     * matches the tab shown first.
     */
    var type = "2"
    /**
     * Next page to request; it starts at 1, is reset to 1 on refresh or tab change, and only
     * onSuccess moves it forward.
     */
    private var financeCurrentPage: Int = 1

    /**
     * Passed to the adapter as its data list, so it must be changed in place rather than replaced.
     */
    private var serverData = ArrayList<MoneyDetailListBean.DataListBean>()

    override fun receiveData() {
        money = intent.getStringExtra("money")


    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            jiguang.chat.R.id.iv_back -> finish()
            R.id.tv_right -> {

                val intent =
                    Intent(this, ChargeActivity::class.java)
                intent.putExtra("money", money)
                // Request code 12 is the one onActivityResult checks in order to close this screen
                // after a successful charge.
                startActivityForResult(intent, 12)
            }
        }

    }

    /**
     * Runs on the main thread whenever a PayBackEntity is posted, and closes this screen as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receivePayBackEntity(payBackEntity: PayBackEntity) {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            //充值成功后关闭当前界面
            finish()
        }
    }


    override fun openEventBus(): Boolean {
        return true
    }

    override fun setView() {

        fullScreenNoTitleWhite()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.rv_withdraw).layoutManager = LinearLayoutManager(mContext)

        mQuickAdapter = FincaialAdapter(serverData).apply {
            // Load-more fetches financeCurrentPage, which onSuccess has already moved past the
            // last page received.
            setOnLoadMoreListener({
                getHttpData()
            }, findViewById<RecyclerView>(R.id.rv_withdraw))
            setLoadMoreView(MyLoadMoreView2())
        }
        findViewById<RecyclerView>(R.id.rv_withdraw).adapter = mQuickAdapter
        initPtr()

        val title = arrayOf(
            "暂存金额",
            "可提现金额"
        )
        findViewById<CustomTabLayout>(R.id.tl_6).setTabData(title)

        findViewById<CustomTabLayout>(R.id.tl_6).setOnTabSelectListener(object : OnTabSelectListener {


            override fun onTabReselect(position: Int) {
            }

            // Clears the list and re-enables load-more, which an earlier loadMoreEnd may have
            // turned off, before loading the new tab from page 1.
            override fun onTabSelect(position: Int) {
                serverData.clear()
                financeCurrentPage = 1
                mQuickAdapter!!.setEnableLoadMore(true)
                mQuickAdapter!!.setNewData(serverData)
                financeCurrentPage = 1
                //刷新数据
                when (position) {
                    0 -> {

                        type = "2"
                    }
                    1 -> type = "1"

                }

                val loginParams = HashMap<String, String>(10).apply {
                    put("token", TokenUtils.getInstance(BaseApplication.getContext()).accessToken)
                    put("status", type)

                }
                val money_detail_list = RequestPath.money_detail_list
                // Asks for page 1 directly; on success the counter goes from 1 to 2, so the next
                // load-more asks for page 2.
                mPresenter.getHttpDataResultPagerEntity(
                    loginParams, TAG, money_detail_list, 1, MoneyDetailListBean::class.java
                )


            }

        })

    }


    private fun initPtr() {
        findViewById<RyFramelayout>(R.id.mPtr2).setLastUpdateTimeRelateObject(this)
        findViewById<RyFramelayout>(R.id.mPtr2).setPtrHandler(object : PtrHandler {

            // Same reset as a tab change, but it keeps the current type and loads through
            // getHttpData.
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                serverData.clear()
                financeCurrentPage = 1
                mQuickAdapter!!.setEnableLoadMore(true)
                mQuickAdapter!!.setNewData(serverData)
                financeCurrentPage = 1
                //刷新数据
                getHttpData()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {

                // Allows the pull only when the list cannot scroll further up, that is, when it is
                // at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)

            }
        })

    }


    /**
     * Sends the token, the current status and financeCurrentPage; after two pages have loaded, it
     * asks for page 3.
     */
    override fun getHttpData() {
        val loginParams = HashMap<String, String>(10).apply {
            put("token", TokenUtils.getInstance(BaseApplication.getContext()).accessToken)
            put("status", type)

        }
        val money_detail_list = RequestPath.money_detail_list
        mPresenter.getHttpDataResultPagerEntity(
            loginParams,
            TAG,
            money_detail_list,
            financeCurrentPage,
            MoneyDetailListBean::class.java,
            false
        )


    }

    override fun setContentView(): Int {
        return R.layout.activity_my_finacial_detail
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {


        val bean = model.data as MoneyDetailListBean
        // Stops the refresh header whether or not the page has items.
        findViewById<RyFramelayout>(R.id.mPtr2).refreshComplete()
        if (bean.dataList != null && bean.dataList.size > 0) {

            serverData.addAll(bean.dataList)
            // For example, page 1 with items makes the counter 2. An empty or null dataList leaves
            // the counter unchanged and calls loadMoreEnd, so no further pages are requested.
            financeCurrentPage++
            mQuickAdapter!!.loadMoreComplete()
            findViewById<RecyclerView>(R.id.rv_withdraw).adapter!!.notifyDataSetChanged()
            findViewById<RyFramelayout>(R.id.mPtr2).refreshComplete()

        } else {
            findViewById<RecyclerView>(R.id.rv_withdraw).adapter!!.notifyDataSetChanged()
            mQuickAdapter!!.loadMoreEnd()

        }

    }

    override fun onError(str: String?, url: String) {
        super.onError(str, url)
        // Without this, the refresh header would keep spinning after a failed request.
        findViewById<RyFramelayout>(R.id.mPtr2).refreshComplete()
    }
}
