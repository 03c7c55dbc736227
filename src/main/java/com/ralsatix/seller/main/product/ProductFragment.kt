/*
 * Shows a seller's shop screen with three tabs: a product catalogue, a paged payment list, and
 * editable shop details such as description, facilities, labels and photos. getHttpData starts two
 * server flows, and every reply comes back through onSuccess, which routes it by request path.
 * Shop data is fetched twice, first with status 0 and then with status 1. onListSuccess merges the
 * goods of the first reply into the second and builds the linked category and goods lists. Edits
 * from child activities return through onActivityResult and are written back with
 * updateUserInfoUrl. labels, imageDatas and bedList are shared by the adapters and the request
 * builders, so each change to them is followed by a notify or a request.
 */
package com.ralsatix.seller.main.product

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.alvonix.library.kotlin.gone
import com.alvonix.library.kotlin.handleCompress
import com.alvonix.library.kotlin.requestPermissionK
import com.alvonix.library.kotlin.toGallery
import com.alvonix.library.kotlin.toTakePic
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpFragmentImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TabEntity
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.tool.image.ImageUploadListener
import com.telrenex.library.tool.image.ImageUtils
import com.telrenex.library.weight.date.DialogProjectUtils
import com.telrenex.library.weight.other.ActionSheetDialog
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.xiaodaotianxia.seller.db.entity.UserEntity
import com.ralsatix.seller.MyApplication
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import com.ralsatix.seller.main.product.adapter.LeftProductAdapter
import com.ralsatix.seller.main.product.adapter.ProductRightAdapter
import com.ralsatix.seller.my.entity.v3.BedListEntity
import com.ralsatix.seller.my.entity.v3.BedListModel
import com.ralsatix.seller.my.entity.v3.NurseShare
import com.ralsatix.seller.my.v4.AddPaymentActivity
import com.ralsatix.seller.my.v4.EditContentActivity
import com.ralsatix.seller.my.v4.StorePictureAdapter
import com.ralsatix.seller.my.v4.adapter.LableAdapter
import com.ralsatix.seller.my.v4.adapter.PaymentAdapter
import com.ralsatix.seller.product.add.ProductAddActivityNew
import com.ralsatix.seller.product.detail.ProductDetailActivity
import com.ralsatix.seller.product.search.ProductSearchActivity
import com.ralsatix.seller.project.product.add.master.ClipImageActivity

import kotlinx.android.synthetic.main.fragment_home_product.*

import java.io.File
import kotlin.jvm.internal.Ref
import java.util.ArrayList
import java.util.HashMap

class ProductFragment : BaseMvpFragmentImp(), View.OnClickListener {

    /**
     * Shop data from the status-0 reply, kept so onListSuccess can merge its goods into the
     * status-1 reply. It stays null until that first reply arrives.
     */
    var sellerEntity: SellerEntity? = null

    var isSelected = false

    var leftAdapter: LeftProductAdapter? = null

    var tv_name: TextView? = null

    var tv_address: TextView? = null

    /**
     * Label strings shown by labelAdapter. modifyLable sends them joined with commas, and
     * onListSuccess refills them from the server.
     */
    private val labels = ArrayList<String>()
    /**
     * Image entries for pictureAdapter. Index 0 holds the "default" entry, which is the picker
     * slot, and server URLs follow it.
     */
    private val imageDatas = ArrayList<String>()

    private var rightAdapter: ProductRightAdapter? = null

    /**
     * Tab order matches the branches in onTabSelect and the currentTab checks in onClick: 0 is
     * products, 1 is payments, 2 is shop details.
     */
    private val mTitles = arrayOf("商品", "缴费", "店铺")
    private val mTabEntities = ArrayList<CustomTabEntity>()

    private var labelAdapter: LableAdapter? = null
    private var pictureAdapter: StorePictureAdapter? = null

    private var paymentAdapter: PaymentAdapter? = null

    /**
     * Payment-list page last requested. Setting it back to 1 makes the next reply replace bedList
     * instead of appending to it.
     */
    private var currentPage: Int = 1
    private val bedList = ArrayList<BedListEntity>()
    /**
     * Status passed to the most recent requestBusiness call. onSuccess reads it to tell which of
     * the two shop-data replies it is handling.
     */
    private var status = 1
    /**
     * Adds one tab entity per title. setView passes this list to tl_6.setTabData, so it must be
     * filled first, and each call appends three more entries.
     */
    override fun receiveData() {
        for (i in mTitles.indices) {
            mTabEntities.add(
                TabEntity(
                    mTitles[i],
                    R.drawable.placeholder,
                    R.drawable.placeholder
                )
            )
        }
    }

    override fun setView() {
        tv_name = view!!.findViewById(jiguang.chat.R.id.tv_name)
        tv_address = view!!.findViewById(jiguang.chat.R.id.tv_address)
        recyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        imageDatas.add("default")
        pictureAdapter = StorePictureAdapter(imageDatas)
        labelAdapter = LableAdapter(labels)
        // Removing a label changes the local list and then sends the whole remaining set to the
        // server.
        labelAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_close -> {
                    labels.removeAt(position)
                    modifyLable()
                }
            }
        }
        rv_label.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        rv_label.adapter = labelAdapter

        pictureAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_bg -> {
                    // Only the first slot, the "default" entry, opens the photo picker. Taps on
                    // real images do nothing.
                    if (position == 0) {
                        takePhoto()
                    }
                }
                R.id.iv_close -> {
                    // After a delete, the remaining list is sent again, so the server's image set
                    // follows imageDatas.
                    imageDatas.removeAt(position)
                    uploadImage()
                }
            }
        }
        recyclerView.adapter = pictureAdapter

        tl_6.setTabData(mTabEntities)
        tl_6.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {

                // Each tab shows one content area. btn_add's text follows the tab, and onClick
                // reads the current tab to choose the add screen. Tab 2 hides the button.
                when (position) {
                    0 -> {
                        btn_add.visibility = View.VISIBLE
                        layout_product.visibility = View.VISIBLE
                        recycler_view.visibility = View.INVISIBLE
                        layout_expense.visibility = View.INVISIBLE
                        btn_add.text = "添加商品"
                    }
                    1 -> {
                        btn_add.text = "添加缴费"
                        btn_add.visibility = View.VISIBLE
                        layout_product.visibility = View.INVISIBLE
                        recycler_view.visibility = View.VISIBLE
                        layout_expense.visibility = View.INVISIBLE
                    }
                    2 -> {
                        btn_add.visibility = View.GONE
                        layout_product.visibility = View.INVISIBLE
                        recycler_view.visibility = View.INVISIBLE
                        layout_expense.visibility = View.VISIBLE
                    }
                }
            }

            override fun onTabReselect(position: Int) {}
        })

        tv_phone.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        tv_add_label.setOnClickListener(this)
        tv_modify1.setOnClickListener(this)
        tv_modify2.setOnClickListener(this)

        btn_add.setOnClickListener(this)
        iv_search.setOnClickListener(this)
        iv_search_hint.setOnClickListener(this)

        paymentAdapter = PaymentAdapter(bedList)
        recycler_view.adapter = paymentAdapter
        recycler_view.layoutManager = LinearLayoutManager(mContext)

        // Each load-more requests the next page, and onSuccess appends that page's items.
        paymentAdapter!!.setOnLoadMoreListener({
            ++currentPage
            requestBedList(currentPage)
        }, recycler_view)

        paymentAdapter!!.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // Opens the payment item in edit mode with request code 22. Its result reloads the
                // list from page 1 in onActivityResult.
                R.id.tv_modify -> {
                    val bean = bedList[position]
                    val id = bean.id

                    val intent = Intent(mContext, AddPaymentActivity::class.java)
                    intent.putExtra("id", id.toString())
                    intent.putExtra("edit", true)
                    startActivityForResult(intent, 22)
                }
                // Flips the item's status on the server. The success reply then reloads the list.
                R.id.tv_off -> {
                    val bean = bedList.get(position)
                    modifyBedStatus(bean)
                }
            }
        }
    }

    /**
     * Shows a two-item sheet. The handler sends which == 1 to the gallery and which == 2 to the
     * camera, and ignores any other value. The picked image returns through onActivityResult and
     * handleCompress.
     */
    private fun takePhoto() {
        val dialog = ActionSheetDialog(mContext).builder().setCancelable(false)
            .setCanceledOnTouchOutside(true)
        val list = ArrayList<String>()
        list.add("从相册中选择")
        list.add("拍摄照片")
        for (i in list.indices) {
            dialog.addSheetItem(
                list[i], ActionSheetDialog.SheetItemColor.Blue
            ) { which ->
                if (which == 1) {
                    toGallery(this)
                } else if (which == 2) {
                    toTakePic(this)
                }
            }
        }
        dialog.show()
    }

    /**
     * Requests share data. onSuccess passes the reply to onShareSuccess.
     */
    private fun requestShare() {
        val map = HashMap<String, Any>(2)
        val tokenUtils = TokenUtils.getInstance(MyApplication.getContext())
        val token = tokenUtils.getAccessToken()
        map["token"] = token
        mPresenter.getHttpDataResultEntity(
            map, TAG,
            RequestPath.business_share_v8,
            NurseShare::class.java, true
        )
    }

    /**
     * Status is stored before the request so the reply can be matched in onSuccess. For example,
     * getHttpData calls this with 0. That reply saves sellerEntity and calls it again with 1, and
     * the status-1 reply goes to onListSuccess.
     */
    private fun requestBusiness(status: Int) {
        this.status = status
        val map = HashMap<String, Any>(10)
        val tokenUtils = TokenUtils.getInstance(MyApplication.getContext())
        val token = tokenUtils.getAccessToken()
        map["token"] = token!!
        map["status"] = status
        mPresenter.getHttpDataResultEntity(
            map, TAG,
            RequestPath.mechanismHomeDataUrl,
            SellerEntity::class.java, true
        )
    }

    /**
     * Routes each reply by its request path. Replies for any other path are ignored.
     */
    override fun onSuccess(model: BaseModel<*>, url: String) {
        if (url == RequestPath.business_share_v8) {
            onShareSuccess(model)
        } else if (url == RequestPath.business_bed_status) {
            // After a status change, the list reloads from page 1, so the changed item is replaced
            // with fresh data.
            if (model.status_code == 0) {
                toast("操作成功")
                paymentAdapter!!.notifyDataSetChanged()

                currentPage = 1
                requestBedList(currentPage)
            }
        } else if (url == RequestPath.business_bed_list) {
            val model1 = model.data as BedListModel
            // Load-more stops when a page comes back empty or the total is smaller than one page.
            // loadMoreEnd is called only then.
            paymentAdapter!!.loadMoreComplete()
            if (model1.dataList.size == 0 || model1.total < model1.per_page) {
                paymentAdapter!!.setEnableLoadMore(false)
                paymentAdapter!!.loadMoreEnd()
            }
            paymentAdapter!!.notifyDataSetChanged()

            // Page 1 replaces the list and later pages append to it. For example, a reload
            // returning 10 items leaves 10, and a load-more page with 5 more makes 15.
            if (currentPage == 1) {
                bedList.clear()
            }
            bedList.addAll(model1.dataList)
            // When there are no payment items at all, the payments tab header is hidden.
            if (bedList.size == 0) {
                val item = tl_6.getChild(1)
                item.visibility = View.GONE
            }
            paymentAdapter!!.notifyDataSetChanged()

        } else if (url == RequestPath.mechanismHomeDataUrl) {
            // The status-0 reply is only stored, and a status-1 request follows. Only the status-1
            // reply builds the screen.
            if (status == 0) {
                sellerEntity = model.data as SellerEntity
                requestBusiness(1)
            } else {
                onListSuccess(model)
            }
        } else if (url == RequestPath.updateUserInfoUrl) {
            // Both adapters are refreshed whether or not status_code is 0.
            if (model.status_code == 0) {
                toast("操作成功")
            }
            pictureAdapter!!.notifyDataSetChanged()
            labelAdapter!!.notifyDataSetChanged()
        } else if (url == RequestPath.deleteShopUrl || url == RequestPath.CHANGE_GOODS_STATUS) {
            requestBusiness(0)
        }
    }

    /**
     * Builds a bottom share dialog. The WeChat button dismisses it and shares a mini-program card
     * built from the reply's url, avatar, hotel_name, activity and share_url. The friend button is
     * hidden.
     */
    private fun onShareSuccess(model: BaseModel<*>) {
        val entity = model.data as NurseShare
        val dialog = DialogProjectUtils().showBottomDialog(
            mContext,
            R.layout.layout_product_detail_share
        )
        dialog.findViewById<TextView>(R.id.bt_cancel)
            .setOnClickListener(                //点击取消按钮时，关闭对话框
                ShareDismissClickListener(Ref.ObjectRef<Dialog>().apply { element = dialog })
            )

        dialog.findViewById<View>(R.id.wechat)
            .setOnClickListener {
                dialog.dismiss()
                val md = UMMin(entity.url)//兼容低版本的网页链接
                val image = UMImage(activity, entity.avatar)//分享图片
                md.thumb = image
                md.title = entity.hotel_name
                md.description = entity.activity
                md.setPath(entity.share_url)
                md.setUserName("YOUR_MINIPROGRAM_USERNAME")
                ShareAction(activity).withMedia(md)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(umShareListener).share()
            }
        dialog.findViewById<View>(R.id.friend)
            .gone()
    }

    /**
     * The progress dialog opened in onStart is closed in each of the three end callbacks, each of
     * which also shows a toast.
     */
    private val umShareListener = object : UMShareListener {
        override fun onStart(p0: SHARE_MEDIA?) {
            this@ProductFragment.showDialog()
        }

        override fun onResult(platform: SHARE_MEDIA) {
            Log.d("plat", "platform" + platform)
            this@ProductFragment.dismissDialog()
            toast("分享成功")
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            toast("分享失败:" + t.message)
            this@ProductFragment.dismissDialog()
            Log.d("throw", "throw:" + t.message)
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            toast("分享取消")
            this@ProductFragment.dismissDialog()
        }
    }


    /**
     * Starts both flows: shop data at status 0 and the first page of the payment list.
     */
    override fun getHttpData() {
        requestBusiness(0)

        currentPage = 1
        requestBedList(currentPage)
    }

    /**
     * Flat data for rv_item, in which each category is followed by its goods.
     */
    val lists = ArrayList<MultiItemEntity>()
    /**
     * The decoration and the scroll listener are kept so a later onListSuccess can remove them
     * before adding new ones. Without that, each reload would stack another pinned-header
     * decoration and another listener holding an old indexList.
     */
    private var pinnedDecoration: RecyclerView.ItemDecoration? = null
    private var itemScrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Fills shop details, images, labels and score from the status-1 reply. Then it builds the
     * left category list and the right goods list and links them by header positions.
     */
    private fun onListSuccess(model: BaseModel<*>) {
        val entity = model.data as SellerEntity
        lists.clear()
        // The image list is rebuilt with "default" first, followed by only the non-empty URLs from
        // the server.
        imageDatas.clear()
        imageDatas.add("default")
        for (s in entity.org.image_url) {
            if (s.length > 0) {
                imageDatas.add(s)
            }
        }
        pictureAdapter!!.notifyDataSetChanged()

        tel = entity.org.tel
        val list = ArrayList<String>()
        val indexList = ArrayList<Int>()
        tv_description.text = entity.org.description
        tv_suporting.text = entity.org.supporting_facilities

        val category = entity.category

        // 把状态0请求得到的商品合并到同名分类中
        when {
            // Only status-0 categories whose name matches a status-1 category contribute goods,
            // and unmatched ones are dropped. If two status-1 categories share a name, both
            // receive the goods.
            sellerEntity != null && !sellerEntity!!.category.isEmpty() -> sellerEntity!!.category.forEach { beanNew ->
                val name = beanNew.name
                val goods = beanNew.goods
                category.forEach { beanServer ->
                    if (beanServer.name == name) {
                        beanServer.goods.addAll(goods)
                    }
                }
            }
        }

        // Example: category A with goods a1 and a2, and category B with b1, gives lists [A, a1,
        // a2, B, b1]. Goods under the category named "热销" get status 9 before they are added.
        category.forEach {
            list.add(it.name)
            lists.add(it)
            it.goods.forEach { goods ->
                if (it.name == "热销") {
                    goods.status = 9
                    lists.add(goods)
                } else {
                    lists.add(goods)
                }
            }
        }


        // indexList holds the position of each category header in lists. For the example above it
        // is [0, 3], so left row i maps to rv_item position indexList[i].
        lists.forEachIndexed { index, entity ->
            if (entity is SellerEntity.CategoryBean) {
                indexList.add(index)
            }
        }
        tv_name!!.text = entity.org.name
        labels.clear()
        // The label string is split on commas and empty parts are dropped, so the trailing comma
        // written by modifyLable adds nothing. For example, "a,b," gives a and b.
        entity.org.label.split(",").forEach {
            if (it.length > 0) {
                labels.add(it)
            }
        }

        labelAdapter!!.notifyDataSetChanged()

        tv_score.text = entity.org.score
        // A star is filled when the score exceeds its index. Score "3.5" fills iv1 to iv4 and
        // leaves iv5, and an empty score fills none. A non-empty score must parse as a float, or
        // toFloat throws.
        if (entity.org.score.length > 0 && entity.org.score.toFloat() > 0) {
            view!!.findViewById<ImageView>(R.id.iv1)
                .setImageResource(R.drawable.icon_score_1)
        }
        if (entity.org.score.length > 0 && entity.org.score.toFloat() > 1) {
            view!!.findViewById<ImageView>(R.id.iv2)
                .setImageResource(R.drawable.icon_score_1)
        }
        if (entity.org.score.length > 0 && entity.org.score.toFloat() > 2) {
            view!!.findViewById<ImageView>(R.id.iv3)
                .setImageResource(R.drawable.icon_score_1)
        }
        if (entity.org.score.length > 0 && entity.org.score.toFloat() > 3) {
            view!!.findViewById<ImageView>(R.id.iv4)
                .setImageResource(R.drawable.icon_score_1)
        }
        if (entity.org.score.length > 0 && entity.org.score.toFloat() > 4) {
            view!!.findViewById<ImageView>(R.id.iv5)
                .setImageResource(R.drawable.icon_score_1)
        }
        tv_address!!.text = entity.org.address
        tv_product_num.text = "在售商品：" + entity.org.in_sale_goods_number
        tv_sale_num.text = "销量：" + entity.org.sale_num
        // Overwrites the bare score set on tv_score above with the labelled text.
        tv_score.text = "评分：" + entity.org.score


        rv_type.isNestedScrollingEnabled = true
        leftAdapter = LeftProductAdapter(list)
        rv_type.layoutManager = LinearLayoutManager(mContext)
        rv_type.adapter = leftAdapter
        leftAdapter!!.selectPosition = 1
        leftAdapter!!.notifyDataSetChanged()
        rv_item.isNestedScrollingEnabled = true
        val layoutManager = LinearLayoutManager(mContext)
        rv_item.layoutManager = layoutManager


        //头部 吸顶
        pinnedDecoration?.let { rv_item.removeItemDecoration(it) }
        pinnedDecoration = PinnedHeaderItemDecoration.Builder(ProductRightAdapter.TYPE_TITLE)
                .setDividerId(R.drawable.transparent)
                .create()
        rv_item.addItemDecoration(pinnedDecoration!!)

        rightAdapter = ProductRightAdapter(lists)
        rv_item.adapter = rightAdapter
        rightAdapter!!.setOnItemChildClickListener(ProductFragmentItemChildClickListener(this))
        // Tapping a category row scrolls the goods list so that category's header is at the top.
        // For example, with indexList [0, 3], position 1 scrolls to 3.
        leftAdapter!!.setOnItemClickListener { _, _, position ->
            isSelected = true
            var currentIndex = position
            val i = indexList[currentIndex]
            layoutManager.scrollToPositionWithOffset(i, 0)
            layoutManager.stackFromEnd = true
            leftAdapter!!.selectPosition = position
            leftAdapter!!.notifyDataSetChanged()
        }

        // Header rows are ignored. Only goods rows open the detail screen, with their id passed as
        // a string.
        rightAdapter!!.setOnItemClickListener { _, _, position ->
            val intent = Intent(activity, ProductDetailActivity::class.java)
            if (lists[position] is SellerEntity.CategoryBean.GoodsBean) {
                val goodsBean = lists[position] as SellerEntity.CategoryBean.GoodsBean
                intent.putExtra("id", goodsBean.id.toString())
                startActivity(intent)
            }
        }
        // The listener watches rv_item, whose positions indexList holds.
        itemScrollListener?.let { rv_item.removeOnScrollListener(it) }
        itemScrollListener = ProductFragmentScrollListener(this, indexList)
        rv_item.addOnScrollListener(itemScrollListener!!)
    }


    /**
     * A status of 0 sends 1, and any other status sends 0. The reply is handled under
     * business_bed_status in onSuccess.
     */
    private fun modifyBedStatus(entity: BedListEntity) {
        val map = HashMap<String, Any>(10)
        val tokenUtils = TokenUtils.getInstance(MyApplication.getContext())
        val token = tokenUtils.getAccessToken()
        map["token"] = token
        map["id"] = entity.id
        if (entity.status == 0) {
            map["status"] = 1
        } else {
            map["status"] = 0
        }

        mPresenter.getHttpDataResultEntity(
            map, TAG,
            RequestPath.business_bed_status,
            BedListEntity::class.java, false
        )
    }

    /**
     * The page number is sent in the map and also passed to the presenter's pager call.
     */
    private fun requestBedList(page: Int) {
        val map = HashMap<String, Any>(10)
        val tokenUtils = TokenUtils.getInstance(MyApplication.getContext())
        val token = tokenUtils.getAccessToken()
        map["token"] = token
        map["page"] = page
        mPresenter.getHttpDataResultPagerEntity(
            map, TAG,
            RequestPath.business_bed_list,
            page, BedListModel::class.java, false
        )
    }

    /**
     * Each label is followed by a comma, so [a, b] gives "a,b," and an empty list gives an empty
     * string. The adapter is refreshed before the server replies.
     */
    private fun modifyLable() {
        var labelStr = ""
        labels.forEach {
            labelStr += it + ","
        }
        labelAdapter!!.notifyDataSetChanged()
        val map = HashMap<String, Any>(10)
        val tokenUtils = TokenUtils.getInstance(MyApplication.getContext())
        val token = tokenUtils.getAccessToken()
        map["token"] = token
        map["label"] = labelStr
        mPresenter.getHttpDataResultEntity(
            map, TAG,
            RequestPath.updateUserInfoUrl,
            BedListEntity::class.java, false
        )
    }

    /**
     * The new text is shown before the server replies, so a failed request leaves it on screen.
     * onSuccess toasts only when status_code is 0.
     */
    private fun addDescription(description: String) {
        val map = HashMap<String, Any>(10)
        val tokenUtils = TokenUtils.getInstance(MyApplication.getContext())
        val token = tokenUtils.getAccessToken()
        map["token"] = token
        map["description"] = description
        tv_description.text = description
        mPresenter.getHttpDataResultEntity(
            map, TAG,
            RequestPath.updateUserInfoUrl,
            BedListEntity::class.java, false
        )
    }

    /**
     * Same flow as addDescription, for the supporting-facilities text.
     */
    private fun addSupporting(supporting_facilities: String) {
        val map = HashMap<String, Any>(10)
        val tokenUtils = TokenUtils.getInstance(MyApplication.getContext())
        val token = tokenUtils.getAccessToken()
        map["token"] = token
        map["supporting_facilities"] = supporting_facilities
        tv_suporting.text = supporting_facilities
        mPresenter.getHttpDataResultEntity(
            map, TAG,
            RequestPath.updateUserInfoUrl,
            BedListEntity::class.java, false
        )
    }

    /**
     * Number dialled from tv_phone. onListSuccess replaces it with org.tel whenever shop data
     * loads.
     */
    private var tel = "0532-88983424"
    override fun onClick(v: View?) {
        when (v!!.id) {
            // On tab 0 this opens the product add screen with type "add", and on tab 1 the payment
            // add screen. Tab 2 hides the button.
            R.id.btn_add -> {
                if(tl_6.currentTab==0){
                    var intent = Intent(activity, ProductAddActivityNew::class.java)
                    intent.putExtra("type", "add")
                    startActivity(intent)
                }else if(tl_6.currentTab==1){
                    gotoActivity(AddPaymentActivity::class.java)
                }
            }
            // Dialling runs only after CALL_PHONE is granted through requestPermissionK with
            // request code 1.
            R.id.tv_phone ->
                requestPermissionK(
                    this,
                    1,
                    arrayOf(Manifest.permission.CALL_PHONE)
                ) {
                    val intent = Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:" + tel)
                    )
                    startActivity(intent)
                }
            R.id.iv_search, R.id.iv_search_hint -> {
                gotoActivity(ProductSearchActivity::class.java)
            }
            // All three edit buttons open EditContentActivity. The request code tells
            // onActivityResult what the returned "string" extra means.
            R.id.tv_add_label -> {
                val intent = Intent(activity, EditContentActivity::class.java)
                startActivityForResult(intent, ADD_LABLE)
            }
            R.id.tv_modify1 -> {
                val intent = Intent(activity, EditContentActivity::class.java)
                startActivityForResult(intent, MODIFY_1)
            }
            R.id.tv_modify2 -> {
                val intent = Intent(activity, EditContentActivity::class.java)
                startActivityForResult(intent, MODIFY_2)
            }
            R.id.iv_share -> requestShare()
        }
    }

    private val ADD_LABLE = 1
    private val MODIFY_1 = 2
    private val MODIFY_2 = 3

    private val CLIP = 1050

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result first goes through handleCompress. When it yields an image path, the crop
        // screen opens with CLIP, so picking a photo produces a second result here.
        handleCompress(this, requestCode, resultCode, data) { file, it ->
            var intent = Intent(mContext, ClipImageActivity::class.java)
            intent.putExtra("path", it)
            startActivityForResult(intent, CLIP)
        }

        // This branch checks only that data is non-null, not resultCode. After a successful
        // upload, the URL is appended and the whole image list is resent.
        if (requestCode == CLIP) {
            if (data != null) {
                val pathNew = data.getStringExtra("result_path")
                path = pathNew
                val file = File(pathNew)
                ImageUtils().uploadImage(mContext, file, 1, object : ImageUploadListener {
                    override fun onUploadSuccess(url: String) {
                        imageDatas.add(url)
                        uploadImage()
                    }

                    override fun onUploadError(error: String) {
                        toast(error)
                    }
                })
            }
        } else if (requestCode == MODIFY_1) {
            // Edit results are ignored unless they are RESULT_OK. When they are, data must carry
            // the "string" extra.
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            val str = data!!.getStringExtra("string")
            addDescription(str)
        } else if (requestCode == MODIFY_2) {
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            val str = data!!.getStringExtra("string")
            addSupporting(str)
        } else if (requestCode == ADD_LABLE) {
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            val str = data!!.getStringExtra("string")
            labels.add(str)
            modifyLable()
        } else if (requestCode == 22) {
            currentPage = 1
            requestBedList(currentPage)
        }
    }

    private var path: String? = null

    /**
     * Sends each image under the key image_url[index], skipping empty entries and "default". For
     * example, ["default", "u1", "u2"] sends image_url[1]=u1 and image_url[2]=u2. The token comes
     * from UserUtils, while the other requests use TokenUtils.
     */
    private fun uploadImage() {
        val map = HashMap<String, Any>(10)
        val tokenUtils = UserUtils.getInstance(BaseApplication.getContext())
        val token = tokenUtils.getAccessToken()
        map["token"] = token
        imageDatas.forEachIndexed { index, s ->
            if (s.length > 0 && s != "default") {
                map["image_url[$index]"] = s
            }
        }

        mPresenter.getHttpDataResultEntity(
            map, TAG,
            RequestPath.updateUserInfoUrl,
            UserEntity::class.java
        )
    }

    override fun setContentView(): Int {
        return R.layout.fragment_home_product
    }
}
