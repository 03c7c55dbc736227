/*
 * Collects a text note and uploaded photos, then sends them with the order-goods id from the
 * intent to the refund-refuse request path. Tapping a thumbnail or the add tile in the image grid
 * opens a two-item sheet that starts the gallery or camera. The result returns through
 * onActivityResult, is uploaded, and its URL and local path are written into the parallel lists
 * httpList and pathList. The isAdd and positionUri fields carry the grid tap over to that later
 * callback, deciding between replacing an entry and appending one. The text watcher enables submit
 * only while the note is non-empty and trims it to 2000 characters.
 */
package com.ralsatix.seller.order.activity.order

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.Toast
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
import com.telrenex.library.weight.onclick.SingleClick
import com.telrenex.library.weight.other.ActionSheetDialog
import com.telrenex.library.weight.other.FiveDiagramView
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import kotlinx.android.synthetic.main.activity_platform_in.*

class PlatformInActivity : BaseMvpActivityImp(),
    View.OnClickListener {
    // True when the next uploaded image should be appended, false when it should replace the entry
    // at positionUri; set by the grid listeners before the picker opens and read in the upload
    // callback.
    internal var isAdd: Boolean = false
    // Uploaded image URLs, kept index-aligned with pathList so one position means the same photo
    // in both lists.
    internal var httpList = ArrayList<String>()
    // Local paths of the same photos, used for the grid's display.
    internal var pathList = ArrayList<String>()
    // Must arrive as the "order_goods_id" extra; the submit handler dereferences it with !!.
    private var id_2: String? = null
    internal var positionUri = 0
    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
        }
    }

    override fun getHttpData() {

    }

    override fun receiveData() {
        id_2 = intent.getStringExtra("order_goods_id")
    }


    override fun setContentView(): Int {
        return R.layout.activity_platform_in
    }


    override fun setView() {
        setWhiteTitle("平台介入")
        edit_tx.addTextChangedListener(mTextWatcher)
        submit_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Builds the body from the token, id, note and comma-joined uploaded URLs; with no
                // uploaded image it shows a toast and returns without sending a request.
                val map = HashMap<String, Any>(10)
                map!!["token"] = UserUtils.getInstance(BaseApplication.getContext()).accessToken!!
                map!!["id"] = id_2!!

                map!!["refuse_note"] = edit_tx.getText()

                if (httpList!!.size > 0) {
                    val ids = DataFormatUtil.toString(httpList, ",")
                    map!!["refuse_img"] = ids
                } else {
                    toast("必须上传相片")
                    return
                }
                mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.refund_refuse, Any::class.java)
            }
        })
        // Starts disabled; only the text watcher enables it, once the note has at least one
        // character.
        submit_btn!!.isEnabled = false
        val imageLoader = GlideImageLoader()

        fdv_image2!!.setImageLoader(imageLoader)
        fdv_image2!!.setImageSrc(pathList)

        fdv_image2!!.setOnImageClickListener(object : FiveDiagramView.onImageClickListener {
            override fun onImageClick(u: ImageView, position: Int) {
                // Tapping an existing thumbnail marks the next upload as a replacement at that
                // position.
                isAdd = false
                positionUri = position
                val dialog = ActionSheetDialog(mContext)
                    .builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(true)
                val items = arrayListOf("从相册中选择", "拍摄照片")
                for (item in items) {
                    dialog.addSheetItem(item, ActionSheetDialog.SheetItemColor.Blue,
                        object : ActionSheetDialog.OnSheetItemClickListener {
                            override fun onClick(which: Int) {
                                // which 1 opens the gallery and 2 the camera; any other value does
                                // nothing.
                                if (which == 1) {//相册
                                    toGallery()
                                } else if (which == 2) {//拍照
                                    toTakePic()
                                }
                            }
                        })
                }
                dialog.show()
            }
        })
        // Tapping the add tile marks the next upload as an append, so positionUri keeps its old
        // value and is ignored.
        fdv_image2!!.setOnImageAddClickListener { u, position ->
            isAdd = true
            val dialog = ActionSheetDialog(mContext)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
            val items = arrayListOf("从相册中选择", "拍摄照片")
            for (item in items) {
                dialog.addSheetItem(item,
                    ActionSheetDialog.SheetItemColor.Blue,
                    object : ActionSheetDialog.OnSheetItemClickListener {
                        override fun onClick(which: Int) {
                            if (which == 1) {
                                //相册
                                toGallery()
                            } else if (which == 2) {
                                //拍照
                                toTakePic()
                            }
                        }
                    })
            }
            dialog.show()
        }
    }

    var mTextWatcher: TextWatcher = object : TextWatcher {
        private var temp: CharSequence? = null
        private var editStart = 0
        private var editEnd = 0

        // Keeps the whole current text so afterTextChanged can check its length.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            temp = s
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            // Caret positions are read before any trimming so the cut can be placed relative to
            // the caret.
            editStart = edit_tx!!.selectionStart
            editEnd = edit_tx!!.selectionEnd
            // An empty note disables submit and switches to the grey background.
            if (temp!!.length <= 0) {
                submit_btn!!.setBackgroundResource(R.drawable.shape_bg_f9f9f9)
                submit_btn!!.isEnabled = false
            } else {
                submit_btn!!.setBackgroundResource(R.drawable.button_background)
                submit_btn!!.isEnabled = true
            }
            if (temp!!.length > 2000) {
                Toast.makeText(this@PlatformInActivity,
                    "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show()
                // Cuts every over-limit character in one pass, taken from just before the caret
                // when there are enough there, otherwise from the end of the text.
                val over = s.length - 2000
                // Example: 2005 characters with the caret at 10 gives over 5 and cutEnd 10,
                // removing 5..10 and putting the caret at 5. With the caret at 3, cutEnd is 2005,
                // removing 2000..2005 and putting the caret at 2000.
                val cutEnd = if (editEnd >= over) editEnd else s.length
                s.delete(cutEnd - over, cutEnd)
                val tempSelection = cutEnd - over
                // setText fires this watcher again, but the text is now 2000 characters, so the
                // length check passes and nothing more is cut.
                edit_tx!!.setText(s)
                edit_tx!!.setSelection(tempSelection)
            }
        }
    }

    // Any successful response finishes the screen after a toast, and the url is not checked.
    override fun onSuccess(model: BaseModel<*>, url: String) {
        Toast.makeText(mContext, "评价完成~", Toast.LENGTH_SHORT).show()
        finish()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The file from handleCompress is uploaded, and the path is kept only for display in the
        // grid.
        handleCompress(requestCode, resultCode, data) { file, path ->
            ImageUtils().uploadImage(mContext, file, 5, object : ImageUploadListener {
                override fun onUploadSuccess(url: String) {
                    if (!isAdd) {
                        // Replace mode overwrites the same index in both lists so they stay
                        // aligned.
                        httpList.set(positionUri, url)
                        pathList.set(positionUri, path)
                    } else {
                        httpList.add(url)
                        pathList.add(path)
                    }
                    // The grid is refreshed from pathList, so it shows local files while httpList
                    // holds what gets submitted.
                    fdv_image2.notifyimagesSetChanged(pathList)
                }

                override fun onUploadError(error: String) {
                }
            })
        }

    }
}
