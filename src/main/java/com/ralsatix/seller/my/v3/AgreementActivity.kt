/*
 * Shows five agreement rows. setView sets the title and registers this activity as the click
 * listener on each row, so every tap goes through onClick. onClick picks, by view id, the title
 * and fixed address that it passes to toNetWorkPager. The MVP callbacks are left empty because
 * this screen sends no request of its own.
 */
package com.ralsatix.seller.my.v3

import android.view.View
import android.widget.RelativeLayout

import com.alvonix.library.kotlin.toNetWorkPager
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.weight.onclick.SingleClick
import com.ralsatix.seller.R

class AgreementActivity : BaseMvpActivityImp(),View.OnClickListener{
    /**
     * Row ids that the when does not match are ignored, so a new row needs both a listener in
     * setView and a branch here.
     */
    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            R.id.agree_1 -> {
                toNetWorkPager(this,"声明协议","https://api.market.example/terms/agreement.html")
            }
            R.id.agree_2 -> {
                toNetWorkPager(this,"星禾商家入驻协议","https://pages.market.example/terms/protocol.html?type=0")
            }
            R.id.agree_3 -> {
                toNetWorkPager(this,"消费者保障服务协议","https://pages.market.example/terms/protocol.html?type=4")
            }
            R.id.agree_4 -> {
                toNetWorkPager(this,"禁发商品及信息管理规范","https://pages.market.example/terms/protocol.html?type=1")
            }
            R.id.agree_5 -> {
                toNetWorkPager(this,"会员养老金规则","https://pages.market.example/terms/protocol.html?type=2")
            }
        }
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
    }

    override fun receiveData() {
    }

    override fun setView() {
        setWhiteTitle("声明协议")
        findViewById<RelativeLayout>(R.id.agree_1).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.agree_2).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.agree_3).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.agree_4).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.agree_5).setOnClickListener(this)
    }

    override fun setContentView(): Int {
        return R.layout.activity_agreement
    }

}
