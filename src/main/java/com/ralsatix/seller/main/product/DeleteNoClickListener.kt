/*
 * Closes the delete confirmation dialog when the user declines; no request is sent.
 */
package com.ralsatix.seller.main.product

import com.telrenex.library.weight.other.AlertDialog

class DeleteNoClickListener(private val selfDialog: AlertDialog) : AlertDialog.onNoOnclickListener {
    override fun onNoClick() {
        selfDialog.dismiss()
    }
}
