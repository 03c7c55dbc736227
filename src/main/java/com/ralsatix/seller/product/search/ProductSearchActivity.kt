/*
 * Searches shops by keyword and shows paged results in a list with pull-to-refresh and load-more.
 * Submitting a query or pulling to refresh resets curpage to 1, and load-more only requests when
 * curpage is already past 1. getHttpData sends the token, keyword and curpage through the
 * presenter. onSuccess replaces or extends serverData, which the adapter shares, advances curpage
 * and turns load-more off once curpage passes last_page.
 */
package com.ralsatix.seller.product.search

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SearchView
import android.view.View
import android.view.ViewGroup

import com.alvonix.library.kotlin.grabFocus
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.imp.BasePresenterImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.ralsatix.seller.R

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import kotlinx.android.synthetic.main.activity_product_search.*

class ProductSearchActivity : BaseMvpActivityImp(), View.OnClickListener {

    private var mQuickAdapter: SearchItemAdapter? = null
    // Holds the next page to request, not the last page loaded; it is incremented only after a
    // non-empty page arrives.
    var curpage = 1

    // The adapter holds this exact list, so it is changed in place and followed by
    // notifyDataSetChanged, never reassigned.
    private var serverData = ArrayList<SearchEntity.ListBean.DataBean>()

    // Stays empty until the first submit, so a refresh before then searches with an empty keyword.
    private var keyword = "";

    override fun setView() {
        setContentView(R.layout.activity_product_search)
        fullScreenNoTitle()

        tv_content.isNestedScrollingEnabled = false
        tv_content.setHasFixedSize(true)
        tv_content.layoutManager = LinearLayoutManager(mContext)
        // The list stays hidden until the first successful response.
        tv_content.visibility = View.GONE

        tv_cancel.setOnClickListener(this)

        sv_title.queryHint = "请输入关键词"
        sv_title.setIconifiedByDefault(false)
        sv_title.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(p0: String): Boolean {
                keyword = p0
                serverData.clear()
                curpage = 1
                getHttpData()
                return true
            }

            // Returning true without acting means typing alone never searches; only a submit does.
            override fun onQueryTextChange(p0: String): Boolean {
                return true
            }
        })

        mQuickAdapter = SearchItemAdapter(serverData)
        mQuickAdapter!!.setEmptyView(R.layout.message_layout_product_empty, tv_content.parent as ViewGroup)
        // The guard stops load-more from sending page 1 a second time while the first page is
        // still pending.
        tv_content.setLoadDataListener { if(curpage!=1)getHttpData() }
        tv_content.adapter = mQuickAdapter

        mPtr.setLastUpdateTimeRelateObject(this)
        mPtr.setPtrHandler(object : PtrHandler{
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // serverData is not cleared here; onSuccess clears it when curpage is 1, so the
                // old rows stay visible until the response arrives.
                curpage = 1
                tv_content.setLoadDataListener { if(curpage!=1)getHttpData() }
                getHttpData()
            }

        })
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        tv_content.visibility = View.VISIBLE
        tv_content.grabFocus()
        val pager = model.data as SearchEntity
        val data2 = pager.list.data
        if (data2 != null && data2!!.size > 0) {
            // A page-1 response replaces the rows, and later pages append to them.
            if(curpage==1&&serverData.size>0)serverData.clear()
            this.serverData.addAll(data2)
            curpage++

            if(curpage>pager.list.last_page){
                tv_content.loadMoreComplete(true)
                tv_content.setLoadingData(false)
            }else{
                tv_content.loadMoreComplete(false)
            }
            tv_content.adapter!!.notifyDataSetChanged()
            mPtr.refreshComplete()
        } else {

            // An empty first page clears the rows so the empty view shows and stops both refresh
            // and load-more; an empty later page only ends load-more.
            if(curpage==1){
                serverData.clear()
                tv_content.adapter!!.notifyDataSetChanged()
                mPtr.refreshComplete()
                tv_content.setLoadingData(false)
                tv_content.loadMoreComplete(true)
            }else{
                tv_content.adapter!!.notifyDataSetChanged()
                tv_content.loadMoreComplete(true)
            }

        }
    }

    // curpage is left as it was, so the next request asks for the same page again.
    override fun onError(str: String?, url: String) {
        super.onError(str, url)
        mPtr.grabFocus()
        mPtr.refreshComplete()
    }

    override fun onClick(v: View) {
        when (v.id) {
            jiguang.chat.R.id.tv_cancel -> finish()
        }
    }

    override fun getHttpData() {
        // 10 is only the initial capacity; two entries are added.
        val mHashMap = HashMap<String, String>(10)
        var token = TokenUtils.getInstance(BaseApplication.getContext()).accessToken
        mHashMap["token"] = token
        mHashMap["keyword"] = keyword
        // onSuccess casts model.data to SearchEntity, which matches the class passed here.
        mPresenter.getHttpDataResultPagerEntity(mHashMap, TAG, RequestPath.getShopListDataUrl, curpage, SearchEntity::class.java)
    }

    override fun onResume() {
        super.onResume()
        tv_content.grabFocus()
    }

    // finish() is called without super, so the activity closes directly.
    override fun onBackPressed() {
        finish()
    }

    override fun setImmersion(): Boolean {
        return false
    }

    override fun setContentView(): Int {
        return 0
    }
}
