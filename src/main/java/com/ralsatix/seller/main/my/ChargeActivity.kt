/*
 * Takes an amount from the user and recharges it through WeChat Pay or Alipay. receiveData reads
 * the balance to display and an optional pending amount. If that pending amount is present,
 * setView sends the balance request, and its reply refreshes the balance and prefills the amount
 * field. Tapping tv_right sends the amount to wx_charge or ali_charge according to chargeType, and
 * onSuccess routes each reply by url. The screen closes once the Alipay flow returns or a
 * PayBackEntity event arrives on the bus.
 */
package com.ralsatix.seller.main.my

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ralsatix.seller.R
import com.ralsatix.seller.main.my.entity.BlanceEntity
import com.ralsatix.seller.main.my.entity.PayBackEntity
import com.ralsatix.seller.main.my.entity.WPayEntity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChargeActivity : BaseMvpActivityImp() ,View.OnClickListener{

    private var tvMoney: TextView? = null

    private var rlAliPay: RelativeLayout? = null
    private var rlWxPay: RelativeLayout? = null
    private var iv_pay_wx: ImageView? = null
    private var iv_pay_ali: ImageView? = null
    private var etCharge: EditText? = null

    /**
     * Starts at WeChat, so tapping tv_right before picking a row goes to wxPay.
     */
    private var chargeType=1         // 1微信    2支付宝

    private var money: String? = null
    /**
     * When non-empty, it triggers the balance request in setView and is written into etCharge once
     * that reply arrives.
     */
    private var wait_recharge: String? = null

    /**
     * Compared with the resultStatus entry of the payV2 result; only an exact match counts as
     * success.
     */
    private val PAY_OK="9000"

    override fun setContentView(): Int {
        return R.layout.activity_charge
    }

    override fun openEventBus(): Boolean {
        // Needed so that receivePayBackEntity receives posted PayBackEntity events.
        return true
    }


    override fun receiveData() {
        money = intent.getStringExtra("money")
        wait_recharge = intent.getStringExtra("wait_recharge")
    }

    override fun setView() {
        fullScreenNoTitleWhite()
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)

        tvMoney = findViewById<TextView>(R.id.tv_money)
        tvMoney!!.setText(money)
        rlAliPay = findViewById<RelativeLayout>(R.id.rl_ali_pay)
        rlWxPay = findViewById<RelativeLayout>(R.id.rl_wx_pay)
        etCharge = findViewById<EditText>(R.id.et_charge)
        iv_pay_ali=findViewById(R.id.iv_pay_ali)
        iv_pay_wx=findViewById(R.id.iv_pay_wx)

        rlAliPay!!.setOnClickListener(this)
        rlWxPay!!.setOnClickListener(this)

        // The balance is fetched only when a pending amount was passed, because that reply is
        // where etCharge gets prefilled.
        if (!TextUtils.isEmpty(wait_recharge)) {
            getHttpData()
        }
    }

    override fun getHttpData() {
        var map = HashMap<String, String>(5)
        map["token"] = TokenUtils.getInstance(BaseApplication.getContext()).accessToken
        mPresenter.getHttpDataResultEntity(
            map,
            TAG,
            RequestPath.get_balance,
            BlanceEntity::class.java
        )
    }

    /**
     * @Description    支付宝支付
     */
    private fun aliPay(money:String){
        var map= hashMapOf<String,String>()
        map["token"]=TokenUtils.getInstance(BaseApplication.getContext()).accessToken
        // pay_price carries the raw text of etCharge, which onClick has only checked for being
        // non-empty.
        map["pay_price"]=money
        mPresenter.getHttpDataResultEntity(
            map,
            TAG,
            RequestPath.ali_charge,
        String::class.java)
    }

    /**
     * @Description    微信支付
     */
    private fun wxPay(money:String){
        var map= hashMapOf<String,String>()
        map["token"]=TokenUtils.getInstance(BaseApplication.getContext()).accessToken
        map["pay_price"]=money
        mPresenter.getHttpDataResultEntity(
            map,
            TAG,
            RequestPath.wx_charge,
            WPayEntity::class.java)
    }

    override fun onSuccess(baseModel: BaseModel<*>, url: String) {
        if (url == RequestPath.get_balance) {
            val entity = baseModel.data as BlanceEntity
            tvMoney!!.text = entity.balance
            if (!TextUtils.isEmpty(wait_recharge)) {
                etCharge!!.setText(wait_recharge)
            }
        }else if (url== RequestPath.ali_charge){
            pay(baseModel.data as String)

        }else if (url== RequestPath.wx_charge){
            val entity=baseModel.data as WPayEntity
            // The WeChat API is created and registered with the appid taken from the server reply.
            val api=WXAPIFactory.createWXAPI(mContext,entity.appid)
            api.registerApp(entity.appid)

            // Each PayReq field is copied from WPayEntity; nonce and timestamp go through toString
            // because PayReq holds them as strings.
            val req = PayReq()
            req.appId = entity.appid
            req.partnerId = entity.partnerid
            req.prepayId = entity.prepayid
            req.nonceStr = entity.noncestr.toString()
            req.timeStamp = entity.timestamp.toString()
            req.packageValue = entity.packageX
            req.sign = entity.sign

            // Nothing else happens here after sendReq; the screen is closed only when a
            // PayBackEntity event arrives.
            api.sendReq(req)

        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so finish runs there whatever thread
     * posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receivePayBackEntity(payBackEntity: PayBackEntity) {
        finish()
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it must not run on the main thread. A caller on
     * the main thread is found by comparing thread names and is moved to a working thread.
     */
    fun pay(orderString:String) {

        // 必须异步调用
        if (Thread.currentThread().name == Looper.getMainLooper().thread.name) {
            //在主线程上就切到工作线程
            XHandler.runOnWorkingThread {
                payWithOrderString(orderString)
            }
        } else {
            payWithOrderString(orderString)
        }
    }

    private fun payWithOrderString(orderString: String) {
        val alipay = PayTask(this)
        val result = alipay.payV2(orderString, true)
        Log.e("------------"," result  "+result.toString())

        // A missing resultStatus key gives null, which fails the comparison and takes the failure
        // branch.
        val resultStatus = result["resultStatus"]
        if (PAY_OK==resultStatus){
            startActivity(Intent(this,AccountActivity::class.java))
        }else{
            // This runs on the working thread: a toast needs the main looper.
            runOnUiThread { toast("支付失败") }
        }
        // Both outcomes end with RESULT_OK and finish, so the result code alone does not tell the
        // caller whether the payment succeeded.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onClick(v: View) {
        when (v.id) {
            jiguang.chat.R.id.iv_back -> finish()
            R.id.tv_right -> {
                // This local money holds the typed amount, not the balance kept in the field of
                // the same name.
                var money= etCharge!!.text.toString()
                if (!TextUtils.isEmpty(money)){
                    if (chargeType==1){
                        wxPay(money)
                    }else{
                        aliPay(money)
                    }
                }else{
                    toast("请输入充值金额")
                }
            }
            R.id.rl_ali_pay -> {
                iv_pay_ali!!.visibility=View.VISIBLE
                iv_pay_wx!!.visibility=View.GONE
                // The two check icons work as an exclusive selection mark, and chargeType decides
                // which payment path the next tv_right tap takes.
                chargeType=2
                Log.e("---------"," time   支付宝")
            }
            R.id.rl_wx_pay -> {
                chargeType=1
                iv_pay_ali!!.visibility=View.GONE
                iv_pay_wx!!.visibility=View.VISIBLE
                Log.e("---------"," time   微信")
            }
        }
    }


}
