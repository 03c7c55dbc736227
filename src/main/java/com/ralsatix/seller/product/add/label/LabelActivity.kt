/*
 * Lets the user edit an ordered list of short labels that arrives as one comma-joined string, then
 * returns the edited list joined the same way. receiveData splits the incoming extra into data.
 * setView hands that same list to the adapter and wires the buttons. onClick then adds, renames,
 * moves or deletes entries in place and tells the adapter to redraw. The index in selected is
 * shared by all button handlers and follows the adapter's selectPosition when items move or are
 * deleted. Saving is accepted only while the list holds two to six entries.
 */
package com.ralsatix.seller.product.add.label

import android.content.Intent
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.tool.DataFormatUtil
import com.telrenex.library.weight.onclick.SingleClick
import com.telrenex.library.weight.other.EditDialog
import com.ralsatix.seller.R
import com.ralsatix.seller.product.add.adapter.ProductLabelAdapter

import java.util.Collections

class LabelActivity : BaseMvpActivityImp() ,View.OnClickListener{
    private var adapter : ProductLabelAdapter?= null
    /**
     * Index of the label the change, move and delete buttons act on. It starts at 0 to match the
     * adapter's first highlighted row.
     */
    private var selected : Int = 0
    /**
     * The adapter holds this same list object, so edits made here appear after
     * notifyDataSetChanged without passing the list again.
     */
    private var data = ArrayList<String>()
    //    载入数据
    override fun receiveData() {
        val str = intent.getStringExtra("label_type");
        // Replaces the list object, so the adapter has to be built from data after this assignment
        // to see the received labels.
        data = DataFormatUtil.toList(str,",")
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {}

    //    设置界面
    override fun setView() {
        // Save checks the count. With one label it toasts and stays open; with two to six it
        // returns them comma-joined under result code 1025 and closes.
        setWhiteTitle("选择标签", "保存").onRightClickListener = View.OnClickListener {
            if(data.size < 2) {
                toast("最少添加两个标签~")
                return@OnClickListener
            }
            if(data.size > 6) {
                toast("最多添加六个标签~")
                return@OnClickListener
            }
            val intent = Intent()
            intent.putExtra("buy_point",DataFormatUtil.toString(data,","))
            setResult(1025,intent)
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_add).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_change).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_up).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_down).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delete).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.tv_content).setNestedScrollingEnabled(true)
        findViewById<RecyclerView>(R.id.tv_content).layoutManager = LinearLayoutManager(mContext)
        adapter =  ProductLabelAdapter(mContext,data)
        findViewById<RecyclerView>(R.id.tv_content).adapter = adapter
        findViewById<RecyclerView>(R.id.tv_content).addItemDecoration(
                DividerItemDecoration(mContext,DividerItemDecoration.VERTICAL))
        // Highlights the first row so the display agrees with selected = 0.
        adapter!!.selectPosition = 0
        adapter!!.setOnRecyclerViewClickListener( object : ProductLabelAdapter.OnRecyclerViewClickListener {
            override fun onClick(v: View, position: Int) {
                // Row clicks only change the index that the buttons use.
                selected = position
            }
        })

    }


    @SingleClick
    override fun onClick(v: View) {
        when (v.id){
            R.id.ll_add ->{
                val dialog = EditDialog(this)
                dialog.setTitle("添加标签")
                dialog.setMessage("请输入商品标签，1～4个字")
                dialog.setYesOnclickListener("确定", object : EditDialog.onYesOnclickListener {
                    override fun onYesClick(text: String) {
                        println("size ;${data.size}")
                        // Checks run in order. Text over four characters is refused and the dialog
                        // stays open, empty text does nothing, and a list already at six entries
                        // closes the dialog without adding.
                        if(text.length > 4) {
                            toast("商品标签最多四个字")
                        } else if(text.isEmpty()) {
                            // empty input is ignored, the dialog stays open
                        } else if(data.size > 5) {
                            toast("最多添加六个标签")
                            dialog.dismiss()
                        }  else {
                            data.add(text)
                            adapter!!.notifyDataSetChanged()
                            dialog.dismiss()
                        }
                    }

                })
                dialog.setNoOnclickListener("取消", object : EditDialog.onNoOnclickListener {
                    override fun onNoClick() {
                        dialog.dismiss()
                    }
                })
                // The same limit is checked before opening, so with six or more labels the dialog
                // is never shown.
                if(data.size > 5) {
                    toast("最多添加六个标签")
                    dialog.dismiss()
                } else {
                    dialog.show()
                }

            }
            R.id.tv_change -> {
                // An empty list has nothing to rename. Otherwise the selected label's current text
                // is shown as the dialog message.
                if(data.size <= 0) return
                val dialog = EditDialog(this)
                dialog.setTitle("修改标签")
                dialog.setMessage(data[selected])
                dialog.setYesOnclickListener("确定", object : EditDialog.onYesOnclickListener {
                    override fun onYesClick(text: String) {
                        // Only the length limit applies here, so any text of up to four characters
                        // replaces the selected entry.
                        if(text.length > 4) {
                            toast("商品标签最多四个字")
                        } else {
                            data[selected] = text
                            adapter!!.notifyDataSetChanged()
                            dialog.dismiss()
                        }
                    }

                })
                dialog.setNoOnclickListener("取消", object : EditDialog.onNoOnclickListener {
                    override fun onNoClick() {
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }
            R.id.tv_down -> {

                if(data.size <= 0) return
                // The last row cannot move down. Example: with 3 labels and selected 1, items 1
                // and 2 swap, and both selected and the highlight become 2, so the same label
                // stays highlighted.
                if(selected == data.size - 1) return
                Collections.swap(data,selected,selected + 1)
                adapter!!.selectPosition = selected + 1
                selected++
                adapter!!.notifyDataSetChanged()

            }
            R.id.tv_up -> {
                if(data.size <= 0) return
                // The first row cannot move up. The swap and the index update mirror the move-down
                // branch.
                if(selected == 0) return
                Collections.swap(data,selected,selected - 1)
                adapter!!.selectPosition = selected - 1
                selected--
                adapter!!.notifyDataSetChanged()
            }
            R.id.tv_delete -> {
                println("delete ;$selected")
                if(data.size <= 0) return
                // If the removed label was the last row, selected steps back one so it stays
                // inside the shorter list. Example: with 3 labels and selected 2, the size drops
                // to 2, so selected and the highlight become 1.
                data.removeAt(selected)
                adapter!!.notifyDataSetChanged()
                if(selected ==  data.size) {
                    adapter!!.selectPosition = --selected
                    adapter!!.notifyDataSetChanged()
                }

            }
        }
    }

    override fun setContentView() = R.layout.activity_product_add_label

}
