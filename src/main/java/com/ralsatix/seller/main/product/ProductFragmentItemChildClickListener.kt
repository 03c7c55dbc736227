/*
 * Routes taps on each product row's buttons to actions on the matching goods entry in the
 * fragment's list. The middle button builds a status-change map (token, id, target status) and
 * opens a confirmation dialog whose yes-listener sends that map. The edit button starts
 * ProductAddActivityNew with type "change" and the goods id. The delete button opens a dialog
 * whose yes-listener builds its own request from the position. The dialog listeners get this
 * object and reach the fragment's list, presenter and TAG through its fragment property.
 */
package com.ralsatix.seller.main.product

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.weight.other.AlertDialog
import com.ralsatix.seller.MyApplication
import com.ralsatix.seller.R
import com.ralsatix.seller.product.add.ProductAddActivityNew
import java.util.HashMap

class ProductFragmentItemChildClickListener(
        val fragment: ProductFragment
) : BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Every branch that reads the list casts the entry at position to GoodsBean, so any other
     * entry type there throws ClassCastException.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        when (view.id) {
            R.id.bt_mid -> {
                val map = HashMap<String, Any>(10)
                val token = TokenUtils.getInstance(MyApplication.getContext()).accessToken
                map["token"] = token
                val goodsBean = fragment.lists[position] as SellerEntity.CategoryBean.GoodsBean
                val goodsId = goodsBean.id
                map["id"] = goodsId
                // The map holds the opposite of the current status. Status 0 sends 1; any other
                // value, such as 1, sends 0.
                if (goodsBean.status == 0) {//上架
                    map["status"] = 1
                    val selfDialog = AlertDialog(fragment.activity)
                    selfDialog.setTitle("上架商品")
                    selfDialog.setMessage("是否确定上架商品？")
                    selfDialog.setYesOnclickListener("确定", ShelfYesClickListener(this, selfDialog, map))
                    selfDialog.setNoOnclickListener("取消", ShelfNoClickListener(this, selfDialog))
                    selfDialog.show()
                } else {//下架
                    map["status"] = 0
                    val selfDialog = AlertDialog(fragment.activity)
                    selfDialog.setTitle("下架商品")
                    selfDialog.setMessage("是否确定下架商品？")
                    selfDialog.setYesOnclickListener("确定", UnshelfYesClickListener(this, selfDialog, map))
                    selfDialog.setNoOnclickListener("取消", UnshelfNoClickListener(this, selfDialog))
                    selfDialog.show()
                }
            }
            R.id.bt_edit -> {
                val intent = Intent(fragment.activity, ProductAddActivityNew::class.java)
                val goodsBean = fragment.lists[position] as SellerEntity.CategoryBean.GoodsBean
                intent.putExtra("type", "change")
                // The intent carries the id as a String, while the request maps carry it
                // unconverted.
                intent.putExtra("id", goodsBean.id.toString())
                fragment.startActivity(intent)
            }
            R.id.bt_delete -> {
                val selfDialog = AlertDialog(fragment.activity)
                selfDialog.setTitle("删除商品")
                selfDialog.setMessage("是否确定删除商品？")
                // Only the position is passed on; the delete listener reads the goods id on
                // confirm.
                selfDialog.setYesOnclickListener("确定", DeleteYesClickListener(this, selfDialog, position))
                selfDialog.setNoOnclickListener("取消", DeleteNoClickListener(selfDialog))
                selfDialog.show()
            }
        }
    }
}
