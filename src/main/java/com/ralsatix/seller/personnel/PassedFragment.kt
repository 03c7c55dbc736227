/*
 * Shows a paged, pull-to-refresh list inside FamilyActivity and opens a detail screen when a row
 * is tapped. setView wires the RecyclerView, the adapter and the refresh handler. A refresh resets
 * curpage to 1 and calls getHttpData, which sends the request through the presenter. Results come
 * back in onSuccess, which fills dblist, advances curpage and updates three counters on the host
 * activity. curpage is the shared cursor, and load-more requests fire only after it has moved past
 * 1.
 */
package com.ralsatix.seller.personnel

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.support.v7.widget.LinearLayoutManager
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

class PassedFragment : BaseMvpFragmentImp() {
    override fun receiveData() {

    }
    private var familyListFragment: FamilyActivity?=null
    override fun setView() {
        // The cast throws if the host activity is not a FamilyActivity; onSuccess later writes the
        // counter texts through this reference.
        familyListFragment = activity as FamilyActivity
        recyclerview4.setHasFixedSize(true)
        recyclerview4.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        qinShuListAdapter = QinShuShenHeListAdapter(R.layout.item_family_list, dblist)
        // The empty view is placed in the RecyclerView's parent and shows whenever dblist is
        // empty.
        qinShuListAdapter!!.setEmptyView(R.layout.message_layout_binding_empty, recyclerview4.parent as ViewGroup)

        qinShuListAdapter!!.setOnItemClickListener { adapter, view, i ->
            val intent = Intent(mActivity, OlderDetailActivity::class.java)
            val o = dblist.get(i)
            // The id is sent as a string; a null id would arrive as "null".
            intent.putExtra("id", ""+o.id)
            intent.putExtra("type", 1)
            startActivity(intent)
        }
        recyclerview4.setLoadDataListener(object : AutoRecyclerView.LoadDataListener {
            override fun onLoadMore() {
                // While curpage is 1, the first page has not loaded yet, so scrolling to the end
                // does not request anything.
                if (curpage != 1) {
                    getHttpData()//获取数据
                }
            }
        })

        recyclerview4.adapter = qinShuListAdapter
        initPtr()
    }
    private fun initPtr() {
        mPtr!!.setLastUpdateTimeRelateObject(this)
        mPtr!!.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                curpage = 1
                // Replaces the load-more listener with one that behaves the same as the one
                // installed in setView.
                recyclerview4.setLoadDataListener(object : AutoRecyclerView.LoadDataListener {
                    override fun onLoadMore() {
                        if (curpage != 1) {
                            getHttpData()//获取数据
                        }
                    }
                })
                getHttpData()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }
        })
    }
    private var qinShuListModelBaseModel: BaseModel<QinShuShenHeModel>? = null
    private var qinShuListAdapter: QinShuShenHeListAdapter? = null
    private val dblist = ArrayList<QinShuShenHeModel.DataBean>()
    var curpage = 1
    private val paramsMap = HashMap<String, Any>()

    override fun getHttpData() {
        // The map is cleared so each request carries only the token, status and current page.
        paramsMap.clear()
        val token = UserUtils.getInstance(BaseApplication.getContext()).accessToken
        paramsMap["token"] = token
        paramsMap["status"] = "1"
        // The presenter receives curpage and TAG; its result arrives in onSuccess or onError.
        mPresenter!!.getHttpDataResultPagerEntity(paramsMap, TAG, RequestPath.getOldManQinShuShenHeUrl, curpage, QinShuShenHeModel::class.java)
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        // Unchecked cast, so any model that reaches here is treated as a QinShuShenHeModel
        // response.
        qinShuListModelBaseModel = model as BaseModel<QinShuShenHeModel>
        if (qinShuListModelBaseModel!!.data.nums != null) {
            // The counters are updated from every successful response, including load-more pages,
            // whenever nums is present.
            familyListFragment!!.findViewById<TextView>(R.id.to_be_audited_tv).text = "待审核"+"(" + qinShuListModelBaseModel!!.data.nums.to_handle + ")"
            familyListFragment!!.findViewById<TextView>(R.id.passed_tv).text = "已通过"+"(" + qinShuListModelBaseModel!!.data.nums.pass + ")"
            familyListFragment!!.findViewById<TextView>(R.id.rejected_tv).text = "已拒绝"+"(" + qinShuListModelBaseModel!!.data.nums.reject + ")"
        }

        if (qinShuListModelBaseModel!!.data.data != null && qinShuListModelBaseModel!!.data.data.size > 0) {

            if (curpage == 1) {

                // Page 1 means a refresh, so earlier rows are dropped before the new ones are
                // added.
                dblist.clear()
            }
            dblist.addAll(qinShuListModelBaseModel!!.data.data)
            // For example, with last_page 3, loading page 3 makes curpage 4, which is past the
            // last page, so load-more is switched off.
            curpage++
            if (curpage > qinShuListModelBaseModel!!.data.last_page) {

                recyclerview4.loadMoreComplete(true)
                recyclerview4.setLoadingData(false)
            } else {

                // More pages remain, so the loading state is reset and another load-more can fire.
                recyclerview4.loadMoreComplete(false)
            }
            recyclerview4.adapter!!.notifyDataSetChanged()
            mPtr!!.refreshComplete()
            return
        }


        // An empty result on page 1 clears dblist, so the adapter's empty view shows; either way
        // paging stops.
        if (curpage == 1) {
            dblist.clear()
            recyclerview4.adapter!!.notifyDataSetChanged()
            mPtr!!.refreshComplete()
            recyclerview4.setLoadingData(false)
            recyclerview4.loadMoreComplete(true)
        } else {

            // A later page came back empty, so the rows already loaded stay and paging ends.
            recyclerview4.adapter!!.notifyDataSetChanged()
            recyclerview4.loadMoreComplete(true)
        }
    }

    override fun onError(str: String?, url: String) {
        super.onError(str, url)
        // Only the refresh indicator is stopped; curpage and the load-more state stay as they
        // were, so the same page is requested on the next attempt.
        mPtr!!.refreshComplete()
    }

    override fun setContentView(): Int {
        return R.layout.fragment_family_list
    }
}
