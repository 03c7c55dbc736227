/*
 * Loads the current user's message list of type "4" and shows it as StoreEntity rows. getHttpData
 * sends the token and type through the presenter, and the parsed list comes back to onSuccess,
 * which builds a StorageAdapter and attaches it to the RecyclerView.
 */
package com.ralsatix.seller.message.storage

import android.support.v7.widget.RecyclerView
import com.alvonix.library.kotlin.clickItemDelay
import com.alvonix.library.kotlin.setAdapterL
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.ralsatix.seller.MyApplication
import com.ralsatix.seller.R

class StorageActivity : BaseMvpActivityImp()
{
    override fun setView()
    {
        setWhiteTitle("库存通知")
    }

    override fun getHttpData()
    {
        // Capacity 10 is only an initial sizing hint, and just two request parameters are added.
        val map: MutableMap<String, String> = HashMap(10)
        val tokenUtils = TokenUtils.getInstance(MyApplication.getContext())
        map["token"] = tokenUtils.accessToken
        map["type"] = "4"

        // StoreEntity::class.java tells the presenter which type to parse each list element into.
        mPresenter.getHttpDataResultList(map, TAG, RequestPath.getMessageListV2, StoreEntity::class.java)
    }

    override fun onSuccess(model: BaseModel<*>, url: String)
    {
        // Assumes data holds the list of StoreEntity requested in getHttpData.
        val list = model.data as List<StoreEntity>
        val adapter = StorageAdapter(R.layout.item_message_storage, list)

        findViewById<RecyclerView>(R.id.recyclerView).setAdapterL(adapter, emptyLayout = R.layout.message_layout_binding_empty)

        adapter.clickItemDelay {}
    }

    override fun setContentView(): Int
    {
        return R.layout.fragment_home_message_order
    }
}
