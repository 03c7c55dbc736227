/*
 * Shows one product's detail page for the seller and drives its buttons, using the id passed in
 * the intent. Every server call goes through mPresenter with a RequestPath key, and onSuccess
 * routes each reply back to a handler picked by that key. The handler draws the price, stock,
 * coupons, banner and rich content, opens the share or discount dialogs, or closes the page after
 * a status change. One scroll view carries the goods and detail pages, and its scroll offset picks
 * the selected tab and the title bar's fade. Reviews load page by page, tracked by curpage,
 * filtered by cond and collected in serverData.
 */
package com.ralsatix.seller.product.detail

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.alvonix.library.kotlin.gone
import com.alvonix.library.kotlin.setFormatNormal
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.constant.Constants
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.DataFormatUtil
import com.telrenex.library.tool.FontsUtils
import com.telrenex.library.tool.GlideImageLoader
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.tool.ViewUtils
import com.telrenex.library.weight.date.DialogProjectUtils
import com.telrenex.library.weight.other.LinearInterceptTouchLayout
import com.telrenex.library.weight.recycle.AutoRecyclerView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.ralsatix.seller.MyApplication
import com.ralsatix.seller.R
import com.ralsatix.seller.ToolUtils
import com.ralsatix.seller.main.product.OrderEvent
import com.telrenex.library.tool.TabEntity
import com.ralsatix.seller.product.add.ProductAddActivityNew
import com.ralsatix.seller.product.add.detail.content.DetailEditEntity
import com.ralsatix.seller.product.add.label.adapter.DetailItemAdapter
import com.ralsatix.seller.product.detail.adapter.DetailDiscountActionAdapter
import com.ralsatix.seller.product.detail.adapter.DetailDiscountCommonAdapter
import com.ralsatix.seller.product.detail.adapter.ProductEvaluateItemATopAdapter
import com.ralsatix.seller.product.detail.adapter.ProductEvaluateItemBottomAdapter
import com.ralsatix.seller.product.detail.entity.GoodsShareEntity
import com.ralsatix.seller.product.detail.entity.ProductCommentsEntity
import com.ralsatix.seller.product.detail.entity.ProductDetailDiscountEntity
import com.ralsatix.seller.product.detail.entity.ProductDetailEntity
import com.ralsatix.seller.product.detail.entity.ShareEntity
import com.youth.banner.Banner

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import jiguang.chat.R as JiguangR

import kotlinx.android.synthetic.main.activity_product_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One onClick implementation serves every view registered in initView and onDetailSuccess, and the
 * view id picks the action.
 */
class ProductDetailActivity : BaseMvpActivityImp(), View.OnClickListener {
    private var mBanner: Banner? = null
    private var shareDialog: ShareDialog? = null
    /**
     * Starts empty and is replaced by the server's ProductDetailEntity in onDetailSuccess.
     */
    private var entity: ProductDetailEntity = ProductDetailEntity()
    private val mTabEntities = ArrayList<CustomTabEntity>()
    /**
     * The array index is the tab position used in onTabSelect: 0 is goods, 1 is details and 2 is
     * reviews.
     */
    private val mTitles = arrayOf("商品", "详情", "评价")
    //标题距离最顶部的高度
    private var ScrollUnm: Int = 0
    //标题栏的高度
    var mTitleHeight: Int = 0
    //商品页的高度
    var mPagerCommodityHeight: Int = 0
    /**
     * A tab click sets this to true just before its own scrollTo, so the scroll callback that
     * follows leaves the tab choice alone. That callback then sets it back to false, so later
     * finger scrolls pick the tab again.
     */
    var isTabSelected = false
    //商品页的view
    private var mPagerCommodity: View? = null
    //详情页的view
    private var mPagerDetail: View? = null
    //商品详情中的控件
    private var mTvCommodityLabel: LinearLayout? = null
    private var mTvCommodityFavorableRate: TextView? = null
    private var mTvGoCommodityFavorable: LinearInterceptTouchLayout? = null
    private var mTvCommodityBottomGrade: TextView? = null
    private var mTvCommodityBottomFavorableRate: TextView? = null
    private var mTvCommodityDescribe: TextView? = null
    private var mTvCommodityName: TextView? = null
    private var mTvCommodityPrice: TextView? = null
    private var mTvCommodityCount: TextView? = null
    private var mTvCommodityNewUser: TextView? = null
    private var mRvCommodityEvaluation: RecyclerView? = null
    private var mRvCommodityDetail: RecyclerView? = null
    /**
     * Read from the "id" extra in receiveData. Every request dereferences it with !!, so a launch
     * without that extra throws on the first request.
     */
    private var id_2: String? = null
    private var mRbLatest: RadioButton? = null
    private var mRbNegative: RadioButton? = null
    private var mRbPictures: RadioButton? = null
    private var mRbPraise: RadioButton? = null
    private var mQuickAdapter: ProductEvaluateItemBottomAdapter? = null
    /**
     * Makes the first scroll callback snap the view back to the top once.
     */
    private var isFirst = true
    /**
     * The review page to request next. It is reset to 1 by onClick and by pull-to-refresh, and
     * raised by one after each non-empty page arrives.
     */
    var curpage = 1
    /**
     * Review filter sent as "cond": 0 is latest, 1 is with pictures, 2 is praise and 3 is
     * negative, set by the four radio buttons.
     */
    private var cond = 0
    /**
     * Review rows for the bottom list. This list is cleared and appended in place, and each change
     * is followed by notifyDataSetChanged.
     */
    private var serverData: ArrayList<ProductCommentsEntity.CommentsBean.DataBean> = ArrayList()
    var recyclerView: AutoRecyclerView? = null
    /**
     * Shows a toast for the result of a share. Only the mini-program share in onShareSuccess
     * attaches it; the picture share in onSharePicSuccess sets no callback.
     */
    private val umShareListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA) {
            Log.d("plat", "platform" + platform)
            toast("分享成功")
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            toast("分享失败:" + t.message)
            Log.d("throw", "throw:" + t.message)
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            toast("分享取消")
        }

        override fun onStart(p0: SHARE_MEDIA?) {

        }
    }


    /**
     * Stores the product id that every later request sends.
     */
    override fun receiveData() {
        id_2 = intent.getStringExtra("id")
    }

    override fun setImmersion(): Boolean {
        return false
    }

    /**
     * initView must run first, because it fills mPagerCommodity and recyclerView, which this
     * method then dereferences with !!. The detail request is sent last, after all listeners are
     * wired.
     */
    override fun setView() {
        fullScreenNoTitle()
        initView()
        //创建菜单数据
        for (i in mTitles.indices) {
            // The same placeholder drawable is given for both the selected and unselected icon of
            // each tab.
            mTabEntities.add(TabEntity(mTitles[i], R.drawable.placeholder, R.drawable.placeholder))
        }

        tl_6.setTabData(mTabEntities)
        //点击标签
        tl_6.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                when (position) {
                    0 -> {//商品
                        // Posting delays the scroll until queued layout work has run.
                        // isTabSelected is set inside the same runnable, right before the scroll
                        // it guards.
                        tv_content2.post(Runnable { //此时的tab并不是由于滑动所产生的点击，无需随着滑动控制tab的选中状态
                            isTabSelected = true
                            tv_content2.scrollTo(0, 0) //参数为具体的数值，代表发生位移的位置，注意数值的正负对应着它的方向
                        })

                        ll_detail.visibility = View.VISIBLE
                        ll_evaluate.visibility = View.GONE
                    }
                    1 -> {//详情
                        tv_content2.post(Runnable {
                            isTabSelected = true
                            // This scrolls to one pixel past the point where the scroll listener
                            // switches tabs. With a goods page 1200 px tall and a 150 px title,
                            // the target is 1051, and 1051 - 1050 = 1 still gives tab 1.
                            tv_content2.scrollTo(0, mPagerCommodityHeight - mTitleHeight + 1)
                        })
                        ll_title2.alpha = 1f
                        ll_title2.setIntercept(false)
                        ll_detail.visibility = View.VISIBLE
                        ll_evaluate.visibility = View.GONE
                    }
                    2 -> {//评价
                        // Requests reviews for the current curpage and cond. The goods and detail
                        // block is then swapped for the review block, and the title is shown fully
                        // opaque.
                        getData()
                        ll_detail.visibility = View.GONE
                        ll_evaluate.visibility = View.VISIBLE
                        ll_title2.visibility =View.VISIBLE
                        ll_title2.alpha = 1f
                        ll_title2.setIntercept(false)
                    }
                    else -> {
                    }
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
        //滑动时切换标签并设置标题透明度
        tv_content2.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            // The fade distance is 20 dp converted to pixels, which is 60 px on a density-3
            // screen.
            private var height: Double = ViewUtils.dp2px(mContext, 20).toDouble()
            override fun onScrollChange(nestedScrollView: NestedScrollView, scrollX: Int, dy: Int, oldScrollX: Int, oldScrollY: Int) {
                ScrollUnm = dy
                if (!isTabSelected) {
                    when {
                        // The threshold is the goods page height minus the title height. With 1200
                        // and 150 that is 1050, so dy 1000 selects tab 0 and dy 1100 selects tab
                        // 1. At exactly 1050 the first branch matches, so tab 0 wins.
                        dy - (mPagerCommodityHeight - mTitleHeight) <= 0 -> tl_6.currentTab = 0
                        dy - (mPagerCommodityHeight - mTitleHeight) >= 0 -> tl_6.currentTab = 1
                    }
                }
                // This runs on the first callback only. It resets the offset to 0 so the alpha
                // code below starts from a hidden title.
                if (isFirst) {
                    tv_content2.scrollTo(0, 0)
                    ScrollUnm = 0
                    isFirst = false
                }
                isTabSelected = false
                // The log output depends on the Constants.IM_USABLE flag.
                if (Constants.IM_USABLE) {
                    Log.i("dy", dy.toString() + "")
                    Log.i("overallXScroll", ScrollUnm.toString() + "")
                    Log.i("height", height.toString() + "")
                }
                // At offset 0 or less the title is transparent and setIntercept(true) is applied;
                // once the offset is past zero, setIntercept(false) is applied.
                if (ScrollUnm <= 0) { //设置标题的透明度
                    ll_title2.alpha = 0f
                    ll_title2.setIntercept(true)
                } else if (ScrollUnm <= height) { //滑动距离小于height时，标题透明度渐变

                    // With a fade distance of 60 px, an offset of 30 gives alpha 0.5. Past 60 the
                    // else branch pins alpha at 1.
                    val scale = ScrollUnm.toDouble() / height//滑动距离与height的比例
                    ll_title2.alpha = scale.toFloat()
                    ll_title2.setIntercept(false)
                } else {
                    ll_title2.alpha = 1f
                    ll_title2.setIntercept(false)
                }
            }
        })

        ll_title2.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Runs on every layout pass, so the height stays current. Until the first pass it
                // is 0, which moves the tab threshold.
                mTitleHeight = ll_title2.measuredHeight
                Log.i("mTitleHeight :", mTitleHeight.toString() + "")

            }
        })
        //布局完成后获取商品页高度
        mPagerCommodity!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Same as the title height: it is re-read on every layout, and it is 0 before the
                // first layout.
                mPagerCommodityHeight = mPagerCommodity!!.measuredHeight
                Log.i("mPagerCommodityHeight :", mPagerCommodityHeight.toString() + "")

            }
        })
        //防止列表滑动锁死
        recyclerView!!.isNestedScrollingEnabled = false
        // The adapter gets serverData, the same list object that onCommentSuccess fills and
        // onClick empties.
        recyclerView!!.layoutManager = LinearLayoutManager(mContext)
        mQuickAdapter = ProductEvaluateItemBottomAdapter(serverData)
        recyclerView!!.setLoadDataListener(object : AutoRecyclerView.LoadDataListener {
            override fun onLoadMore() {
                // Paging only fetches more once curpage has moved past 1, which happens after a
                // non-empty page has arrived. Before that, load-more callbacks are ignored.
                if (curpage == 1) {
                } else {
                    getData()
                }
            }
        })
        recyclerView!!.adapter = mQuickAdapter
        // Gives the pull-to-refresh layout this activity as the object its last-update time is
        // tied to.
        mPtr3.setLastUpdateTimeRelateObject(this)

        mPtr3.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // Lets a pull start a refresh only when the content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

            /**
             * 这里是mPtrFrame刷新的逻辑代码
             *
             * @param frame
             */
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // Refresh restarts at page 1 and installs a load-more listener that behaves like
                // the one set above. getData then fetches the first page with the current cond.
                curpage = 1
                recyclerView!!.setLoadDataListener(object : AutoRecyclerView.LoadDataListener {
                    override fun onLoadMore() {
                        if (curpage == 1) {
                        } else {
                            getData()
                        }
                    }
                })
                getData()
            }
        })

        //请求数据
        val map = HashMap<String, Any>(5)
        // The access token and the product id are the only parameters of the detail request.
        val saleId = TokenUtils.getInstance(MyApplication.getContext()).accessToken
        map["token"] = saleId
        map["id"] = id_2!!
        // The reply returns through onSuccess with the getShopDetail key and is drawn by
        // onDetailSuccess.
        mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.getShopDetail, ProductDetailEntity::class.java)
    }

    /**
     * Registers click handlers and caches views in the nullable fields that the rest of the class
     * dereferences with !!.
     */
    fun initView() {
        iv_back2.setOnClickListener(this)
        iv_back3.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        iv_share2.setOnClickListener(this)
        bt_down.setOnClickListener(this)
        bt_edit.setOnClickListener(this)
        bt_buy.setOnClickListener(this)
        btn_share.setOnClickListener(this)
        // The title starts invisible and setIntercept(true) is applied, matching the zero-offset
        // case of the scroll listener.
        ll_title2.alpha = 0f
        ll_title2.setIntercept(true)
        mPagerCommodity = findViewById(R.id.pager_commodity) as View
        mPagerDetail = findViewById(R.id.pager_detail) as View
        mBanner = findViewById(R.id.banner2)
        mTvCommodityPrice = tv_commodity_price
        mTvCommodityCount = tv_commodity_count
        mTvCommodityName = tv_commodity_name
        mTvCommodityDescribe = tv_commodity_describe
        mTvCommodityNewUser = tv_commodity_new_user
        mTvCommodityLabel = tv_commodity_label
        mTvCommodityFavorableRate = tv_commodity_favorable_rate
        mTvGoCommodityFavorable = go_commodity_favorable
        mTvGoCommodityFavorable!!.setOnClickListener(this)
        // setIntercept(true) is applied to the "see all reviews" row, and its click switches to
        // the review tab.
        mTvGoCommodityFavorable!!.setIntercept(true)
        mRvCommodityEvaluation = rv_commodity_evaluation
        mRvCommodityDetail = rv_commodity_detail
        mRbLatest = rb_latest
        mRbLatest!!.setOnClickListener(this)
        mRbPictures = rb_pictures
        mRbPictures!!.setOnClickListener(this)
        mRbPraise = rb_praise
        mRbPraise!!.setOnClickListener(this)
        mRbNegative = rb_negative
        mRbNegative!!.setOnClickListener(this)
        // The review list view, with paging callbacks, is looked up by id.
        recyclerView = findViewById<View>(R.id.rv_bottom_comment) as AutoRecyclerView
        mTvCommodityBottomGrade = tv_commodity_bottom_grade
        mTvCommodityBottomFavorableRate = tv_commodity_bottom_favorable_rate
    }


    //获取评论
    fun getData() {
        // Builds the review request from the token, the product id and the current cond.
        val map = HashMap<String, Any>(10)
        val saleId = TokenUtils.getInstance(MyApplication.getContext()).accessToken
        map["token"] = saleId
        map["id"] = id_2!!
        // cond is the filter of the radio button picked last, 0 (latest) at first.
        map["cond"] = cond
        // Sends curpage as the page number. onCommentSuccess advances curpage once the page
        // arrives.
        mPresenter.getHttpDataResultPagerEntity(map, TAG, RequestPath.getShopComments, curpage, ProductCommentsEntity::class.java)

    }

    override fun onClick(view: View) {
        // Every click, including back and share, first resets paging to page 1 and empties the
        // review list, then redraws it. A filter button therefore starts from a fresh first page.
        curpage = 1
        serverData.clear()
        recyclerView?.adapter?.notifyDataSetChanged()
        when (view.id) {
        //返回
            R.id.iv_back2, R.id.iv_back3 -> this.onBackPressed()
        //分享
            R.id.iv_share, R.id.iv_share2 -> {
                // Fetches share data. onShareSuccess then opens the share dialog.
                val map = HashMap<String, Any>(10)
                val saleId = TokenUtils.getInstance(MyApplication.getContext()).accessToken
                map["token"] = saleId
                map["id"] = id_2!!
                mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.share, ShareEntity::class.java)
            }
        //下架
            R.id.bt_down -> {
                // Status 0 is sent for this product id. On success onChangeStatus posts an
                // OrderEvent and closes the page.
                val map = HashMap<String, Any>(4)
                val saleId = TokenUtils.getInstance(MyApplication.getContext()).accessToken
                map["token"] = saleId
                map.put("id", id_2!!)
                map.put("status", 0)
                mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.CHANGE_GOODS_STATUS, ProductDetailDiscountEntity::class.java)
            }
        //分享图片
            R.id.btn_share -> {
                // The picture-share request uses the key "goods_id" instead of "id". Its reply
                // opens a ShareDialog in onSharePicSuccess.
                val map = HashMap<String, Any>(10)
                val saleId = TokenUtils.getInstance(MyApplication.getContext()).accessToken
                map["token"] = saleId
                map.put("goods_id", id_2!!)
                mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.sharePic, GoodsShareEntity::class.java)
            }
        //编辑
            R.id.bt_edit -> {
                // Opens the add screen with type "change" and this id, for editing.
                // id_2.toString() turns a null id into the text "null" instead of throwing.
                val intent = Intent(this@ProductDetailActivity, ProductAddActivityNew::class.java)
                intent.putExtra("type", "change")
                intent.putExtra("id", id_2.toString())
                startActivity(intent)
            }
        //领取优惠
            R.id.item_get_discount -> {
                // Only the token is sent for the coupon request. The reply is shown by
                // onDiscountSuccess.
                val map = HashMap<String, Any>(4)
                val saleId = TokenUtils.getInstance(MyApplication.getContext()).accessToken
                map["token"] = saleId
                mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.goodsCoupons, ProductDetailDiscountEntity::class.java)
            }
            R.id.go_commodity_favorable -> {
                // Does what tab 2 does in onTabSelect, but is started from the review-rate row.
                tl_6.setCurrentTab(2)
                getData()
                ll_detail.visibility = View.GONE
                ll_evaluate.visibility = View.VISIBLE
                ll_title2.visibility =View.VISIBLE
                ll_title2.alpha = 1f
                ll_title2.setIntercept(false)
            }
            R.id.rb_latest //最新
            -> {
                val map2 = HashMap<String, Any>(10)
                val saleId = TokenUtils.getInstance(MyApplication.getContext()).accessToken
                map2["token"] = saleId
                map2["id"] = id_2!!
                // Sets the filter field so later paging by getData keeps this filter, then
                // requests the first page at once.
                cond = 0
                map2["cond"] = cond
                mPresenter.getHttpDataResultPagerEntity(map2, TAG, RequestPath.getShopComments, curpage, ProductCommentsEntity::class.java)

            }
            R.id.rb_pictures //晒图
            -> {
                val map2 = HashMap<String, Any>(10)
                val saleId = TokenUtils.getInstance(MyApplication.getContext()).accessToken
                map2["token"] = saleId
                map2["id"] = id_2!!
                cond = 1
                map2["cond"] = cond
                mPresenter.getHttpDataResultPagerEntity(map2, TAG, RequestPath.getShopComments, curpage, ProductCommentsEntity::class.java)
            }
            R.id.rb_praise //好评
            -> {
                val map2 = HashMap<String, Any>(10)
                val saleId = TokenUtils.getInstance(MyApplication.getContext()).accessToken
                map2["token"] = saleId
                map2["id"] = id_2!!
                cond = 2
                map2["cond"] = cond
                mPresenter.getHttpDataResultPagerEntity(map2, TAG, RequestPath.getShopComments, curpage, ProductCommentsEntity::class.java)
            }
            R.id.rb_negative //差评
            -> {
                val map2 = HashMap<String, Any>(10)
                val saleId = TokenUtils.getInstance(MyApplication.getContext()).accessToken
                map2["token"] = saleId
                map2["id"] = id_2!!
                cond = 3
                map2["cond"] = cond
                mPresenter.getHttpDataResultPagerEntity(map2, TAG, RequestPath.getShopComments, curpage, ProductCommentsEntity::class.java)
            }
        //跳转应用商店
            R.id.bt_buy -> {
                //根据名称获取设备上已有的应用商店
                val app_markets = ToolUtils.getInstallAppMarkets(this)
                // With no store found, goToMarket gets an empty name, so no package is set and the
                // system chooses the handler.
                if (app_markets.isEmpty()) {
                    //跳转至应用商店
                    goToMarket("")
                    return
                }

                // The first store returned by ToolUtils is used.
                goToMarket(app_markets[0])
            }
            else -> {
            }
        }

    }

    /**
     * @param marker
     * 指定应用商店的包名
     */
    fun goToMarket(marker: String) {
        // A market URI for this app's own package name.
        val uri = Uri.parse("market://details?id=$packageName")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        /**
         * 如果找不到要跳转的应用商店，这里捕获一下，以免崩溃
         */
        if (!TextUtils.isEmpty(marker)) {
            // A named store package limits the intent to that app. The new-task flag is added only
            // in this case.
            intent.setPackage(marker)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // ActivityNotFoundException is caught, so a device with no handler only logs the stack
        // trace.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }

    }

    /**
     * Each reply is routed by the request path it answers. A path not listed here is ignored.
     */
    override fun onSuccess(model: BaseModel<*>, url: String) {
        if (url == RequestPath.sharePic) {
            onSharePicSuccess(model)
        } else if (url == RequestPath.getShopDetail) {
            onDetailSuccess(model)
        } else if (url == RequestPath.getShopComments) {
            onCommentSuccess(model)
        } else if (url == RequestPath.goodsCoupons) {
            onDiscountSuccess(model)
        } else if (url == RequestPath.share) {
            onShareSuccess(model)
        } else if (url == RequestPath.CHANGE_GOODS_STATUS) {
            onChangeStatus(model)
        }
    }

    private fun onSharePicSuccess(model: BaseModel<*>) {
        // The cast assumes the sharePic reply carries a GoodsShareEntity. A different type throws
        // ClassCastException.
        val entity = model.data as GoodsShareEntity
        shareDialog = ShareDialog()
        // When the dialog hands back a bitmap, that image is shared to WeChat.
        shareDialog!!.showMe(this, entity, object : ShareDialog.onShareClick {
            override fun onClick(bitmap: Bitmap) {
                val image = UMImage(this@ProductDetailActivity, bitmap);
                ShareAction(this@ProductDetailActivity).withMedia(image)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .share();
            }
        })
    }

    override fun openEventBus(): Boolean {
        return true
    }

    /**
     * This posts an OrderEvent as a sticky event, so later subscribers still receive
     * it, then closes the screen after the status change succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeStatus(model: BaseModel<*>) {
        EventBus.getDefault().postSticky(OrderEvent())
        finish()
    }

    fun onDiscountSuccess(model: BaseModel<*>) {
        val entity = model.data as ProductDetailDiscountEntity
        // Opens a bottom dialog with two lists: the product's activities on top and its coupons
        // below.
        val stopDialog = DialogProjectUtils().showBottomDialog(this, R.layout.layout_product_detail_discount)
        val recyclerView: RecyclerView = stopDialog.findViewById(JiguangR.id.listView)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.isNestedScrollingEnabled = true
        val mQuickAdapter = DetailDiscountActionAdapter(R.layout.item_markting_discount, entity.activity)
        recyclerView.adapter = mQuickAdapter
        // Item clicks in both lists are empty lambdas, so rows do nothing when tapped.
        mQuickAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, _ -> }

        val recyclerView2: RecyclerView = stopDialog.findViewById(R.id.recyclerView2)
        recyclerView2.layoutManager = LinearLayoutManager(mContext)
        recyclerView2.isNestedScrollingEnabled = true
        val mQuickAdapter2 = DetailDiscountCommonAdapter(R.layout.item_markting_discount, entity.coupons)
        recyclerView2.adapter = mQuickAdapter2
        mQuickAdapter2.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, _ -> }


    }

    /**
     * Opens a bottom share sheet. Cancel and WeChat both dismiss it first, and the friend button
     * is hidden.
     */
    fun onShareSuccess(model: BaseModel<*>) {
        val shareEntity = model.data as ShareEntity
        val dialog = DialogProjectUtils().showBottomDialog(this, R.layout.layout_product_detail_share)
        dialog.findViewById<TextView>(R.id.bt_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
            }
        })

        dialog.findViewById<View>(R.id.wechat).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()

                //创建一个小程序对象
                val miniProgram = UMMin("http://www.baidu.com")
                //设置小程序缩略图
                miniProgram.thumb = UMImage(this@ProductDetailActivity, shareEntity.icon)
                //设置小程序标题
                miniProgram.title = shareEntity.name
                //设置小程序描述
                miniProgram.description = shareEntity.activity
                //设置小程序路径
                miniProgram.path = shareEntity.share_url
                //设置小程序原始id
                miniProgram.userName = "gh_000000000000"

                // Sends the mini-program card to WeChat and reports the result through
                // umShareListener's toasts.
                ShareAction(this@ProductDetailActivity).withMedia(miniProgram)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .share()

            }
        })

        // gone() is called on the friend button.
        dialog.findViewById<View>(R.id.friend).gone()

    }

    fun onCommentSuccess(model: BaseModel<*>) {
        val entity = model.data as ProductCommentsEntity

        // The score and the formatted applause rate are refreshed with every review page,
        // including empty ones.
        tv_score.text = entity.goods.score.toString()
        tv_applause_rate.text = DataFormatUtil.twoDecimal(entity.goods.applause_rate) + "%"

        val dataBeans = entity.comments.data
        // A non-empty page replaces the list when it is page 1 and is appended otherwise.
        if (dataBeans != null && dataBeans.size > 0) {
            if (curpage == 1) {
                serverData.clear()
            }
            serverData.addAll(dataBeans)
            // After this increment curpage names the next page. With last_page 3, loading page 3
            // makes curpage 4, which is above 3, so loading stops and load-more is marked
            // finished.
            curpage++
            if (curpage > entity.comments.last_page) {
                recyclerView!!.loadMoreComplete(true)
                recyclerView!!.setLoadingData(false)
            } else {
                recyclerView!!.loadMoreComplete(false)
            }
            recyclerView!!.adapter!!.notifyDataSetChanged()
            mPtr3.refreshComplete()
        } else {
            //空数据
            if (curpage == 1) {
                // An empty first page clears the list, ends the refresh and turns off further
                // loading.
                serverData.clear()
                recyclerView!!.adapter!!.notifyDataSetChanged()
                mPtr3.refreshComplete()
                recyclerView!!.setLoadingData(false)
                recyclerView!!.loadMoreComplete(true)
            } else {
                // An empty later page only marks load-more as finished and leaves curpage
                // unchanged.
                recyclerView!!.adapter!!.notifyDataSetChanged()
                recyclerView!!.loadMoreComplete(true)
            }
        }
    }

    fun onDetailSuccess(model: BaseModel<*>) {
        // Replaces the field, so later code reads the new entity.
        entity = model.data as ProductDetailEntity

        //商品详情
        tv_commodity_price.typeface = FontsUtils.getTypeface(mContext)
        // The span runs from index 1 to the end, so only the leading "¥" keeps its normal size.
        // Every digit after it is drawn at twice the size.
        val text = "¥" + DataFormatUtil.twoDecimal(entity.goods.origin_price)
        val spannableString = SpannableString(text)
        //1是起始下标，spannableString.length()是结束下标,
        // SPAN_EXCLUSIVE_EXCLUSIVE表示在前面和后面插入新的内容时不会enlarge(变大)
        spannableString.setSpan(RelativeSizeSpan(2f), 1, spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_commodity_price.text = spannableString
        // A rest_num of "-1" is shown as unlimited stock (无限) instead of a number.
        if (entity.goods.rest_num.equals("-1")) {
            tv_commodity_count.text = "销量：" + entity.goods.sale_num + "  库存: 无限"
        } else {
            tv_commodity_count.text = "销量：" + entity.goods.sale_num + "  库存: " + entity.goods.rest_num
        }
        tv_commodity_name.text = entity.goods.name
        // Commas in the buy points become " | ", so "a,b" shows as "a | b".
        tv_commodity_describe.text = (entity.goods.getbuy_point()).replace(",", " | ")
        tv_commodity_favorable_rate.text = entity.goods.applause_rate.toString() + "%"
        // The activity name is shown only when DataFormatUtil.isAvailable accepts it; otherwise
        // its label is hidden.
        if (DataFormatUtil.isAvailable(entity.goods.activity_name)) {
            tv_commodity_new_user.text = entity.goods.activity_name
        } else {
            tv_commodity_new_user.visibility = View.GONE
        }

        // A null coupon list hides tv_discount, and an empty list hides the whole
        // item_get_discount row. Both cases still register the click listener below.
        val data = entity.coupons
        if (data != null) {
            val sb = StringBuffer()
            if (data.size > 0) {
                for (i in data.indices) {
                    // Each coupon is appended as "满{limit_money}减{money} " with a trailing space.
                    // For example, limit_money 100 and money 20 give "满100减20 ".
                    sb.append("满" + data[i].limit_money.toFloat().setFormatNormal() + "减" + data[i].money.toFloat().setFormatNormal() + " ")
                }
                tv_discount.text = sb.toString()
            } else {
                //隐藏商品详情优惠
                item_get_discount.visibility = View.GONE
            }
        } else {
            //隐藏商品详情优惠
            tv_discount.visibility = View.GONE

        }
        // Whether the row is visible or not, a click sends the goodsCoupons request through
        // onClick.
        item_get_discount.setOnClickListener(this)

        val dataBeans = entity.comments
        // The top review list gets an adapter only when comments exist; otherwise it is hidden and
        // tv_no is shown.
        if (dataBeans.size > 0) {//商品评论
            mRvCommodityEvaluation!!.visibility = View.VISIBLE
            mRvCommodityEvaluation!!.isNestedScrollingEnabled = false
            mRvCommodityEvaluation!!.layoutManager = LinearLayoutManager(mContext)
            val adapter = ProductEvaluateItemATopAdapter(mContext, dataBeans)
            mRvCommodityEvaluation!!.adapter = adapter
        } else {
            mRvCommodityEvaluation!!.visibility = View.GONE
            tv_no.visibility = View.VISIBLE
        }
        val mContent = entity.goods.content
        if (mContent.isNotEmpty()) {
            // The Kotlin literal "\\\\" is two backslash characters, so each doubled backslash in
            // the content becomes one before parsing.
            val contentList = entity.goods.content.replace("\\\\", "\\")
            val gson = Gson()
            val type = object : TypeToken<java.util.ArrayList<DetailEditEntity>>() {

            }.type
            try {
                // A parse error, or a null list hitting the !! below, falls into the empty catch.
                // The detail list is then left without an adapter.
                val contentEntityList: java.util.ArrayList<DetailEditEntity>? = gson.fromJson(contentList, type)
                mRvCommodityDetail!!.layoutManager = LinearLayoutManager(mContext)
                val mAdapter = DetailItemAdapter(mContext, contentEntityList!!)
                mAdapter.setOnClick(false)
                mRvCommodityDetail!!.adapter = mAdapter
            } catch (e: Exception) {
            }
        }

        val mBindingList = ArrayList<String>()
        if (entity.goods.img_url != "") {
            // The image field holds URLs separated by commas. An empty string skips splitting, so
            // the banner gets an empty list.
            val split = entity.goods.img_url.split(",")
            for (element in split) {
                mBindingList.add(element)
            }
        }
        //轮播图
        mBanner!!.setBannerStyle(1)
        // The banner loads its images through Glide and plays them automatically with a 2000
        // delay.
        mBanner!!.setImageLoader(GlideImageLoader())
        mBanner!!.setImages(mBindingList)
        mBanner!!.isAutoPlay(true)
        mBanner!!.setDelayTime(2000)
        mBanner!!.setIndicatorGravity(6)
        mBanner!!.start()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the activity result on to the share SDK, so share flows that return here can
        // report back.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun setContentView(): Int {
        // The layout whose synthetic view properties, such as tl_6, tv_content2 and mPtr3, this
        // class reads.
        return R.layout.activity_product_detail
    }


}
