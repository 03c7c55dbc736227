/*
 * Dismisses the Dialog held in the shared ObjectRef, reading its element only at click time.
 */
package com.ralsatix.seller.main.product

import android.app.Dialog
import android.view.View
import kotlin.jvm.internal.Ref

class ShareDismissClickListener(private val dialog: Ref.ObjectRef<*>) : View.OnClickListener {

    override fun onClick(v: View) {
        (dialog.element as Dialog).dismiss()
    }
}
