/*
 * Runs one application screen. The intent supplies the application id and a mode, the detail
 * request fills the views, and a decision request sends status 1 or 2 for the same id. Both
 * requests share one params map and one success callback, which tells the replies apart by request
 * path. After a decision reply it shows the message, posts an update event and closes.
 */
package com.ralsatix.seller.personnel.activity

import android.view.View
import com.alvonix.library.kotlin.clickDelay
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.ShowImageUtils
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import com.ralsatix.seller.personnel.model.MyEventBus
import com.ralsatix.seller.personnel.model.QinShuShenHeModel
import kotlinx.android.synthetic.main.activity_older_detail.*
import org.greenrobot.eventbus.EventBus

/**
 * 绑定申请详情: shows one application; opened from the pending list (type 0) it can be approved or
 * refused, and the pending list is told to reload.
 */
class OlderDetailActivity : BaseMvpActivityImp() {
    private var id: String? = null
    private var type = 0
    /**
     * Shared by both requests and cleared before each, so a detail request never carries a
     * leftover status.
     */
    private val paramsMap = HashMap<String, Any>()

    override fun receiveData() {
        id = intent.getStringExtra("id")
        // A missing extra reads as 0, the mode that can show the decision buttons.
        type = intent.getIntExtra("type", 0)
    }

    override fun setContentView(): Int {
        return R.layout.activity_older_detail
    }

    override fun setView() {
        setWhiteTitle("申请详情")
        agree_btn.clickDelay { approve("1") }
        refuse_btn.clickDelay { approve("2") }
    }

    override fun getHttpData() {
        paramsMap.clear()
        paramsMap["token"] = UserUtils.getInstance(BaseApplication.getContext()).accessToken
        // Throws NullPointerException when the intent carried no id string.
        paramsMap["id"] = id!!
        mPresenter.getHttpDataResultEntity(paramsMap, TAG, RequestPath.shenHeDetailUrl, QinShuShenHeModel.DataBean::class.java)
    }

    // status 1 approves, 2 refuses
    private fun approve(status: String) {
        paramsMap.clear()
        paramsMap["token"] = UserUtils.getInstance(BaseApplication.getContext()).accessToken
        paramsMap["id"] = id!!
        paramsMap["status"] = status
        // The reply is parsed as Any because only its message is used.
        mPresenter.getHttpDataResultEntity(paramsMap, TAG, RequestPath.shenHeShenPiDetailUrl, Any::class.java)
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        if (url == RequestPath.shenHeDetailUrl) {
            // The cast holds because this branch only runs for the detail path, whose request
            // named DataBean as the result type.
            val detail = model.data as QinShuShenHeModel.DataBean
            ShowImageUtils.loadCircle(BaseApplication.getContext(), header_image, detail.avatar, R.drawable.placeholder, R.drawable.placeholder)
            tv_name.text = detail.name
            phone_num_tv.text = detail.account
            guan_xi_tv.text = detail.relation
            older_name_tv.text = detail.elder_name
            time_tv.text = detail.created_at
            // Any value other than 0 or 1, such as 2, shows as refused.
            status_tv.text = when (detail.status) {
                0 -> "待审核"
                1 -> "已通过"
                else -> "已拒绝"
            }
            // only a pending application opened from the pending list can be decided
            ll_button.visibility = if (type == 0 && detail.status == 0) View.VISIBLE else View.GONE
        } else if (url == RequestPath.shenHeShenPiDetailUrl) {
            toast(model.message)
            EventBus.getDefault().post(MyEventBus(MyEventBus.UPDATE_OPTINION))
            finish()
        }
    }
}
