/*
 * Shows a paged list of relatives for the record whose id comes in the launching intent. Each page
 * is fetched through the base class presenter and added to dblist, which the adapter renders.
 * Pull-to-refresh and an EventBus message both reset curpage to 1 before fetching, while scrolling
 * to the end fetches the next page. onSuccess decides whether the list is replaced or extended,
 * and when load-more stops. EventBus registration in receiveData is paired with unregistering in
 * onDestroy.
 */
package com.ralsatix.seller.personnel.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.weight.recycle.AutoRecyclerView
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import com.ralsatix.seller.personnel.adapter.QinShuListAdapter
import com.ralsatix.seller.personnel.model.MyEventBus
import com.ralsatix.seller.personnel.model.QinShuListModel
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import kotlinx.android.synthetic.main.act_qin_shu_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class QinShuListActivity:BaseMvpActivityImp(){

    /**
     * Required: getHttpData dereferences it with !!, so launching without an "id" extra throws on
     * the first fetch.
     */
    private var id: String? = null
    private lateinit var qinShuListAdapter:QinShuListAdapter
    private lateinit var qinShuListModelBaseModel:BaseModel<QinShuListModel>

    /**
     * Next page to request. onSuccess advances it only when a page came back with rows, so it also
     * shows whether any page has loaded yet.
     */
    var curpage = 1
    private val paramsMap = HashMap<String,Any>()

    /**
     * Backing list shared with the adapter. It is changed in place and then notifyDataSetChanged
     * is called, so the adapter must keep this same instance.
     */
    private val dblist = java.util.ArrayList<QinShuListModel.DataBean>()

    override fun receiveData() {
        EventBus.getDefault().register(this)
        id = intent.getStringExtra("id")
    }

    override fun setContentView(): Int {

        return R.layout.act_qin_shu_list
    }

    override fun setView() {
        setWhiteTitle("亲属")
        //设置固定大小
        recyclerView3.setHasFixedSize(true)

        recyclerView3.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false)
        qinShuListAdapter = QinShuListAdapter(mContext,R.layout.item_qin_shu_list,dblist)
        qinShuListAdapter.setOnItemClickListener(object :MultiItemTypeAdapter.OnItemClickListener{
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                val intent = Intent(this@QinShuListActivity,QinShuDetailActivity::class.java)
                // The position indexes dblist directly, which holds because the adapter was built
                // over that list.
                intent.putExtra("id","${dblist[position].id}")

                startActivity(intent)
            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return true
            }

        })

        recyclerView3.setLoadDataListener(object :AutoRecyclerView.LoadDataListener{
            override fun onLoadMore() {

                // Load-more is skipped while still on page 1, so the first page comes only from a
                // refresh or an event reload, not from scrolling.
                if (curpage != 1){
                    getHttpData()
                }
            }
        })

        recyclerView3.adapter = qinShuListAdapter

        initPtr()
    }

    override fun getHttpData() {

        // Cleared on every call so no key from an earlier request lingers.
        paramsMap.clear()

        val accessToken = UserUtils.getInstance(BaseApplication.getContext()).accessToken
        paramsMap["token"] = accessToken

        paramsMap["id"] = id!!

        // The page number is passed apart from the map, and the reply arrives in onSuccess or
        // onError.
        mPresenter.getHttpDataResultPagerEntity(paramsMap,TAG,RequestPath.getOldManQinShuUrl,curpage,QinShuListModel::class.java)

    }

    private fun initPtr(){

        mPtr.setLastUpdateTimeRelateObject(this)
        mPtr.setPtrHandler(object : PtrHandler {
            // 刷新数据
            override fun onRefreshBegin(frame: PtrFrameLayout) {

                curpage = 1
                // Installs a fresh listener with the same page-1 guard as in setView.
                recyclerView3.setLoadDataListener(object :AutoRecyclerView.LoadDataListener{
                    override fun onLoadMore() {

                        if (curpage != 1){
                            getHttpData()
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

    override fun onSuccess(model: BaseModel<*>, url: String) {

        // Unchecked cast; it relies on the only request this activity makes asking for
        // QinShuListModel.
        qinShuListModelBaseModel = model as BaseModel<QinShuListModel>

        // A non-empty page 1 replaces the list, and later pages append to it. Example with
        // last_page 3: after page 1, curpage is 2, and 2 > 3 is false, so load-more stays open.
        // After page 3, curpage is 4, and 4 > 3 closes it.
        if (qinShuListModelBaseModel.data.data != null && qinShuListModelBaseModel.data.data.size > 0){
            if (curpage == 1){
                dblist.clear()
            }

            dblist.addAll(qinShuListModelBaseModel.data.data)

            curpage++

            if (curpage > qinShuListModelBaseModel.data.last_page){
                recyclerView3.loadMoreComplete(true)
                recyclerView3.isLoadingData = false
            }else{
                recyclerView3.loadMoreComplete(false)
            }

            recyclerView3.adapter!!.notifyDataSetChanged()
            mPtr.refreshComplete()

        }else{

            // An empty page 1 means there are no relatives, so the old rows are dropped. An empty
            // later page only ends load-more and keeps the rows already shown.
            if (curpage == 1){
                dblist.clear()
                recyclerView3.adapter!!.notifyDataSetChanged()
                mPtr.refreshComplete()
                recyclerView3.isLoadingData = false
                recyclerView3.loadMoreComplete(true)
            }else{
                recyclerView3.adapter!!.notifyDataSetChanged()
                recyclerView3.loadMoreComplete(true)
            }

        }

    }

    override fun onError(str: String?, url: String) {
        super.onError(str, url)
        // Stops the pull header so a failed refresh does not leave it spinning. curpage is left
        // unchanged, so the same page is asked for again next time.
        mPtr.refreshComplete()
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEventMainThread(eventBus: MyEventBus){

        // An unbinding reloads the list from its first page.
        if (eventBus.opt == 10001){
            // Resetting first makes onSuccess clear dblist instead of appending to it.
            curpage = 1
            getHttpData()
        }


    }

}
