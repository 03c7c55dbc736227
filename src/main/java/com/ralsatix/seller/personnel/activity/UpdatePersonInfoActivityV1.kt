/*
 * Edits one field of a person's record. The launching intent supplies the title, hint text, record
 * id, a type code and the current value, and the save button sends the edited text as a single
 * field in an update request. A successful reply is broadcast over EventBus as
 * MyEventBus.UPDATE_INFO_SUCCESS, carrying the returned PersonnelDetailModel, and then the screen
 * closes.
 */
package com.ralsatix.seller.personnel.activity

import android.text.TextUtils
import android.view.View

import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.DataFormatUtil
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import com.ralsatix.seller.personnel.model.MyEventBus
import com.ralsatix.seller.personnel.model.PersonnelDetailModel

import kotlinx.android.synthetic.main.activity_update_person_info.*
import org.greenrobot.eventbus.EventBus

class UpdatePersonInfoActivityV1:BaseMvpActivityImp() {

    private var title = ""
    private var tishi = ""
    private var id: String? = null
    private var type = ""
    private var content = ""
    private val paramsMap = HashMap<String,Any>()

    override fun receiveData() {

        title = intent.getStringExtra("title")
        tishi = intent.getStringExtra("tishi")
        id = intent.getStringExtra("id")
        type = intent.getStringExtra("type")
        content = intent.getStringExtra("content")

    }

    override fun setContentView(): Int {
        return R.layout.activity_update_person_info
    }

    override fun setView() {

        // Prefills the current value so the user edits it rather than retyping it.
        edit.setText(content)

        tishi_tv.text = tishi

        setWhiteTitle(title,"保存").setOnRightClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val s = edit.text.toString()
                // Empty input stops here with a toast, and no request is sent.
                if (TextUtils.isEmpty(s)){
                    toast("请填写要修改的内容")
                    return
                }

                // The type picks the parameter slot: "0" is name, "1" is identity_card and "2" is
                // bed_no. Any other code sends nothing, and the avatar and tel slots stay empty at
                // every call here.
                when(type){

                    "0" ->{
                        updateInfo(s,"","","","")
                    }

                    "1" ->{
                        updateInfo("",s,"","","")
                    }

                    "2" ->{
                        updateInfo("","","",s,"")
                    }

                }

            }

        })
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {

        // The cast assumes the reply is the PersonnelDetailModel requested in updateInfo, so
        // listeners get the updated record without fetching it again.
        EventBus.getDefault().post(MyEventBus(MyEventBus.UPDATE_INFO_SUCCESS, model.data as PersonnelDetailModel))
        finish()

    }

    private fun updateInfo(name:String,identity_card:String,avatar:String,bed_no:String,tel:String){

        paramsMap.clear()

        val accessToken = UserUtils.getInstance(BaseApplication.getContext()).accessToken
        paramsMap["token"] = accessToken

        // Throws if the intent had no "id" extra.
        paramsMap["id"] = id!!

        // Each field is added only when DataFormatUtil.isAvailable accepts it, so this check
        // decides which of the five fields reach the server alongside token and id.
        if (DataFormatUtil.isAvailable(name)){
            paramsMap["name"] = name
        }

        if (DataFormatUtil.isAvailable(identity_card)){
            paramsMap["identity_card"] = identity_card
        }

        if (DataFormatUtil.isAvailable(avatar)){
            paramsMap["avatar"] = avatar
        }

        if (DataFormatUtil.isAvailable(bed_no)){
            paramsMap["bed_no"] = bed_no
        }

        if (DataFormatUtil.isAvailable(tel)){
            paramsMap["tel"] = tel
        }

        mPresenter.getHttpDataResultEntity(paramsMap,TAG,RequestPath.updateInfoUrl,PersonnelDetailModel::class.java)

    }
}
