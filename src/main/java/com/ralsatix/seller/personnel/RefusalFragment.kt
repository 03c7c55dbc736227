/*
 * Shows one status of records in a paged, pull-to-refresh list inside FamilyActivity, and opens a
 * detail screen when a row is tapped. A pull-down resets curpage to 1 and calls getHttpData, which
 * posts the token, status "2" and curpage through the presenter. onSuccess writes three counts
 * into tab labels on the host activity, then merges the page into dblist. When curpage has gone
 * past last_page, it tells the recycler view that no more data remains. Load-more only requests
 * again once at least one page has arrived, because curpage is then above 1.
 */
package com.ralsatix.seller.personnel

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.alvonix.net.base.imp.BaseMvpFragmentImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.weight.recycle.AutoRecyclerView
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import com.ralsatix.seller.personnel.activity.FamilyActivity
import com.ralsatix.seller.personnel.activity.OlderDetailActivity
import com.ralsatix.seller.personnel.adapter.QinShuShenHeListAdapter
import com.ralsatix.seller.personnel.model.QinShuShenHeModel
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import kotlinx.android.synthetic.main.fragment_family_list.*

class RefusalFragment:BaseMvpFragmentImp(){
    // Backing list shared with the adapter; it is changed in place, so the adapter must be
    // notified after each change.
    private val dblist: java.util.ArrayList<QinShuShenHeModel.DataBean> = java.util.ArrayList()
    private lateinit var qinShuListAdapter: QinShuShenHeListAdapter
    private val paramsMap: HashMap<String, Any> = HashMap()
    private lateinit var qinShuListModelBaseModel: BaseModel<QinShuShenHeModel>
    // Number of the next page to request; it stays at 1 until a non-empty page arrives.
    var curpage = 1
    private lateinit var familyListFragment: FamilyActivity
    override fun setView() {
        // The cast throws if this fragment is hosted by any activity other than FamilyActivity.
        familyListFragment = activity as FamilyActivity
        recyclerview4.setHasFixedSize(true)
        recyclerview4.layoutManager = LinearLayoutManager(mContext)
        qinShuListAdapter = QinShuShenHeListAdapter(R.layout.item_family_list, dblist)
        qinShuListAdapter.setEmptyView(R.layout.message_layout_binding_empty, recyclerview4.parent as ViewGroup)
        qinShuListAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val intent = Intent(mActivity, OlderDetailActivity::class.java)
            // The position indexes dblist directly, so this relies on the adapter having no header
            // rows.
            val o = dblist[position]
            intent.putExtra("id", o.id.toString() + "")
            intent.putExtra("type",2)
            startActivity(intent)
        }
        recyclerview4.setLoadDataListener(object : AutoRecyclerView.LoadDataListener {
            override fun onLoadMore() {
                // While curpage is 1, no page has loaded yet, so scrolling to the end cannot
                // request a page before the first refresh does.
                if (curpage != 1) getHttpData()
            }
        })
        recyclerview4.adapter = qinShuListAdapter
        initPtr()
    }
    override fun getHttpData() {
        // Cleared on every request so that no earlier values carry over; the page number is passed
        // to the presenter separately.
        paramsMap.clear()
        val token: String = UserUtils.getInstance(BaseApplication.getContext()).accessToken
        paramsMap["token"] = token
        paramsMap["status"] = "2"
        mPresenter.getHttpDataResultPagerEntity(paramsMap, TAG, RequestPath.getOldManQinShuShenHeUrl, curpage, QinShuShenHeModel::class.java)

    }
    override fun onSuccess(model: BaseModel<*>, url: String) {
        qinShuListModelBaseModel = model as BaseModel<QinShuShenHeModel>
        // The counts are optional; when nums is null, the tab labels keep their previous text.
        if(qinShuListModelBaseModel.data.nums!=null){
            familyListFragment.findViewById<TextView>(R.id.to_be_audited_tv).text="待审核(${qinShuListModelBaseModel.data.nums.to_handle})"
            familyListFragment.findViewById<TextView>(R.id.passed_tv).text="已通过(${qinShuListModelBaseModel.data.nums.pass})"
            familyListFragment.findViewById<TextView>(R.id.rejected_tv).text="已拒绝(${qinShuListModelBaseModel.data.nums.reject})"
        }
        if (null != qinShuListModelBaseModel.data.data) {
            if (qinShuListModelBaseModel.data.data.size > 0) {
                // Page 1 comes from a refresh, so it replaces the old rows instead of appending to
                // them.
                if (curpage == 1) dblist.clear()
                dblist.addAll(qinShuListModelBaseModel.data.data)
                // For example, with last_page 3, loading page 3 sets curpage to 4, which is
                // greater than 3, so loading ends and load-more is turned off.
                curpage++
                if (curpage > qinShuListModelBaseModel.data.last_page) {
                    recyclerview4.loadMoreComplete(true)
                    recyclerview4.setLoadingData(false)
                } else {
                    recyclerview4.loadMoreComplete(false)
                }
                recyclerview4.adapter!!.notifyDataSetChanged()
                mPtr.refreshComplete()

            }else{
                // An empty first page empties the list and ends both refresh and loading; an empty
                // later page only marks the end.
                if (curpage == 1) {
                    dblist.clear()
                    recyclerview4.adapter!!.notifyDataSetChanged()
                    mPtr.refreshComplete()
                    recyclerview4.setLoadingData(false)
                    recyclerview4.loadMoreComplete(true)
                } else {
                    recyclerview4.adapter!!.notifyDataSetChanged()
                    recyclerview4.loadMoreComplete(true)
                }
            }
        }else{
            // A null list is handled the same way as an empty one.
            if (curpage == 1) {
                dblist.clear()
                recyclerview4.adapter!!.notifyDataSetChanged()
                mPtr.refreshComplete()
                recyclerview4.setLoadingData(false)
                recyclerview4.loadMoreComplete(true)
            } else {
                recyclerview4.adapter!!.notifyDataSetChanged()
                recyclerview4.loadMoreComplete(true)
            }
        }
    }
    /**
     * 下拉刷新
     */
    private fun initPtr() {
        mPtr!!.setLastUpdateTimeRelateObject(this)
        mPtr!!.ptrHandler = object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // Resetting here makes the next onSuccess clear dblist before it adds the fresh
                // page.
                curpage = 1
                //加载更多复位
                recyclerview4.setLoadDataListener(object : AutoRecyclerView.LoadDataListener {
                    override fun onLoadMore() {
                        if (curpage != 1) getHttpData()
                    }
                })
                getHttpData()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }
        }
    }
    override fun onError(str: String?, url: String) {
        super.onError(str, url)
        // curpage is left unchanged, so the next load-more or refresh asks for the same page
        // again.
        mPtr.refreshComplete()
    }

    override fun setContentView(): Int {
        return  R.layout.fragment_family_list
    }
}
