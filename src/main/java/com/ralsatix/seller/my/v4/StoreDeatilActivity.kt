/*
 * Shows and edits a seller's store screen with three tabs: goods grouped by category, a paged list
 * of payment (bed) items, and store info such as images, labels, description and facilities. Each
 * request goes through mPresenter with a RequestPath, and onSuccess routes replies by that path to
 * the matching handler. Store data loads in two steps. requestBusiness(0) stores sellerEntity, and
 * its reply triggers requestBusiness(1), whose reply onListSuccess merges with the first and
 * flattens into a header-plus-goods list beside a category index. Edits from child screens come
 * back in onActivityResult, change local lists first, then post the field to updateUserInfoUrl.
 */
package com.ralsatix.seller.my.v4

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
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
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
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
import com.ralsatix.seller.main.product.SellerEntity
import com.telrenex.library.tool.TabEntity
import com.ralsatix.seller.main.product.adapter.LeftProductAdapter
import com.ralsatix.seller.main.product.adapter.ProductRightAdapter
import com.ralsatix.seller.my.entity.v3.BedListEntity
import com.ralsatix.seller.my.entity.v3.BedListModel
import com.ralsatix.seller.my.entity.v3.NurseShare
import com.ralsatix.seller.my.v4.adapter.LableAdapter
import com.ralsatix.seller.my.v4.adapter.PaymentAdapter
import com.ralsatix.seller.product.add.ProductAddActivityNew
import com.ralsatix.seller.product.detail.ProductDetailActivity
import com.ralsatix.seller.product.search.ProductSearchActivity
import com.ralsatix.seller.project.product.add.master.ClipImageActivity
import kotlinx.android.synthetic.main.activity_store_detail.*
import kotlin.jvm.internal.Ref
import java.io.File

/**
 * Implements View.OnClickListener so the header views and btn_add all route to the single onClick
 * below, dispatched by view id.
 */
class StoreDeatilActivity : BaseMvpActivityImp(), View.OnClickListener {


    /**
     * Holds the reply of the status-0 home request; onListSuccess reads its categories to merge
     * goods into the status-1 reply.
     */
    var sellerEntity: SellerEntity? = null
    /**
     * IndexScrollListener reaches this adapter through the activity to move the left-side
     * selection while rv_item scrolls.
     */
    var leftAdapter: LeftProductAdapter? = null
    private var rightAdapter: ProductRightAdapter? = null
    private var pictureAdapter: StorePictureAdapter? = null
    private var labelAdapter: LableAdapter? = null
    /**
     * Labels as shown in rv_label; modifyLable joins this whole list and posts it, so local
     * changes here decide what the server receives.
     */
    private val labels = ArrayList<String>()
    /**
     * Image URLs for the picture strip; setView and onListSuccess put the "default" entry at index
     * 0 as the add tile, with real URLs after it.
     */
    private val imageDatas = ArrayList<String>()
    /**
     * Tab titles in order goods, payment, store; the tab listener and onClick use the tab index as
     * a number, so reordering here changes which panel each tab shows.
     */
    private val mTitles = arrayOf("商品", "缴费", "店铺")
    private val mTabEntities = ArrayList<CustomTabEntity>()

    /**
     * Builds one TabEntity per title, in title order, with the same placeholder icon for selected
     * and unselected states; tl_6 receives this list in setView.
     */
    override fun receiveData() {
        var i = 0
        val len = mTitles.size
        while (i < len) {
            mTabEntities.add(TabEntity(mTitles[i], R.drawable.placeholder, R.drawable.placeholder))
            i++
        }
    }

    override fun setView() {
        fullScreenNoTitle()
        val manager = LinearLayoutManager(this@StoreDeatilActivity, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = manager
        // Seeds the add tile so position 0 of the picture strip opens the photo sheet before any
        // server image arrives.
        imageDatas.add("default")
        pictureAdapter = StorePictureAdapter(imageDatas)

        labelAdapter = LableAdapter(labels)
        // Removing a label updates the local list and then posts the whole remaining set, so the
        // server copy matches what is shown.
        labelAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_close -> {
                    labels.removeAt(position)
                    modifyLable()
                }
            }
        }
        rv_label.layoutManager = LinearLayoutManager(this@StoreDeatilActivity, LinearLayoutManager.HORIZONTAL, false)
        rv_label.adapter = labelAdapter

        // Only the tile at position 0 opens the photo sheet; closing an image removes it locally
        // and re-posts the remaining list.
        pictureAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_bg ->
                    if (position == 0) {
                        takePhoto()
                    }
                R.id.iv_close -> {
                    imageDatas.removeAt(position)
                    uploadImage()
                }
            }
        }
        recyclerView.adapter = pictureAdapter
        tl_6.setTabData(mTabEntities)
        // Each tab swaps the visible panel; panels use INVISIBLE and keep their layout space,
        // while btn_add becomes GONE on tab 2, where onClick has no branch for it.
        tl_6.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (position == 0) {
                    btn_add.visibility = View.VISIBLE
                    layout_product.visibility = View.VISIBLE
                    recyclerView_pay!!.visibility = View.INVISIBLE
                    layout_expense.visibility = View.INVISIBLE
                    btn_add.text = "添加商品"
                } else if (position == 1) {

                    btn_add.text = "添加缴费"
                    btn_add.visibility = View.VISIBLE
                    layout_product.visibility = View.INVISIBLE
                    layout_expense.visibility = View.INVISIBLE
                    recyclerView_pay!!.visibility = View.VISIBLE
                } else if (position == 2) {
                    btn_add.visibility = View.GONE
                    layout_product.visibility = View.INVISIBLE
                    recyclerView_pay!!.visibility = View.INVISIBLE
                    layout_expense.visibility = View.VISIBLE
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })

        tv_phone.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        tv_add_label.setOnClickListener(this)
        tv_modify1.setOnClickListener(this)
        tv_modify2.setOnClickListener(this)
        btn_add.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        iv_search.setOnClickListener(this)


        recyclerView_pay = findViewById(R.id.recyclerView_pay) as RecyclerView
        // paymentAdapter is built on bedList itself, so adding to or clearing bedList in onSuccess
        // changes the adapter's data directly.
        paymentAdapter = PaymentAdapter(bedList)
        recyclerView_pay!!.adapter = paymentAdapter
        recyclerView_pay!!.layoutManager = LinearLayoutManager(mContext)
        // Each load-more call advances currentPage before requesting, so pages rise by one per
        // scroll to the end; a reload resets currentPage to 1.
        paymentAdapter!!.setOnLoadMoreListener({
            currentPage++
            requestBedList(currentPage)
        }, recyclerView_pay)
        paymentAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // Edit opens AddPaymentActivity with the item id as a string and edit=true under
                // request code 22; any return for 22 reloads page 1.
                R.id.tv_modify -> {
                    val id = bedList[position].id
                    val intent = Intent(this, AddPaymentActivity::class.java)
                    intent.putExtra("id", id.toString())
                    intent.putExtra("edit", true)
                    startActivityForResult(intent, 22)
                }
                // Toggling goes through modifyBedStatus, which flips the item's status; the list
                // refreshes only after the server reply.
                R.id.tv_off -> {
                    val entity = bedList[position]
                    modifyBedStatus(entity)
                }
            }
        }

    }

    /**
     * Shows a two-item action sheet; the when branches treat which 1 as gallery and 2 as camera,
     * following the order the items are added.
     */
    private fun takePhoto() {

        val dialog = ActionSheetDialog(mContext).builder().setCancelable(false).setCanceledOnTouchOutside(true)
        val list = ArrayList<String>()
        list.add("从相册中选择")
        list.add("拍摄照片")
        var i = 0
        val len = list.size
        while (i < len) {
            dialog.addSheetItem(list[i], ActionSheetDialog.SheetItemColor.Blue, { which ->
                when (which) {
                    1 ->
                        //从相册中选择
                        toGallery(this@StoreDeatilActivity);
                    2 ->                         // 拍摄照片
                        toTakePic(this@StoreDeatilActivity);
                }
            })
            i++
        }
        dialog.show()
    }

    /**
     * Asks for share data; the reply arrives in onSuccess under business_share_v8 and opens the
     * share sheet in onShareSuccess.
     */
    private fun requestShare() {
        val data = HashMap<String, Any>(2)
        val instance = TokenUtils.getInstance(MyApplication.getContext())
        val accessToken = instance.accessToken
        data.put("token", accessToken)
        mPresenter.getHttpDataResultEntity(data, TAG, RequestPath.business_share_v8, NurseShare::class.java, true)
    }

    /**
     * Records the status of the last requestBusiness call; onSuccess reads it to tell the status-0
     * reply from the status-1 reply, since both use one URL.
     */
    private var status = 1

    /**
     * Called with 0 first from getHttpData; its reply calls this again with 1, and only that
     * second reply fills the screen.
     */
    private fun requestBusiness(status: Int) {
        this.status = status
        val map = HashMap<String, Any>(10)
        val instance = TokenUtils.getInstance(MyApplication.getContext())
        val access_Token = instance.accessToken
        map.put("token", access_Token)
        map.put("status", status)
        mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.mechanismHomeDataUrl, SellerEntity::class.java, true)
    }

    /**
     * Dispatches every presenter reply by its request path; each listed path has one branch, and
     * other paths are ignored.
     */
    override fun onSuccess(model: BaseModel<*>, url: String) {
        if (url == RequestPath.business_share_v8) {
            onShareSuccess(model);
        } else if (url == RequestPath.business_bed_status) {
            // Only a zero status_code counts as success here; then the payment list reloads from
            // page 1 so the toggled item shows its new state.
            if (model.status_code == 0) {
                toast("操作成功")
                currentPage = 1
                requestBedList(currentPage)
            }
        } else if (url == RequestPath.business_bed_list) {
            val bedModel = model.data as BedListModel
            // Load-more is turned off and ended when a page is empty or the total is below one page
            // size.
            paymentAdapter!!.loadMoreComplete()
            if (bedModel.dataList.size == 0 || bedModel.total < bedModel.per_page) {
                paymentAdapter!!.setEnableLoadMore(false)
                paymentAdapter!!.loadMoreEnd()
            }
            // Page 1 replaces the list and later pages append, e.g. page 1 with 10 items then page
            // 2 with 4 leaves 14 entries.
            if (currentPage == 1) {
                bedList.clear()
            }
            val dataList = bedModel.dataList
            bedList.addAll(dataList)
            // With no payment items after this reply, the payment tab itself is hidden from tl_6.
            if (bedList.size == 0) {
                val tabAt = tl_6.getChild(1)
                tabAt.visibility = View.GONE
            }
        } else if (url == RequestPath.mechanismHomeDataUrl) {
            // Status 0 marks the first step: the entity is kept and the status-1 request follows.
            // Any other status goes to onListSuccess.
            if (status == 0) {
                sellerEntity = model.data as SellerEntity
                requestBusiness(1)
            } else {
                onListSuccess(model)
            }
        } else if (url == RequestPath.updateUserInfoUrl) {
            // Labels, description, supporting text and images all post to this path; the adapters
            // refresh whatever the status code, since local lists were changed before the request.
            if (model.status_code == 0) {
                toast("操作成功");
            }
            pictureAdapter!!.notifyDataSetChanged()
            labelAdapter!!.notifyDataSetChanged()
        } else if (url == RequestPath.deleteShopUrl || url == RequestPath.CHANGE_GOODS_STATUS) {
            requestBusiness(0)
        }
    }


    /**
     * Builds a bottom share dialog from NurseShare: cancel dismisses it, the wechat item shares a
     * mini-program card, and the friend item is hidden.
     */
    private fun onShareSuccess(entity: BaseModel<*>) {

        val user_data = entity.data as NurseShare
        val dialog: Dialog
        val shareView = R.layout.layout_product_detail_share
        dialog = DialogProjectUtils().showBottomDialog(this, shareView)
        val bt_cancel = dialog.findViewById<TextView>(R.id.bt_cancel)
        // DialogDismissListener receives the dialog wrapped in a Ref.ObjectRef rather than
        // directly.
        bt_cancel.setOnClickListener(DialogDismissListener(Ref.ObjectRef<Dialog>().apply { element = dialog }))
        dialog.findViewById<View>(R.id.wechat).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
                // The card uses url as its web page, avatar as thumbnail, hotel_name as title,
                // activity as description and share_url as the mini-program path.
                val min = UMMin(user_data.url)
                min.setThumb(UMImage(this@StoreDeatilActivity, user_data.avatar))
                min.setTitle(user_data.hotel_name)
                min.setDescription(user_data.activity)
                min.setPath(user_data.share_url)
                //小程序原始 ID
                min.setUserName("YOUR_MINI_PROGRAM_ID")
                // umShareListener reports start, result, error and cancel of this share.
                ShareAction(this@StoreDeatilActivity)
                        .withMedia(min)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .share()
            }
        })
        val tv_4 = dialog.findViewById<View>(R.id.friend)
        // Hides the friend entry, so the dialog offers only the cancel and wechat actions.
        tv_4.gone()
    }

    /**
     * Starts both loads together: the two-step store data and page 1 of the payment list; their
     * replies arrive independently in onSuccess.
     */
    override fun getHttpData() {
        requestBusiness(0)
        currentPage = 1
        requestBedList(currentPage)
    }


    /**
     * Rebuilds the goods tab and store info from the status-1 reply. Goods of same-named
     * categories in sellerEntity are appended into the reply's categories. Categories and goods
     * are then flattened into lists with each header followed by its goods, and indexList records
     * each header's position for the left index.
     */
    private fun onListSuccess(baseEntity: BaseModel<*>) {
        val entity = baseEntity.data as SellerEntity
        // Returns before touching any view when tv_name is null, leaving lists and adapters
        // unchanged.
        if (tv_name == null) {
            return
        }
        lists.clear()
        // The add tile goes back ahead of server images so position 0 keeps its meaning, e.g. two
        // server URLs give ["default", url1, url2].
        imageDatas.clear()
        imageDatas.add("default")
        imageDatas.addAll(entity.org.image_url)
        pictureAdapter!!.notifyDataSetChanged()
        tel = entity.org.tel
        val pos = ArrayList<String>()
        val indexList = ArrayList<Int>()
        tv_description.text = entity.org.description

        tv_suporting.text = entity.org.supporting_facilities
        val datas = entity.category

        // Merges by name: if sellerEntity has "A" with [g2] and this reply has "A" with [g1], the
        // reply's "A" ends as [g1, g2]; names found only in sellerEntity are not added by this
        // loop.
        if (sellerEntity != null) {
            if (!sellerEntity!!.category.isEmpty()) {
                for (categoryBean in sellerEntity!!.category) {
                    val name = categoryBean.name
                    val goods = categoryBean.goods
                    for (data in datas) {
                        if (data.name == name) {
                            data.goods.addAll(goods)
                        }
                    }
                }
            }
        }

        for (categoryBean in sellerEntity!!.category) {
            val name = categoryBean.name
            // Categories whose name contains "机构风采" are appended after the status-1 categories;
            // their name reaches pos in the loop below, so pos and indexList keep the same order.
            if (name.contains("机构风采")) {
                datas.add(categoryBean)
            }
        }
        // pos gets one name per category and lists gets the category followed by its goods, so a
        // header's order in lists matches its order in pos.
        for (data in datas) {
            pos.add(data.name)
            lists.add(data)
            for (bean in data.goods) {
                // Goods in the category named "热销" get status set to 9 before being added; all
                // other goods are added unchanged.
                if (data.name == "热销") {
                    bean.status = 9

                    lists.add(bean)
                } else {
                    lists.add(bean)
                }
            }
        }

        // Collects header positions, e.g. lists [A, g1, g2, B, g3] gives indexList [0, 3]; left
        // item i maps to indexList[i].
        for (i in lists.indices) {
            if (lists[i] is SellerEntity.CategoryBean) {
                indexList.add(i)
            }
        }

        tv_name.text = entity.org.name
        labels.clear()
        // Splitting drops empty pieces, so the trailing comma that modifyLable writes adds no
        // empty label: "a,b," gives [a, b].
        for (s in entity.org.label.split(",")) {
            if (s.isNotEmpty()) {
                labels.add(s)
            }
        }
        labelAdapter!!.notifyDataSetChanged()
        tv_score.text = entity.org.score

        // An empty score skips the stars; otherwise star n is filled when the score is above n-1,
        // e.g. "3.5" fills stars 1 to 4 and leaves star 5 unchanged.
        val score = entity.org.score
        if (score.isNotEmpty()) {
            if (score.toFloat() > 0) {
                iv1.setImageResource(R.drawable.icon_score_1)
            }
            if (score.toFloat() > 1) {
                iv2.setImageResource(R.drawable.icon_score_1)
            }
            if (score.toFloat() > 2) {
                iv3.setImageResource(R.drawable.icon_score_1)
            }
            if (score.toFloat() > 3) {
                iv4.setImageResource(R.drawable.icon_score_1)
            }
            if (score.toFloat() > 4) {
                iv5.setImageResource(R.drawable.icon_score_1)
            }
        }
        tv_address.text = entity.org.address


        tv_product_num.text = "在售商品：" + entity.org.in_sale_goods_number
        tv_sale_num.text = "销量：" + entity.org.sale_num
        // Replaces the plain score set on tv_score above with the labelled form.
        tv_score.text = "评分：" + entity.org.score


        rv_type.isNestedScrollingEnabled = true
        leftAdapter = LeftProductAdapter(pos)
        rv_type.layoutManager = LinearLayoutManager(mContext)
        rv_type.adapter = leftAdapter
        leftAdapter!!.setSelectPosition(1)
        leftAdapter!!.notifyDataSetChanged()


        rv_item.isNestedScrollingEnabled = true
        val layoutManager = LinearLayoutManager(mContext)
        rv_item.layoutManager = layoutManager

        // Rows of type ProductRightAdapter.TYPE_TITLE stay pinned at the top of rv_item while
        // their goods scroll beneath.
        rv_item.addItemDecoration(PinnedHeaderItemDecoration.Builder(ProductRightAdapter.TYPE_TITLE).setDividerId(R.drawable.transparent).create())


        rightAdapter = ProductRightAdapter(lists)
        rv_item.adapter = rightAdapter
        // Child clicks on rows go to StoreItemChildClickListener, which receives this activity.
        rightAdapter!!.setOnItemChildClickListener(StoreItemChildClickListener(this))


        // Setting isSelected first stops IndexScrollListener from overriding the tapped selection
        // while rv_item jumps to the header at offset 0.
        leftAdapter!!.setOnItemClickListener { adapter, view, position ->
            isSelected = true
            layoutManager.scrollToPositionWithOffset(indexList[position], 0)
            layoutManager.stackFromEnd = true
            leftAdapter!!.setSelectPosition(position)
            leftAdapter!!.notifyDataSetChanged()
        }

        // Only goods rows open the detail screen with their id; header rows create the intent but
        // never start it.
        rightAdapter!!.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this@StoreDeatilActivity, ProductDetailActivity::class.java)
            if (lists[position] is SellerEntity.CategoryBean.GoodsBean) {
                val bean = lists[position] as SellerEntity.CategoryBean.GoodsBean
                intent.putExtra("id", bean.id.toString())
                startActivity(intent)
            }
        }

        // This listener is attached to rv_item, whose positions indexList refers to.
        rv_item.addOnScrollListener(IndexScrollListener(this, indexList))

    }

    /**
     * Set while a left-index tap drives a scroll; IndexScrollListener skips its own selection
     * update while it is true and clears it afterwards.
     */
    var isSelected = false

    /**
     * Keeps the left category list in step with rv_item scrolling, using the header positions in
     * indexList and the activity's isSelected flag.
     */
    internal class IndexScrollListener(internal var activity: StoreDeatilActivity, internal var indexList: ArrayList<Int>) : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Selects the first header whose position is greater than the first fully visible
            // item; if no header lies past it, the selection stays as it was.
            if (!activity.isSelected) {
                val layoutManager = recyclerView!!.getLayoutManager() as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                for (i in indexList.indices) {
                    val value = indexList[i]
                    if (firstVisibleItemPosition < value) {
                        activity.leftAdapter!!.setSelectPosition(i)
                        activity.leftAdapter!!.notifyDataSetChanged()
                        return
                    }
                }
            }
            // Reached when a tapped scroll was skipped or no later header was found; clears the
            // flag so the next scroll updates the selection.
            activity.isSelected = false
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Clears the flag once scrolling stops, so a tapped scroll that ends without further
            // onScrolled calls still re-enables tracking.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                activity.isSelected = false
            }
        }
    }

    /*******************************床位 */
    private val bedList = ArrayList <BedListEntity>()
    /**
     * Page of the payment list last requested; set to 1 before reloads and raised by load-more.
     */
    private var currentPage = 1
    private var paymentAdapter: PaymentAdapter? = null
    private var recyclerView_pay: RecyclerView? = null

    /**
     * Flips the item's status: 0 becomes 1 and any other value becomes 0; onSuccess toasts and
     * reloads page 1 when status_code is 0.
     */
    private fun modifyBedStatus(entity: BedListEntity) {
        val data = HashMap<String, Any>(10)

        val instance = TokenUtils.getInstance(MyApplication.getContext())
        val access_Token = instance.accessToken
        data.put("token", access_Token)
        data.put("id", entity.id)
        data.put("status", if (entity.status == 0) 1 else 0)
        mPresenter.getHttpDataResultEntity(data, TAG, RequestPath.business_bed_status, BedListEntity::class.java, false)
    }

    /**
     * The same page number goes both in the map and as the pager argument; the reply is handled
     * under business_bed_list.
     */
    private fun requestBedList(page: Int) {
        val data = HashMap<String, Any>(10)

        val instance = TokenUtils.getInstance(MyApplication.getContext())
        val access_Token = instance.accessToken
        data.put("token", access_Token)
        data.put("page", page)
        mPresenter.getHttpDataResultPagerEntity(data, TAG, RequestPath.business_bed_list, page, BedListModel::class.java, false)
    }


    /*******************************床位上面的 */
    private var tel = "0000-00000000"

    /**
     * Request codes for EditContentActivity; onActivityResult tells results apart by these values
     * together with CLIP and 22.
     */
    private val ADD_LABLE = 1
    private val MODIFY_1 = 2
    private val MODIFY_2 = 3
    private val CLIP = 1050

    /**
     * Rows for rv_item: SellerEntity.CategoryBean headers and their GoodsBean items, filled in
     * onListSuccess; rightAdapter is built on this same list.
     */
    val lists = ArrayList<MultiItemEntity>()

    /**
     * 修改标签
     */
    private fun modifyLable() {
        // Joins labels with a comma after each one, e.g. [a, b] gives "a,b,"; an empty list sends
        // an empty string.
        var s = ""
        for (label in labels) {
            s += label
            s += ","
        }
        // The label list refreshes before the request is sent, so additions and removals show
        // without waiting for the reply.
        labelAdapter!!.notifyDataSetChanged()

        val data = HashMap<String, Any>(10)

        val instance = TokenUtils.getInstance(MyApplication.getContext())
        val access_Token = instance.accessToken
        data.put("token", access_Token)
        data.put("label", s)
        mPresenter.getHttpDataResultEntity(data, TAG, RequestPath.updateUserInfoUrl, BedListEntity::class.java, false)

    }

    /**
     * 修改店铺描述
     */
    private fun addDescription(description: String) {
        // Shows the new text at once and posts only the description field; the reply goes to the
        // updateUserInfoUrl branch of onSuccess.
        val data = HashMap<String, Any>(10)

        val instance = TokenUtils.getInstance(MyApplication.getContext())
        val access_Token = instance.accessToken
        data.put("token", access_Token)
        data.put("description", description)
        tv_description.text = description
        mPresenter.getHttpDataResultEntity(data, TAG, RequestPath.updateUserInfoUrl, BedListEntity::class.java, false)
    }

    /**
     * 修改配套设施
     */
    private fun addSupporting(supporting_facilities: String) {
        // Same flow as addDescription, but for supporting_facilities and tv_suporting.
        val data = HashMap<String, Any>(10)

        val instance = TokenUtils.getInstance(MyApplication.getContext())
        val access_Token = instance.accessToken
        data.put("token", access_Token)
        data.put("supporting_facilities", supporting_facilities)
        tv_suporting.text = supporting_facilities
        mPresenter.getHttpDataResultEntity(data, TAG, RequestPath.updateUserInfoUrl, BedListEntity::class.java, false)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_phone -> {
                // The dial intent is built inside the block handed to requestPermissionK with
                // CALL_PHONE and request code 1; it opens the dialer with tel from the last store
                // reply.
                requestPermissionK(this, 1, arrayOf(Manifest.permission.CALL_PHONE)) {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel))
                    startActivity(intent)
                }
            }
            R.id.iv_share -> requestShare()
            // The three edit entries share EditContentActivity and differ only by request code,
            // which decides which field the returned "string" updates.
            R.id.tv_add_label -> startActivityForResult(Intent(this@StoreDeatilActivity, EditContentActivity::class.java), ADD_LABLE)
            R.id.tv_modify1 -> startActivityForResult(Intent(this@StoreDeatilActivity, EditContentActivity::class.java), MODIFY_1)
            R.id.tv_modify2 -> startActivityForResult(Intent(this@StoreDeatilActivity, EditContentActivity::class.java), MODIFY_2)
            // Uses the current tab, not the button text: tab 0 opens product creation with type
            // "add", tab 1 opens payment creation under code 22, and tab 2 does nothing.
            R.id.btn_add ->
                if (tl_6.currentTab == 0) {
                    val intent = Intent(this, ProductAddActivityNew::class.java)
                    intent.putExtra("type", "add")
                    startActivity(intent)
                } else if (tl_6.currentTab == 1) {
                    startActivityForResult(Intent(this, AddPaymentActivity::class.java), 22)
                }
            R.id.iv_back -> finish()
            R.id.iv_search -> gotoActivity(ProductSearchActivity::class.java)
        }
    }


    override fun setContentView(): Int {
        return R.layout.activity_store_detail
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // handleCompress runs for every result; when it yields a file and path, ClipImageActivity
        // opens with that path under CLIP, and the branches below handle the cropped image and
        // edit screens.
        handleCompress(this, requestCode, resultCode, data) { file, imagePath ->
            val intent = Intent(mContext, ClipImageActivity::class.java)
            intent.putExtra("path", imagePath)
            startActivityForResult(intent, CLIP)
        }
        if (requestCode == CLIP) {
            if (data != null) {
                // The cropped file is uploaded first; only its returned URL is appended to
                // imageDatas, and then the full image list is posted.
                path = data.getStringExtra("result_path")
                ImageUtils().uploadImage(mContext, File(path), 1, object : ImageUploadListener {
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
            // Edit results need RESULT_OK and read the text under "string"; a cancelled edit
            // changes nothing.
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            val strmodify = data!!.getStringExtra("string")
            addDescription(strmodify)
        } else if (requestCode == MODIFY_2) {
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            val strmodify = data!!.getStringExtra("string")
            addSupporting(strmodify)
        } else if (requestCode == ADD_LABLE) {
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            val strmodify = data!!.getStringExtra("string")
            labels.add(strmodify)
            modifyLable()
        } else if (requestCode == 22) {
            // Code 22 reloads page 1 on any result code, after both the add and edit payment
            // screens.
            currentPage = 1
            requestBedList(currentPage)
        }
    }

    /**
     * 组织图片上传到服务器
     */
    private fun uploadImage() {
        // Sends each non-empty, non-"default" URL under image_url[i], with i its index in
        // imageDatas, e.g. ["default", u1, u2] gives image_url[1]=u1 and image_url[2]=u2.
        val data = HashMap<String, Any>(10)

        val instance = UserUtils.getInstance(BaseApplication.getContext())
        val accessToken = instance.accessToken
        data.put("token", accessToken)
        for ((i, value) in imageDatas.withIndex()) {
            if (!value.isEmpty() && value != "default") {
                data.put("image_url[$i]", value)
            }
        }
        mPresenter.getHttpDataResultEntity(data, TAG, RequestPath.updateUserInfoUrl, UserEntity::class.java)
    }

    /**
     * Path of the last cropped image returned by ClipImageActivity.
     */
    private var path: String? = null

    /**
     * Shows the progress dialog when a share starts and dismisses it on result, error or cancel,
     * each with a toast.
     */
    private val umShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA?) {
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
