/*
 * Shows a paged list of records requested with status "0", fed by pull-to-refresh and by load-more
 * on recyclerview4. Each page comes back through onSuccess, which updates three counter labels in
 * the host FamilyActivity, adds rows to dblist and advances curpage. curpage is the shared paging
 * state: a refresh resets it to 1, and the load-more listener only fetches when curpage is not 1.
 * The fragment registers with EventBus in setView and unregisters in onDestroy, and tapping a row
 * opens OlderDetailActivity for that row's id.
 */
package com.ralsatix.seller.personnel

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import com.ralsatix.seller.personnel.model.MyEventBus
import com.ralsatix.seller.personnel.model.QinShuShenHeModel
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import kotlinx.android.synthetic.main.fragment_family_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ToBeAuditedFragment : BaseMvpFragmentImp(){
    private var familyListFragment: FamilyActivity?=null
    private var qinShuListAdapter: QinShuShenHeListAdapter ?=null
    private var qinShuListModelBaseModel: BaseModel<QinShuShenHeModel> ?=null
    private val dblist = ArrayList<QinShuShenHeModel.DataBean>()
    override fun setContentView(): Int {
        return R.layout.fragment_family_list
    }

    override fun setView() {
        EventBus.getDefault().register(this@ToBeAuditedFragment);
        // The host must be a FamilyActivity, or this cast throws ClassCastException; it is kept so
        // onSuccess can reach the activity's counter labels.
        familyListFragment = activity as FamilyActivity
        recyclerview4.setHasFixedSize(true)
        recyclerview4.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // dblist is the list handed to the adapter; onSuccess changes dblist and then calls
        // notifyDataSetChanged to redraw.
        qinShuListAdapter = QinShuShenHeListAdapter(R.layout.item_family_list, dblist)
        (qinShuListAdapter as QinShuShenHeListAdapter).setEmptyView(R.layout.message_layout_binding_empty, recyclerview4.parent as ViewGroup)
        (qinShuListAdapter as QinShuShenHeListAdapter).setOnItemClickListener { adapter, view, i ->
            val intent = Intent(mActivity, OlderDetailActivity::class.java)
            // The click position indexes dblist directly, and the id is sent as a String built by
            // concatenation, alongside type 0.
            val dataBean = dblist[i]
            intent.putExtra("id", ""+dataBean.id)
            intent.putExtra("type",0)
            startActivity(intent)
        }
        recyclerview4.setLoadDataListener(object : AutoRecyclerView.LoadDataListener{
            override fun onLoadMore() {
                // curpage is 1 before any page has loaded or after a refresh, so load-more never
                // requests page 1 itself.
                if (curpage!=1){
                    getHttpData()
                }
            }

        })
        recyclerview4.adapter=qinShuListAdapter
        initPtr()
    }

    override fun receiveData() {

    }

    override fun getHttpData() {
        // The map is cleared first so keys from an earlier call cannot leak into this request.
        paramsMap.clear()
        paramsMap.put("token",UserUtils.getInstance(BaseApplication.getContext()).accessToken)
        paramsMap.put("status","0")
        // curpage is sent as the page number; the reply arrives in onSuccess or onError.
        mPresenter.getHttpDataResultPagerEntity(paramsMap, TAG, RequestPath.getOldManQinShuShenHeUrl,curpage,QinShuShenHeModel::class.java)
    }
    var curpage=1
    private  val paramsMap = HashMap<String, Any>()
    private fun initPtr() {
        mPtr.setLastUpdateTimeRelateObject(this)
        mPtr.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // Resetting curpage makes onSuccess clear dblist before adding page 1. The
                // load-more listener is also installed again here.
                curpage=1
                recyclerview4.setLoadDataListener(object : AutoRecyclerView.LoadDataListener{
                    override fun onLoadMore() {
                        if (curpage!=1){
                            getHttpData()
                        }
                    }

                })
                getHttpData()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // A refresh may start only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }
        })
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this@ToBeAuditedFragment);
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        qinShuListModelBaseModel = model as BaseModel<QinShuShenHeModel>
        // nums can be null, in which case the labels keep their previous text.
        if (qinShuListModelBaseModel!!.data.nums != null) {
            familyListFragment!!.findViewById<TextView>(R.id.to_be_audited_tv).text = "待审核" + "(" + qinShuListModelBaseModel!!.data.nums.to_handle + ")"
            familyListFragment!!.findViewById<TextView>(R.id.passed_tv).text = "已通过" + "(" + qinShuListModelBaseModel!!.data.nums.pass + ")"
            familyListFragment!!.findViewById<TextView>(R.id.rejected_tv).text = "已拒绝" + "(" + qinShuListModelBaseModel!!.data.nums.reject + ")"
        }
        if (qinShuListModelBaseModel!!.data.data!=null&&qinShuListModelBaseModel!!.data.data.size>0){
            if(curpage==1){
                dblist.clear()
            }
            dblist.addAll(qinShuListModelBaseModel!!.data.data)
            // Example with last_page 3: loading page 1 moves curpage to 2, and 2 ≤ 3 leaves
            // load-more open. Loading page 3 moves curpage to 4, and 4 > 3 ends loading.
            curpage++
            if (curpage>qinShuListModelBaseModel!!.data.last_page){
                recyclerview4.loadMoreComplete(true)
                recyclerview4.setLoadingData(false)
            }else{
                recyclerview4.loadMoreComplete(false)
            }
            recyclerview4!!.adapter.notifyDataSetChanged()
            mPtr.refreshComplete();
        }else{
            // An empty first page clears the rows from an earlier load.
            if (curpage==1){
                dblist.clear()
                recyclerview4!!.adapter.notifyDataSetChanged()
                mPtr.refreshComplete();
                recyclerview4.setLoadingData(false)
                recyclerview4.loadMoreComplete(true)
            }else{
                // An empty later page only marks load-more complete; the rows already in dblist
                // stay.
                recyclerview4!!.adapter.notifyDataSetChanged()
                recyclerview4.loadMoreComplete(true)
            }

        }
    }

    override fun onStop() {
        super.onStop()
        // After the fragment stops, the next fetch restarts at page 1, and load-more stays blocked
        // until a refresh or another fetch moves curpage past 1.
        curpage=1
    }
    override fun onError(str: String?, url: String) {
        super.onError(str, url)
        // Ends the pull-to-refresh header even when the request fails, so it does not keep
        // spinning.
        mPtr.refreshComplete();
    }

    @Subscribe
    fun onEventMainThread(eventBus: MyEventBus) {
        when (eventBus.opt) {
            // An event whose opt is 10003 refetches using the current curpage; any other opt is
            // ignored.
            10003 -> {
                getHttpData()
                qinShuListAdapter!!.notifyDataSetChanged()
            }
            else -> {
            }
        }
    }
}
