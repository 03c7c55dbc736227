/*
 * Lets the user copy the right-hand text of any of three contact rows to the clipboard, and
 * tapping the first row also opens the phone dialer with that text. setView registers the activity
 * as click listener for the rows, and onClick picks the action by view id, then shows one
 * confirmation toast.
 */
package com.ralsatix.seller.my.contact

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.alvonix.library.kotlin.getMyAppContext
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.base.BaseActivity
import com.telrenex.library.weight.SettingItem2
import com.telrenex.library.weight.onclick.SingleClick
import com.ralsatix.seller.R

class ContactActivity : BaseActivity(), View.OnClickListener {

    override fun setView() {
        setWhiteTitle("联系我们")

        findViewById<SettingItem2>(R.id.title1).setOnClickListener(this)
        findViewById<SettingItem2>(R.id.title2).setOnClickListener(this)
        findViewById<SettingItem2>(R.id.title3).setOnClickListener(this)
    }

    @SingleClick
    override fun onClick(v: View) {
        // The clipboard service is looked up from the application context on each click.
        val cm = getMyAppContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        when (v.id) {
            R.id.title1 -> {
                cm.setPrimaryClip(ClipData.newPlainText(null, findViewById<SettingItem2>(R.id.title1).rightText))
                // ACTION_DIAL only opens the dialer prefilled and does not place the call, so text
                // 12345 becomes tel:12345.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + findViewById<SettingItem2>(R.id.title1).rightText))
                startActivity(intent)
            }
            R.id.title2 -> cm.setPrimaryClip(ClipData.newPlainText(null, findViewById<SettingItem2>(R.id.title2).rightText))

            R.id.title3 -> cm.setPrimaryClip(ClipData.newPlainText(null, findViewById<SettingItem2>(R.id.title3).rightText))
        }

        // Runs after whichever branch matched, so each click shows the toast once.
        toast("已复制到粘贴板")
    }

    override fun setContentView(): Int {
        return R.layout.activity_contact
    }

}
