/*
 * A screen for reordering, deleting and adding a product's main images, which hands the final list
 * of uploaded image URLs back to the screen that opened it. Two lists run in parallel: displayList
 * holds what the thumbnail strip and the large preview show, and uploadList holds the URLs that
 * are returned. Every swap, removal and append changes both lists at the same index, and selected
 * points at the focused entry. Adding an image goes from the picker sheet through handleCompress
 * and ClipImageActivity, then uploads the file. Save joins uploadList and finishes with result
 * code 1026.
 */
package com.ralsatix.seller.product.add.master

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.PersistableBundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.alvonix.library.kotlin.handleCompress
import com.alvonix.library.kotlin.toGallery
import com.alvonix.library.kotlin.toTakePic
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.tool.DataFormatUtil
import com.telrenex.library.tool.GlideImageLoader
import com.telrenex.library.tool.image.ImageUploadListener
import com.telrenex.library.tool.image.ImageUtils
import com.telrenex.library.weight.onclick.SingleClick
import com.telrenex.library.weight.other.ActionSheetDialog
import com.telrenex.library.weight.other.FiveDiagramView
import com.ralsatix.seller.R
import com.ralsatix.seller.project.product.add.master.ClipImageActivity
import kotlinx.android.synthetic.main.activity_product_mastor_change.*
import java.io.File
import java.util.ArrayList
import java.util.Collections

/**
 * Implementing View.OnClickListener lets the five reorder and delete buttons share the single
 * onClick dispatcher below.
 */
class ProductChangeMasterActivity : BaseMvpActivityImp(),View.OnClickListener {
    /**
     * tv_delete	删除
     */
    private var selected = 0
    override fun setContentView(): Int {
        return R.layout.activity_product_mastor_change
    }

    override fun receiveData() {
        // Both lists are parsed from the same comma-separated extra by two separate calls, so they
        // start with equal contents. For example, "a,b" gives [a, b] in each.
        var param = intent.getStringExtra("label_type")
        displayList = DataFormatUtil.toList(param, ",")
        uploadList = DataFormatUtil.toList(param, ",")
    }

    override fun setView() {
        tv_first.setOnClickListener(this)
        tv_forward.setOnClickListener(this)
        tv_retroposition.setOnClickListener(this)
        tv_last.setOnClickListener(this)
        tv_delete.setOnClickListener(this)
        // The guard keeps an empty extra from indexing into an empty list; in that case the
        // preview keeps its layout image.
        if (displayList.size > 0) {
            GlideImageLoader().displayImage(BaseApplication.context, displayList[0], iv_big_photo)
        }
        fdv_image2.setImageLoader(GlideImageLoader())
        fdv_image2.setImageSrc(displayList)
        fdv_image2.setFilter(true)
        fdv_image2.setOnImageClickListener(
                object : FiveDiagramView.onImageClickListener {
                    // Tapping a thumbnail shows it in the large preview and makes it the target of
                    // the move and delete buttons.
                    override fun onImageClick(view: ImageView, position: Int) {
                        GlideImageLoader().displayImage(BaseApplication.context, displayList[position], iv_big_photo)
                        selected=position
                    }
                })
        fdv_image2.setOnImageAddClickListener(
                object : FiveDiagramView.onImageAddClickListener {
                    override fun onImageAddClick(view: ImageView, position: Int) {
                        val dialog = ActionSheetDialog(mContext).builder()
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(true)

                        val items = ArrayList<String>()
                        items.add("从相册中选择")
                        items.add("拍摄照片")

                        val len = items.size
                        for (i in 0 until len) {
                            // Each item gets the same listener, which tells the items apart by the
                            // which value it receives.
                            dialog.addSheetItem(items[i], ActionSheetDialog.SheetItemColor.Blue,
                                    object : ActionSheetDialog.OnSheetItemClickListener {
                                        override fun onClick(which: Int) {
                                            // The value 1 opens the gallery and 2 opens the
                                            // camera. Both results return through
                                            // onActivityResult.
                                            if (which == 1) {
                                                toGallery(this@ProductChangeMasterActivity)
                                            } else if (which == 2) {
                                                toTakePic(this@ProductChangeMasterActivity)
                                            }
                                        }
                                    })

                        }
                        dialog.show()
                    }
                })
        setWhiteTitle("添加主图", "保存").setOnRightClickListener {
            // Save does nothing while no image is left, so the caller only gets a result when at
            // least one URL exists.
            if (uploadList.size <= 0) {
                return@setOnRightClickListener
            } else {
                var intent = Intent()
                // uploadList is joined with commas, so [u1, u2] is sent as "u1,u2" under img_url
                // together with result code 1026.
                intent.putExtra("img_url",DataFormatUtil.toString(uploadList,","))
                setResult(1026,intent)
                finish()
            }
        }
    }

    /**
     * 裁剪图片标识
     */
    private val CLIP = 1050
    /**
     * 裁剪的图片文件的临时保存文件
     */
    private var tempFile: File? = null
    /**
     * 创建本地存储文件访问目录
     * @param dirPath
     * @return
     */
    private fun checkDirPath(dirPath: String): String {

        // An empty path returns "" at once, and no directory is created.
        if (TextUtils.isEmpty(dirPath)) {
            return ""
        }
        val fileDir = File(dirPath)
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
        return dirPath
    }

    /**
     * 创建拍照后图片存储临时文件
     * @param savedInstanceState
     */
    private fun createCameraTempFile(savedInstanceState: Bundle?) {
        // A file saved in the instance state is reused. Otherwise a new millisecond-timestamped
        // .jpg name is built under the image folder of external storage.
        if (savedInstanceState != null && savedInstanceState!!.containsKey("tempFile")) {
            tempFile = savedInstanceState!!.getSerializable("tempFile") as File
        } else {
            val sdDir = Environment.getExternalStorageDirectory()// 获取SD卡根目录
            // checkDirPath creates the folder first if it is missing, so the File below points
            // into an existing directory.
            val path = checkDirPath(sdDir.getPath() + "/image/")
            val name = System.currentTimeMillis().toString() + ".jpg"
            tempFile = File(path, name)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        createCameraTempFile(savedInstanceState)
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
    }
    // 当前展示图片
    private var displayList:ArrayList<String> = ArrayList<String>()
    // 上传图片url
    private var uploadList:ArrayList<String> = ArrayList<String>()

    @SingleClick()
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_first -> {
                if (displayList.size <= 0) {
                    return
                }
                // The selected image trades places with the first one, and the images between them
                // stay put. For example, [A, B, C] with selected 2 becomes [C, B, A].
                Collections.swap(displayList, selected, 0)
                Collections.swap(uploadList, selected, 0)
                fdv_image2.notifyimagesSetChanged(displayList)
                fdv_image2.setSelectPosition(0)
                selected=0
            }
            R.id.tv_forward -> {
                if (displayList.size <= 0) {
                    return
                }
                // The first entry cannot move further forward, so this is a no-op.
                if(selected==0){
                    return
                }else{
                    Collections.swap(displayList, selected, selected-1)
                    Collections.swap(uploadList, selected, selected-1)
                    fdv_image2.notifyimagesSetChanged(displayList)
                    fdv_image2.setSelectPosition(selected-1)
                    selected-=1
                }
            }
            R.id.tv_retroposition -> {
                if (displayList.size <= 0) {
                    return
                }
                // The last entry cannot move further back, so this is a no-op.
                if(selected==displayList.size-1){
                    return
                }else{
                    Collections.swap(displayList, selected, selected+1)
                    Collections.swap(uploadList, selected, selected+1)
                    fdv_image2.notifyimagesSetChanged(displayList)
                    fdv_image2.setSelectPosition(selected+1)
                    selected+=1
                }
            }
            R.id.tv_last -> {
                if (displayList.size <= 0) {
                    return
                }
                // The selected image trades places with the last one. For example, [A, B, C] with
                // selected 0 becomes [C, B, A] and selected becomes 2.
                Collections.swap(displayList, selected, displayList.size-1)
                Collections.swap(uploadList, selected, displayList.size-1)

                fdv_image2.notifyimagesSetChanged(displayList)
                fdv_image2.setSelectPosition(displayList.size-1)
                selected=displayList.size-1
            }
            R.id.tv_delete -> {
                if (displayList.size <= 0) {
                    return
                }
                // When a non-last entry is removed, the next image slides into the same index, so
                // the preview shows that image and selected stays. For example, [A, B, C] with
                // selected 1 becomes [A, C], showing C.
                if(selected<displayList.size-1){
                    displayList.removeAt(selected)
                    uploadList.removeAt(selected)
                    fdv_image2.notifyimagesSetChanged(displayList)
                    if(displayList.size>0) {
                        GlideImageLoader().displayImage(mContext, displayList[selected], iv_big_photo)
                    }else{
                        iv_big_photo.setImageDrawable(ContextCompat.getDrawable(BaseApplication.context, R.drawable.placeholder))
                    }
                    fdv_image2.setSelectPosition(selected)
                }else if(selected==displayList.size-1){
                    if(displayList.size>0) {
                        displayList.removeAt(selected)
                        uploadList.removeAt(selected)
                        fdv_image2.notifyimagesSetChanged(displayList)
                        if (displayList.size > 0) {
                            GlideImageLoader().displayImage(mContext, displayList[selected-1], iv_big_photo)
                        }else{
                            iv_big_photo.setImageDrawable(ContextCompat.getDrawable(BaseApplication.context, R.drawable.placeholder))
                        }
                        selected-=1
                    }
                    fdv_image2.setSelectPosition(selected)
                }
                println("delete ;"+selected)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // handleCompress receives every result. When its callback fires, the compressed image path
        // is sent on to ClipImageActivity under the CLIP request code.
        handleCompress(this,requestCode, resultCode, data,{ file, path ->
            var intent = Intent(mContext, ClipImageActivity::class.java)
            intent.putExtra("path", path)
            startActivityForResult(intent, CLIP)
        })
        when (requestCode) {
            // This branch handles the cropped image. The result_path file is uploaded, and only a
            // successful upload changes the lists.
            CLIP -> {
                // 可以在这个地方为裁剪后的图片设置给ImageButton等进行显示操作
                if (data != null) {
                    var path = data!!.getStringExtra("result_path")
                    ImageUtils().uploadImage(mContext, File(path), 2, object : ImageUploadListener {
                        override fun onUploadSuccess(url: String) {
                            // The local path goes to the display list and the returned URL goes to
                            // the upload list, so both land at the same new last index. Selection
                            // and preview then move to that image.
                            displayList.add(path)
                            uploadList.add(url)
                            fdv_image2.notifyimagesSetChanged(displayList)
                            fdv_image2.setSelectPosition(displayList.size-1 )
                            selected=displayList.size-1
                            GlideImageLoader().displayImage(mContext, path, iv_big_photo)
                        }

                        // A failed upload only shows the error, and both lists stay unchanged.
                        override fun onUploadError(error: String) {
                            toast(error)
                        }
                    })
                }
                // Returning here keeps the CLIP case from reaching the empty else branch.
                return
            }
            else -> {
            }
        }

    }


}
