/*
 * Shows the seller's product categories loaded from the server, lets one be picked and returned to
 * the caller, and supports adding, renaming, deleting and moving categories up or down.
 * getHttpData clears both lists and requests the categories. onSuccess refills categoryEntity and
 * the parallel name list data, which the adapter displays. Each add, rename, delete or move
 * request ends in onSuccess, which first shifts selected where needed and then reloads. Saving
 * returns the selected name and id with result code 1024.
 */
package com.ralsatix.seller.product.add.category

import android.content.Intent
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alvonix.library.kotlin.clickDelay
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.weight.onclick.SingleClick
import com.telrenex.library.weight.other.AlertDialog
import com.telrenex.library.weight.other.EditDialog
import com.ralsatix.seller.R
import com.ralsatix.seller.product.add.adapter.ProductLabelAdapter
import kotlinx.android.synthetic.main.activity_product_add_category.*

class CategoryActivity: BaseMvpActivityImp(), View.OnClickListener{


    // Built over the same data list instance, so refilling data and calling notifyDataSetChanged
    // is enough to redraw the rows.
    private var adapter: ProductLabelAdapter? = null
    var editLabel: String? = null
    var newLabel: String? = null
    private var type: String? = null
    // categoryEntity and data are parallel: data[i] is the name of categoryEntity[i], and selected
    // indexes both.
    var categoryEntity = ArrayList<CategoryEntity>()
    var data = ArrayList<String>()
    // -1 means nothing is selected; both save actions and most edit buttons do nothing in that
    // state.
    var selected = -1
    // Limits the caller-supplied preselection to the first successful load; onStop sets it back to
    // true.
    private var isFirst = true
    override fun receiveData() {
        // Category name passed in by the caller, matched by name on the first load to preselect a
        // row.
        type = intent.getStringExtra("type")
    }

    override fun setView() {
        // The title's right button and bt_finish return the same result: name and id of the
        // selected category with code 1024.
        setWhiteTitle("选择分类", "保存").setOnRightClickListener(View.OnClickListener {
            if (selected == -1) {
                return@OnClickListener
            }
            val intent = Intent()
            intent.putExtra("label", categoryEntity!![selected].name)
            intent.putExtra("id", categoryEntity!![selected].id)
            setResult(1024, intent)
            finish()
        })
        tv_content.setNestedScrollingEnabled(true)
        tv_content.setLayoutManager(LinearLayoutManager(mContext))
        bt_finish.clickDelay {
            if(selected == -1)return@clickDelay
            val intent = Intent()
            intent.putExtra("label", categoryEntity!![selected].name)
            intent.putExtra("id", categoryEntity!![selected].id)
            setResult(1024, intent)
            finish()
        }

        adapter = ProductLabelAdapter(mContext, data)
        adapter!!.setOnRecyclerViewClickListener(object : ProductLabelAdapter.OnRecyclerViewClickListener {
            override fun onClick(v: View, position: Int) {
                // A tap only records the position; the selection reaches the adapter on the next
                // load in onSuccess.
                selected = position
            }
        })
        tv_content.setAdapter(adapter)
        tv_content.addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
        tv_change.setOnClickListener(this)
        tv_edit.setOnClickListener(this)
        tv_up.setOnClickListener(this)
        tv_down.setOnClickListener(this)
        tv_delete.setOnClickListener(this)
    }

    override fun getHttpData() {
        // Clearing first matters because onSuccess appends names to data rather than replacing the
        // list.
        data.clear()
        categoryEntity.clear()
        val map = HashMap<String, String>(10)
        val instance = TokenUtils.getInstance(BaseApplication.getContext())
        map.put("token", instance!!.accessToken)
        mPresenter.getHttpDataResultList(map, TAG, RequestPath.commodityClassficationUrl, CategoryEntity::class.java)
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        if (url == RequestPath.commodityClassficationUrl) {
            // The entity list is replaced by the response, while data is appended to and relies on
            // the clear in getHttpData.
            categoryEntity = model.data as ArrayList<CategoryEntity>
            categoryEntity.forEach {
                data.add(it.name)
            }

            if (data.size > 0) {
                // Passes the current selection, which a delete or move may have just shifted, to
                // the adapter before redrawing.
                adapter!!.selectPosition = selected
                adapter!!.notifyDataSetChanged()

                // A label passed in by the caller, other than the placeholder "请输入", is found by
                // name. On the first load its position then replaces the current selection.
                if (isFirst && type != null && !type!!.equals("请输入")) {
                    adapter!!.setSelectPosition(type)
                    selected = adapter!!.selectPosition
                    isFirst = false
                }
            } else {
                adapter!!.notifyDataSetChanged()
            }
        } else if (url == RequestPath.updateCommodityClassficationUrl || url == RequestPath.newAddCommodityClassficationUrl) {
            // Adding and renaming keep the row order, so selected is left as is and the list is
            // simply reloaded.
            getHttpData()
        } else if (url == RequestPath.deleteCommodityClassficationUrl) {
            // Deleting the last row moves the selection up one. With 4 rows and selected 3, the
            // reload has 3 rows and selected becomes 2. Deleting the only row gives -1.
            if (selected == data.size - 1) selected--
            getHttpData()
        }else if(url==RequestPath.sort_up){
            // The selected row moved up one place, so the index follows it. onClick only sends
            // this request when selected > 0.
            selected--
            getHttpData()
        }else if(url==RequestPath.sort_down){
            // The selected row moved down one place. onClick only sends this request when selected
            // is below the last index.
            selected++
            getHttpData()
        }
    }

    override fun onStop() {
        super.onStop()
        // The next successful load applies the caller's label again and overrides whatever
        // selection was made.
        isFirst = true
    }

    override fun setContentView(): Int {
        return R.layout.activity_product_add_category
    }

    /**
     * 分类的添加、修改、删除和上下移动点击事件
     */
    @SingleClick
    override fun onClick(v: View) {
        when (v!!.id) {
            R.id.tv_up -> {
                // Moving up needs a selected row that is not already first.
                if(selected<=0)return
                val map = HashMap<String, String>(10)
                val instance = TokenUtils.getInstance(BaseApplication.getContext())
                map.put("token", instance!!.accessToken)
                map.put("id", categoryEntity[selected].id)
                mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.sort_up, Any::class.java)
            }
            R.id.tv_down -> {
               // Moving down needs a selected row that is not already last.
               if(data.size<=0||selected<0)return
                if(selected==data.size-1)return
                val map = HashMap<String, String>(10)
                val instance = TokenUtils.getInstance(BaseApplication.getContext())
                map.put("token", instance!!.accessToken)
                map.put("id", categoryEntity[selected].id)
                mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.sort_down, Any::class.java)
            }
            R.id.tv_delete -> {
                if(data.size<=0){
                    toast("请先添加商品分类。")
                    return
                }
                // Only an in-range selection can be deleted.
                if(selected<0||selected>=categoryEntity.size)return
                val dialog = AlertDialog(this)
                dialog.setTitle("修改分类")
                dialog.setMessage("是否确定删除分类？")
                dialog.setYesOnclickListener("确定") {
                    val map = HashMap<String, String>(10)
                    val instance = TokenUtils.getInstance(BaseApplication.getContext())
                    map.put("token", instance!!.accessToken)
                    // selected is read when the user confirms, not when the dialog opens.
                    map.put("id", categoryEntity[selected].id)
                    mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.deleteCommodityClassficationUrl, Any::class.java)
                }
                dialog.setNoOnclickListener("取消") { dialog.dismiss() }
                dialog.show()
            }
            R.id.tv_change -> {
                val dialog = EditDialog(this)
                dialog.setTitle("添加分类")
                dialog.setMessage("请输入分类名称")
                dialog.setYesOnclickListener("确定",object : EditDialog.onYesOnclickListener{
                    override fun onYesClick(value: String?) {
                        println("size ;"+data.size)
                        // The limit is checked on confirm. With 6 categories, data.size is 6 > 5
                        // and the add is refused, so at most six exist.
                        if(data.size>5){
                            toast("最多添加六个标签")
                            dialog.dismiss()
                            return
                        }
                        dialog.dismiss()
                        newLabel = value
                        val map = HashMap<String, String>(10)
                        val instance = TokenUtils.getInstance(BaseApplication.getContext())
                        map.put("token", instance!!.accessToken)
                        map.put("name", value!!)
                        mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.newAddCommodityClassficationUrl, Any::class.java)
                    }
                })
                dialog.setNoOnclickListener("取消") { dialog.dismiss() }
                dialog.show()
            }
            R.id.tv_edit->{
                // Renaming needs an in-range selection.
                if(selected<0||selected>=categoryEntity.size)return
                val dialog = EditDialog(this)
                dialog.setTitle("修改分类")
                // The dialog message shows the category's current name.
                dialog.setMessage(categoryEntity[selected].name)
                dialog.setYesOnclickListener("确定"){ value->
                    editLabel = value
                    dialog.dismiss()
                    val map = HashMap<String, String>(10)
                    val instance = TokenUtils.getInstance(BaseApplication.getContext())
                    map.put("token", instance!!.accessToken)
                    map.put("name", value!!)
                    map.put("id", categoryEntity[selected].id)
                    mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.updateCommodityClassficationUrl, Any::class.java)
                }
                dialog.setNoOnclickListener("取消") { dialog.dismiss() }
                dialog.show()
            }
        }
    }
}
