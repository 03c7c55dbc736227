/*
 * Builds the merchant home screen. initView wires the analysis icon and the count tiles. onResume
 * asks the presenter for the home data once, guarded by MainActivity's isLoad[0] flag, and
 * onSuccess fills the screen when the result arrives. The same onSuccess also receives the
 * share-info response requested by a bt_binder tap, and then opens a share dialog instead,
 * choosing the branch by the request url. openAt and entity are the state shared between the data
 * callback and the click handlers; until the first home response lands, openAt stays 0.
 */
package com.ralsatix.seller.main.home

import android.annotation.SuppressLint
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.alvonix.library.kotlin.clickDelay
import com.alvonix.library.kotlin.displayImage
import com.alvonix.net.base.imp.BaseMvpFragmentImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.common.BannerPageActivity
import com.telrenex.library.tool.FontsUtils
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.weight.date.DialogProjectUtils
import com.telrenex.library.weight.onclick.SingleClick
import com.valroro.umeng.loginModle.LoginUtils
import com.valroro.umeng.shareModle.KUMShareListener
import com.ralsatix.seller.MyApplication
import com.ralsatix.seller.R
import com.ralsatix.seller.home.analysis.AnalysisActivity
import com.ralsatix.seller.main.MainActivity
import com.ralsatix.seller.main.home.entity.ShopHomeEntity
import com.ralsatix.seller.main.message.OlderShareEntity
import com.ralsatix.seller.markting.discount.DiscountActivity
import com.ralsatix.seller.order.activity.order.OrderActivity
import com.ralsatix.seller.personnel.activity.FamilyActivity
import com.ralsatix.seller.personnel.activity.OlderListActivity
import com.ralsatix.seller.personnel.activity.PersonAddActivity
import com.ralsatix.seller.product.add.ProductAddActivity
import com.ralsatix.seller.product.recommend.RecommendActivity

/**
 * One onClick serves every view registered with this in initView, and a tile and its count text
 * share a branch, so tapping either area opens the same screen.
 */
class HomeFragment : BaseMvpFragmentImp(), View.OnClickListener {  // 商户首页

    /**
     * Copied from entity.org.open_at on each home response and sent as the startDate extra to
     * AnalysisActivity; it is still 0L if the analysis icon is tapped before that response.
     */
    private var openAt = 0L
    /**
     * Starts as an empty ShopHomeEntity and is replaced by model.data on each home response.
     */
    private var entity: ShopHomeEntity = ShopHomeEntity()

    override fun setContentView(): Int {  // 返回 fragment_home_first_v4 布局文件
        return R.layout.fragment_home_first_v4
    }

    override fun onResume() {
        super.onResume()
        // The flag lives on MainActivity, not on this fragment, so the fetch happens on the first
        // resume only; later resumes, including returns from the screens opened here, keep what is
        // already shown. The flag is set right after the request is issued, not when it succeeds.
        if (!(activity as MainActivity).isLoad[0]) {
            getHttpData()
            (activity as MainActivity).isLoad[0] = true
        }
    }

    override fun initView(rootView: View) {

        // The analysis icon uses clickDelay instead of the shared onClick; openAt is read at tap
        // time, so it carries the latest loaded value.
        requireView().findViewById<ImageView>(R.id.tv_analysis).clickDelay {
            val intent = Intent(context, AnalysisActivity::class.java)
            intent.putExtra("startDate", openAt)
            startActivity(intent)
        }

        // Each tile and its count TextView are registered one by one, and onClick pairs them in
        // one branch. care_text is filled in onSuccess but gets no listener here.
        requireView().findViewById<LinearLayout>(R.id.bt_add_product).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.bt_add_person).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.item_order).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.waiting).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.waiting_text).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.service).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.service_text).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.confirmed).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.confirmed_text).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.refund).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.refund_text).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.sale_goods).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.sale_goods_text).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.shelves_goods).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.shelves_goods_text).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.recommended).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.recommended_text).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.elder).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.elder_text).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.apply).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.apply_text).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.bt_discount).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.bt_binder).setOnClickListener(this)

    }


    override fun getHttpData() {
        val map = HashMap<String, String>(10)
        // The token is read fresh on every call, so each load sends whatever token is current at
        // that moment.
        map["token"] = TokenUtils.getInstance(MyApplication.getContext()).accessToken
        // The reply comes back through onSuccess with RequestPath.home_index as url, which takes
        // the non-share branch there.
        mPresenter.getHttpDataResultEntity(
            map,
            TAG,
            RequestPath.home_index,
            ShopHomeEntity::class.java,
            isFirstFill
        )

    }

    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            R.id.bt_add_product -> {
                val intent = Intent(context, ProductAddActivity::class.java)
                intent.putExtra("type", "add")
                startActivity(intent)
            } // 添加商品
            R.id.bt_add_person -> startActivity(
                Intent(
                    mActivity,
                    PersonAddActivity::class.java
                )
            )// 添加人员

            // Both the waiting tile and item_order open OrderActivity with page "0"; service,
            // confirmed and refund send "1", "2" and "3". The page extra is a String, not an Int.
            R.id.waiting,
            R.id.waiting_text -> {
                val intent = Intent(activity, OrderActivity::class.java)
                intent.putExtra("page", "0")
                startActivity(intent)
            }  // 待发货

            R.id.item_order -> {
                val intent = Intent(activity, OrderActivity::class.java)
                intent.putExtra("page", "0")
                startActivity(intent)
            } // 订单

            R.id.service,
            R.id.service_text -> {
                val intent = Intent(activity, OrderActivity::class.java)
                intent.putExtra("page", "1")
                startActivity(intent)
            }

            R.id.confirmed,
            R.id.confirmed_text -> {
                val intent = Intent(activity, OrderActivity::class.java)
                intent.putExtra("page", "2")
                startActivity(intent)
            }

            R.id.refund,
            R.id.refund_text -> {
                val intent = Intent(activity, OrderActivity::class.java)
                intent.putExtra("page", "3")
                startActivity(intent)
            }

            R.id.sale_goods,
            R.id.sale_goods_text -> {
                // 切换到第三个tab
                val activity = activity as MainActivity
                // Switches MainActivity to its third tab (index 2) and writes homeClick 0. The
                // shelves branch below goes to the same tab with 1, so homeClick is the only thing
                // that tells the two entries apart.
                activity.getFragmentTabHost().currentTab = 2
                activity.homeClick = 0
            } //出售中商品


            R.id.shelves_goods,
            R.id.shelves_goods_text -> {
                // 切换到第三个tab
                val activity = activity as MainActivity
                activity.getFragmentTabHost().currentTab = 2
                activity.homeClick = 1
            } // 下架商品


            R.id.recommended,
            R.id.recommended_text -> startActivity(Intent(activity, RecommendActivity::class.java))  // 推荐商品

            R.id.elder,
            R.id.elder_text -> startActivity(Intent(activity, OlderListActivity::class.java))  // 老人列表

            R.id.apply,
            R.id.apply_text -> startActivity(Intent(activity, FamilyActivity::class.java))  // 家属列表
            R.id.bt_discount -> this.gotoActivity(DiscountActivity::class.java)
            // No dialog opens here: the tap requests RequestPath.toolElder, and onSuccess shows
            // the share dialog when that response arrives, so each tap makes a new request.
            R.id.bt_binder -> {
                // 启动分享
                val hashMap = HashMap<String, String>(10)
                hashMap["token"] = TokenUtils.getInstance(MyApplication.getContext()).accessToken
                mPresenter.getHttpDataResultEntity(
                    hashMap, TAG, RequestPath.toolElder, OlderShareEntity::class.java
                )
            }
            // 经营分析
            R.id.tv_analysis -> {
                val intent = Intent(context, AnalysisActivity::class.java)
                intent.putExtra("startDate", openAt)
                startActivity(intent)
            }
        }
    }

    // 处理首页数据请求与分享信息请求的结果
    @SuppressLint("InflateParams")
    override fun onSuccess(model: BaseModel<*>, url: String) {
        // The branch is chosen by the request url: toolElder means share data, and every other url
        // is handled as the home response and cast to ShopHomeEntity.
        if (url != RequestPath.toolElder) {
            this.entity = model.data as ShopHomeEntity

            // entity is stored before this check, but nothing on screen is touched when the
            // fragment has no view or the flipper is missing, for example when a response arrives
            // after the view is gone.
            if (view?.findViewById<ViewFlipper>(R.id.home_fragment_lv_head_banner) == null) return
            openAt = entity.org.open_at

            val view1 = requireView().findViewById<ImageView>(R.id.avatar)
            displayImage(view1, entity.org.avatar)
            requireView().findViewById<TextView>(R.id.name).text = entity.org.name

            // banner数据清洗
            val banner = entity.banner
            // The three lists are filled in step, so banner k has its image at list[k], its link
            // at url[k] and its name at title[k]. From here on, url means this local link list,
            // not the method parameter.
            val list = ArrayList<String?>()
            val url = ArrayList<String?>()
            val title = ArrayList<String?>()
            banner.forEach {
                list.add(it.img)
                url.add(it.url)
                title.add(it.name)
            }

            // 淘宝式首页轮播 ---> ViewFlipper
            for (i in 0 until minOf(3, title.size)) {
                // Each response appends up to three new pages to the flipper without removing old ones,
                // so a second successful home load would leave six pages cycling.
                val inflate = layoutInflater.inflate(R.layout.banner_home, null)
                // At most three banners become pages. With five banners only indexes 0 to 2 are
                // used; with none, the loop is skipped while the flipper is still started below.
                // Only the banner title text is set on each page.
                val tvTitle = inflate.findViewById<TextView>(R.id.bannerTitle)
                tvTitle.text = title[i]
                requireView().findViewById<ViewFlipper>(R.id.home_fragment_lv_head_banner)
                    .addView(inflate)


                //   轮播图片点击跳转
                inflate.clickDelay {
                    // The lambda captures this iteration's i, so each page opens its own url[i] in
                    // BannerPageActivity.
                    val intent = Intent(activity, BannerPageActivity::class.java)
                    intent.putExtra("url", url[i])
                    startActivity(intent)
                }
            }
            // 设置循环切换的间隔并开始轮播
            requireView().findViewById<ViewFlipper>(R.id.home_fragment_lv_head_banner)
                .flipInterval = 2000
            // The interval of 2000 ms is set before startFlipping, so each page stays two seconds
            // before the next one shows.
            requireView().findViewById<ViewFlipper>(R.id.home_fragment_lv_head_banner)
                .startFlipping()


            // One typeface from FontsUtils is applied to every count below, and each number is
            // shown through toString.
            var typeface = FontsUtils.getTypeface(mActivity)
            requireView().findViewById<TextView>(R.id.sale_goods_text).text = entity.goods.sale_goods.toString()
            requireView().findViewById<TextView>(R.id.sale_goods_text).typeface = typeface
            requireView().findViewById<TextView>(R.id.shelves_goods_text).text = entity.goods.shelves_goods.toString()
            requireView().findViewById<TextView>(R.id.shelves_goods_text).typeface = typeface
            requireView().findViewById<TextView>(R.id.recommended_text).text = entity.goods.recommended.toString()
            requireView().findViewById<TextView>(R.id.recommended_text).typeface = typeface

            requireView().findViewById<TextView>(R.id.service_text).text = entity.order.service.toString()
            requireView().findViewById<TextView>(R.id.service_text).typeface = typeface
            requireView().findViewById<TextView>(R.id.waiting_text).text = entity.order.waiting.toString()
            requireView().findViewById<TextView>(R.id.waiting_text).typeface = typeface
            requireView().findViewById<TextView>(R.id.confirmed_text).text = entity.order.confirmed.toString()
            requireView().findViewById<TextView>(R.id.confirmed_text).typeface = typeface
            requireView().findViewById<TextView>(R.id.refund_text).text = entity.order.refund.toString()
            requireView().findViewById<TextView>(R.id.refund_text).typeface = typeface

            requireView().findViewById<TextView>(R.id.elder_text).text = entity.personnel.elder.toString()
            requireView().findViewById<TextView>(R.id.elder_text).typeface = typeface
            requireView().findViewById<TextView>(R.id.care_text).text = entity.personnel.care.toString()
            requireView().findViewById<TextView>(R.id.care_text).typeface = typeface
            requireView().findViewById<TextView>(R.id.apply_text).text = entity.personnel.apply.toString()
            requireView().findViewById<TextView>(R.id.apply_text).typeface = typeface

            requireView().findViewById<TextView>(R.id.good_visit).text = entity.trading.good_visit.toString()
            requireView().findViewById<TextView>(R.id.good_visit).typeface = typeface
            requireView().findViewById<TextView>(R.id.order_num).text = entity.trading.order_num.toString()
            requireView().findViewById<TextView>(R.id.order_num).typeface = typeface
            // The consulting view shows trading.order_price.
            requireView().findViewById<TextView>(R.id.consulting).text = entity.trading.order_price.toString()
            requireView().findViewById<TextView>(R.id.consulting).typeface = typeface

        } else {
            val data = model.data as OlderShareEntity
            // A new dialog is built each time a share response arrives; bt_cancel only dismisses
            // it, and both share options dismiss it before sharing.
            val showBottomDialog =
                DialogProjectUtils().showBottomDialog(mContext, R.layout.layout_product_detail_share)
            // 取消
            showBottomDialog.findViewById<TextView>(R.id.bt_cancel).setOnClickListener {
                showBottomDialog.dismiss()
            }
            showBottomDialog.findViewById<View>(R.id.wechat).setOnClickListener {
                showBottomDialog.dismiss()
                // The wechat option passes 1 and the friend option passes 4 as the second
                // argument. Title, applis_num, icon and url all come from the share response
                // captured in data.
                LoginUtils.shared(activity, 1, data.title, data.applis_num, data.icon, data.url,
                    object : KUMShareListener(true) {})
            }
            showBottomDialog.findViewById<View>(R.id.friend).setOnClickListener {
                showBottomDialog.dismiss()
                LoginUtils.shared(activity, 4, data.title, data.applis_num, data.icon, data.url,
                    object : KUMShareListener(true) {})
            }
        }
    }

}
