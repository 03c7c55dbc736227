/*
 * Confirm handler for the delisting dialog. It closes the dialog and sends the item listener's
 * map, with status 0, to the same CHANGE_GOODS_STATUS path as ShelfYesClickListener. Only the
 * status value in the map differs.
 */
package com.ralsatix.seller.main.product

import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.weight.other.AlertDialog
import java.util.HashMap

class UnshelfYesClickListener(private val listener: ProductFragmentItemChildClickListener,
                              private val selfDialog: AlertDialog,
                              private val paramsMap: HashMap<String, Any>) : AlertDialog.onYesOnclickListener {
    override fun onYesClick(s: String) {
        selfDialog.dismiss()
        listener.fragment.mPresenter.getHttpDataResultEntity(paramsMap, listener.fragment.TAG, RequestPath.CHANGE_GOODS_STATUS, String::class.java)
    }
}
