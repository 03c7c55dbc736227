/*
 * Collects free text and returns it to the caller. The title bar's right "保存" action reads
 * et_content, refuses empty input with a toast, and otherwise finishes with RESULT_OK and the text
 * in the "string" extra. onSuccess is empty because this screen makes no request.
 */
package com.ralsatix.seller.my.v4

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText

import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.ralsatix.seller.R

class EditContentActivity : BaseMvpActivityImp() {
    override fun setContentView(): Int {
        return R.layout.activity_edit_content
    }

    override fun setView() {
        setWhiteTitle("","保存").setOnRightClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val content = findViewById<EditText>(R.id.et_content).text.toString()
                // Text made only of spaces is not empty, so it passes this check.
                if (content.isEmpty()){
                    toast("内容不能为空")
                    return
                }
                val intent = Intent()
                intent.putExtra("string",content)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        })
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
    }
}
