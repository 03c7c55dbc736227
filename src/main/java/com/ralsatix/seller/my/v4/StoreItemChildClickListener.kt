/*
 * Handles button taps inside rows of the store detail list, acting on the goods item at the tapped
 * position of the activity's list. Delete and the status toggle each show a confirmation dialog,
 * and only its confirm button sends a request through the activity's presenter, tagged with the
 * activity's TAG; the response is handled by that presenter. Edit skips confirmation and opens the
 * product editor. Every branch casts the list entry at the position to a goods bean, so list and
 * adapter positions must line up.
 */
package com.ralsatix.seller.my.v4

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.weight.other.AlertDialog
import com.ralsatix.seller.MyApplication
import com.ralsatix.seller.R
import com.ralsatix.seller.main.product.SellerEntity
import com.ralsatix.seller.product.add.ProductAddActivityNew

class StoreItemChildClickListener(private val activity: StoreDeatilActivity) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        when (view.id) {
            R.id.bt_delete -> {
                val dialog1 = AlertDialog(activity)
                dialog1.setTitle("删除商品")
                dialog1.setMessage("是否确定删除商品？")
                dialog1.setYesOnclickListener("确定") {
                    dialog1.dismiss()
                    // The parameter map is built only after confirmation, so cancelling sends
                    // nothing and leaves the item untouched.
                    val map_dialog = HashMap<String, Any>(10)
                    map_dialog.put("token", TokenUtils.getInstance(MyApplication.getContext()).accessToken)
                    // Reads the item at the time of confirming, so the position must still point
                    // at the same goods entry when the dialog is accepted.
                    map_dialog.put("id", (activity.lists[position] as SellerEntity.CategoryBean.GoodsBean).id)
                    activity.mPresenter.getHttpDataResultEntity(map_dialog, activity.TAG,
                            RequestPath.deleteShopUrl, Any::class.java)
                }
                dialog1.setNoOnclickListener("取消") {
                    dialog1.dismiss()
                }
                dialog1.show()
            }
            R.id.bt_mid -> {
                // The map is filled before the dialog opens and captured by the confirm lambda, so
                // token, id and the new status are fixed at tap time.
                val map_dialog = HashMap<String, Any>(10)
                map_dialog.put("token", TokenUtils.getInstance(MyApplication.getContext()).accessToken)
                val entity = activity.lists[position] as SellerEntity.CategoryBean.GoodsBean
                map_dialog.put("id", entity.id)
                // The request flips the status: 0 sends 1, and any other value, such as 1 or 2,
                // sends 0.
                if (entity.status == 0) {
                    map_dialog.put("status", 1)
                    val dialog1 = AlertDialog(activity)
                    dialog1.setTitle("上架商品")
                    dialog1.setMessage("是否确定上架商品？")
                    dialog1.setYesOnclickListener("确定") {
                        dialog1.dismiss()
                        activity.mPresenter.getHttpDataResultEntity(map_dialog, activity.TAG,
                                RequestPath.CHANGE_GOODS_STATUS, String::class.java)
                    }
                    dialog1.setNoOnclickListener("取消") {
                        dialog1.dismiss()
                        // Unlike the delete dialog, cancelling here also calls the activity's
                        // dismissDialog.
                        activity.dismissDialog()
                    }
                    dialog1.show()
                } else {
                    map_dialog.put("status", 0)
                    val dialog1 = AlertDialog(activity)
                    dialog1.setTitle("下架商品")
                    dialog1.setMessage("是否确定下架商品？")
                    dialog1.setYesOnclickListener("确定") {
                        dialog1.dismiss()
                        activity.mPresenter.getHttpDataResultEntity(map_dialog, activity.TAG,
                                RequestPath.CHANGE_GOODS_STATUS, String::class.java)
                    }
                    dialog1.setNoOnclickListener("取消") {
                        dialog1.dismiss()
                        activity.dismissDialog()
                    }
                    dialog1.show()
                }
            }
            R.id.bt_edit -> {
                val intent = Intent(activity, ProductAddActivityNew::class.java)
                val bean = activity.lists[position] as SellerEntity.CategoryBean.GoodsBean
                // The editor receives type "change" and the id as a string extra rather than a
                // number.
                intent.putExtra("type", "change")
                intent.putExtra("id", bean.id.toString())
                activity.startActivity(intent)
            }
        }
    }

}
