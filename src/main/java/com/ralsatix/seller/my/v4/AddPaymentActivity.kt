/*
 * Lets the user create or edit a bed business item with a name, description, price, stock and
 * images. The "edit" and "id" extras decide the title and whether the existing record is fetched
 * from business_bed_show, and onSuccess then fills the fields from it. The img string holds
 * comma-separated image URLs and is shared by setImage, onActivityResult and both submit methods.
 * Tapping or adding an image opens ProductChangeMasterActivity, and its "img_url" result replaces
 * img. Submitting posts a form map with token and indexed image_url keys to the edit or create
 * path, and a zero status_code finishes with RESULT_OK.
 */
package com.ralsatix.seller.my.v4

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView

import com.facebook.stetho.common.LogUtil
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.DataFormatUtil
import com.telrenex.library.tool.GlideImageLoader
import com.telrenex.library.tool.TextWatcherUtils
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.weight.other.FiveDiagramView
import com.ralsatix.seller.MyApplication
import com.ralsatix.seller.R
import com.ralsatix.seller.my.entity.v3.BedListEntity
import com.ralsatix.seller.personnel.entity.RepeatElderEntity
import com.ralsatix.seller.product.add.master.ProductChangeMasterActivity
import kotlinx.android.synthetic.main.activity_add_payment.*

/**
 * 添加缴费项目的界面
 */
class AddPaymentActivity : BaseMvpActivityImp(), View.OnClickListener {
    // True only when the launching intent carries "edit" as true; it selects the title, the
    // initial fetch and which endpoint the submit button uses.
    private var isEdit:Boolean = false
    // Record id from the "id" extra; it stays empty when not editing, and the edit-mode fetch is
    // skipped while it is empty.
    private var id:String = ""
    // Comma-separated image URLs; while empty, both submit methods refuse to send.
    private var img:String = ""
    override fun receiveData() {
        isEdit = intent.getBooleanExtra("edit",false)
        if (isEdit){
            id = intent.getStringExtra("id")
        }

    }

    override fun setContentView(): Int {
        return R.layout.activity_add_payment
    }

    override fun setView() {
        if (isEdit){
            setWhiteTitle("修改缴费")
        }else{
            setWhiteTitle("添加缴费")
        }

        setImage(img)
        bt_finish.setOnClickListener(this)
        val views = arrayOf(et_name,et_desp,et_price)
        TextWatcherUtils(*views).setOnWatcherView(bt_finish)

        // Mirrors the price into tv_income as it is typed, and shows "0.00" when the field is
        // cleared.
        et_price.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s.toString())){
                    tv_income.text = "0.00"
                }else{
                    tv_income.text = s.toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })

        // The response comes back through onSuccess under business_bed_show, which fills the form.
        if (isEdit && id.isNotEmpty()){
            val map = HashMap<String,Any>(10)
            map["token"] = TokenUtils.getInstance(MyApplication.getContext()).accessToken
            map["id"] = id
            mPresenter.getHttpDataResultEntity(map,TAG,RequestPath.business_bed_show, BedListEntity::class.java)
        }
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        // Create and edit share this branch; status_code 0 returns RESULT_OK and closes, and any
        // other code leaves the screen open with a toast.
        if (url == RequestPath.business_bed_create || url == RequestPath.business_bed_edit){
            if (model.status_code == 0){
                toast("修改成功")
                setResult(Activity.RESULT_OK)
                finish()
            }else{
                toast("修改失败")
            }
        }else if (url == RequestPath.business_bed_show){
            val entity = model.data as BedListEntity
            et_name.setText(entity.name)
            // image_url goes through DataFormatUtil.toString with a comma, which keeps img in the
            // same comma-separated form that setImage splits with toList.
            setImage(DataFormatUtil.toString(entity.image_url,","))
            et_desp.setText(entity.description)
            et_price.setText(entity.price)
            tv_income.text = entity.price
            et_stock.setText(entity.stock.toString())
        }
    }

    // Stores str in img and reloads the image view from it. Both click listeners read img when
    // clicked, pass it as "label_type", and launch the picker with request code 1026, which
    // onActivityResult matches.
    private fun setImage(str:String){
        img = str
        findViewById<FiveDiagramView>(R.id.fdv_image).setImageLoader(GlideImageLoader())
        findViewById<FiveDiagramView>(R.id.fdv_image).setImageSrc(DataFormatUtil.toList(str,","))

        findViewById<FiveDiagramView>(R.id.fdv_image).setOnImageClickListener { view: ImageView?, position: Int ->
            val intent = Intent(this, ProductChangeMasterActivity ::class.java)
            intent.putExtra("label_type",img)
            startActivityForResult(intent,1026)
        }
        findViewById<FiveDiagramView>(R.id.fdv_image).setOnImageAddClickListener { view: ImageView?, position: Int ->
            val intent = Intent(this, ProductChangeMasterActivity::class.java)
            intent.putExtra("label_type",img)
            startActivityForResult(intent,1026)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results without data are ignored whatever the resultCode.
        if (data != null) {
            when (requestCode) {
                1026 -> {
                    val str = data.getStringExtra("img_url")
                    if (str != null) {
                        setImage(str)
                        fdv_image.visibility = View.VISIBLE
                        // Adds a trailing comma after setImage has run. For example, "a.jpg"
                        // becomes "a.jpg,", which splits into ["a.jpg", ""], and the isNotEmpty
                        // filter drops the empty piece, so only image_url[0] is sent.
                        img = "$str,"
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.bt_finish -> {
                if (isEdit){
                    modifyBedBusiness()
                }else{
                    createBedBusiness()
                }

            }
        }
    }

    private fun modifyBedBusiness(){
        // Only the image is checked here; the text fields are read as they are.
        if (TextUtils.isEmpty(img)){
            toast("图片不能为空")
            return
        }
        val content = et_name.text.toString()
        val desp = et_desp.text.toString()
        val price = et_price.text.toString()
        val stock = et_stock.text.toString()
        val map = HashMap<String, Any>(10)
        map["token"] = TokenUtils.getInstance(MyApplication.getContext()).accessToken
        map["id"] = id
        map["name"] = content
        map["price"] = price
        // Stock is optional and is left out when blank; here it is sent as an Int, while
        // createBedBusiness sends the raw string.
        if (stock.isNotEmpty()){
            map["stock"] = Integer.parseInt(stock)
        }
        map["description"] = desp

        // Each non-empty piece is keyed by its split index, so "a,,b" sends image_url[0] and
        // image_url[2].
        img.split(",").forEachIndexed { index, s ->
            if (s.isNotEmpty()){
                map["image_url[$index]"] =  s
            }

        }
        LogUtil.e(img)
        // onSuccess only looks at status_code for this path, not at the parsed RepeatElderEntity
        // list.
        mPresenter.getHttpDataResultList(map, TAG, RequestPath.business_bed_edit, RepeatElderEntity::class.java)
    }


    // Builds the same form as modifyBedBusiness but without id, and posts to business_bed_create.
    private fun createBedBusiness(){
        if (TextUtils.isEmpty(img)){
            toast("图片不能为空")
            return
        }
        val content =  et_name.text.toString()
        val desp =  et_desp.text.toString()
        val price =  et_price.text.toString()
        val stock = et_stock.text.toString()
        val map = HashMap<String, Any>(10)
        map["token"] = TokenUtils.getInstance(MyApplication.getContext()).accessToken
        map["name"] =  content
        map["price"] = price
        if (stock.isNotEmpty()){
            map["stock"] = stock
        }
        map["description"] = desp

        img.split(",").forEachIndexed { index, s ->
            if (s.isNotEmpty()) {
                map["image_url[$index]"] =  s
            }
        }
        LogUtil.e(img)
        mPresenter.getHttpDataResultList(map, TAG, RequestPath.business_bed_create, RepeatElderEntity::class.java)
    }
}
