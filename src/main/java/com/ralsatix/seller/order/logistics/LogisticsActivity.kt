/*
 * Lets a seller enter a tracking number for one order-goods item and see its logistics trace. The
 * item id comes from the intent in receiveData, setView binds the views and an empty list adapter,
 * getHttpData fetches the current trace, and the confirm button submits a number. Both replies
 * reach onSuccess, which branches on the request path. A successful submit starts a new fetch, and
 * a non-zero status from either request shows the server message and closes the screen.
 */
package com.ralsatix.seller.order.logistics

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.ralsatix.seller.R
import com.ralsatix.seller.order.adapter.LogisticsAdapter
import com.ralsatix.seller.order.logistics.entity.LogisticEntity

/**
 * 设置物流信息
 */
class LogisticsActivity : BaseMvpActivityImp(), View.OnClickListener {

    /**
     * Stays null if the intent lacks the extra; getHttpData then skips its request, but onClick's
     * !! would throw.
     */
    private var order_goods_id: String? = null

    /**
     * Assigned in setView; reading these before then throws UninitializedPropertyAccessException.
     */
    lateinit var btnSure: Button
    lateinit var tvStatus: TextView
    lateinit var etNumber: EditText
    lateinit var recyclerView: RecyclerView
    private var adapter: LogisticsAdapter? = null


    override fun setContentView(): Int {
        return R.layout.activity_logistics
    }

    override fun receiveData() {
        order_goods_id = intent.getStringExtra("order_goods_id")
    }

    override fun setView() {
        setWhiteTitle("填写物流信息")
        etNumber = findViewById(R.id.et_number)
        btnSure = findViewById(R.id.btn_sure)
        btnSure.setOnClickListener(this)
        tvStatus = findViewById(R.id.tv_status)
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = LogisticsAdapter()
        recyclerView.adapter = adapter
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_sure -> {
                val number = etNumber.text.toString()
                // Only an empty field is rejected; a blank " " still gets sent.
                if (number.isEmpty()) {
                    toast("请输入正确的快递单号")
                    return
                }
                val map = HashMap<String, String>()
                map["token"] = TokenUtils.getInstance(BaseApplication.getContext()).accessToken
                map["id"] = order_goods_id!!
                map["number"] = number
                // Reply is read as String because onSuccess only checks its status.
                mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.set_order_logistics, String::class.java, true)
            }
        }
    }

    override fun getHttpData() {
        if (TextUtils.isEmpty(order_goods_id)) return
        val map = HashMap<String, String>()
        map["token"] = TokenUtils.getInstance(BaseApplication.getContext()).accessToken
        map["id"] = order_goods_id!!
        mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.get_order_logistics, LogisticEntity::class.java, false)
    }

    override fun onSuccess(baseModel: BaseModel<*>, url: String) {
        // Runs for both request paths before branching.
        dismissDialog()
        if (url == RequestPath.get_order_logistics) {
            if (baseModel.status_code == 0) {
                val entity = baseModel.data as LogisticEntity
                tvStatus.text = entity.deliveryStatusName
                // The status text is updated even here, but the old rows stay because setNewData
                // is skipped.
                if (entity.list.isEmpty()) {
                    toast("没有此订单物流信息")
                } else {
                    toast("物流信息已刷新")
                    adapter!!.setNewData(entity.list)
                }
            } else {
                toast(baseModel.message)
                finish()
            }
        } else if (url == RequestPath.set_order_logistics) {
            if (baseModel.status_code == 0) {
                // Re-fetches the trace so the list reflects the number just saved.
                getHttpData()
            } else {
                toast(baseModel.message)
                finish()
            }
        }
    }
}
