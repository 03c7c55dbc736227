/*
 * Shows the user's invitation stats and a ranking list, and lets them share an invite link.
 * setView binds the views, hooks up navigation and sends the invite_code_v7 request with the
 * stored access token. The result comes back through onSuccess, which fills the counters, shows
 * the first five ranking rows and stores the share data. Tapping the invite view opens a bottom
 * sheet whose two buttons read that stored share data.
 */
package com.ralsatix.seller.main.promote

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvonix.library.kotlin.toNetWorkPager
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.weight.date.DialogProjectUtils
import com.valroro.umeng.loginModle.LoginUtils
import com.valroro.umeng.shareModle.KUMShareListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import java.util.HashMap

class PromoteActivity : BaseMvpActivityImp() {
    lateinit var tvRule: TextView
    lateinit var tvInvite: TextView
    lateinit var linearLayout: LinearLayout
    lateinit var tvFansCount: TextView
    lateinit var tvFans: TextView
    lateinit var tvMyMoney: TextView
    lateinit var tvPerson: TextView
    lateinit var recyclerView: RecyclerView
    /**
     * Stays null until onSuccess handles the invite_code_v7 response. Both share buttons in
     * shareWx read it.
     */
    private var shareInfoBean: InviteCodeEntity.ShareInfoBean? = null

    var adapter: InviteCodeAdapter? = null


    override fun setContentView(): Int {
        return R.layout.activity_promote
    }

    override fun setView() {
        fullScreenNoTitle()
        findViewById<ImageView>(jiguang.chat.R.id.iv_back).setOnClickListener { finish() }
        tvRule = findViewById(R.id.tv_rule)
        tvRule.setOnClickListener {
            toNetWorkPager(this@PromoteActivity, "活动规则", "https://h5app.promo.example/rules/protocol.html?type=6")
        }
        tvInvite = findViewById(R.id.tv_invite)
        linearLayout = findViewById(R.id.linearLayout)
        tvFansCount = findViewById(R.id.tv_fans_count)
        // The fans count and the fans label both open DirectRegisterActivity.
        tvFansCount.setOnClickListener {
            gotoActivity(DirectRegisterActivity::class.java)
        }
        tvFans = findViewById(R.id.tv_fans)
        tvFans.setOnClickListener {
            gotoActivity(DirectRegisterActivity::class.java)
        }
        tvMyMoney = findViewById(R.id.tv_my_money)
        tvPerson = findViewById(R.id.tv_person)
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = InviteCodeAdapter()
        recyclerView.adapter = adapter
        // The map carries only the token, so the initial capacity of 10 is just a sizing hint.
        val map = HashMap<String, String>(10)
        val accessToken = UserUtils.getInstance(BaseApplication.getContext()).accessToken
        map["token"] = accessToken
        // The response is handled in onSuccess, which compares the url argument with this same
        // path to tell this result apart from others.
        mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.invite_code_v7, InviteCodeEntity::class.java, false)
        // This looks up the same view already held in tvInvite.
        findViewById<TextView>(R.id.tv_invite).setOnClickListener { shareWx() }
    }

    private fun shareWx() {
        val dialog = DialogProjectUtils().showBottomDialog(mContext, R.layout.layout_product_detail_share)
        dialog.findViewById<TextView>(R.id.bt_cancel).setOnClickListener { dialog.dismiss() }
        val wechat = dialog.findViewById<View>(R.id.wechat)
        val firend = dialog.findViewById<View>(R.id.friend)
        wechat.setOnClickListener {
            dialog.dismiss()
            // The progress dialog shown here is closed by umShareListener when the share ends in
            // result, error or cancel. onStart calls showDialog again.
            showDialog()
            // UMMin builds a WeChat mini-program card: default_url goes to the constructor, and
            // share_url becomes the page path opened inside the mini program.
            val umin = UMMin(shareInfoBean!!.default_url)
            umin.setThumb(UMImage(this, shareInfoBean!!.img_url))
            umin.title = shareInfoBean!!.title
            umin.description = shareInfoBean!!.description
            umin.path = shareInfoBean!!.share_url
            umin.userName = "YOUR_MINI_PROGRAM_ID"//微信小程序原始id
            ShareAction(this)
                    .withMedia(umin)
                    .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                    .setCallback(umShareListener)//回调监听器
                    .share()
        }
        firend.setOnClickListener {
            dialog.dismiss()
            // This path uses safe calls, so any share field that is still null is passed on as
            // null.
            LoginUtils.shared(this, 4, shareInfoBean?.title, shareInfoBean?.description, shareInfoBean?.img_url, shareInfoBean?.share_url, object : KUMShareListener(true) {})
        }
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        // Responses for any other request path are ignored.
        if (url == RequestPath.invite_code_v7) {
            val data = model.data as InviteCodeEntity
            shareInfoBean = data.share_info
            tvFansCount.text = data.invitation_user_total.toString()
            tvMyMoney.text = data.royalty_total//邀请人获得金额
            // Puts the ranking total into the text, so a total of 12 gives "已有12人参加".
            tvPerson.text = String.format("已有%d人参加", data.ranking_list.total)//排行榜人数
            val rankingList = data.ranking_list
            val list = rankingList.list//排行榜数据
            // An empty list leaves the adapter's current rows in place. Otherwise take(5) keeps at
            // most five rows: eight entries show the first five, and three entries show all three.
            if (list.isNotEmpty()) {
                val list1 = rankingList.list
                adapter?.setNewData(list1.take(5))
            }
        }
    }

    /**
     * Each of the three terminal callbacks closes the progress dialog and shows a toast. onError
     * also adds the throwable's message to the toast and the log.
     */
    private val umShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {
            showDialog()
        }

        override fun onResult(platform: SHARE_MEDIA) {
            Log.d("plat", "platform" + platform)
            dismissDialog()
            toast("分享成功")
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            toast("分享失败:" + t.message)
            dismissDialog()
            Log.d("throw", "throw:" + t.message)
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            toast("分享取消")
            dismissDialog()
        }
    }

}
