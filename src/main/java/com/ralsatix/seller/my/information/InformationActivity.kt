/*
 * Shows and edits the seller's institution profile: it fetches the user info, fills each row item
 * from it and mirrors the values into a local UserEntity. Rows either open SimpleActivity to edit
 * one field, open AddLabelActivity, or show a notice dialog. An avatar change runs picker,
 * handleCompress, ClipImageActivity (request code CLIP), upload, then an updateUserInfoUrl
 * request. onSuccess tells the two server requests apart by URL. userEntity is shared by the fetch
 * result, the upload callback and the database save, so it must be assigned before either callback
 * writes to it.
 */
package com.ralsatix.seller.my.information

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alvonix.library.kotlin.handleCompress
import com.alvonix.library.kotlin.toGallery
import com.alvonix.library.kotlin.toTakePic
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.DialogUtils
import com.telrenex.library.tool.GlideImageLoader
import com.telrenex.library.tool.image.ImageUploadListener
import com.telrenex.library.tool.image.ImageUtils
import com.telrenex.library.weight.other.ActionSheetDialog
import com.xiaodaotianxia.seller.db.entity.UserEntity
import com.xiaodaotianxia.seller.db.utils.DbUserManager
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import com.ralsatix.seller.main.my.UserInfoEntity
import com.ralsatix.seller.my.information.child.label.AddLabelActivity
import com.ralsatix.seller.my.information.child.simple.SimpleActivity
import com.ralsatix.seller.project.product.add.master.ClipImageActivity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_infromation.*
import java.io.File

class InformationActivity : BaseMvpActivityImp(), View.OnClickListener {
    /**
     * Request code for ClipImageActivity, which onActivityResult uses to tell clipped results
     * apart from results that handleCompress processes.
     */
    private val CLIP = 1050
    /**
     * Local file path of the last clipped avatar, set in onActivityResult; onSuccess displays this
     * local file rather than the uploaded URL once the profile update succeeds.
     */
    private var path: String? = null
    /**
     * The change-avatar row, the avatar image and every other row send clicks to onClick; rows
     * with no branch there, such as item_account, do nothing when tapped.
     */
    override fun setView() {
        setWhiteTitle("机构信息")
        item_head_change.setOnClickListener(this)
        item_head.setOnClickListener(this)
        iv_head.setOnClickListener(this)
        item_name.setOnClickListener(this)
        item_phone.setOnClickListener(this)
        item_teacher.setOnClickListener(this)
        item_spent.setOnClickListener(this)
        item_count.setOnClickListener(this)
        item_account.setOnClickListener(this)
        item_nursing_count.setOnClickListener(this)
        item_label.setOnClickListener(this)
        item_address.setOnClickListener(this)
        item_last.setOnClickListener(this)
    }

    /**
     * Sends the stored access token under the request tag TAG; the response comes back through
     * onSuccess with getUserInfoUrl as its url.
     */
    override fun getHttpData() {
        val map = HashMap<String, String>(10)
        map.put("token", UserUtils.getInstance(BaseApplication.getContext()).accessToken)
        mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.getUserInfoUrl, UserInfoEntity::class.java)
        // userEntity is assigned only here, after the request is issued; because it is lateinit,
        // onSuccess or the upload callback would throw if either reached it before this line had
        // run.
        userEntity = UserUtils(mContext).userEntity
    }

    /**
     * Local copy of the user record, filled field by field from the server response and from the
     * upload URL; only the avatar-update path saves it through DbUserManager.
     */
    private lateinit var userEntity: UserEntity
    override fun onSuccess(model: BaseModel<*>, url: String) {
        // After an avatar update the local copy, which already holds the uploaded avatar URL, is
        // written back.
        if (url == RequestPath.updateUserInfoUrl) {
            GlideImageLoader().displayImage(mContext, path, iv_head)
            DbUserManager().update(userEntity)
        } else if (url == RequestPath.getUserInfoUrl) {
            // Each field is shown in its row and also copied into userEntity, so a later avatar
            // save writes these current values back together with the new avatar.
            val entity = model.data as UserInfoEntity
            GlideImageLoader().displayImage(mContext, entity.avatar, iv_head)
            userEntity.avatar = entity.avatar
            item_account.rightText = entity.account
            userEntity.account = entity.account
            item_name.rightText = entity.hotel_name
            userEntity.hotel_name = entity.hotel_name
            item_phone.rightText = entity.tel
            userEntity.tel = entity.tel
            item_teacher.rightText = entity.owner
            userEntity.owner = entity.owner
            item_spent.rightText = entity.bed_fee
            userEntity.bed_fee = entity.bed_fee
            item_count.rightText = entity.bed_num
            userEntity.bed_num = entity.bed_num
            item_nursing_count.rightText = entity.nurse_num
            userEntity.nurse_num = entity.nurse_num
            item_address.text = entity.address
            userEntity.address = entity.address
            // Null, empty or whitespace-only labels leave the tag layout untouched.
            if (entity.label != null && entity.label.trim { it <= ' ' } != "") {
                // Labels are comma-separated, and trailing empty pieces are dropped: for example
                // "a,b," gives ["a","b"], while the empty piece inside "a,,b" remains as an empty
                // tag.
                val tags = entity.label!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                tfl_tag.adapter = object : TagAdapter<String>(tags) {
                    override fun getView(
                        parent: FlowLayout,
                        position: Int,
                        s: String
                    ): View {
                        val view: TextView? =
                            LayoutInflater.from(mContext).inflate(R.layout.layout_home_tag_top, tfl_tag, false) as TextView
                        view!!.text = s
                        // Tag colours cycle through three pairs by position: positions 0 and 3 use
                        // pair 1, positions 1 and 4 use pair 2, and position 2 uses pair 3; for
                        // example 4 % 3 = 1 selects the second pair.
                        when (position % 3) {
                            0 -> {
                                view.setTextColor(resources.getColor(R.color.tag_text_1))
                                view.setBackgroundColor(resources.getColor(R.color.tag_back_1))
                            }
                            1 -> {
                                view.setTextColor(resources.getColor(R.color.tag_text_2))
                                view.setBackgroundColor(resources.getColor(R.color.tag_back_2))
                            }
                            else -> {
                                view.setTextColor(resources.getColor(R.color.tag_text_3))
                                view.setBackgroundColor(resources.getColor(R.color.tag_back_3))
                            }
                        }
                        return view
                    }
                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_infromation
    }

    override fun onClick(view: View) {
        when (view.id) {

            R.id.item_label -> {
                gotoActivity(AddLabelActivity::class.java)
            }

            // The row and the avatar image both open the same sheet with two entries; its listener
            // sends index 1 to the gallery and index 2 to the camera.
            R.id.item_head_change, R.id.iv_head -> {
                val dialog = ActionSheetDialog(mContext).builder().setCancelable(false)
                    .setCanceledOnTouchOutside(true)
                val list = ArrayList<String>()
                list.add("从相册中选择")
                list.add("拍摄照片")
                for (i in list.indices) {
                    dialog.addSheetItem(
                        list[i],
                        ActionSheetDialog.SheetItemColor.Blue,
                        ActionSheetDialog.OnSheetItemClickListener { i ->
                            if (i == 1) {
                                toGallery()
                            } else if (i == 2) {
                                toTakePic()
                            }
                        })
                }
                dialog.show()
            }
            // These fields cannot be edited on this screen; tapping them only shows a dialog
            // telling the user to contact staff.
            R.id.item_address, R.id.item_name, R.id.item_last -> {
                DialogUtils.ShowNormalDialog("如果信息有误，请联系工作人员修改", this)
            }

            R.id.item_phone -> {
                val rightText = item_phone.rightText
                goActivity("tel", "电话", "让客服可以及时联系到你", "请输入手机号", "", rightText!!)
            }
            R.id.item_teacher -> {
                val rightText = item_teacher.rightText
                goActivity("owner", "院长", "对外展示用", "请输入院长姓名", "", rightText!!)
            }
            R.id.item_spent -> {
                val rightText = item_spent.rightText
                goActivity("bed_fee", "床位费", "给卖家一个入住费用的大致参考", "请输入金额", "元/每月", rightText!!)

            }
            R.id.item_count -> {
                val rightText = item_count.rightText
                goActivity("count", "床位数", "展现机构实力，让买家更了解您", "请输入床位数量", "", rightText!!)
            }
            R.id.item_nursing_count -> {
                val rightText = item_nursing_count.rightText
                goActivity("nurse_num", "护工数", "展现机构实力，让买家更了解您", "请输入数量", "", rightText!!)
            }
        }

    }

    /**
     * Packs the field key, title, two hint texts, a unit suffix and the current value into extras
     * for SimpleActivity. The activity is started with startActivity, not for a result, so this
     * screen gets no callback when the edit finishes.
     */
    private fun goActivity(tag: String, title: String, hint_small: String, hint_big: String, hint_unit: String, hint_now: String) {
        val intent = Intent(this, SimpleActivity::class.java)
        intent.putExtra("tag", tag)
        intent.putExtra("title", title)
        intent.putExtra("hint_small", hint_small)
        intent.putExtra("hint_big", hint_big)
        intent.putExtra("unit", hint_unit)
        intent.putExtra("now", hint_now)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // handleCompress receives every result; when it yields a compressed image, the callback
        // forwards it to ClipImageActivity under CLIP, so picked images reach the upload only
        // after clipping.
        handleCompress(this, requestCode, resultCode, data) { _, compressImage ->
            startActivityForResult(Intent(mContext, ClipImageActivity::class.java).apply {
                putExtra("path", compressImage)
            }, CLIP)
        }
        // The clip result carries the cropped file path under "result_path". That file is
        // uploaded, and only the URL returned by the upload is sent to the profile endpoint.
        if (requestCode == CLIP && data != null) {
            path = data.getStringExtra("result_path")
            val file = File(path)
            ImageUtils().uploadImage(mContext,
                file,
                1,
                object : ImageUploadListener {
                    override fun onUploadSuccess(url: String) {
                        val map = HashMap<String, String>(10)
                        map.put("token", UserUtils.getInstance(BaseApplication.getContext()).accessToken)
                        map.put("avatar", url)
                        // Set before the request because onSuccess saves userEntity when it
                        // handles updateUserInfoUrl, so the new avatar URL is included in what
                        // gets stored.
                        userEntity.avatar = url
                        mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.updateUserInfoUrl, UserEntity::class.java)
                    }

                    override fun onUploadError(error: String) {
                        // An upload failure only shows a toast and sends no profile request, so
                        // path has changed but the displayed avatar and the stored record stay as
                        // they were.
                        error.toast()
                    }
                })
        }
    }
}
