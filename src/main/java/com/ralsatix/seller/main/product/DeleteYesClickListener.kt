/*
 * Confirm handler for the delete dialog. It closes the dialog, then builds a request map from the
 * current access token and the id of the goods entry at the stored position. It then asks the
 * fragment's presenter to call the delete path with the fragment's TAG.
 */
package com.ralsatix.seller.main.product

import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.weight.other.AlertDialog
import com.ralsatix.seller.MyApplication
import java.util.HashMap

class DeleteYesClickListener(private val listener: ProductFragmentItemChildClickListener,
                             private val selfDialog: AlertDialog,
                             private val position: Int) : AlertDialog.onYesOnclickListener {
    override fun onYesClick(s: String) {
        selfDialog.dismiss()
        // The capacity of 10 is only a starting size; two entries are stored.
        val map = HashMap<String, Any>(10)
        val token = TokenUtils.getInstance(MyApplication.getContext()).accessToken
        map["token"] = token
        // The entry is looked up when the user confirms, not when the dialog opened.
        val goodsBean = listener.fragment.lists[position] as SellerEntity.CategoryBean.GoodsBean
        val id = goodsBean.id
        map["id"] = id
        listener.fragment.mPresenter.getHttpDataResultEntity(map, listener.fragment.TAG, RequestPath.deleteShopUrl, Any::class.java)
    }
}
