/*
 * Cancel handler for the delisting dialog. It closes the dialog and calls the fragment's
 * dismissDialog, the same as ShelfNoClickListener.
 */
package com.ralsatix.seller.main.product

import com.telrenex.library.weight.other.AlertDialog

class UnshelfNoClickListener(private val listener: ProductFragmentItemChildClickListener,
                             private val selfDialog: AlertDialog) : AlertDialog.onNoOnclickListener {
    override fun onNoClick() {
        selfDialog.dismiss()
        listener.fragment.dismissDialog()
    }
}
