/*
 * Edits one profile field of the current user in a single text box. The launching intent supplies
 * the title, hints, unit, current value and target field. On save the text is either returned to
 * the caller or put into both the request map and the cached entity before posting the update.
 * onSuccess then stores the entity locally and closes.
 */
package com.ralsatix.seller.my.information.child.simple

import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.View
import com.alvonix.library.kotlin.isEmpty
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.ViewUtils
import com.xiaodaotianxia.seller.db.entity.UserEntity
import com.xiaodaotianxia.seller.db.utils.DbUserManager
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import kotlinx.android.synthetic.main.activity_information_simple.*

class SimpleActivity : BaseMvpActivityImp() {

    private var hint_title: String? = null
    private var hint_small: String? = null
    private var hint_big: String? = null
    private var infromation_tag: String? = null
    private var hint_unit: String? = null
    private var hint_now: String? = null
    // setView uses the values read here, so this must run first; a missing extra leaves its field
    // null.
    override fun receiveData() {
        hint_title = intent.getStringExtra("title")
        hint_small = intent.getStringExtra("hint_small")
        hint_big = intent.getStringExtra("hint_big")
        infromation_tag = intent.getStringExtra("tag")
        hint_unit = intent.getStringExtra("unit")
        hint_now = intent.getStringExtra("now")
        entity = UserUtils(applicationContext).userEntity
    }

    private var inputText: String? = null
    private var entity: UserEntity? = null
    override fun setView() {
        setWhiteTitle(hint_title)
        // 0 is View.VISIBLE, so the right-hand save text shows.
        titleBar.rightVisibility = 0
        titleBar.rightText = "保存"
        titleBar.setRightTextColor(Color.parseColor("#ff000000"))
        tv_hint.text = hint_small
        et_hint.hint = hint_big
        tv_title2.text = hint_title
        tv_unit.text = hint_unit
        // Prefills the box with the current value, or leaves it empty when no "now" extra was
        // sent.
        et_hint.text = SpannableStringBuilder(hint_now ?: "")
        titleBar.onRightClickListener = View.OnClickListener {
            inputText = ViewUtils.getText(et_hint!!)
            // When et_hint.isEmpty() holds, the save stops with a prompt and sends no request.
            if (et_hint.isEmpty()) {
                "请输入".toast(); return@OnClickListener
            }
            val map = HashMap<String, String>(10)
            map["token"] = UserUtils.getInstance(BaseApplication.getContext()).accessToken
            // The tag picks both the request key and the entity field. "count" is sent as bed_num,
            // and a tag not listed here posts only the token.
            when (infromation_tag) {
                "owner" -> {
                    map["owner"] = inputText!!
                    entity!!.owner = inputText
                }
                "bed_fee" -> {
                    map["bed_fee"] = inputText!!
                    entity!!.bed_fee = inputText
                }
                "nurse_num" -> {
                    map["nurse_num"] = inputText!!
                    entity!!.nurse_num = inputText
                }
                "count" -> {
                    map["bed_num"] = inputText!!
                    entity!!.bed_num = inputText
                }
                "tel" -> {
                    map["tel"] = inputText!!
                    entity!!.tel = inputText
                }
                "name" -> {
                    // For "name" nothing is posted. The text goes back to the caller under result
                    // code 10 and the activity finishes.
                    setResult(10, Intent().putExtra("name", inputText))
                    finish()
                    return@OnClickListener
                }
            }
            mPresenter.getHttpDataResultEntity<UserEntity>(map, TAG, RequestPath.updateUserInfoUrl, UserEntity::class.java)

        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_information_simple
    }

    // Handles the server's reply to the update: it shows the message, saves the entity changed in
    // the click handler to the database and closes.
    override fun onSuccess(model: BaseModel<*>, url: String) {
        model.message.toast()
        DbUserManager().update(entity)
        finish()

    }
}
