/*
 * Shows the seller agreement text with four tappable document titles and agree or disagree
 * buttons. setView builds a spannable from a fixed text. The setTextStyle extension finds each
 * bracketed title in that text and turns it into a blue, non-underlined link. The link opens a web
 * page titled with the short name and queried by the given type code. Disagreeing closes every
 * activity in the task and ends the process. Agreeing returns result code 1001 to the caller and
 * closes.
 */
package com.ralsatix.seller.login

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import com.alvonix.library.kotlin.toNetWorkPager
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.weight.onclick.SingleClick
import com.ralsatix.seller.R
import kotlin.system.exitProcess

class LoginAgreementActivity : BaseMvpActivityImp(), View.OnClickListener {

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_do_not_agree -> {
                finishAffinity()
                exitProcess(0)
            }
            R.id.tv_agree -> {
                // The caller sees 1001 as the result code with an empty Intent, not RESULT_OK, so
                // it must check for this exact value.
                setResult(1001, Intent())
                finish()
            }
        }
    }

    override fun setView() {
        fullScreenNoTitle()
        // Each bracketed title passed to setTextStyle below must appear in this text exactly as
        // written, because link ranges are found by searching this string.
        val content: CharSequence = "        为了更好的保障消费者权益，您在运营“是好店铺”之前，您需要仔细阅读《是好商家入驻协议》、《消费者保障服务协议》、《是好平台禁发商品及信息管理规范》、《是好商家会员养老金规则》以及所有公示于“是好平台”的规则及流程。\n" +
                "        请您务必仔细阅读相关条款，如您不同意上述协议内容，请您立即停止使用“是好平台”的产品或服务。\n" +
                "点击同意即表示您已阅读并同意所有“是好平台”规则及流程。"
        val builderCont = SpannableStringBuilder()
        builderCont.append(content)

        //商家协议
        builderCont.setTextStyle(content, "《是好商家入驻协议》", "是好商家入驻协议", "0")
        //用户保障
        builderCont.setTextStyle(content, "《消费者保障服务协议》", "消费者保障服务协议", "4")
        //禁发
        builderCont.setTextStyle(content, "《是好平台禁发商品及信息管理规范》", "禁发商品及信息管理规范", "1")
        //资金规则
        builderCont.setTextStyle(content, "《是好商家会员养老金规则》", "养老金规则", "2")

        //必须设置，才能出现点击后效果
        findViewById<TextView>(R.id.tv_content).movementMethod = LinkMovementMethod.getInstance()
        //设置内容
        findViewById<TextView>(R.id.tv_content).text = builderCont
        // A transparent highlight keeps a tapped link from flashing a background colour.
        findViewById<TextView>(R.id.tv_content).highlightColor = Color.parseColor("#00000000")

        findViewById<TextView>(R.id.tv_do_not_agree).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_agree).setOnClickListener(this)
    }

    /**
     * Indices are found in cont but applied to the receiver, which only works while the builder
     * holds exactly cont. Only the first occurrence of changeString is styled. If it is absent,
     * indexOf gives -1 and setSpan throws. Returns the builder so calls can be chained.
     */
    private fun SpannableStringBuilder.setTextStyle(cont: CharSequence, changeString: String, title: String, urlType: String): SpannableStringBuilder {
        val switch: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The type code picks which agreement the page shows, e.g. "4" gives
                // ...protocol.html?type=4 for the consumer protection agreement.
                toNetWorkPager(this@LoginAgreementActivity, title, "https://h5app.example/agreement/protocol.html?type=$urlType")
            }
        }

        setSpan(switch, cont.indexOf(changeString),
                cont.indexOf(changeString) + changeString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        //去除下划线
        setSpan(NoUnderlineSpan(), cont.indexOf(changeString),
                cont.indexOf(changeString) + changeString.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        setSpan(ForegroundColorSpan(Color.parseColor("#1692FF")), cont.indexOf(changeString),
                cont.indexOf(changeString) + changeString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /**
     * 去除下划线，使用链接颜色
     */
    private class NoUnderlineSpan : UnderlineSpan() {
        /**
         * Paints the span in the paint's link colour and turns off underlining for the spanned
         * range.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ds.linkColor
            ds.isUnderlineText = false //去除下划线
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_login_agreement
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {

    }


}
