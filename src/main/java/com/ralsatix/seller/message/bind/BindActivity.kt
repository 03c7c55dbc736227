/*
 * Loads the bind notification list for the logged-in user and shows it, opening an elder detail
 * screen when an entry is tapped. getHttpData sends the access token and type "1" to the message
 * list request through the presenter, naming BindEntity as the item class. onSuccess wraps the
 * returned list in a BindAdapter and attaches it to the recycler view. Tapping an entry starts
 * OlderDetailActivity with the id of that entry's elder_applies.
 */
package com.ralsatix.seller.message.bind

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alvonix.library.kotlin.clickItemDelay
import com.alvonix.library.kotlin.setAdapterL
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.ralsatix.seller.MyApplication
import com.ralsatix.seller.R
import com.ralsatix.seller.personnel.activity.OlderDetailActivity

/**
 * 绑定通知
 */
class BindActivity : BaseMvpActivityImp() {

    override fun setContentView(): Int {
        return R.layout.fragment_home_message_order
    }

    override fun setView() {
        setWhiteTitle("绑定通知")
    }

    override fun getHttpData() {
        val hashMap: HashMap<String, String> = HashMap<String, String>(10)
        hashMap["token"] = TokenUtils.getInstance(MyApplication.getContext()).getAccessToken()
        hashMap["type"] = "1"
        mPresenter.getHttpDataResultList(hashMap, TAG, RequestPath.getMessageListV2, BindEntity::class.java)
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        // Unchecked cast that relies on the presenter returning a list of BindEntity, the class
        // passed in getHttpData; every successful load builds a new adapter over this list.
        val dataList = model.data as MutableList<BindEntity>
        val taskAdapter = BindAdapter(R.layout.item_message_bind, dataList)
        val recyclerView = findViewById<View>(R.id.recyclerView) as RecyclerView
        recyclerView.setAdapterL(taskAdapter, false,R.layout.message_layout_binding_empty)
        // The lambda argument is used as a position into dataList, so taps index the same list the
        // adapter shows.
        taskAdapter.clickItemDelay {
            val intent = Intent(this,OlderDetailActivity::class.java)
            val elderApplies = dataList[it].elder_applies ?: return@clickItemDelay
            // A tap on an item with no elder_applies does nothing, although the adapter skips such
            // items when drawing.
            intent.putExtra("id", elderApplies.id.toString())
            intent.putExtra("type", 0)
            startActivity(intent)
        }
    }
}
