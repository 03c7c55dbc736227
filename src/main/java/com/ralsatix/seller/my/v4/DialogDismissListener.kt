/*
 * Dismisses the Dialog held in a shared reference on click; the element must be a Dialog.
 */
package com.ralsatix.seller.my.v4

import android.app.Dialog
import android.view.View
import kotlin.jvm.internal.Ref

class DialogDismissListener(private val dialog: Ref.ObjectRef<*>) : View.OnClickListener {
    override fun onClick(v: View?) {
        (dialog.element as Dialog).dismiss()
    }
}
