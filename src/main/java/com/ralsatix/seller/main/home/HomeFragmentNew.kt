/*
 * Seller home screen fragment that loads a shop summary, shows its counters and routes taps to
 * other screens. initView sizes the status-bar spacer, registers this fragment as click listener
 * for most tiles, and asks whether the agreement was accepted. onResume requests the home summary
 * only while MainActivity's first load flag is false. Each network reply comes back to onSuccess,
 * which picks a branch by request path: home data fills the counters, share data opens the invite
 * dialog, and agreement status may launch the agreement screen. The shop's opening time from the
 * home data is stored for the analysis screen.
 */
package com.ralsatix.seller.main.home

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alvonix.library.kotlin.clickDelay
import com.alvonix.library.kotlin.displayImage
import com.alvonix.net.base.imp.BaseMvpFragmentImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.FontsUtils
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.weight.date.DialogProjectUtils
import com.telrenex.library.weight.onclick.SingleClick
import com.valroro.umeng.loginModle.LoginUtils
import com.module.utils.DeviceUtil
import com.ralsatix.seller.MyApplication
import com.ralsatix.seller.home.analysis.AnalysisActivity
import com.ralsatix.seller.login.LoginAgreementActivity
import com.ralsatix.seller.main.MainActivity
import com.ralsatix.seller.main.home.entity.AgreementData
import com.ralsatix.seller.main.home.entity.ShopHomeEntity
import com.ralsatix.seller.main.message.OlderShareEntity
import com.ralsatix.seller.main.promote.PromoteActivity
import com.ralsatix.seller.markting.discount.DiscountActivity
import com.ralsatix.seller.my.v3.BedFincaialActivity
import com.ralsatix.seller.my.v4.AddPaymentActivity
import com.ralsatix.seller.order.activity.order.OrderActivityNew
import com.ralsatix.seller.personnel.activity.FamilyActivity
import com.ralsatix.seller.personnel.activity.OlderListActivity
import com.ralsatix.seller.personnel.activity.PersonAddActivity
import com.ralsatix.seller.product.add.ProductAddActivityNew
import com.ralsatix.seller.product.recommend.RecommendActivity
import com.ralsatix.seller.R
import com.valroro.umeng.shareModle.KUMShareListener
import kotlinx.android.synthetic.main.fragment_home_first_v4_new.*
import java.util.HashMap

/**
 * Hosted by MainActivity, whose tab host and load flags it reads and changes directly.
 */
class HomeFragmentNew : BaseMvpFragmentImp(), View.OnClickListener {
    /**
     * Shop open_at from the latest home reply, sent as "startDate" to AnalysisActivity; it stays 0
     * until the first home reply arrives.
     */
    private var openAt: Long = 0
    /**
     * Replaced whole by each home_index reply; it starts as an empty entity before then.
     */
    private var entity: ShopHomeEntity = ShopHomeEntity()

    @SingleClick
    override fun onClick(v: View) {
        // Each counter view and its text label share a branch, so tapping either opens the same
        // screen. The order list gets its tab as a String "page" extra: waiting "0", service "1",
        // confirmed "2", refund "3".
        when (v.id) {
            R.id.service, R.id.service_text -> {
                val intent = Intent(activity, OrderActivityNew::class.java)
                intent.putExtra("page", "1")
                startActivity(intent)
            }
            R.id.refund, R.id.refund_text -> {
                val intent = Intent(activity, OrderActivityNew::class.java)
                intent.putExtra("page", "3")
                startActivity(intent)
            }

            R.id.waiting, R.id.waiting_text -> {
                val intent = Intent(activity, OrderActivityNew::class.java)
                intent.putExtra("page", "0")
                startActivity(intent)
            }
            R.id.confirmed, R.id.confirmed_text -> {
                val intent = Intent(activity, OrderActivityNew::class.java)
                intent.putExtra("page", "2")
                startActivity(intent)
            }

            // Opens the family screen with no extras.
            R.id.apply, R.id.apply_text -> startActivity(
                Intent(
                    activity,
                    FamilyActivity::class.java
                )
            )

            // The all-orders entry uses the same "page" value "0" as the waiting counter.
            R.id.item_order -> {
                val intent = Intent(activity, OrderActivityNew::class.java)
                intent.putExtra("page", "0")
                startActivity(intent)
            }
            R.id.layout_bind_old -> {
                startActivity(Intent(mActivity, PersonAddActivity::class.java))
            }
            R.id.layout_add_payment -> {
                gotoActivity(AddPaymentActivity::class.java)
            }
            R.id.layout_payment_record -> {
                gotoActivity(BedFincaialActivity::class.java)
            }
            R.id.layout_coupon -> { //开发营销
                gotoActivity(DiscountActivity::class.java)
            }
            R.id.layout_invite -> { //邀请好友
                // Only sends the share-info request; the share dialog opens later in the toolElder
                // branch of onSuccess.
                val params: MutableMap<String, String> = HashMap(10)
                val token: String =
                    TokenUtils.getInstance(MyApplication.getContext()).getAccessToken()
                params["token"] = token
                mPresenter.getHttpDataResultEntity(
                    params,
                    TAG,
                    RequestPath.toolElder,
                    OlderShareEntity::class.java
                )
            }
            R.id.layout_store_manager -> { //店铺权限管理
                // The cast throws if the host activity is not MainActivity. Tab index 2 with
                // setHomeClick(0) is the same target as the sale_goods branch.
                val mainActivity = activity as MainActivity
                mainActivity.fragmentTabHost.currentTab = 2
                mainActivity.setHomeClick(0)
            }
            R.id.layout_add_goods -> { //新增商品
                val intent = Intent(context, ProductAddActivityNew::class.java)
                intent.putExtra("type", "add")
                startActivity(intent)
            }

            R.id.layout_market -> { //市场研报
                startActivity(Intent(context, MarketSelectionActivity::class.java))
            }
            R.id.recommended, R.id.recommended_text //我要推荐
            -> startActivity(Intent(activity, RecommendActivity::class.java))

            R.id.sale_goods, R.id.sale_goods_text ->  {
                val mainActivity = activity as MainActivity
                mainActivity.fragmentTabHost.currentTab = 2
                mainActivity.setHomeClick(0)
            }
            // Same tab as sale_goods, but setHomeClick(1) instead of 0 selects a different
            // sub-view there.
            R.id.shelves_goods, R.id.shelves_goods_text  ->  { //商品列表
                val mainActivity = activity as MainActivity
                mainActivity.fragmentTabHost.currentTab = 2
                mainActivity.setHomeClick(1)
            }
            R.id.elder, R.id.elder_text ->  { //老年人列表
                startActivity(Intent(activity, OlderListActivity::class.java))
            }
            R.id.layout_promote ->  {
                gotoActivity(PromoteActivity::class.java)
            }

            // initView does not register this fragment for tv_analysis, which gets its own
            // clickDelay handler that starts the same intent.
            R.id.tv_analysis ->  { //数据分析
                startActivity(Intent(context, AnalysisActivity::class.java).also {
                    it.putExtra("startDate", openAt)
                })
            }


        }
    }

    /**
     * Sends the stored access token to home_index; the reply is handled in the home_index branch
     * of onSuccess.
     */
    override fun getHttpData() {
        // 10 is only the initial capacity; the map holds the single token entry.
        val params: MutableMap<String, String> = HashMap(10)
        val token: String =
            TokenUtils.getInstance(MyApplication.getContext()).accessToken
        params["token"] = token
        mPresenter.getHttpDataResultEntity(
            params,
            TAG,
            RequestPath.home_index,
            ShopHomeEntity::class.java,
            isFirstFill
        )
    }

    /**
     * Requests are matched by path string; any other path is ignored. model.data is cast to the
     * type requested for that path, so a reply with a different type throws ClassCastException.
     */
    override fun onSuccess(model: BaseModel<*>, url: String) {
        if (url == RequestPath.toolElder) { //分享
            val shareEntity = model.data as OlderShareEntity
            // The bottom dialog is cast to Dialog so its buttons can be found; cancel only
            // dismisses it.
            val shareDialog = DialogProjectUtils().showBottomDialog(
                mContext,
                R.layout.layout_product_detail_share
            ) as Dialog
            shareDialog.findViewById<TextView>(R.id.bt_cancel).setOnClickListener { shareDialog.dismiss() }
            // Both share buttons dismiss the dialog first and then pass the same entity fields,
            // differing only in the platform number 1 or 4.
            shareDialog.findViewById<View>(R.id.wechat).setOnClickListener {
                shareDialog.dismiss()
                LoginUtils.shared(
                    activity,
                    1,
                    shareEntity.title,
                    shareEntity.applis_num,
                    shareEntity.icon,
                    shareEntity.url,
                    object : KUMShareListener(true) {})
            }
            shareDialog.findViewById<View>(R.id.friend).setOnClickListener {
                shareDialog.dismiss()
                LoginUtils.shared(
                    activity,
                    4,
                    shareEntity.title,
                    shareEntity.applis_num,
                    shareEntity.icon,
                    shareEntity.url,
                    object : KUMShareListener(true) {})
            }

        } else if (url == RequestPath.home_index) {
            // openAt is updated before the views so a later analysis tap uses this reply's date.
            entity = model.data as ShopHomeEntity
            openAt = entity.org.open_at

            avatar.displayImage(entity.org.avatar)
            name.text = entity.org.name //店铺名


            // The font is loaded once and reused for every counter. Formatting with "%s" turns any
            // field type into text, and a null field shows as "null".
            val typeface = FontsUtils.getTypeface(mActivity)
            sale_goods_text.text = String.format("%s", entity.goods.sale_goods)
            sale_goods_text.typeface = typeface
            shelves_goods_text.text = String.format("%s", entity.goods.shelves_goods)
            shelves_goods_text.typeface = typeface
            recommended_text.text = String.format("%s", entity.goods.recommended)
            recommended_text.typeface = typeface
            service_text.text = String.format("%s", entity.order.service)
            service_text.typeface = typeface
            waiting_text.text = String.format("%s", entity.order.waiting)
            waiting_text.typeface = typeface
            confirmed_text.text = String.format("%s", entity.order.confirmed)
            confirmed_text.typeface = typeface
            refund_text.text = String.format("%s", entity.order.refund)
            refund_text.typeface = typeface
            elder_text.text = String.format("%s", entity.personnel.elder)
            elder_text.typeface = typeface
            care_text.text = String.format("%s", entity.personnel.care)
            care_text.typeface = typeface
            apply_text.text = String.format("%s", entity.personnel.apply)
            apply_text.typeface = typeface
            good_visit.text = String.format("%s", entity.trading.good_visit)
            good_visit.typeface = typeface
            order_num.text = String.format("%s", entity.trading.order_num)
            order_num.typeface = typeface
            // The consulting view shows trading.order_price.
            consulting.text = String.format("%s", entity.trading.order_price)
            consulting.typeface = typeface
        } else if (url == RequestPath.IS_AGREEMENT) {
            val obj = model.data as AgreementData
            // Only is_agreed equal to 0 opens the agreement screen, under request code 1000; any
            // other value does nothing.
            if (obj.is_agreed == 0) {
                startActivityForResult(Intent(activity, LoginAgreementActivity::class.java), 1000)
            }
        }
    }

    /**
     * Same layout whose synthetic view properties this class uses.
     */
    override fun setContentView(): Int {
        return R.layout.fragment_home_first_v4_new
    }

    override fun onResume() {
        super.onResume()
        // isLoad() is an array shared with MainActivity, and index 0 marks the home data as
        // requested. The flag is set right after the request is sent, so later resumes skip the
        // reload while it stays true.
        if (!(activity as MainActivity).isLoad()[0]) {
            getHttpData()
            (activity as MainActivity).isLoad()[0] = true
        }
    }

    protected override fun initView(rootView: View) {
        // The height is read now but applied inside post, after view_state is attached and has
        // layout params. The cast requires its parent to be a LinearLayout.
        val stateHeight = DeviceUtil.getStateBarHeight(context)
        view_state.post {
            val params =
                view_state.layoutParams as LinearLayout.LayoutParams
            params.height = stateHeight
            view_state.layoutParams = params
        }
        // openAt is read at tap time, so the latest home reply's date is sent; before that reply
        // it sends 0.
        tv_analysis.clickDelay {  v ->//数据分析
            startActivity(Intent(context, AnalysisActivity::class.java).also {
                it.putExtra("startDate", openAt)
            })
        }
        // From here on, listeners route to onClick, which tells the views apart by id.
        layout_market.setOnClickListener(this) //市场研报
        layout_add_goods.setOnClickListener(this) //新增商品
        layout_promote.setOnClickListener(this) //推广管理
        layout_store_manager.setOnClickListener(this) //店铺权限管理
        layout_payment_record.setOnClickListener(this) //缴费记录
        layout_add_payment.setOnClickListener(this) //增加缴费
        layout_bind_old.setOnClickListener(this) //绑定老年人

        item_order.setOnClickListener(this) //全部订单
        round_img_1.setOnClickListener(this)
        round_img_2.setOnClickListener(this)
        waiting.setOnClickListener(this)
        waiting_text.setOnClickListener(this)
        service.setOnClickListener(this)
        service_text.setOnClickListener(this)
        confirmed.setOnClickListener(this)
        confirmed_text.setOnClickListener(this)
        refund.setOnClickListener(this)
        refund_text.setOnClickListener(this)
        sale_goods.setOnClickListener(this) //销量商品
        sale_goods_text.setOnClickListener(this)
        shelves_goods.setOnClickListener(this) //上架商品
        shelves_goods_text.setOnClickListener(this)
        recommended.setOnClickListener(this) //我要推荐
        recommended_text.setOnClickListener(this)
        elder.setOnClickListener(this)
        elder_text.setOnClickListener(this)
        apply.setOnClickListener(this)
        apply_text.setOnClickListener(this)
        layout_coupon.setOnClickListener(this) //开发营销
        layout_invite.setOnClickListener(this) //邀请好友

        // Runs on every view creation, separate from the first-resume home request; the reply goes
        // to the IS_AGREEMENT branch of onSuccess.
        getAgreement()
    }

    /**
     * Builds the same token-only map as getHttpData, but without the isFirstFill argument.
     */
    private fun getAgreement() {
        val params: MutableMap<String, String> = HashMap()
        val token: String =
            TokenUtils.getInstance(MyApplication.getContext()).accessToken
        params["token"] = token
        mPresenter.getHttpDataResultEntity(
            params,
            TAG,
            RequestPath.IS_AGREEMENT,
            AgreementData::class.java
        )
    }

}
