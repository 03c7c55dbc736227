/*
 * Shows one relative's details and lets the user unbind them or switch their identity flag, with
 * every change sent as a request through the presenter. The detail, unbind and identity requests
 * each rebuild the shared paramsMap and pass their own request path. The presenter's result comes
 * back to onSuccess, which uses that path to choose a handler. The screen registers with EventBus
 * in receiveData and unregisters in onDestroy. While registered, an event with opt 10002 reloads
 * the details, and a successful unbind posts opt 10001 before the screen closes.
 */
package com.ralsatix.seller.personnel.activity

import android.content.Intent
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import ch.ielse.view.SwitchView
import com.alvonix.library.kotlin.clickDelay
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.ShowImageUtils
import com.telrenex.library.weight.RoundImageView
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import com.ralsatix.seller.personnel.model.MyEventBus
import com.ralsatix.seller.personnel.model.QinShuDetailModel
import java.io.Serializable
import kotlinx.android.synthetic.main.act_qin_shu_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 亲属详情
 */
class QinShuDetailActivity : BaseMvpActivityImp(){
    /**
     * All three requests share this map, and each one clears it first so that the relation and
     * identity keys from an earlier request are not sent with the next.
     */
    private val paramsMap = HashMap<String, Any>()
    /**
     * Stays null until the first detail request succeeds, and is replaced each time the details
     * are reloaded.
     */
    private var qinShuDetailModelBaseModel: BaseModel<QinShuDetailModel>? = null
    /**
     * Set from the "id" intent extra in receiveData, and sent as "id" with every request.
     */
    private lateinit var id: String

    override fun receiveData() {
        EventBus.getDefault().register(this)
        id = intent.getStringExtra("id")
    }

    override fun setView() {
        setWhiteTitle("亲属信息")
        jie_chu_btn.clickDelay{
            jieChu()
        }

        guan_xi_rl.clickDelay{
            // Passes the list of relation options, the current relation and this relative's id to
            // the relation list screen.
            var intent = Intent(this, GuanXiListActivity::class.java)
            // Does nothing if tapped before the detail request has succeeded, because the model is
            // still null then.
            if (qinShuDetailModelBaseModel == null) return@clickDelay
            var list = qinShuDetailModelBaseModel!!.data.relations
            intent.putExtra("guanXiList", list as java.io.Serializable)

            var guanxi = qinShuDetailModelBaseModel!!.data.client.relation
            intent.putExtra("guanXiStr", guanxi as java.io.Serializable)
            intent.putExtra("id", id)
            startActivity(intent)
        }

        // Turning the switch on sends identity "1" and turning it off sends "0", the same value
        // onDetailSuccess reads when it sets the switch.
        switch_view.setOnStateChangedListener(object : SwitchView.OnStateChangedListener{
            override fun toggleToOn(view: SwitchView) {
                updateGuanXi("1")
            }

            override fun toggleToOff(view: SwitchView) {
                updateGuanXi("0")
            }
        })
    }


    override fun getHttpData() {
        paramsMap.clear()
        var userUtils = UserUtils.getInstance(BaseApplication.getContext())
        var token = userUtils.accessToken
        paramsMap["token"] = token
        paramsMap["id"] = id

        // The response returns through onSuccess with this path and is routed to onDetailSuccess.
        mPresenter.getHttpDataResultEntity(paramsMap, TAG, RequestPath.qinShuDetailUrl, QinShuDetailModel::class.java)
    }


    private fun jieChu(){
        paramsMap.clear()
        var userUtils = UserUtils.getInstance(BaseApplication.getContext())
        var token = userUtils.accessToken
        paramsMap["token"] = token
        paramsMap["id"] = id

        // Parsed as Any because the success handler only reads the message.
        mPresenter.getHttpDataResultEntity(paramsMap, TAG, RequestPath.jieChuBindingUrl, Any::class.java)
    }


    private fun updateGuanXi(identity: String){
        paramsMap.clear()
        var userUtils = UserUtils.getInstance(BaseApplication.getContext())
        var token = userUtils.accessToken
        paramsMap["token"] = token
        paramsMap["id"] = id
        // Relation is sent as an empty string, and only identity carries the switch state.
        paramsMap["relation"] = ""
        paramsMap["identity"] = identity

        mPresenter.getHttpDataResultEntity(paramsMap, TAG, RequestPath.updateGuanXiUrl, Any::class.java)
    }


    /**
     * All requests use the same TAG, so the path is what tells their responses apart. A response
     * for any other path is ignored.
     */
    override fun onSuccess(model: BaseModel<*>, url: String) {
        if (url == RequestPath.qinShuDetailUrl){
            onDetailSuccess(model)
        }else if (url == RequestPath.jieChuBindingUrl){
            onJieChuSuccess(model.message)
        }else if (url == RequestPath.updateGuanXiUrl){
            onUpdateGuanXi(model.message)
        }
    }

    private fun onDetailSuccess(model: BaseModel<*>){
        // This cast matches getHttpData, which requested QinShuDetailModel for this path.
        qinShuDetailModelBaseModel = model as BaseModel<QinShuDetailModel>
        nick_name_tv.text = qinShuDetailModelBaseModel!!.data.client.nickname
        tv_name.text = qinShuDetailModelBaseModel!!.data.client.name
        card_num_tv.text = qinShuDetailModelBaseModel!!.data.client.identity_card
        phone_num_tv.text = qinShuDetailModelBaseModel!!.data.client.account
        guan_xi_tv.text = qinShuDetailModelBaseModel!!.data.client.relation

        var client = qinShuDetailModelBaseModel!!.data.client
        // Only identity 1 turns the switch on, and any other value, such as 0, turns it off.
        if (client.identity == 1){
            switch_view.isOpened = true
        }else{
            switch_view.isOpened = false
        }

        ShowImageUtils.loadCircle(BaseApplication.getContext(), header_image, qinShuDetailModelBaseModel!!.data.client.avatar, R.drawable.placeholder, R.drawable.placeholder)
    }

    fun onJieChuSuccess(success:String){
        toast(success)
        // Other subscribers are told about the unbinding before this screen closes.
        EventBus.getDefault().post(MyEventBus(10001))
        finish()
    }

    fun onUpdateGuanXi(success:String){
        toast(success)
    }

    override fun setContentView(): Int {
        return R.layout.act_qin_shu_detail
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }




    /**
     * Reloads the details only for opt 10002. Every other opt is ignored, including the 10001 this
     * screen posts.
     */
    @Subscribe
    fun onEventMainThread(eventBus: MyEventBus){
        if (eventBus.opt == 10002){
            getHttpData()
        }
    }
}
