/*
 * Shows a paged list of withdrawal records under two tabs: completed records (status "1") and
 * pending ones (status "0"). Switching tabs and pulling to refresh both do the same reset: they
 * cancel requests tagged TAG, empty the shared serverData list and restart at page 1. Scrolling to
 * the end calls getHttpData for the current curpage. Each response reaches onSuccess, which
 * updates the total for the current type and appends the page to serverData. It then either
 * advances curpage or ends load-more.
 */
package com.ralsatix.seller.my.withdraw.detail

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.listener.OnTabSelectListener
import com.lzy.okgo.OkGo
import com.alvonix.library.kotlin.setPriceType
import com.alvonix.library.kotlin.setTabData
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.weight.adapter.MyLoadMoreView2
import com.ralsatix.seller.R
import com.ralsatix.seller.my.entity.v3.WithdrawListBean
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import kotlinx.android.synthetic.main.activity_my_withdraw_detail.*
import java.util.ArrayList
import java.util.HashMap

/**
 * 提现记录
 */
class WithdrawDetailActivity : BaseMvpActivityImp() {
    override fun setContentView(): Int = R.layout.activity_my_withdraw_detail
    /**
     * Created in setView, and every listener force-unwraps it, so setView must run before any of
     * them fire.
     */
    private var mQuickAdapter:WithdrawAdapter?= null
    var type:String = "1" //1 已经提现  0 申请中
    override fun setView() {
        setWhiteTitle("提现记录")
        shadowGone()
        rv_withdraw.layoutManager=LinearLayoutManager(mContext)
        // The adapter is given serverData itself, so rows added to that list in onSuccess appear
        // after notifyDataSetChanged.
        mQuickAdapter = WithdrawAdapter(serverData)
        // Load-more fetches curpage for the current type; curpage advances only in onSuccess, and
        // only when a page has rows.
        mQuickAdapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                getHttpData()
            }
        },rv_withdraw)
        mQuickAdapter!!.setLoadMoreView(MyLoadMoreView2())
        rv_withdraw.adapter = mQuickAdapter
        initPtr()

        val mTitles= arrayOf("已提现","申请中")
        // Tab index 0 maps to type "1" and index 1 maps to type "0" in onTabSelect below.
        tl_6.setTabData(mTitles)
        tl_6.setOnTabSelectListener(object : OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                // Cancelling the pending request, then clearing and re-binding the shared list
                // before the new one, keeps rows of the previous tab from mixing with the new status.
                OkGo.getInstance().cancelTag(TAG)
                serverData.clear()
                curpage = 1
                mQuickAdapter!!.setEnableLoadMore(true)
                mQuickAdapter!!.setNewData(serverData)
                curpage = 1
                when(position){
                    0->{
                        type = "1"
                    }
                    1->{
                        type= "0"
                    }
                }
                // This request passes page 1 directly instead of curpage, and it uses the
                // presenter overload without the trailing false argument that getHttpData passes.
                val params = HashMap<String, String>(10)
                params["token"] = TokenUtils.getInstance(BaseApplication.getContext()).accessToken
                params["status"] = type
                mPresenter.getHttpDataResultPagerEntity(params, TAG, RequestPath.withdraw_list, 1, WithdrawListBean::class.java)
            }

            override fun onTabReselect(position: Int) {

            }

        })
    }
    private fun initPtr() {
        mPtr2.setLastUpdateTimeRelateObject(this@WithdrawDetailActivity)
        mPtr2.ptrHandler = object : PtrHandler {

            // A pull starts a refresh only when the list content is scrolled to the top, as
            // checked by PtrDefaultHandler.
            override fun checkCanDoRefresh(frame: PtrFrameLayout,
                                           content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

            // Repeats the tab-switch reset, then reloads the type that is already selected through
            // getHttpData.
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                OkGo.getInstance().cancelTag(TAG)
                serverData.clear()
                curpage = 1
                mQuickAdapter!!.setEnableLoadMore(true)
                mQuickAdapter!!.setNewData(serverData)
                curpage = 1
                getHttpData()
            }
        }
    }

    /**
     * The next page to request; it is reset to 1 on a tab switch or refresh and incremented after
     * each non-empty page.
     */
    private var curpage = 1
    /**
     * Shared by reference with the adapter; it is cleared on each reset and only ever appended to
     * in onSuccess.
     */
    private var serverData = ArrayList<WithdrawListBean.DataListBean>()
    override fun getHttpData() {
        val params = HashMap<String, String>(10)
        params["token"] = TokenUtils.getInstance(BaseApplication.getContext()).accessToken
        params["status"] = type
        mPresenter.getHttpDataResultPagerEntity(params, TAG, RequestPath.withdraw_list, curpage, WithdrawListBean::class.java, false)
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        val data = model.data as WithdrawListBean
        // The label follows the type at the time the response arrives: withdrawal_money for
        // completed records, withdrawal_freeze_Money for pending ones.
        if (type.equals("1")){
            tv_total.text = "已提现金额总计：${data.withdrawal_money}元"
            tv_total.setPriceType()
        }else{
            tv_total.text = "正在提现金额总计：${data.withdrawal_freeze_Money}元"
            tv_total.setPriceType()
        }

            // A page with rows is appended and curpage moves on; for example, loading page 2 makes
            // curpage 3. A null or empty page calls loadMoreEnd instead. Both branches call
            // refreshComplete.
            if (data.dataList != null&&data.dataList.size > 0) {
                serverData.addAll(data.dataList)
                curpage++

                mQuickAdapter!!.loadMoreComplete()
                rv_withdraw.adapter!!.notifyDataSetChanged()
                mPtr2.refreshComplete()

            } else {
                rv_withdraw.adapter!!.notifyDataSetChanged()
                mQuickAdapter!!.loadMoreEnd()
                mPtr2.refreshComplete()
            }

    }

    /**
     * Only the pull header is closed here; curpage is unchanged, so the next request asks for the
     * same page again.
     */
    override fun onError(message: String?, url: String) {
        super.onError(message, url)
        mPtr2.refreshComplete()
    }
}
