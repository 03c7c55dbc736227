/*
 * Binds each label to an editable row with up, down and delete buttons, whose clicks reach the
 * activity's item child listener. Typing writes the text back into the adapter's list at the row's
 * position, so the activity's save reads the edited values.
 */
package com.ralsatix.seller.my.information.child.label

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralsatix.seller.R

/**
 * 标签列表适配器
 */
class LabelAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_infromation_lable, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(jiguang.chat.R.id.tv_name, item)
                .addOnClickListener(R.id.iv_up)
                .addOnClickListener(R.id.iv_down)
                .addOnClickListener(R.id.iv_delete)
        helper.getView<EditText>(jiguang.chat.R.id.tv_name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // adapterPosition is read when the text changes, not when the row is bound, so the
                // edit lands on the row's current slot after moves.
                mData.set(helper.adapterPosition, s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }
}
