/*
 * Shows one user's payment records in a paged list with pull-to-refresh. receiveData reads
 * user_id, and setView binds the adapter to serverData, the list that every response is merged
 * into. A pull or a load-more calls getHttpData, which sends the token, user_id and curpage to the
 * presenter. onSuccess then fills the header labels, appends the page, advances curpage and tells
 * the list whether more pages remain, while onError only stops the refresh spinner.
 */
package com.ralsatix.seller.my.v3

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.weight.recycle.AutoRecyclerView
import com.ralsatix.seller.R
import com.ralsatix.seller.my.entity.v3.BedUserOrderListBean

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import kotlinx.android.synthetic.main.activity_payment_detail.*

/**
 * * 个人缴费信息明细
 */
class PaymentDetailActivity : BaseMvpActivityImp() {

    // Stays -1 when the intent has no user_id extra, and is then sent as is.
    private var user_id = -1
    private lateinit var mQuickAdapter: PaymentDetailAdapter
    var type="2"
    override fun receiveData() {

        user_id = intent.getIntExtra("user_id", -1)
    }

    override fun setContentView(): Int {
        return R.layout.activity_payment_detail
    }

    override fun setView() {
        setWhiteTitle("个人缴费信息明细")
        shadowGone()

        rv_withdraw.layoutManager = LinearLayoutManager(mContext)
        // The adapter is given serverData itself, so clearing or filling that list and then
        // calling notifyDataSetChanged updates the rows.
        mQuickAdapter = PaymentDetailAdapter(serverData)
        rv_withdraw.setLoadDataListener(object : AutoRecyclerView.LoadDataListener {
            override fun onLoadMore() {
                // While curpage is 1, load-more does nothing, so the first page comes only from a
                // pull-to-refresh.
                if (curpage != 1) {
                    getHttpData()
                }
            }
        })
        rv_withdraw.adapter = mQuickAdapter
        initPtr()
    }

    /**
     * 下拉刷新
     */
    private fun initPtr() {
        mPtr2.setLastUpdateTimeRelateObject(this)

        mPtr2.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // Old rows vanish at once, and resetting curpage makes onSuccess treat the reply
                // as page 1.
                serverData.clear()
                rv_withdraw.adapter!!.notifyDataSetChanged()
                curpage = 1

                rv_withdraw.setLoadDataListener(object : AutoRecyclerView.LoadDataListener {
                    override fun onLoadMore() {
                        if (curpage != 1) {
                            getHttpData()
                        }
                    }
                })

                getHttpData()
            }
        })
    }

    // Next page to request; it advances only after a non-empty page arrives.
    var curpage=1
    override fun getHttpData() {
        val hashMap = HashMap<String, Any?>(10)
        hashMap["token"] = TokenUtils.getInstance(BaseApplication.getContext()).accessToken
        hashMap["user_id"] = user_id
        mPresenter.getHttpDataResultPagerEntity(hashMap, TAG, RequestPath.bed_user_order_list, curpage, BedUserOrderListBean::class.java, false)
    }


    var serverData = java.util.ArrayList<BedUserOrderListBean.DataListBean>()
    override fun onSuccess(model: BaseModel<*>, url: String) {
        val entity = model.data as BedUserOrderListBean
        tv_payment.text = "缴费人："+entity.user.name
        tv_pay_all.text = "累计缴费："+entity.user.bed_money_count
        val dataList = entity.dataList
        if (dataList != null && dataList.size > 0) {
            if (curpage == 1) {
                serverData.clear()
            }
            serverData.addAll(dataList)
            // With per_page 3, receiving page 3 moves curpage to 4, which exceeds 3, so the list
            // is marked finished and stops loading.
            curpage += 1
            if (curpage > entity.per_page) {
                rv_withdraw.loadMoreComplete(true)
                rv_withdraw.setLoadingData(false)
            } else {
                rv_withdraw.loadMoreComplete(false)
            }
            rv_withdraw.adapter!!.notifyDataSetChanged()
            mPtr2.refreshComplete()

        } else {
            // An empty first page leaves an empty list with loading turned off, while an empty
            // later page only marks the list finished.
            if (curpage == 1) {
                serverData.clear()
                rv_withdraw.adapter!!.notifyDataSetChanged()
                mPtr2.refreshComplete()
                rv_withdraw.setLoadingData(false)
                rv_withdraw.loadMoreComplete(true)
            } else {
                rv_withdraw.adapter!!.notifyDataSetChanged()
                rv_withdraw.loadMoreComplete(true)
            }
        }
    }

    override fun onError(message: String?, url: String) {
        super.onError(message, url)
        // curpage is left unchanged, so the next request asks for the same page again.
        mPtr2.refreshComplete()
    }
}
