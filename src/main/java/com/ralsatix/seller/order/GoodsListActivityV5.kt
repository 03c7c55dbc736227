/*
 * Shows the serialized goods list passed in the "list" extra in a RecyclerView and opens product
 * details for a tapped row. It makes no network request, so onSuccess is left empty.
 */
package com.ralsatix.seller.order

import android.content.Intent
import android.support.v7.widget.RecyclerView
import com.alvonix.library.kotlin.clickItem
import com.alvonix.library.kotlin.setAdapterL
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.ralsatix.seller.R
import com.ralsatix.seller.order.activity.bean.GoodsBean
import com.ralsatix.seller.order.adapter.GoodsBeanListAdapter
import com.ralsatix.seller.product.detail.ProductDetailActivity

class GoodsListActivityV5 : BaseMvpActivityImp() {

    /**
     * Filled in receiveData. The adapter and the click handler share it, so a clicked position
     * indexes the same item that was shown.
     */
    private  lateinit var  list: List<GoodsBean>
    override fun receiveData() {
        list = intent.getSerializableExtra("list") as List<GoodsBean>
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {

    }

    override fun setView() {
        setWhiteTitle("商品列表")
val  adapter = GoodsBeanListAdapter(R.layout.item_goods_list,list)
        findViewById<RecyclerView>(R.id.rv_goods).setAdapterL(adapter)
        adapter.clickItem {
            // it is the tapped position. The item's id is sent as a string under the "id" extra.
            mContext.startActivity(Intent(mContext,ProductDetailActivity::class.java).putExtra("id",list[it].id.toString()) )
        }
    }


    override fun setContentView(): Int {
        return R.layout.activity_goods_list
    }


}
