/*
 * Shows one person's detail record, fetched by an id from the starting intent, and lets the user
 * open edit screens or replace the avatar. receiveData reads the id and registers for MyEventBus
 * events. getHttpData requests the detail with that id and the user's access token. onSuccess
 * stores the result and fills the views, and the row click handlers need that stored result. A new
 * avatar goes through several steps: it is picked or shot, compressed and uploaded in
 * onActivityResult, and its URL is then sent as an update whose success shows the picture.
 */
package com.ralsatix.seller.personnel.activity

import android.content.Intent
import com.alvonix.library.kotlin.handleCompress
import com.alvonix.library.kotlin.toGallery
import com.alvonix.library.kotlin.toTakePic
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.GlideImageLoader
import com.telrenex.library.tool.ShowImageUtils
import com.telrenex.library.tool.image.ImageUploadListener
import com.telrenex.library.tool.image.ImageUtils
import com.telrenex.library.weight.other.ActionSheetDialog
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import com.ralsatix.seller.personnel.model.MyEventBus
import com.ralsatix.seller.personnel.model.PersonnelDetailModel
import kotlinx.android.synthetic.main.activity_person_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PersonInfoActivity : BaseMvpActivityImp() {

    /**
     * Stays null until the detail request succeeds, and each edit row checks it before starting a
     * screen.
     */
    private var personnelDetailModel: BaseModel<PersonnelDetailModel>? = null
    private val CAMEA_OK = 102
    private val Pic_OK = 104
    /**
     * Taken from the "id" extra and sent with both the detail request and the avatar update, where
     * `!!` throws if it was never supplied.
     */
    var id: String? = null
    /**
     * Assigned in onUploadSuccess just before the update request is sent, because the update
     * branch of onSuccess reads it and a lateinit read before assignment throws.
     */
    lateinit var imageUrl: String


    override fun setView() {
        setWhiteTitle("老人详情")
        head_rl.setOnClickListener({
            ActionSheetDialog(mContext)
                    .builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(true)
                    .apply {
                        // The two entries are added in this order, and the `which` branches below
                        // map 1 to the gallery and 2 to the camera.
                        val names: MutableList<String> = ArrayList()
                        names.add("从相册中选择")
                        names.add("拍摄照片")
                        names.forEach { item ->
                            addSheetItem(item, ActionSheetDialog.SheetItemColor.Blue
                            ) { which ->
                                when (which) {
                                    1 -> {
                                        toGallery(this@PersonInfoActivity)
                                    }
                                    2 -> {
                                        toTakePic(this@PersonInfoActivity)
                                    }
                                }
                            }
                        }
                    }.show()
        })

        name_rl.setOnClickListener({
            // The "type" extra of "0", "1" or "2" tells the shared edit screen which field it is
            // changing, and "content" carries the current value.
            var intent = Intent(this@PersonInfoActivity, UpdatePersonInfoActivityV1::class.java)
            intent.putExtra("title", "修改名字")
            intent.putExtra("tishi", "老人真实姓名")
            intent.putExtra("id", id)
            intent.putExtra("type", "0")
            // Every edit row reads the loaded detail, so a tap before the detail request succeeds
            // is ignored.
            if (personnelDetailModel == null) return@setOnClickListener
            intent.putExtra("content", "${personnelDetailModel!!.data.name}")
            startActivity(intent)
        })

        card_rl.setOnClickListener({
            var intent = Intent(this@PersonInfoActivity, UpdatePersonInfoActivityV1::class.java)
            intent.putExtra("title", "修改身份证")
            intent.putExtra("tishi", "老人的身份证号")
            intent.putExtra("id", id)
            intent.putExtra("type", "1")
            if (personnelDetailModel == null) return@setOnClickListener
            intent.putExtra("content", "${personnelDetailModel!!.data.identity_card}")
            startActivity(intent)
        })

        chuang_wei_rl.setOnClickListener({
            var intent = Intent(this@PersonInfoActivity, UpdatePersonInfoActivityV1::class.java)
            intent.putExtra("title", "修改床位号")
            intent.putExtra("tishi", "老人入住的床位号")
            intent.putExtra("id", id)
            intent.putExtra("type", "2")
            if (personnelDetailModel == null) return@setOnClickListener
            intent.putExtra("content", "${personnelDetailModel!!.data.bed_no}")
            startActivity(intent)
        })

        qin_shu_rl.setOnClickListener({
            // The relatives list gets its id from the loaded detail data, not from the `id` field.
            var intent = Intent(this@PersonInfoActivity, QinShuListActivity::class.java)
            if (personnelDetailModel == null) return@setOnClickListener
            intent.putExtra("id", "${personnelDetailModel!!.data.id}")
            startActivity(intent)
        })
    }

    /**
     * Both the detail request and the avatar update go through the same presenter call, so
     * onSuccess tells them apart by URL.
     */
    override fun getHttpData() {
        var params = HashMap<String, String>()
        params["token"] = UserUtils.getInstance(BaseApplication.getContext()).accessToken
        params["id"] = id!!
        mPresenter.getHttpDataResultEntity(params, TAG,
                RequestPath.getOldManDetailUrl, PersonnelDetailModel::class.java)
    }

    override fun setContentView(): Int {
        return R.layout.activity_person_detail
    }

    override fun receiveData() {
        // Registration here is undone in onDestroy, which keeps the subscriber from outliving the
        // activity.
        EventBus.getDefault().register(this)
        id = intent.getStringExtra("id")
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        // A single callback serves every request, so the request path decides which branch handles
        // the model.
        if (url.equals(RequestPath.getOldManDetailUrl)) {
            // The cast is unchecked; it relies on the detail request having been made with
            // PersonnelDetailModel as its type.
            this.personnelDetailModel = model as BaseModel<PersonnelDetailModel>?;
            ShowImageUtils.loadCircle(BaseApplication.getContext(), header_image,
                    personnelDetailModel!!.data.avatar, R.drawable.placeholder,
                    R.drawable.placeholder)

            tv_name.text = personnelDetailModel!!.data.name
            card_num_tv.text = personnelDetailModel!!.data.identity_card
            chuang_wei_tv.text = personnelDetailModel!!.data.bed_no
            // For example, a relative_num of 3 is shown as "3人".
            qin_shu_tv.text = "${personnelDetailModel!!.data.relative_num}人"
        } else if (url.equals(RequestPath.updateInfoUrl)) {
            // An update reply fills no fields here, so the avatar is shown from the URL saved at
            // upload time.
            val headloader = GlideImageLoader()
            headloader.displayImage(mContext, imageUrl, header_image)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    public fun onEventMainThread(eventBus: MyEventBus) {
        // Only events whose opt equals 10000 refresh the views, using the detail carried in the
        // event rather than personnelDetailModel.
        if (eventBus.opt == 10000) {
            ShowImageUtils.loadCircle(BaseApplication.getContext(), header_image,
                    eventBus.personnelDetailModel.avatar, R.drawable.placeholder,
                    R.drawable.placeholder)
            tv_name.text = eventBus.personnelDetailModel.name
            card_num_tv.text = eventBus.personnelDetailModel.identity_card
            chuang_wei_tv.text = eventBus.personnelDetailModel.bed_no
            qin_shu_tv.text = "${eventBus.personnelDetailModel.relative_num}人"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // handleCompress receives the request and result codes, so it can act only on the results
        // it handles, and it passes back the compressed file and its path.
        super.onActivityResult(requestCode, resultCode, data)
        // Upload the compressed picture, then save it as the new avatar
        handleCompress(this, requestCode, resultCode, data, { file, path ->
            ImageUtils().uploadImage(mContext, file, 1, object : ImageUploadListener {
                override fun onUploadSuccess(url: String) {
                    // Builds the avatar update with the token, the person's id and the uploaded
                    // URL, and reuses PersonnelDetailModel as the response type.
                    val params = HashMap<String, String>(10)
                    params["token"] = UserUtils.getInstance(BaseApplication.getContext()).accessToken
                    params["id"]=id!!
                    params["avatar"] = url
                    imageUrl = url

                    mPresenter.getHttpDataResultEntity(params, TAG,
                            RequestPath.updateInfoUrl, PersonnelDetailModel::class.java)

                }

                // A failed upload sends no update, so the shown avatar stays as it was.
                override fun onUploadError(error: String) {
                }
            })
        })
    }
}
