/*
 * Collects an elderly person's details and submits them. The name, ID card and bed number rows
 * each open NewPersonInfoActivity with the current OlderEntity, and the edited entity returned
 * under request code 1024 replaces the local one and refreshes the labels. The avatar row offers
 * gallery or camera; the image that comes back is compressed, shown in header_image and uploaded,
 * and the resulting URL is kept in imageUrl. The add button sends the collected fields through the
 * presenter to elder_add, and onSuccess closes the screen.
 */
package com.ralsatix.seller.personnel.activity

import android.content.Intent
import android.view.View
import android.widget.Toast
import com.alvonix.library.kotlin.handleCompress
import com.alvonix.library.kotlin.toGallery
import com.alvonix.library.kotlin.toTakePic
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.imp.BasePresenterImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.DataFormatUtil
import com.telrenex.library.tool.GlideImageLoader
import com.telrenex.library.tool.image.ImageUploadListener
import com.telrenex.library.tool.image.ImageUtils
import com.telrenex.library.weight.other.ActionSheetDialog
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import com.ralsatix.seller.personnel.entity.OlderEntity
import com.ralsatix.seller.personnel.model.PersonnelDetailModel
import kotlinx.android.synthetic.main.activity_person_add.*
import java.io.File
import java.util.HashMap

class PersonAddActivity : BaseMvpActivityImp() {

    /**
     * Set only by a successful upload, so a submit made before the upload finishes carries no
     * avatar.
     */
    var imageUrl: String? = null
    /**
     * Passed to every edit screen and replaced whole by the one each returns, so all fields always
     * come from the latest edit.
     */
    private var olderEntity: OlderEntity = OlderEntity()
    private lateinit var file: File

    override fun setContentView(): Int {
        return R.layout.activity_person_add
    }

    override fun setView() {
        setWhiteTitle("添加老人")
        bt_add_older.setOnClickListener {
            // Only bed number and name are checked before sending; the ID card and the uploaded
            // avatar are added when given.
            if (DataFormatUtil.isAvailable(olderEntity.bed_no) && DataFormatUtil.isAvailable(olderEntity.name)) {
                // At most five keys are put: token, name, bed_no, and optionally identity_card and
                // avatar.
                val childMap = HashMap<String, String>(10)
                val userUtils = UserUtils.getInstance(BaseApplication.getContext())
                childMap["token"] = userUtils.accessToken
                childMap["name"] = olderEntity.name
                childMap["bed_no"] = olderEntity.bed_no
                if (DataFormatUtil.isAvailable(olderEntity.identity_card)) {
                    childMap["identity_card"] = olderEntity.identity_card
                }
                if (DataFormatUtil.isAvailable(imageUrl)) {
                    childMap["avatar"] = imageUrl!!
                }
                (mPresenter!! as BasePresenterImp).getHttpDataResultEntity(childMap, TAG, RequestPath.elder_add, PersonnelDetailModel::class.java)
            } else {
                toast("所有选项都不能为空~")
            }
        }
        olderEntity = OlderEntity() //老人的实体类
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; setting a click listener again replaces the earlier one, so
        // handlers do not pile up.
        setListener()
    }

    private fun setListener() {
        head_rl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val dialog = ActionSheetDialog(mContext)
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(true)
                val str = ArrayList<String>()
                str.add("从相册中选择")
                str.add("拍摄照片")
                for (item in str) {
                    dialog.addSheetItem(item,
                            ActionSheetDialog.SheetItemColor.Blue,
                            object : ActionSheetDialog.OnSheetItemClickListener {
                                override fun onClick(which: Int) {
                                    // Indexes follow the order the items were added, starting at
                                    // 1: the first item opens the gallery and the second the
                                    // camera.
                                    if (which == 1) {
                                        //本地的照片
                                        toGallery()
                                    } else if (which == 2) {
                                        //拍摄照片
                                        toTakePic()
                                    }
                                }
                            })
                }
                dialog.show()
            }
        })

        name_rl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@PersonAddActivity, NewPersonInfoActivity::class.java)
                intent.putExtra("title", "修改名字")
                intent.putExtra("tishi", "老人真实姓名")
                // The type string tells the edit screen which field it edits: 0 here, 1 for the ID
                // card row, 2 for the bed number row.
                intent.putExtra("type", "0")
                intent.putExtra("entity", olderEntity)
                intent.putExtra("content", olderEntity.name + "")
                // All three rows share request code 1024, so the result handler cannot tell which
                // row was edited and copies all three fields back.
                this@PersonAddActivity.startActivityForResult(intent, 1024)
            }
        })

        card_rl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@PersonAddActivity, NewPersonInfoActivity::class.java)
                intent.putExtra("title", "修改身份证")
                intent.putExtra("tishi", "老人的身份证号")
                intent.putExtra("entity", olderEntity)
                intent.putExtra("type", "1")
                intent.putExtra("content", olderEntity.identity_card + "")
                this@PersonAddActivity.startActivityForResult(intent,1024)
            }
        })

        chuang_wei_rl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@PersonAddActivity, NewPersonInfoActivity::class.java)
                intent.putExtra("title", "修改床位号")
                intent.putExtra("tishi", "老人入住的床位号")
                intent.putExtra("entity", olderEntity)
                intent.putExtra("type", "2")
                intent.putExtra("content", olderEntity.bed_no + "")
                this@PersonAddActivity.startActivityForResult(intent,1024)
            }
        })
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        Toast.makeText(mContext, "创建成功", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is handed to handleCompress; the lambda gets the compressed file and its
        // local path.
        handleCompress(this, requestCode, resultCode, data
        ) { it, path ->
            file = it
            // The entity keeps the local path for display, while the submit request uses the
            // uploaded URL from imageUrl.
            olderEntity.avatar = path
            GlideImageLoader().displayImage(mContext, path, header_image)
            // The upload is asynchronous; imageUrl changes only when it succeeds.
            ImageUtils().uploadImage(mContext, it, 1, object : ImageUploadListener {
                override fun onUploadSuccess(url: String) {
                    imageUrl = url
                }

                override fun onUploadError(error: String) {
                }
            })
        }

        if (requestCode == 1024) {
            // When the edit screen returns no intent, the entity and labels are left unchanged.
            if (data != null) {
                // The returned entity replaces the local one, so later edits and the submit use
                // its name, ID card and bed number.
                olderEntity = data.extras!!.getSerializable("entity") as OlderEntity
                tv_name.setText(olderEntity.name)
                card_num_tv.setText(olderEntity.identity_card)
                chuang_wei_tv.setText(olderEntity.bed_no)
            }
        }

    }

}
