/*
 * Shows the detail entries passed in by the caller as a vertical list through DetailItemAdapter.
 * The list arrives in receiveData, and setView builds the adapter with setOnClick(false) before
 * attaching it.
 */
package com.ralsatix.seller.product.add.detail.content

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.ralsatix.seller.R
import com.ralsatix.seller.product.add.label.adapter.DetailItemAdapter

import java.util.ArrayList

/**
 * <p>编辑预览</p>
 */

class PreviewActivity : BaseMvpActivityImp() {
    private var detailList: ArrayList<DetailEditEntity> = arrayListOf()
    private var adapter: DetailItemAdapter? = null

    override fun receiveData() {
        // The extra under the key 详情数据 must be present, because casting a missing extra to a
        // non-null ArrayList throws. The element type is unchecked by the cast.
        detailList = intent.getSerializableExtra("详情数据") as ArrayList<DetailEditEntity>
    }

    override fun setView() {
        setWhiteTitle("详情预览")
        val detail = findViewById(R.id.rv_content) as RecyclerView
        detail.layoutManager = LinearLayoutManager(mContext)
        adapter = DetailItemAdapter(mContext, detailList)
        adapter!!.setOnClick(false)
        (findViewById(R.id.rv_content) as RecyclerView).adapter = adapter
    }

    override fun setContentView(): Int {
        return R.layout.activity_product_detail_preview
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
    }
}
