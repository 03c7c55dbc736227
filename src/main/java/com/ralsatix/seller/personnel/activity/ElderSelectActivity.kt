/*
 * Lets the user pick one elder from a list looked up by name and confirm that choice with the
 * server. The name comes from the intent and is sent with the list request. When the list arrives,
 * onSuccess builds the adapter, and each tap stores the tapped elder's id in `id`. The title's
 * right button sends that id in a confirm request. Both requests report back through onSuccess,
 * which tells them apart by url, and the confirm reply closes the screen.
 */
package com.ralsatix.seller.personnel.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.ralsatix.seller.MyApplication
import com.ralsatix.seller.R
import com.ralsatix.seller.order.adapter.MakeSureOldManListAdapter2
import com.ralsatix.seller.personnel.entity.RepeatElderEntity

import kotlinx.android.synthetic.main.fragment_home_message_order.*

class ElderSelectActivity: BaseMvpActivityImp() {

    // Search name from the intent, sent as the "name" parameter; it must be set before getHttpData
    // runs or an empty name is sent.
    private var name = ""
    // Id of the currently marked elder, kept as text; empty means nothing is chosen yet, which is
    // why the confirm button checks it.
    private var id = ""

    override fun receiveData() {
        name = intent.getStringExtra("name")
    }

    override fun setView() {
        setWhiteTitle("选择老人","确定").setOnRightClickListener {
            // With no elder chosen, the tap is ignored and no request is sent.
            if (id.isNotEmpty()) {
                confirmOlder()
            }
        }
    }

    override fun getHttpData() {
        val map = HashMap<String, Any>(10)
        // The token is read at request time rather than cached in the activity.
        map["token"] = TokenUtils.getInstance(MyApplication.getContext()).accessToken
        map["name"] = name
        mPresenter.getHttpDataResultList(map,TAG,RequestPath.repeatElderList,RepeatElderEntity::class.java)
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        if (url ==  RequestPath.repeatElderList) {
            // The data is cast to a list of RepeatElderEntity because that class was passed with
            // the repeatElderList request.
            val elderlist:MutableList<RepeatElderEntity> = model.data as MutableList<RepeatElderEntity>
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            val adapter = MakeSureOldManListAdapter2(R.layout.item_make_sure_personnel,elderlist)
            recyclerView.adapter = adapter
            // The empty layout is attached to the list's parent, so it shows when the server
            // returns no elders.
            adapter.setEmptyView(R.layout.message_layout_binding_empty,recyclerView.parent as ViewGroup)
            adapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    // The row of the id kept before is marked unselected, then the tapped one
                    // is marked and its id kept.
                    if (id.isNotEmpty()) {
                        (adapter.getViewByPosition(recyclerView, elderlist.indexOfFirst { it.id.toString() == id },
                            R.id.iv_selected) as? ImageView)?.setImageResource(R.drawable.icon_button_unselected)
                    }
                    (view.findViewById<View>(R.id.iv_selected) as ImageView).setImageResource(R.drawable.icon_button_selected)
                    // The id is stored through toString, e.g. an id of 7 becomes "7", and the next
                    // tap finds the old row by comparing it the same way.
                    id = elderlist[position].id.toString()
                }
        } else if (url == RequestPath.repeatConfirm) {
            // Any successful confirm reply closes the screen; its body is not read.
            finish()
        }
    }

    private fun confirmOlder(){
        val map = HashMap<String, Any>(10)
        map["token"] = TokenUtils.getInstance(MyApplication.getContext()).accessToken
        map["id"] = id
        // Any::class.java is passed because only success matters for this reply.
        mPresenter.getHttpDataResultList(map,TAG,RequestPath.repeatConfirm,Any::class.java)
    }

    override fun setContentView(): Int {
        return R.layout.fragment_home_message_order
    }

}
