/*
 * Shows one category's market goods as a two-column grid that is loaded page by page from the
 * server. setView wires the adapter, the click handlers, load-more and pull-to-refresh, then asks
 * for the first page. getData sends the category id and curpage, and onSuccess merges the returned
 * rows into marketGoodsList and moves curpage on. curpage is the shared paging state: setting it
 * back to 1 makes the next success replace the list instead of appending to it.
 */
package com.ralsatix.seller.main.home

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.alvonix.library.kotlin.clickItemChild
import com.alvonix.library.kotlin.clickItemDelay
import com.alvonix.net.base.imp.BaseMvpFragmentImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.weight.recycle.AutoRecyclerView
import com.ralsatix.seller.MyApplication
import com.ralsatix.seller.R
import com.ralsatix.seller.main.home.adapter.MarketGoodsAdapter
import com.ralsatix.seller.main.home.entity.MarketData
import com.ralsatix.seller.main.home.entity.MarketGoodsData

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import kotlinx.android.synthetic.main.fragment_market_goods.view.*

/**
 * Paged grid of market goods for one category, with pull-to-refresh and load-more.
 */
class GoodsFragmentList : BaseMvpFragmentImp() {

    override fun setContentView(): Int {
        return R.layout.fragment_market_goods
    }

    private lateinit var type: String

    override fun receiveData() {
        // Throws if the fragment has no arguments, so it must be built with newInstance; getData
        // relies on type being set.
        type = arguments!!.getSerializable("type") as String
    }


    // The adapter holds this same list, and the click handlers index into it by position, so every
    // change to it is followed by notifyDataSetChanged.
    private val marketGoodsList = mutableListOf<MarketGoodsData>()

    private var baseModel: BaseModel<MarketData>? = null


    private var marketGoodsAdapter: MarketGoodsAdapter? = null
    // The next page to request. A value of 1 means the next successful result replaces the list.
    var curpage = 1

    override fun setView() {
        requireView().recyclerview5.setHasFixedSize(true)
        requireView().recyclerview5.layoutManager = GridLayoutManager(mContext, 2)
        marketGoodsAdapter = MarketGoodsAdapter(R.layout.item_market_goods, marketGoodsList)
        marketGoodsAdapter!!.clickItemDelay {
            val intent = Intent(mActivity, GoodsDetailActivity::class.java)
            intent.putExtra("goods_id", marketGoodsList[it].id.toString())
            startActivity(intent)
        }
        // Only the ll_more child reacts; clicks on any other child are ignored.
        marketGoodsAdapter!!.clickItemChild { view, i ->
            when (view.id) {
                R.id.ll_more -> {
                    val intent = Intent(mActivity, GoodsGroundingActivity::class.java)
                    intent.putExtra("goods_id", marketGoodsList[i].id.toString())
                    startActivity(intent)
                }
            }
        }



        requireView().recyclerview5.setLoadDataListener(object : AutoRecyclerView.LoadDataListener {
            override fun onLoadMore() {
                // While curpage is 1, the first page has not arrived yet or a refresh is pending,
                // so load-more does not fire a second request.
                if (curpage != 1)
                    getData()
            }


        })
        requireView().recyclerview5.adapter = marketGoodsAdapter
        initPtr()
        getData()
    }

    private fun initPtr() {
        requireView().mPtr.setLastUpdateTimeRelateObject(this)
        requireView().mPtr.ptrHandler = object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // Ends the load-more state, then resets paging so that the refresh result replaces
                // the current items.
                requireView().recyclerview5.loadMoreComplete(true)
                curpage = 1
                // Registers again the same guarded listener that setView installed.
                requireView().recyclerview5.setLoadDataListener(object : AutoRecyclerView.LoadDataListener {
                    override fun onLoadMore() {
                        if (curpage != 1)
                            getData()
                    }
                })
                getData()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }
        }
    }

    private val paramsMap = hashMapOf<String, Any>()

    fun getData() {
        // The map is reused between calls and cleared first, so no stale keys are carried into a
        // request.
        paramsMap.clear()
        val accessToken = TokenUtils.getInstance(MyApplication.getContext()).accessToken
        paramsMap["token"] = accessToken
        paramsMap["category_id"] = type
        // After page 1 succeeds, curpage is 2, so the next load-more sends page=2.
        paramsMap["page"] = curpage
        mPresenter.getHttpDataResultEntity(paramsMap, TAG, RequestPath.MARKET_SELECTION, MarketData::class.java)
    }


    override fun onSuccess(model: BaseModel<*>, url: String) {
        // The cast is unchecked; a response whose data is not MarketData fails when its fields are
        // read.
        baseModel = model as BaseModel<MarketData>
        if (baseModel!!.data.dataList != null && baseModel!!.data.dataList.size > 0) {
            if (curpage == 1) {
                marketGoodsList.clear()
            }
            marketGoodsList.addAll(baseModel!!.data.dataList)
            // Worked case with total_page 3: after page 2, curpage becomes 3, which is not above
            // 3, so load-more stays open with false. After page 3, curpage becomes 4, which is
            // above 3, so load-more is closed with true and stopped.
            curpage++
            if (curpage > baseModel!!.data.total_page) {
                requireView().recyclerview5.loadMoreComplete(true)
                requireView().recyclerview5.isLoadingData = false
            } else {
                requireView().recyclerview5.loadMoreComplete(false)
            }

            requireView().recyclerview5.adapter!!.notifyDataSetChanged()
            requireView().mPtr.refreshComplete()
        } else {

            // An empty page 1 clears what was listed before and stops both the refresh header
            // and load-more.
            if (curpage == 1) {
                marketGoodsList.clear()
                requireView().recyclerview5.adapter!!.notifyDataSetChanged()
                requireView().mPtr.refreshComplete()
                requireView().recyclerview5.isLoadingData = false
                requireView().recyclerview5.loadMoreComplete(true)
            } else {
                // An empty later page keeps the items already shown and only closes load-more.
                requireView().recyclerview5.adapter!!.notifyDataSetChanged()
                requireView().recyclerview5.loadMoreComplete(true)
            }
        }

    }


    override fun onError(str: String?, url: String) {
        super.onError(str, url)
        // Only the refresh header is stopped. curpage is left unchanged, so the next request asks
        // for the same page again.
        requireView().mPtr.refreshComplete()
    }

    companion object {
        fun newInstance(type: String): GoodsFragmentList {
            return GoodsFragmentList().apply {
                val bundle = Bundle().apply {
                    putSerializable("type", type)
                }
                arguments = bundle
            }
        }
    }

}
