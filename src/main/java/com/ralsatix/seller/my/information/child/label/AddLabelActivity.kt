/*
 * Edits the current user's comma-separated label string as a reorderable list and saves it to the
 * server. setView loads the stored label into data, shows it through LabelAdapter and handles each
 * row's delete, up and down buttons. The save action joins the rows with the et_label text and
 * posts them with the token. onSuccess then writes the edited entity to the local database and
 * closes the screen.
 */
package com.ralsatix.seller.my.information.child.label

import android.view.View
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.alvonix.library.kotlin.grabFocus
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.tool.ViewUtils
import com.xiaodaotianxia.seller.db.entity.UserEntity
import com.xiaodaotianxia.seller.db.utils.DbUserManager
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import kotlinx.android.synthetic.main.activity_infromation_add_label.*
import java.util.Collections

class AddLabelActivity : BaseMvpActivityImp() {
    private var selected: Int = 0
    /**
     * 标签列表
     */
    private val data = ArrayList<String>()
    /**
     * 适配器
     */
    private var adapter: LabelAdapter? = null


    private var entity: UserEntity? = null

    override fun setView() {
        titleBar.grabFocus()
        // Save keeps only non-empty rows and appends et_label's text when it is not blank. For
        // rows ["a", "", "b"] and input "c" the buffer is "a,b,c," and s is "a,b,c".
        setWhiteTitle("添加标签", "保存").onRightClickListener = View.OnClickListener {
            val buffer = StringBuffer()
            for (str in adapter!!.data) {
                if (str.length > 0) {
                    buffer.append(str)
                    buffer.append(",")
                }
            }
            if (ViewUtils.getText(et_label) != "") {
                buffer.append(ViewUtils.getText(et_label))
                buffer.append(",")
            }

            // 去掉末尾的逗号
            val s = if (buffer.isEmpty()) "" else buffer.substring(0, buffer.length - 1)
            // The entity is changed in memory before the request, and only onSuccess writes it to
            // the database.
            entity!!.label = s
            val map = HashMap<String, String>(10)
            map["token"] = TokenUtils.getInstance(BaseApplication.getContext()).accessToken
            map["label"] = s
            mPresenter.getHttpDataResultEntity<UserEntity>(map, TAG, RequestPath.updateUserInfoUrl, UserEntity::class.java)

        }
        // The stored label is split on commas, one row per part. An empty label gives no rows,
        // while "a,,b" gives an empty middle row that save later drops.
        entity = UserUtils(mContext).userEntity
        val tag = entity!!.label
        if (tag != "") {
            val split = tag.split(",")
            for (s in split) {
                data.add(s)
            }
        }
        tv_content2.isNestedScrollingEnabled = true // 开启嵌套滚动
        tv_content2.layoutManager = LinearLayoutManager(mContext)
        adapter = LabelAdapter(data)
        tv_content2.adapter = adapter
        tv_content2.addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)) // 添加分割线
        adapter!!.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    data.removeAt(position)
                    adapter.notifyDataSetChanged()
                    if (R.id.selected == data.size) {
                        adapter.notifyDataSetChanged()
                    }
                }
                R.id.iv_up -> {
                    // Moving up swaps with the previous row, so position 2 swaps with 1. The top
                    // row stays put.
                    if (position == 0) return@OnItemChildClickListener
                    Collections.swap(data, position, position - 1)
                    adapter.notifyDataSetChanged()
                }
                R.id.iv_down -> {
                    // The last row cannot move down; any other row swaps with the next one.
                    if (position == data.size - 1) return@OnItemChildClickListener
                    Collections.swap(data, position, position + 1)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_infromation_add_label
    }

    /**
     * Shows the server's message, stores the edited entity locally and closes.
     */
    override fun onSuccess(model: BaseModel<*>, url: String) {
        model.message.toast()
        DbUserManager().update(entity)
        finish()
    }

}
