/*
 * Shows the account's balance figures from the get_balance endpoint and opens the financial-detail
 * or withdraw screen on tap. setView binds the views and listeners, and getHttpData sends the
 * access token through the presenter. onSuccess fills both text views and keeps balance in money,
 * which onClick forwards as the "money" extra. The request is sent again in onRestart, so
 * returning from either opened screen refreshes the figures.
 */
package com.ralsatix.seller.main.my

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.weight.onclick.SingleClick
import com.ralsatix.seller.R
import com.ralsatix.seller.main.my.entity.BlanceEntity
import com.ralsatix.seller.my.v3.FinacialDetailActivity
import com.ralsatix.seller.my.withdraw.withdraw.WithdrawActivity

class AccountActivity : BaseMvpActivityImp() ,View.OnClickListener{
    
    lateinit var ivDetail: ImageView
    lateinit var btn: Button
    lateinit var tvMoney: TextView
    lateinit var tv_money2: TextView
    /**
     * Set only by onSuccess; until the first reply arrives it stays null, and any screen opened
     * meanwhile gets a null "money" extra.
     */
    private var money:String? = null
    
    override fun setContentView(): Int {
        return R.layout.activity_account
    }

    override fun setView() {
        setWhiteTitle("账户资金")
        
        tvMoney = findViewById(R.id.tv_money)
        ivDetail = findViewById(R.id.iv_detail)
        tv_money2 = findViewById(R.id.tv_money2)
        btn = findViewById(R.id.btn)

        ivDetail.setOnClickListener(this)
        btn.setOnClickListener(this)
    }

    override fun onRestart() {
        super.onRestart()
        // Runs when the activity comes back to the foreground, so a balance changed on the screen
        // just closed is shown again.
        getHttpData()
        Log.e("---------","  -------   onRestart  ")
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

    override fun onSuccess(baseModel: BaseModel<*>, url: String) {
        // No url check is made because get_balance is the only request this activity sends, so the
        // cast expects a BlanceEntity.
        var entity = baseModel.data as BlanceEntity
        money = entity.balance
        // The two views show different fields: balance_sum on top, and below it balance, the same
        // value kept in money.
        tvMoney.text = entity.balance_sum
        tv_money2.text = entity.balance
    }

    @SingleClick
    override fun onClick(v: View) {
       when(v.id){
           R.id.iv_detail->{
               var intent = Intent(this,FinacialDetailActivity::class.java)
               intent.putExtra("money",money)
               startActivity(intent)
           }
           R.id.btn->{
               var intent = Intent(this,WithdrawActivity::class.java)
               intent.putExtra("money",money)
               startActivity(intent)
           }
       }
    }
}
