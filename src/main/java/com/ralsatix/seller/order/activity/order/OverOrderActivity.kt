/*
 * Screen where a seller writes service feedback for an order item, attaches photos and submits
 * both. The item id and starting text come from the launching intent. Tapping an image slot or the
 * add slot opens a gallery/camera sheet and records which slot was chosen. The picked file is
 * uploaded in onActivityResult, and the returned URL and local path are stored at matching indexes
 * in httpList and pathList. Submit needs non-empty text and at least two uploaded URLs, and a
 * successful reply for order_handle broadcasts an OrderEvent and closes the screen.
 */
package com.ralsatix.seller.order.activity.order

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.alvonix.library.kotlin.clickDelay
import com.alvonix.library.kotlin.handleCompress
import com.alvonix.library.kotlin.toGallery
import com.alvonix.library.kotlin.toTakePic
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.DataFormatUtil
import com.telrenex.library.tool.GlideImageLoader
import com.telrenex.library.tool.image.ImageUploadListener
import com.telrenex.library.tool.image.ImageUtils
import com.telrenex.library.weight.other.ActionSheetDialog
import com.telrenex.library.weight.other.SixDiagramView
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import com.ralsatix.seller.order.activity.OrderEvent
import com.ralsatix.seller.order.model.OrderDetailModel
import org.greenrobot.eventbus.EventBus

//服务反馈界面
@SuppressLint("Registered")
class OverOrderActivity: BaseMvpActivityImp() {
    private var id: String? = null
    private var text: String? = null
    /**
     * Set by the click listeners before the picker opens and read later in onUploadSuccess: true
     * appends the upload, false replaces the image at positionUri.
     */
    var isAdd = false
    /**
     * Index of the tapped existing image, used only when isAdd is false, so it must index both
     * lists.
     */
    var positionUri: Int = 0
    /**
     * Uploaded image URLs, sent as img_url; kept the same length and order as pathList.
     */
    internal var httpList: MutableList<String> = ArrayList()
    /**
     * Local paths handed to the image view for display; index i matches httpList[i].
     */
    internal var pathList: MutableList<String> = ArrayList()

    override fun receiveData() {
        val bundle = intent
        // Sent as "id" on submit, where id!! throws if this extra was absent.
        id = bundle.getStringExtra("order_goods_id")
        text = intent.getStringExtra("text")
    }


    override fun setView() {
        fullScreenNoTitleWhite()
        findViewById<EditText>(R.id.edit_tx).setText(text)
        // Puts the cursor after the prefilled text; text!! requires the "text" extra to be
        // present.
        findViewById<EditText>(R.id.edit_tx).setSelection(text!!.length)

        findViewById<LinearLayout>(R.id.submit_btn)!!.setOnClickListener {
            val paramsMap = HashMap<String, Any>(10)
            val accessToken =  UserUtils.getInstance(BaseApplication.getContext()).accessToken
            paramsMap["token"] =  accessToken
            paramsMap["id"] =  id!!
            // The Editable itself is stored, before validation; if a check below fails the map is
            // simply dropped.
            paramsMap["content"] =findViewById<EditText>(R.id.edit_tx)!!.text

            if (findViewById<EditText>(R.id.edit_tx)!!.text.isEmpty()){
                toast("服务内容不能为空")
                return@setOnClickListener
            }
            // Only successful uploads count, so with one uploaded URL (size 1) the toast shows and
            // no request is sent.
            if (httpList.size<=1){
                toast("最少上传两张服务反馈图片")
                return@setOnClickListener
            }
            // The URLs are joined with "," into a single string.
            paramsMap["img_url"] =  DataFormatUtil.toString(httpList, ",")

            mPresenter.getHttpDataResultEntity(paramsMap, TAG, RequestPath.order_handle, OrderDetailModel::class.java)
        }

        val imageLoader = GlideImageLoader()
        findViewById<SixDiagramView>(R.id.fdv_image2)!!.setImageLoader(imageLoader)
        findViewById<SixDiagramView>(R.id.fdv_image2)!!.setImageSrc(pathList)//设置数据源
        findViewById<SixDiagramView>(R.id.fdv_image2)!!.setOnImageClickListener(object :SixDiagramView.onImageClickListener{
            override fun onImageClick(image: ImageView?, position: Int) {
                isAdd = false
                positionUri = position
                val asd = ActionSheetDialog(mContext).builder().setCancelable(false)
                        .setCanceledOnTouchOutside(true)
                val networks = java.util.ArrayList<String>()
                networks.add("从相册中选择")
                networks.add("拍摄照片")
                networks.forEach {
                    // The when treats 1 as the first added item (gallery) and 2 as the second
                    // (camera), so reordering the list above changes which action each label
                    // starts.
                    asd.addSheetItem(it, ActionSheetDialog.SheetItemColor.Blue) { which ->
                        when(which){
                            1-> toGallery()
                            2-> toTakePic()
                        }
                    }
                }
                asd.show()
            }
        }) //设置图片监听

        findViewById<SixDiagramView>(R.id.fdv_image2)!!.setOnImageAddClickListener(object :SixDiagramView.onImageAddClickListener{
            override fun onImageAddClick(image: ImageView?, position: Int) {
                // positionUri is left untouched here, since an added image is appended rather than
                // placed.
                isAdd = true
                val asd = ActionSheetDialog(mContext).builder().setCancelable(false)
                    .setCanceledOnTouchOutside(true)
                val networks = java.util.ArrayList<String>()
                networks.add("从相册中选择")
                networks.add("拍摄照片")
                networks.forEach {
                    asd.addSheetItem(it, ActionSheetDialog.SheetItemColor.Blue) { which ->
                        when(which){
                            1-> toGallery()
                            2-> toTakePic()
                        }
                    }
                }
                asd.show()
            }

        })
        findViewById<LinearLayout>(R.id.bt_back).clickDelay {
            finish()
        }
    }
    /**
     * Null messages are ignored; the screen stays open so the user can retry.
     */
    override fun onError(str: String?, url: String) {
        str?.let { toast(it) }
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        if (url == RequestPath.order_handle) {
            // The event is posted, the toast shown and the screen closed once the request succeeds.
            EventBus.getDefault().post(OrderEvent())
            Toast.makeText(mContext, "服务完成~", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The callback supplies the file to upload and the local path to display.
        handleCompress(this,requestCode, resultCode, data) { file, path ->
            ImageUtils().uploadImage(mContext, file, 5, object : ImageUploadListener {
                override fun onUploadSuccess(url: String) {
                    if (!isAdd) {
                        // Both lists are written at the same index so the URL sent on submit stays
                        // paired with the image shown.
                        httpList[positionUri] = url
                        pathList[positionUri] = path
                    } else {
                        httpList.add(url)
                        pathList.add(path)
                    }
                    // The view is refreshed from pathList, so a failed upload leaves the display
                    // unchanged.
                    findViewById<SixDiagramView>(R.id.fdv_image2)!!.notifyimagesSetChanged(pathList)
                }

                override fun onUploadError(error: String) {
                }
            })
        }
    }

    override fun setContentView(): Int {
        return  R.layout.activity_feedback
    }
}
