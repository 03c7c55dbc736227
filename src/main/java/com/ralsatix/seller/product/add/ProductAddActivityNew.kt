/*
 * Runs a product form that adds a new item or edits an existing one, in a mode taken from the
 * intent's "type" extra: "add", "change" or "recommend". setView wires the form, live price
 * calculations and click handlers, and in the edit modes it requests the product's details;
 * onSuccess copies them into the fields and into productDetail. The main image, selling-point
 * labels, detail content and category are edited in child screens started for result, and
 * onActivityResult writes their replies back into productDetail and categoryId. On Save, the
 * method for the current mode checks the fields in a fixed order, stops at the first empty one
 * with a toast, and posts a parameter map; any successful save response closes the screen.
 */
package com.ralsatix.seller.product.add

import android.content.Intent
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.DataFormatUtil
import com.telrenex.library.tool.DataFormatUtil.isAvailable
import com.telrenex.library.tool.FileUtils
import com.telrenex.library.tool.GlideImageLoader
import com.telrenex.library.tool.TextWatcherUtils
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.tool.ViewUtils
import com.telrenex.library.weight.SettingItem2New
import com.telrenex.library.weight.date.DialogProjectUtils
import com.telrenex.library.weight.onclick.SingleClick
import com.telrenex.library.weight.other.FiveDiagramView
import com.ralsatix.seller.R
import com.ralsatix.seller.my.information.child.simple.SimpleActivity
import com.ralsatix.seller.product.add.category.CategoryActivity
import com.ralsatix.seller.product.add.detail.ProductChangeDetailActivity
import com.ralsatix.seller.product.add.label.LabelActivity
import com.ralsatix.seller.product.add.master.ProductChangeMasterActivity
import com.ralsatix.seller.product.detail.entity.ProductDetailEntity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import kotlinx.android.synthetic.main.activity_product_add_v4_new.*

class ProductAddActivityNew : BaseMvpActivityImp(), View.OnClickListener {

    // Mode from the intent: "change", "recommend" or "add". Any other value, null included,
    // matches no branch in setView and no branch in the Save handler, so the button then does
    // nothing.
    private var type: String? = ""

    // Product id from the intent. The "change" and "recommend" paths read it with `!!`, so those
    // modes need the extra; in "add" mode it stays null and is never read.
    var id: String? = null

    // Holds the three values that have no text field of their own: img_url, buy_point and content.
    // onSuccess replaces the whole object with the fetched goods, onActivityResult updates its
    // fields, and every save method reads these three from here rather than from views.
    private var productDetail: ProductDetailEntity.GoodsBean = ProductDetailEntity.GoodsBean()//上传数据

    // Set from the fetched detail or from the category picker's reply. The save methods read it
    // with `!!` once item_type's label passes its check, so it must be non-null whenever that
    // label is filled.
    private var categoryId: String? = null

    private var newGoods: Boolean = false

    override fun receiveData() {
        super.receiveData()
        id = intent.getStringExtra("id")
        //change 修改商品，recommend 修改推荐  add 添加商品
        type = intent.getStringExtra("type")
    }

    // Builds the form for the current mode, then attaches listeners. In the edit modes the detail
    // request is sent from here, not from getHttpData, and its reply is handled in onSuccess.
    override fun setView() {

        setWhiteTitle("添加商品")
        // Registers the image loader and both click listeners on the image grid before any image
        // exists, so the add tile opens the image editor even in "add" mode.
        setImage("")
        //按钮是否可用监听
        TextWatcherUtils(et_shop_name, et_price).setOnWatcherView(bt_finish)
        // "change" and "recommend" share the detail fetch. "recommend" also turns sv_open on, the
        // switch that controls the recommended flag elsewhere.
        when {
            type == "change" || type == "recommend" -> {
                if (type == "recommend") {
                    sv_open.isOpened = true
                }
                setWhiteTitle("编辑商品")
                val param = HashMap<String, Any>(15)
                param["token"] = TokenUtils.getInstance(BaseApplication.getContext()).accessToken
                param["id"] = this.id!!
                // The reply is routed by this path in onSuccess, which fills the form.
                mPresenter.getHttpDataResultEntity(param, TAG, RequestPath.getShopDetail, ProductDetailEntity::class.java)
                item_label.visibility = View.GONE
            }
            type == "add" -> {
                newGoods = true
                // Fills both placeholders in the remark template with 0 until a price is typed.
                tv_remark.text = getString(R.string.add_goods_remark).replace("AAA", "0").replace("BBB", "0")
                // newGoods treats this exact placeholder text as "no category chosen", so it must
                // match the check there.
                item_type.rightText = "请输入"
                item_type4.rightText = " "
                item_detail.rightText = "请输入"
                item_label.visibility = View.VISIBLE
            }
        }

        item_product.setOnClickListener(this)
        item_product.setIntercept(true)
        item_master.setOnClickListener(this)
        item_detail.setOnClickListener(this)
        item_type.setOnClickListener(this)
        hint_1.setOnClickListener(this)
        hint_3.setOnClickListener(this)
        // Picks the save routine by mode. Each routine validates on its own and returns early with
        // a toast, so nothing is sent while a required value is missing.
        bt_finish.setOnClickListener {
            when (type) {
                "change" -> changeGoods()
                "add" -> newGoods()
                "recommend" -> recommendChange()
            }
        }

        // Recomputes the fee texts on every price change. AAA and tv_pension get 5% of the price
        // and BBB gets 0%. The final price is 95% of the price, rounded by twodot, plus any
        // service price. For example, a price of 100 with a service price of 10 gives 95.0 + 10.0,
        // shown as "105.0".
        TextWatcherUtils(et_price).setOnWatcherView(tv_remark)
                .setTextsChangeListener(object : TextWatcherUtils.TextChangeListener {
                    override fun onTextAllHave(s: Array<String>) {
                        val originPrice = s[0].toFloat()
                        tv_remark.text = getString(R.string.add_goods_remark).replace("AAA", FileUtils.twodot(originPrice * 0.05)).replace("BBB", FileUtils.twodot(originPrice * 0.0))
                        tv_pension.text = FileUtils.twodot(originPrice * 0.05)
                        if (et_serve_price.text.isNotEmpty()) {
                            tv_final_price.text = (FileUtils.twodot(originPrice * 0.95).toFloat() + et_serve_price.text.toString().toFloat()).toString()
                        } else {
                            tv_final_price.text = FileUtils.twodot(originPrice * 0.95).toFloat().toString()
                        }
                    }

                    // Price cleared: resets both placeholders to 0, shows "0元" as the deduction
                    // and "0.00" as the final price.
                    override fun onTextHaveNo(editText: TextView) {
                        tv_remark.text = getString(R.string.add_goods_remark).replace("AAA", "0").replace("BBB", "0")
                        tv_pension.text = "0元"
                        tv_final_price.text = "0.00"
                    }
                })
        // Mirror of the price watcher for the service field. With a price present, final =
        // twodot(price × 0.95) + service. With no price, the service amount alone is shown,
        // formatted by twodot.
        TextWatcherUtils(et_serve_price).setOnWatcherView(tv_remark)
                .setTextsChangeListener(object : TextWatcherUtils.TextChangeListener {
                    override fun onTextAllHave(s: Array<String>) {
                        val servePrice = s[0].toFloat()
                        if (et_price.text.isNotEmpty()) {
                            tv_final_price.text = (FileUtils.twodot(et_price.text.toString().toFloat() * 0.95).toFloat() + servePrice).toString()
                        } else {
                            tv_final_price.text = FileUtils.twodot(servePrice)
                        }
                    }

                    // Service price cleared: the final price falls back to 95% of the price, or
                    // "0.00" when the price is empty too.
                    override fun onTextHaveNo(editText: TextView) {
                        if (et_price.text.isNotEmpty()) {
                            tv_final_price.text = FileUtils.twodot(et_price.text.toString().toFloat() * 0.95).toFloat().toString()
                        } else {
                            tv_final_price.text = "0.00"
                        }
                    }
                })

        // On losing focus, rewrites the price to two decimals, or to "0.00" when empty. That
        // leaves et_price non-empty, so the save methods' empty-price check then passes with zero,
        // and the price watcher fires again.
        et_price.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (et_price.text.toString().isNotEmpty())
                    et_price.text = SpannableStringBuilder(DataFormatUtil.twoDecimal(et_price.text.toString().toFloat()))
                else
                    et_price.text = SpannableStringBuilder("0.00")
            }
        }
    }

    // Responses are told apart by request path: the detail fetch fills the form, and any of the
    // three save paths ends the screen.
    override fun onSuccess(model: BaseModel<*>, url: String) {
        if (url == RequestPath.getShopDetail) {
            val list = model.data as ProductDetailEntity
            // From here on, picker replies edit the fetched goods object, so fields the user
            // leaves untouched are submitted with their fetched values.
            productDetail = list.goods
            setImage(list.goods.img_url)
            setLabel(list.goods.buy_point)
            //商品值
            item_type.rightText = list.goods.category_name
            categoryId = list.goods.category_id
            et_shop_name.setText(list.goods.name)
            if (list.goods.content != null && list.goods.content.isNotEmpty())
                item_detail.setRightText("已添加")
            // The service uses "-1" for unlimited stock. That value leaves the field empty with
            // the hint "无限", and the save methods turn an empty field back into -1.
            if (list.goods.rest_num != "-1") {
                et_goods_num.setText(list.goods.rest_num)
            } else {
                et_goods_num.hint = "无限"
            }
            et_price.text = SpannableStringBuilder(list.goods.origin_price.toString())
            tv_pension.text = FileUtils.twodot(list.goods.origin_price * 0.05).toString()
            tv_final_price.text = FileUtils.twodot(list.goods.origin_price * 0.95 + list.goods.serve_price).toString()
        } else if (url == RequestPath.goods_update_v6 || url == RequestPath.recommend_update_v6 || url == RequestPath.goods_add_v6) {
            // The message depends only on the mode, not on which save path answered.
            if (type == "add") toast("添加成功") else toast("修改成功")

            finish()
        }
    }

    // Saves edits in "change" mode. Checks run in this order: service price, price, category,
    // name, image, content; unlike the other two save methods, a missing service price blocks the
    // save here.
    private fun changeGoods() {
        val param = HashMap<String, Any>(15)
        param["token"] = TokenUtils.getInstance(BaseApplication.getContext()).accessToken
        param["id"] = this.id!!
        if (isAvailable(ViewUtils.getText(et_serve_price))) {
            param["serve_price"] = ViewUtils.getText(et_serve_price)
        } else return toast("服务价格不能为空")
        if (isAvailable(ViewUtils.getText(et_price))) param["origin_price"] = ViewUtils.getText(et_price) else return toast("商品价格不能为空")
        if (isAvailable(item_type.rightText)) {
            param["category_id"] = categoryId!!
        } else return toast("商品种类不能为空")
        if (isAvailable(et_shop_name.text.toString())) param["name"] = et_shop_name.text.toString() else return toast("商品名称不能为空")
        // buy_point falls back to "1" when no labels were chosen, the same as in the other save
        // methods.
        param["buy_point"] = if (isAvailable(productDetail.buy_point)) productDetail.buy_point else "1"
        if (isAvailable(productDetail.img_url))
            param["img_url"] = productDetail.img_url
        else
            return toast("主图不能为空")
        if (isAvailable(productDetail.content))
            param["content"] = productDetail.content
        else
            return toast("详情不能为空")
        // 库存为空或 0 时按不限量（-1）提交
        if (isAvailable(et_goods_num.text.toString())) {
            if (et_goods_num.text.toString() == "0") param["rest_num"] = -1 else param["rest_num"] = et_goods_num.text.toString()
        } else {
            param["rest_num"] = -1
        }
        // sv_open maps to recommended 1 (on) or 2 (off); sv_open2 maps to goods_type 2 (on) or 1
        // (off).
        if (sv_open.isOpened)
            param["recommended"] = 1
        else
            param["recommended"] = 2

        if (sv_open2.isOpened) param["goods_type"] = 2 else param["goods_type"] = 1

        mPresenter.getHttpDataResultEntity(param, TAG, RequestPath.goods_update_v6, ProductDetailEntity::class.java)
    }

    // Creates a product. It has no id, and the service price defaults to "0". Category is checked
    // first, and the price is checked last, after image, content and stock.
    private fun newGoods() {
        val param = HashMap<String, Any>(15)
        param["token"] = TokenUtils.getInstance(BaseApplication.getContext()).accessToken
        // Both branches give the same toast: an empty label and the "请输入" placeholder from setView
        // each count as no category.
        if (isAvailable(item_type.rightText)) {
            if (item_type.rightText != "请输入") {
                param["category_id"] = categoryId!!
            } else return toast("商品分类不能为空")
        } else return toast("商品分类不能为空")
        if (isAvailable(et_shop_name.text.toString())) param["name"] = et_shop_name.text.toString() else return toast("商品名称不能为空")
        param["buy_point"] = if (isAvailable(productDetail.buy_point)) productDetail.buy_point else "1"
        if (isAvailable(productDetail.img_url))
            param["img_url"] = productDetail.img_url
        else
            return toast("主图不能为空")
        if (isAvailable(productDetail.content))
            param["content"] = productDetail.content
        else
            return toast("详情不能为空")
        if (isAvailable(et_goods_num.text.toString())) {
            if (et_goods_num.text.toString() == "0") param["rest_num"] = -1 else param["rest_num"] = et_goods_num.text.toString()
        } else {
            param["rest_num"] = -1
        }
        if (isAvailable(ViewUtils.getText(et_serve_price))) {
            param["serve_price"] = ViewUtils.getText(et_serve_price)
        } else param["serve_price"] = "0"
        if (isAvailable(ViewUtils.getText(et_price))) param["origin_price"] = ViewUtils.getText(et_price) else return toast("商品价格不能为空")
        if (sv_open.isOpened)
            param["recommended"] = 1
        else
            param["recommended"] = 2

        if (sv_open2.isOpened) param["goods_type"] = 2 else param["goods_type"] = 1

        mPresenter.getHttpDataResultEntity(param, TAG, RequestPath.goods_add_v6, ProductDetailEntity::class.java)
    }

    // Saves in "recommend" mode. It follows changeGoods, except that an empty service price is
    // sent as "0" and no recommended value is sent, even though setView turned sv_open on.
    private fun recommendChange() {
        val param = HashMap<String, Any>(15)
        param["token"] = TokenUtils.getInstance(BaseApplication.getContext()).accessToken
        param["id"] = this.id!!
        if (isAvailable(ViewUtils.getText(et_serve_price))) {
            param["serve_price"] = ViewUtils.getText(et_serve_price)
        } else param["serve_price"] = "0"
        if (isAvailable(ViewUtils.getText(et_price))) param["origin_price"] = ViewUtils.getText(et_price) else return toast("商品价格不能为空")
        if (isAvailable(item_type.rightText)) {
            param["category_id"] = categoryId!!
        } else return toast("商品种类不能为空")
        if (isAvailable(et_shop_name.text.toString())) param["name"] = et_shop_name.text.toString() else return toast("商品名称不能为空")
        param["buy_point"] = if (isAvailable(productDetail.buy_point)) productDetail.buy_point else "1"
        if (isAvailable(productDetail.img_url))
            param["img_url"] = productDetail.img_url
        else
            return toast("主图不能为空")
        if (isAvailable(productDetail.content))
            param["content"] = productDetail.content
        else
            return toast("详情不能为空")
        if (isAvailable(et_goods_num.text.toString())) {
            if (et_goods_num.text.toString() == "0") param["rest_num"] = -1 else param["rest_num"] = et_goods_num.text.toString()
        } else {
            param["rest_num"] = -1
        }
        if (sv_open2.isOpened) param["goods_type"] = 2 else param["goods_type"] = 1
        mPresenter.getHttpDataResultEntity(param, TAG, RequestPath.recommend_update_v6, ProductDetailEntity::class.java)
    }

    // Left empty because the edit-mode fetch is sent from setView.
    override fun getHttpData() {
    }

    override fun setContentView(): Int {
        return R.layout.activity_product_add_v4_new
    }

    // Splits a comma-separated URL string into the grid's image list. Tapping an image and tapping
    // the add tile both open the master-image editor with the full current string under
    // "label_type", request 1026, whose reply calls this method again.
    private fun setImage(url: String) {
        val images = DataFormatUtil.toList(url, ",")
        fdv_image.setImageLoader(GlideImageLoader())
        fdv_image.setImageSrc(images)
        fdv_image.setOnImageClickListener(object : FiveDiagramView.onImageClickListener {
            override fun onImageClick(imageView: ImageView, position: Int) {
               val intent = Intent(this@ProductAddActivityNew, ProductChangeMasterActivity::class.java)
                intent.putExtra("label_type", productDetail.img_url)
                startActivityForResult(intent, 1026)
            }
        })
        fdv_image.setOnImageAddClickListener(object : FiveDiagramView.onImageAddClickListener {
            override fun onImageAddClick(imageView: ImageView, position: Int) {
                val intent = Intent(this@ProductAddActivityNew, ProductChangeMasterActivity::class.java)
                intent.putExtra("label_type", productDetail.img_url)
                startActivityForResult(intent, 1026)
            }
        })
    }

    // Shows comma-separated selling points as tags; each tag is a TextView inflated from the tag
    // layout without being attached to the parent.
    private fun setLabel(labels: String) {
        val labelList = DataFormatUtil.toList(labels, ",")
        tag_top.adapter = object : TagAdapter<String>(labelList as MutableList<String>) {
            override fun getView(parent: FlowLayout, position: Int, s: String): View {
                val tv = LayoutInflater.from(mContext).inflate(R.layout.layout_home_tag_bottom,
                        tag_top, false) as TextView
                tv.text = s
                return tv
            }
        }
    }

    // Each item opens an editor with a distinct request code: 1024 category, 1025 labels, 1026
    // main image, 1027 detail. The editor receives the current value, under "type" for the
    // category and under "label_type" for the other three.
    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            R.id.item_master -> {
                val intent = Intent(this, ProductChangeMasterActivity::class.java)
                intent.putExtra("label_type", productDetail.img_url)
                startActivityForResult(intent, 1026)
            }
            R.id.item_product -> {
                val intent = Intent(this, LabelActivity::class.java)
                intent.putExtra("label_type", productDetail.buy_point)
                startActivityForResult(intent, 1025)
            }
            R.id.item_detail -> {
                val intent = Intent(this, ProductChangeDetailActivity::class.java)
                intent.putExtra("label_type", productDetail.content)
                startActivityForResult(intent, 1027)
            }
            R.id.item_type -> {
                val intent = Intent(this, CategoryActivity::class.java)
                intent.putExtra("type", item_type.rightText)
                startActivityForResult(intent, 1024)
            }
            R.id.hint_1 -> {
                DialogProjectUtils().showHintDialog(this, "推荐会在你的店铺首页商家推荐展示，可以为新品，爆款等")
            }
            R.id.hint_3 -> {
                DialogProjectUtils().showHintDialog(this, "用户返利又称商家营销金，返利金额将根据用户行为（确认收货、分享、开红包等）返还用户账户，作用于用户第二次购买抵扣现金支付，提升商家销量和知名度。")
            }
        }
    }

    // Opens a generic single-value input screen, with all of its text passed as extras, under
    // request code 1034; onActivityResult has no branch for that code.
    private fun goActivity(tag: String, title: String, hint: String, bigHint: String, unit: String, havedNum: String) {
        val intent = Intent(this, SimpleActivity::class.java)
        intent.putExtra("tag", tag)
        intent.putExtra("title", title)
        intent.putExtra("hint_small", hint)
        intent.putExtra("hint_big", bigHint)
        intent.putExtra("unit", unit)
        intent.putExtra("now", havedNum)
        startActivityForResult(intent, 1034)
    }

    // Ignores only a null data intent, not the result code, so any returned intent's extras are
    // applied.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            when (requestCode) {
                // The label and id update together only when a label is returned; the returned id
                // may still be null, and is stored as is.
                1024 -> {
                    val label = data.getStringExtra("label")
                    val id = data.getStringExtra("id")
                    if (label != null) {
                        item_type.rightText = label
                        categoryId = id
                    }
                }
                // A non-null image string redraws the grid, makes it visible and becomes the
                // img_url used by the save methods.
                1026 -> {
                    val images = data.getStringExtra("img_url")
                    if (images != null) {
                        setImage(images)
                        fdv_image.visibility=View.VISIBLE
                        productDetail.img_url = images
                    }
                }
                1027 -> {
                    val content = data.getStringExtra("content")
                    // Content longer than two characters counts as added. Exactly two characters
                    // counts as empty: content is cleared and the placeholder comes back. Shorter
                    // content changes nothing.
                    if (content.length > 2) {
                        item_detail.rightText = "已添加"
                        productDetail.content = content
                    } else if (content.length == 2) {
                        productDetail.content = null
                        item_detail.rightText = "请输入"
                    }
                }
                // Stores the returned selling points, redraws the tags and hides item_label, which
                // only "add" mode had shown.
                1025 -> {
                    //输入信息
                    val label = data.getStringExtra("buy_point")
                    if (label != null) {
                        setLabel(label)
                        productDetail.buy_point = label
                        item_label.visibility = View.GONE
                    }
                }
            }
        }
    }
}
