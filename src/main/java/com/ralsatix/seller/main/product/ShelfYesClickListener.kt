/*
 * Confirm handler for the listing dialog. It closes the dialog and sends the prepared map, with
 * status already set to 1 by the item listener, to the CHANGE_GOODS_STATUS path via the fragment's
 * presenter and TAG.
 */
package com.ralsatix.seller.main.product

import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.weight.other.AlertDialog
import java.util.HashMap

class ShelfYesClickListener(private val listener: ProductFragmentItemChildClickListener,
                            private val selfDialog: AlertDialog,
                            private val paramsMap: HashMap<String, Any>) : AlertDialog.onYesOnclickListener {
    override fun onYesClick(s: String) {
        selfDialog.dismiss()
        listener.fragment.mPresenter.getHttpDataResultEntity(paramsMap, listener.fragment.TAG, RequestPath.CHANGE_GOODS_STATUS, String::class.java)
    }
}
