/*
 * Shows a paged, pull-to-refresh list of people from the old-man endpoint, and opens
 * PersonInfoActivity with the tapped row's id. The shared state is curpage, the next page to
 * fetch. getHttpData requests that page. onSuccess puts the rows into dblist, moves curpage
 * forward and tells the list whether more pages remain. A pull-to-refresh resets curpage to 1,
 * which makes the next response replace the list instead of adding to it. The load-more listener
 * skips page 1, so the first page is fetched only through a refresh.
 */
package com.ralsatix.seller.personnel.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.weight.recycle.AutoRecyclerView
import com.ralsatix.seller.MyApplication
import com.ralsatix.seller.R
import com.ralsatix.seller.personnel.adapter.OldManListAdapter
import com.ralsatix.seller.personnel.model.PersonnelModel
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import kotlinx.android.synthetic.main.fragment_order.*

class OlderListActivity : BaseMvpActivityImp() {
    private var oldManListAdapter: OldManListAdapter? = null
    private  var personnelModelBaseModel: BaseModel<PersonnelModel>?=null
    // Backing list handed to the adapter; onSuccess changes it in place and then notifies the
    // adapter.
    private val dblist= java.util.ArrayList<PersonnelModel.DataBean>()
    override fun setContentView(): Int {
        return R.layout.fragment_order
    }
    var curpage=1
    // Reused for every request and cleared first, so no keys are left over from an earlier call.
    private val paramsMap = HashMap<String, Any>()
    override fun setView() {
        setWhiteTitle("老人")
        val recyclerview = findViewById<AutoRecyclerView>(R.id.recyclerview5)
        recyclerview.setHasFixedSize(true)
        recyclerview.layoutManager=LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false)
        oldManListAdapter = OldManListAdapter(mContext, R.layout.item_personnel, dblist)
        oldManListAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener{
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                val intent = Intent(mContext, PersonInfoActivity::class.java)
                val get = dblist.get(position)
                // The id goes to PersonInfoActivity as a string extra.
                intent.putExtra("id",""+get.id.toString())
                startActivity(intent)
            }
            // Returning true consumes long clicks, so they trigger nothing further.
            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int)=true
        })
        recyclerview5.setLoadDataListener(object : AutoRecyclerView.LoadDataListener{
            override fun onLoadMore() {
                // Page 1 is skipped here because the refresh handler already requests it, so the
                // same first page is not fetched twice.
                if (curpage != 1) {
                    getHttpData()
                }
            }
        })
        recyclerview5.adapter=oldManListAdapter

        initPtr()
    }
    override fun getHttpData() {
        paramsMap.clear()
        paramsMap["token"] = TokenUtils.getInstance(MyApplication.getContext()).accessToken
        paramsMap["keyword"]=""
        // The page number sent is curpage; the result comes back through onSuccess.
        mPresenter.getHttpDataResultPagerEntity(paramsMap, TAG, RequestPath.getOldManUrl, curpage, PersonnelModel::class.java)
    }
    override fun onSuccess(model: BaseModel<*>, url: String) {
        personnelModelBaseModel = model as BaseModel<PersonnelModel>
        // A page only counts as having data when its row list is non-null and non-empty.
        if (personnelModelBaseModel!!.data.data!=null&&personnelModelBaseModel!!.data.data.size>0){
            if (curpage==1){
                dblist.clear()
            }
            dblist.addAll(personnelModelBaseModel!!.data.data)
            // Example: page 1 of last_page 3 sets curpage to 2, and 2 > 3 is false, so loading
            // continues. After page 3, curpage is 4 > 3, so loading stops.
            curpage++
            if (curpage>personnelModelBaseModel!!.data.last_page){
                recyclerview5.loadMoreComplete(true)
                recyclerview5.setLoadingData(false)
            }else{
                recyclerview5.loadMoreComplete(false)
            }
            recyclerview5.adapter!!.notifyDataSetChanged()
            mPtr!!.refreshComplete()
        }else{
            // An empty first page clears the old rows from dblist.
            if (curpage==1){
                dblist.clear()
                recyclerview5.adapter!!.notifyDataSetChanged()
                mPtr!!.refreshComplete()
                recyclerview5.setLoadingData(false)
                recyclerview5.loadMoreComplete(true)
            }else{
                recyclerview5.adapter!!.notifyDataSetChanged()
                recyclerview5.loadMoreComplete(true)
            }
        }

    }

    private fun initPtr() {
        // Ties the header's last-update time to this activity.
        mPtr!!.setLastUpdateTimeRelateObject(this)
        mPtr!!.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
               curpage = 1
                // Each refresh sets the load-more listener again, using the same page-1 guard.
                recyclerview5.setLoadDataListener(object : AutoRecyclerView.LoadDataListener {
                    override fun onLoadMore() {
                        if (curpage != 1) {
                            getHttpData()
                        }
                    }
                })

                getHttpData()
            }

            // A refresh can start only when the content cannot scroll further up.
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }
        })
    }
    override fun onStop() {
        super.onStop()
        // After a stop, curpage is 1, so scrolling to the end fetches nothing until a refresh
        // runs.
        curpage=1
    }
}
