/*
 * Runs a product editing screen in one of three modes, chosen by the "type" extra: "add", "change"
 * or "recommend". In "change" and "recommend" mode, setView requests the product's detail, and
 * onSuccess copies the reply into the row texts and into productDetail. Each row opens a child
 * screen for a result under its own request code. onActivityResult writes the returned value both
 * to the row and to productDetail, which is the shared state the submit methods later read. The
 * finish button calls changeGoods, newGoods or recommendChange according to type, and onSuccess
 * closes the screen once any of the three submit paths answers.
 */
package com.ralsatix.seller.product.add

import android.content.Intent
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ch.ielse.view.SwitchView

import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.DataFormatUtil
import com.telrenex.library.tool.FileUtils
import com.telrenex.library.tool.GlideImageLoader
import com.telrenex.library.tool.TextWatcherUtils
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.tool.ViewUtils
import com.telrenex.library.weight.SettingItem2
import com.telrenex.library.weight.date.DialogProjectUtils
import com.telrenex.library.weight.onclick.SingleClick
import com.telrenex.library.weight.other.FiveDiagramView
import com.ralsatix.seller.R
import com.ralsatix.seller.my.information.child.simple.SimpleActivity
import com.ralsatix.seller.product.add.category.CategoryActivity
import com.ralsatix.seller.product.add.detail.ProductChangeDetailActivity
import com.ralsatix.seller.product.add.label.LabelActivity
import com.ralsatix.seller.product.add.master.ProductChangeMasterActivity
import com.ralsatix.seller.product.add.store.StoreActivity
import com.ralsatix.seller.product.detail.entity.ProductDetailEntity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_product_add_v4.*

/**
 * 商品添加界面，需要根据不同类型修改此界面
 * 界面分为：添加商品 变更商品 变更推荐商品
 */
class ProductAddActivity : BaseMvpActivityImp(), View.OnClickListener {
    // Holds the values chosen so far for label (buy_point), images (img_url), detail (content),
    // stock (rest_num) and name. It starts empty in add mode, is replaced by the fetched goods in
    // onSuccess, and is then changed field by field in onActivityResult. The submit methods read
    // label, images, content and stock from here, not from the views.
    private var productDetail: ProductDetailEntity.GoodsBean = ProductDetailEntity.GoodsBean()
    private var newGoods = false
    // Filled from the fetched detail or from the category screen's reply (1024), and sent as
    // category_id. Each submit method asserts it non-null once the category row's text passes
    // validation.
    private var categoryId: String? = null
    // Product id taken from the launching intent; it goes into the detail request and into the
    // change and recommend submits.
    var id: String? = null
    // Screen mode read in receiveData; setView and the finish button both branch on it.
    private var type: String? = ""
    override fun setContentView() = R.layout.activity_product_add_v4

    // Each row launches a child screen with the current value under "label_type" and its own
    // request code, so onActivityResult can tell the replies apart.
    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            R.id.item_product -> {
                val intent = Intent(this, LabelActivity::class.java)
                intent.putExtra("label_type", productDetail.buy_point)
                startActivityForResult(intent, 1025)
            }
            // The three hint icons only show fixed explanatory text in a dialog and change no
            // state.
            R.id.hint_1 -> {
                DialogProjectUtils().showHintDialog(this, "推荐会在你的店铺首页商家推荐展示，可以为新品，爆款等")
            }
            R.id.hint_2 -> {
                DialogProjectUtils().showHintDialog(this, "资费说明：服务费为机构中的服务人员（一般为护工）为被服务人员（一般为老人）提供配送/服务的人工费。服务费的具体金额由机构设定，与本平台无关。机构已缴纳保证金保证您购买的商品/服务必定进行配送/服务，如您发现机构存在配送/服务问题，可随时联系客服进行反馈，我们将严肃处理并及时给您答复")
            }
            R.id.hint_3 -> {
                DialogProjectUtils().showHintDialog(this, "用户下单单项商品数量为多个时，将叠加多个服务费，此商品完成服务时需上传多个服务反馈。")
            }
            // Uses the same request code 1026 as the image grid taps in setImage, so all image
            // replies go through one branch.
            R.id.item_master -> {
                val intent = Intent(this, ProductChangeMasterActivity::class.java)
                intent.putExtra("label_type", productDetail.img_url)
                startActivityForResult(intent, 1026)
            }
            // The category screen gets the row's visible text, not categoryId.
            R.id.item_type -> {
                val intent = Intent(this, CategoryActivity::class.java)
                intent.putExtra("type", findViewById<SettingItem2>(R.id.item_type).rightText)
                startActivityForResult(intent, 1024)
            }
            R.id.item_type2 -> {
                // The placeholder "请输入" is not handed over as the current value, so in add mode
                // the editor opens empty; otherwise the current name is prefilled. The reply comes
                // back under 1034.
                if (findViewById<SettingItem2>(R.id.item_type2).rightText != "请输入") goActivity(
                    "name",
                    "商品名称",
                    "建议包含多个关键字便于搜索",
                    "请输入商品名称",
                    "",
                    findViewById<SettingItem2>(R.id.item_type2).rightText
                )
                else goActivity(
                    "name",
                    "商品名称",
                    "建议包含多个关键字便于搜索",
                    "请输入商品名称",
                    "",
                    ""
                )
            }
            R.id.item_detail -> {
                val intent = Intent(this, ProductChangeDetailActivity::class.java)
                intent.putExtra("label_type", productDetail.content)
                startActivityForResult(intent, 1027)
            }
            R.id.item_store -> {
                val intent = Intent(this, StoreActivity::class.java)
                intent.putExtra("label_type", productDetail.rest_num)
                startActivityForResult(intent, 1028)
            }
        }
    }

    /**
     * 此处都会获取type用来区分输入类型
     */
    override fun receiveData() {
        // setView branches on type, so these extras must already be read by the time setView runs.
        super.receiveData()
        id = intent.getStringExtra("id")
        type = intent.getStringExtra("type")
    }

    override fun setView() {
        // Calling setImage with an empty string installs the grid's image loader and click
        // listeners before any images exist.
        setWhiteTitle("添加商品")
        setImage("")
        val textWatcherUtils = TextWatcherUtils(et_serve_price, et_serve_price)
        textWatcherUtils.setOnWatcherView(bt_finish)
        when (type) {
            "change", "recommend" -> {
                // Recommend mode turns the recommend switch on before the detail arrives, so a
                // recommend submit sends recommended=1 unless the user turns it off.
                if (type == "recommend") sv_open!!.isOpened = true
                // The reply arrives in onSuccess under RequestPath.getShopDetail.
                val params = HashMap<String, Any?>(15)
                params.put("token", TokenUtils.getInstance(BaseApplication.getContext()).accessToken)
                params.put("id", id!!)
                mPresenter.getHttpDataResultEntity(
                    params,
                    TAG,
                    RequestPath.getShopDetail,
                    ProductDetailEntity::class.java
                )
                // The label hint row is hidden in the edit modes; in add mode it stays visible
                // until a label is chosen (see 1025).
                item_label.visibility=View.GONE
            }
            "add" -> {
                newGoods = true
                // The rows start with the placeholder "请输入", and newGoods rejects category and
                // name rows that still show it.
                item_type.rightText = "请输入"
                item_type2.rightText = "请输入"
                item_store.rightText = "请输入"
                item_type4.rightText = " "
                item_detail.rightText = "请输入"
                item_store.rightText = "请输入"
                item_label.visibility = View.VISIBLE
            }
        }
        item_product.setOnClickListener(this)
        item_product.setIntercept(true)
        item_master.setOnClickListener(this)
        item_detail.setOnClickListener(this)
        item_type.setOnClickListener(this)
        item_type2.setOnClickListener(this)
        item_store.setOnClickListener(this)
        hint_1!!.setOnClickListener(this)
        hint_2!!.setOnClickListener(this)
        hint_3!!.setOnClickListener(this)
        // Dispatches by mode; a type other than the three listed makes the button do nothing.
        bt_finish!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (type) {
                    "change" -> {
                        changeGoods()
                    }
                    "add" -> {
                        newGoods()
                    }
                    "recommend" -> {
                        recommendChange()
                    }
                }
            }
        })
        // Live final price: once both price fields parse, it shows price + service − (12% of price
        // + 18% of service). Example: price 100 and service 20 give 120 − (12 + 3.6) = 104.4. If
        // either field does not parse, the previous text stays.
        val textWatcherUtils2 = TextWatcherUtils(et_price, et_serve_price)
        textWatcherUtils2.setOnWatcherView(tv_final_price)
            .setTextsChangeListener(object : TextWatcherUtils.TextChangeListener {
                override fun onTextAllHave(strArray: Array<out String>) {
                    val price = strArray[0].toFloatOrNull() ?: return
                    val serve_price = strArray[1].toFloatOrNull() ?: return
                    // onSuccess uses the same formula; change both together.
                    tv_final_price.text = FileUtils.twodot(price + serve_price - (price * 0.12 + serve_price * 0.18)).toString()
                }

                override fun onTextHaveNo(editText: TextView) {
                }
            })
        // On focus loss the price is reformatted to two decimals, and an empty field becomes
        // "0.00".
        et_price.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus)
                    et_price.setText(
                        SpannableStringBuilder(
                            if (et_price.text.toString().length > 0)DataFormatUtil.twoDecimal(et_price.text.toString().toFloat())
                            else "0.00"
                        )
                    )
            }
        }
        // Same reformatting for the service price field.
        et_serve_price.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus)
                    et_serve_price.setText(
                        SpannableStringBuilder(
                            if (et_serve_price.text.toString().length > 0)
                            DataFormatUtil.twoDecimal(et_serve_price.text.toString().toFloat()) else "0.00"
                        )
                    )
            }
        }
    }

    // Routes by request path: the detail load fills the form, and the three submit paths end the
    // screen.
    override fun onSuccess(model: BaseModel<*>, url: String) {
        if (url == RequestPath.getShopDetail) {
            var detail = model.data as ProductDetailEntity
            // From here on productDetail is the fetched goods object, and later results in
            // onActivityResult change it in place.
            this.productDetail = detail.goods
            setImage(detail.goods.img_url)
            setLabel(detail.goods.buy_point)
            item_type.rightText = productDetail.category_name
            categoryId = productDetail.category_id
            item_type2.rightText = productDetail.name
            // The detail row shows "已添加" only when content is non-empty; otherwise it keeps the
            // layout's text.
            if (detail.goods.content != null && detail.goods.content.isNotEmpty())item_detail.rightText="已添加"
            // A rest_num of "-1" means unlimited stock and is shown as "无限". The raw "-1" stays in
            // productDetail and is sent as is, the same convention as the 1028 reply.
            if (detail.goods.rest_num!="-1") item_store.rightText = productDetail.rest_num
            else item_store.rightText = "无限"
            et_price!!.setText(
                SpannableStringBuilder(productDetail.origin_price.toString())
            )
            et_serve_price!!.setText(SpannableStringBuilder(productDetail.serve_price.toString()))
            // Recomputed directly from the fetched numbers with the live watcher's formula.
            tv_final_price.text = FileUtils.twodot(productDetail.origin_price + productDetail.serve_price - (productDetail.origin_price * 0.12 + productDetail.serve_price * 0.18)).toString()
        } else if (url == RequestPath.goods_update || url == RequestPath.recommend_update || url == RequestPath.goods_add) {
            toast(model.message)
            finish()
        }
    }

    // Left empty; in the edit modes the initial load is started from setView.
    override fun getHttpData() {
    }

    /**
     * 编辑和添加需要传的值名字和判定不一样
     */
    private fun changeGoods() {
        // Checks, in order, service price, price, category, name, label, images, content and
        // stock. The first one missing shows a toast and returns without sending. Unlike newGoods,
        // it does not compare row text with the placeholder, since in edit mode the rows hold
        // fetched values.
        val params = HashMap<String, Any?>(15)
        params.put("token", TokenUtils.getInstance(BaseApplication.getContext()).accessToken)
        params.put("id", id!!)
        if (DataFormatUtil.isAvailable(ViewUtils.getText(et_serve_price))) params.put("serve_price", ViewUtils.getText(et_serve_price))
        else { toast("服务价格不能为空"); return }
        if (DataFormatUtil.isAvailable(ViewUtils.getText(et_price))) params.put("origin_price", ViewUtils.getText(et_price))
        else { toast("商品价格不能为空"); return }
        if (DataFormatUtil.isAvailable(findViewById<SettingItem2>(R.id.item_type).rightText)) params.put("category_id", categoryId!!)
        else { toast("商品种类不能为空"); return }
        if (DataFormatUtil.isAvailable(findViewById<SettingItem2>(R.id.item_type2).rightText)) params.put("name", findViewById<SettingItem2>(R.id.item_type2).rightText)
        else { toast("商品名称不能为空"); return }
        if (DataFormatUtil.isAvailable(productDetail.buy_point)) params.put("buy_point", productDetail.buy_point)
        else { toast("商品标签不能为空"); return }
        if (DataFormatUtil.isAvailable(productDetail.img_url)) params.put("img_url", productDetail.img_url)
        else { toast("主图不能为空"); return }
        if (DataFormatUtil.isAvailable(productDetail.content)) params.put("content", productDetail.content)
        else { toast("详情不能为空"); return }
        if (DataFormatUtil.isAvailable(productDetail.rest_num)) params.put("rest_num", productDetail.rest_num)
        else { toast("库存不能为空"); return }
        // Each switch maps to 1 when on and 2 when off.
        if (findViewById<SwitchView>(R.id.sv_open).isOpened) params.put("recommended", 1) else params.put("recommended", 2)
        if (findViewById<SwitchView>(R.id.sv_open2).isOpened) params.put("is_superposition", 1) else params.put("is_superposition", 2)
        mPresenter.getHttpDataResultEntity(
            params,
            TAG,
            RequestPath.goods_update,
            ProductDetailEntity::class.java
        )
    }

    private fun newGoods() {
        // Sends no id. The category and name rows must be available and must also differ from the
        // placeholder set in add mode. The check order is category, name, label, images, content,
        // stock, service price, price, so the first toast can differ from the edit modes.
        val params = HashMap<String, Any?>(15)
        params.put("token", TokenUtils.getInstance(BaseApplication.getContext()).accessToken)
        if (DataFormatUtil.isAvailable(findViewById<SettingItem2>(R.id.item_type).rightText) && findViewById<SettingItem2>(R.id.item_type).rightText != "请输入") params.put("category_id", categoryId!!)
        else { toast("商品分类不能为空"); return }
        if (DataFormatUtil.isAvailable(findViewById<SettingItem2>(R.id.item_type2).rightText) && findViewById<SettingItem2>(R.id.item_type2).rightText != "请输入") params.put("name", findViewById<SettingItem2>(R.id.item_type2).rightText)
        else { toast("商品名称不能为空"); return }
        if (DataFormatUtil.isAvailable(productDetail.buy_point)) params.put("buy_point", productDetail.buy_point)
        else { toast("商品标签不能为空"); return }
        if (DataFormatUtil.isAvailable(productDetail.img_url)) params.put("img_url", productDetail.img_url)
        else { toast("主图不能为空"); return }
        if (DataFormatUtil.isAvailable(productDetail.content)) params.put("content", productDetail.content)
        else { toast("详情不能为空"); return }
        if (DataFormatUtil.isAvailable(productDetail.rest_num)) params.put("rest_num", productDetail.rest_num)
        else { toast("库存不能为空"); return }
        if (DataFormatUtil.isAvailable(ViewUtils.getText(et_serve_price))) params.put("serve_price", ViewUtils.getText(et_serve_price))
        else { toast("服务价格不能为空"); return }
        if (DataFormatUtil.isAvailable(ViewUtils.getText(et_price))) params.put("origin_price", ViewUtils.getText(et_price))
        else { toast("商品价格不能为空"); return }
        if (findViewById<SwitchView>(R.id.sv_open).isOpened) params.put("recommended", 1) else params.put("recommended", 2)
        if (findViewById<SwitchView>(R.id.sv_open2).isOpened) params.put("is_superposition", 1) else params.put("is_superposition", 2)
        // Posts to goods_add; onSuccess then toasts and finishes.
        mPresenter.getHttpDataResultEntity(
            params,
            TAG,
            RequestPath.goods_add,
            ProductDetailEntity::class.java
        )
    }

    private fun recommendChange() {
        // Same checks and fields as changeGoods, including id. It differs only in posting to
        // recommend_update.
        val params = HashMap<String, Any?>(15)
        params.put("token", TokenUtils.getInstance(BaseApplication.getContext()).accessToken)
        params.put("id", id!!)
        if (DataFormatUtil.isAvailable(ViewUtils.getText(et_serve_price))) params.put("serve_price", ViewUtils.getText(et_serve_price))
        else { toast("服务价格不能为空"); return }
        if (DataFormatUtil.isAvailable(ViewUtils.getText(et_price))) params.put("origin_price", ViewUtils.getText(et_price))
        else { toast("商品价格不能为空"); return }
        if (DataFormatUtil.isAvailable(findViewById<SettingItem2>(R.id.item_type).rightText)) params.put("category_id", categoryId!!)
        else { toast("商品种类不能为空"); return }
        if (DataFormatUtil.isAvailable(findViewById<SettingItem2>(R.id.item_type2).rightText)) params.put("name", findViewById<SettingItem2>(R.id.item_type2).rightText)
        else { toast("商品名称不能为空"); return }
        if (DataFormatUtil.isAvailable(productDetail.buy_point)) params.put("buy_point", productDetail.buy_point)
        else { toast("商品标签不能为空"); return }
        if (DataFormatUtil.isAvailable(productDetail.img_url)) params.put("img_url", productDetail.img_url)
        else { toast("主图不能为空"); return }
        if (DataFormatUtil.isAvailable(productDetail.content)) params.put("content", productDetail.content)
        else { toast("详情不能为空"); return }
        if (DataFormatUtil.isAvailable(productDetail.rest_num)) params.put("rest_num", productDetail.rest_num)
        else { toast("库存不能为空"); return }
        if (findViewById<SwitchView>(R.id.sv_open).isOpened) params.put("recommended", 1) else params.put("recommended", 2)
        if (findViewById<SwitchView>(R.id.sv_open2).isOpened) params.put("is_superposition", 1) else params.put("is_superposition", 2)
        mPresenter.getHttpDataResultEntity(
            params,
            TAG,
            RequestPath.recommend_update,
            ProductDetailEntity::class.java
        )
    }

    private fun setImage(data: String) {
        // Splits the comma-separated img_url into the list the grid shows.
        var list = DataFormatUtil.toList(data, ",")
        fdv_image.setImageLoader(GlideImageLoader())
        fdv_image.setImageSrc(list)
        // A tap on an existing image and a tap on the add cell both open the image editor with the
        // full current img_url under 1026. Either reply rebuilds the whole grid via this method.
        fdv_image.setOnImageClickListener(object : FiveDiagramView.onImageClickListener {
            override fun onImageClick(imageView: ImageView, index: Int) {
                val intent = Intent(this@ProductAddActivity, ProductChangeMasterActivity::class.java)
                intent.putExtra("label_type", productDetail.img_url)
                startActivityForResult(intent, 1026)
            }
        })
        fdv_image.setOnImageAddClickListener(object : FiveDiagramView.onImageAddClickListener {
            override fun onImageAddClick(imageView: ImageView, index: Int) {
                val intent = Intent(this@ProductAddActivity, ProductChangeMasterActivity::class.java)
                intent.putExtra("label_type", productDetail.img_url)
                startActivityForResult(intent, 1026)
            }
        })
    }

    private fun setLabel(
            data: String?
    ) {
        // Splits the comma-separated buy_point and shows each entry as its own tag.
        var list = DataFormatUtil.toList(data, ",")
        tag_top.adapter = object : TagAdapter<String>(list) {
            override fun getView(parent: FlowLayout, position: Int, s: String): View {
                // Each tag is inflated with attachToRoot false, so the FlowLayout adds the
                // returned view itself.
                val tv = LayoutInflater.from(mContext).inflate(
                        R.layout.layout_home_tag_bottom, tag_top,
                        false
                ) as TextView
                tv.text = s
                return tv
            }
        }
    }

    // Opens a generic single-field editor; key goes under "tag" and the current value under "now".
    // The reply is read under 1034 as the "name" extra.
    private fun goActivity(
        key: String, title: String, hint_small: String, hint_big: String, hint_unit: String, hint_now: String
    ) {
        val intent = Intent(this, SimpleActivity::class.java)
        intent.putExtra("tag", key)
        intent.putExtra("title", title)
        intent.putExtra("hint_small", hint_small)
        intent.putExtra("hint_big", hint_big)
        intent.putExtra("unit", hint_unit)
        intent.putExtra("now", hint_now)
        startActivityForResult(intent, 1034)
    }

    // resultCode is not checked, so any reply that carries data is applied. A null data intent
    // returns at once and leaves the form unchanged.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) return
        when (requestCode) {
            // The row text and categoryId are updated only when a label came back.
            1024 -> {
                val label = data.getStringExtra("label")
                val id = data.getStringExtra("id")
                if (label != null) {
                    item_type.rightText = label
                    categoryId = id
                }
            }
            // Redraws the tags, stores the label for submit, and hides the label hint row.
            1025 -> {
                val label = data.getStringExtra("buy_point")
                if (label != null) {
                    setLabel(label)
                    productDetail.buy_point = label
                    item_label.visibility = View.GONE
                }
            }
            // Rebuilds the grid, makes it visible, and stores the list for submit.
            1026 -> {
                val label = data.getStringExtra("img_url")
                if (label != null) {
                    setImage(label)
                    fdv_image.visibility = View.VISIBLE
                    productDetail.img_url = label
                }
            }
            // A reply longer than two characters counts as real content. Exactly two characters
            // clears content and resets the row to the placeholder, so a later submit stops with
            // the detail toast. Shorter replies change nothing.
            1027 -> {
                val label = data.getStringExtra("content")
                if (label.length > 2) {
                    item_detail.rightText = "已添加"
                    productDetail.content = label
                } else if (label.length == 2) {
                    productDetail.content = null
                    item_detail.rightText = "请输入"
                }
            }
            // "-1" is shown as "无限"; any other value is shown verbatim. Both are stored unchanged
            // in rest_num.
            1028 -> {
                val content = data.getStringExtra("content")
                if (content != "-1") {
                    item_store.rightText = content
                    productDetail.rest_num = content
                } else if (content == "-1") {
                    item_store.rightText = "无限"
                    productDetail.rest_num = content
                }
            }
            // The name goes to the row, which the submit methods read, and to productDetail.
            1034 -> {
                val name = data.getStringExtra("name")
                if (name != null) {
                    item_type2.rightText = name
                    productDetail.name = name
                }
            }
        }
    }
}
