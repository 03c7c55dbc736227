/*
 * Lets the user edit one text field of an OlderEntity passed in the intent and hands the changed
 * entity back to the caller. setView reads the title, hint, field type, entity and current value
 * from the extras, then fills the edit box and the hint label. It also wires the title bar's right
 * button. On click, a non-empty entry is written into the field picked by type, and the entity is
 * returned with result code 2048 before the activity finishes.
 */
package com.ralsatix.seller.personnel.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.ralsatix.seller.R
import com.ralsatix.seller.personnel.entity.OlderEntity
import java.io.Serializable

class NewPersonInfoActivity : BaseMvpActivityImp() {
    private var entity:OlderEntity?=null
    private var title:String=""
    private var tishi=""
    private var type=""
    private var content=""
    override fun setView() {
        title= intent.getStringExtra("title")
        tishi= intent.getStringExtra("tishi")
        type= intent.getStringExtra("type")
        // The "entity" extra must hold an OlderEntity; this same object is the one changed and
        // returned.
        entity= intent.getSerializableExtra("entity")as OlderEntity
        content= intent.getStringExtra("content")
        findViewById<EditText>(R.id.edit)!!.setText(content)
        findViewById<TextView>(R.id.tishi_tv)!!.text=tishi
        val setWhiteTitle = setWhiteTitle(title, "保存")
        setWhiteTitle.setOnRightClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
               // Reads the text at click time; this local shadows the content field, which only
               // holds the starting value.
               val content= findViewById<EditText>(R.id.edit)!!.text.toString()
               // On empty input the entity is left unchanged and the activity stays open.
               if (TextUtils.isEmpty(content)){
                   toast("请填写要修改的内容")
                   return
               }
                // type selects the edited field: 0 name, 1 identity card, 2 bed number
                when(type){
                    "0"->{
                        entity!!.name=content
                    }
                    "1"->{
                        entity!!.identity_card=content
                    }
                    "2"->{
                        entity!!.bed_no=content
                    }
                }
                val intent = Intent()
                intent.putExtra("entity",entity as Serializable?)
                // Callers read result code 2048 and the "entity" extra; a type other than "0", "1"
                // or "2" returns the entity unchanged.
                setResult(2048,intent)
                finish()
            }
        })
    }
    override fun setContentView(): Int {
return    R.layout.activity_update_person_info
    }
    override fun onSuccess(model: BaseModel<*>, url: String) {

    }
}
