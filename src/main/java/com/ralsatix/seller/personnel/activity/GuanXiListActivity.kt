/*
 * Lets the user choose their relation to an elder from a list passed in the intent, then save it.
 * receiveData reads the options, the current relation and the record id, and builds selectList as
 * a flag list parallel to the options. The adapter shows and changes the selection. The Save
 * button asks the adapter for the chosen relation and sends it with the id. A successful reply
 * shows the server's message and posts an EventBus event.
 */
package com.ralsatix.seller.personnel.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import com.ralsatix.seller.personnel.adapter.GuanXiListAdapter
import com.ralsatix.seller.personnel.model.MyEventBus
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import kotlinx.android.synthetic.main.act_guan_xi_list.*

import org.greenrobot.eventbus.EventBus

class GuanXiListActivity : BaseMvpActivityImp() {

    /**
     * Current relation; an option counts as selected only if it is exactly equal to this text.
     */
    private var guanXiStr: String? = null
    private var dblist = mutableListOf<String>()

    private var relation:String? = null
    private var identity:String? = null
    private var id:String? = null
    private var guanXiListAdapter: GuanXiListAdapter? = null

    /**
     * One flag per option, in the same order as dblist. For example, options ["A","B","C"] with
     * guanXiStr "B" give ["0","1","0"]. A null or unmatched guanXiStr leaves all flags "0", and
     * duplicate matching options are all flagged.
     */
    private val selectList = ArrayList<String>()
    /**
     * Request parameters, reused for every save.
     */
    private val paramsMap = HashMap<String, Any>()

    override fun receiveData() {
        // The default empty list is replaced by the intent's list, which the flags and adapter are
        // then built from.
        dblist = intent.getStringArrayListExtra("guanXiList")
        guanXiStr = intent.getStringExtra("guanXiStr")
        id = intent.getStringExtra("id")

        for (i in 0 until dblist.size) {
            if (dblist[i] == guanXiStr) {
                selectList.add("1")
            } else {
                selectList.add("0")
            }
        }
    }

    override fun setView() {
        setWhiteTitle("与老人关系","保存").setOnRightClickListener {
            // The adapter's answer is put into a string template, so a null result is sent as the
            // text "null".
            relation = "${guanXiListAdapter!!.returnGuanXi()}"
            updateGuanXi()
        }
        recyclerview2!!.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            guanXiListAdapter = GuanXiListAdapter(mContext, R.layout.item_guan_xi, dblist, selectList)
            guanXiListAdapter!!.run {
                setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener{
                    override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                        // The selection change is left to the adapter, which holds the same
                        // selectList.
                        guanXiListAdapter!!.updateItem(position)
                    }

                    override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                        // Returning true consumes long presses so they do nothing further.
                        return true
                    }
                })
            }
            adapter = guanXiListAdapter
        }
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        toast(model.message)
        // Posts an event with code 10002 so subscribers elsewhere can react to the saved relation.
        EventBus.getDefault().post(MyEventBus(10002))
    }

    private fun updateGuanXi(){
        // Cleared first so entries from an earlier save cannot linger.
        paramsMap.clear()
        paramsMap["token"] = UserUtils.getInstance(BaseApplication.getContext()).accessToken
        // The !! throws if the intent carried no "id".
        paramsMap["id"] = id!!
        paramsMap["relation"] = relation!!
        // Identity is always sent as an empty string.
        paramsMap["identity"] = ""
        mPresenter.getHttpDataResultEntity(paramsMap, TAG, RequestPath.updateGuanXiUrl, Any::class.java)
    }

    override fun setContentView(): Int {
        return R.layout.act_guan_xi_list
    }

}
