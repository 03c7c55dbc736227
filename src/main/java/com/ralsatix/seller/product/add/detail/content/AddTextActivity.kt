/*
 * Lets the user enter or edit a block of text and hands it back to the caller. An incoming text
 * extra prefills the field. The right-hand title button, 保存, puts the field's text under
 * result_text with result code 1024 and closes the screen.
 */
package com.ralsatix.seller.product.add.detail.content

import android.content.Intent
import android.widget.EditText
import android.widget.TextView

import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.tool.ViewUtils
import com.ralsatix.seller.R

class AddTextActivity : BaseMvpActivityImp() {
    private lateinit var text: String

    override fun receiveData() {
        // A missing extra becomes an empty string. Because text is lateinit, this must run before
        // setView reads it, or the access throws.
        text = if (intent.getStringExtra("text") != null) intent.getStringExtra("text") else ""
    }

    override fun setView() {
        if (text.isNotEmpty()) {
            val detail = findViewById(R.id.et_detail) as EditText
            detail.setText(text)
        }
        setWhiteTitle("添加文字","保存").setOnRightClickListener { returnText() }
    }

    override fun setContentView(): Int {
        return R.layout.activity_product_detail_add_text
    }

    private fun returnText() {
        val intent = Intent()
        intent.putExtra("result_text", ViewUtils.getText(findViewById(R.id.et_detail) as TextView))
        setResult(1024, intent)
        finish()
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
    }
}
