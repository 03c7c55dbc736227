/*
 * Extension functions that gate an action behind runtime permissions for an Activity or a
 * Fragment. requestPermissionK runs permissionSuccess at once when every permission is already
 * held; otherwise it builds an EasyPermission request whose result object reacts to grant, denial
 * and permanent denial. The grant handler only shows a toast, so running the action after a
 * request goes through resultsPermissionK, called with the incoming request code and the one
 * passed earlier. The Fragment versions use the host activity, and their back-key handling leaves
 * that activity open.
 */
package com.alvonix.library.kotlin

import android.app.Activity
import android.content.DialogInterface
import android.support.v4.app.Fragment
import android.view.KeyEvent
import com.telrenex.library.weight.date.DialogProjectUtils
import com.ralsatix.flydialog_lib.dialog.listener.OnBtnClickL
import com.zyq.easypermission.EasyPermission
import com.zyq.easypermission.EasyPermissionResult

/**
 * 请求权限封装
 * @param requestCode Int
 * 自定义权限请求码
 * @param permissions 权限
 * 动态需要授予的权限，例如Manifest.permission.CAMERA···
 * @param permissionSuccess 授权成功后回调···
 * @receiver Activity
 */

fun Activity.requestPermissionK(requestCode: Int, vararg permissions: String, permissionSuccess: () -> Unit) {
    // Declared before the builder chain so the anonymous result object can capture it; it is
    // assigned before requestPermission runs, which is when the callbacks can fire.
    var homeBuild: EasyPermission? = null
    // If all requested permissions are held, the action runs synchronously and no EasyPermission
    // request is built.
    if (EasyPermission.build().hasPermission(this, *permissions)) {
        permissionSuccess()
    } else {
        homeBuild = EasyPermission.build().mRequestCode(requestCode)
                .mContext(this)
                .mPerms(*permissions)
                .mResult(object : EasyPermissionResult() {
                    //允许被显示的情况下拒绝,会弹出dialog,在此做不必要的操作
                    override fun onDismissAsk(requestCode: Int, permissions: List<String>): Boolean {
                        homeBuild!!.openAppDetails(this@requestPermissionK, "必须获取权限才能继续接下来的操作。")
                        return true
                    }

                    override fun onPermissionsAccess(requestCode: Int) {
                        super.onPermissionsAccess(requestCode)
                        // Calls the base handler and shows a toast; permissionSuccess is not
                        // called here.
                        toast("权限授予成功，请继续操作")
                    }

                    // Shows a hint dialog on denial; its button only dismisses it, while the back
                    // key also finishes this Activity.
                    override fun onPermissionsDismiss(requestCode: Int, permissions2: List<String>) {
                        super.onPermissionsDismiss(requestCode, permissions2)
                        val dialog = DialogProjectUtils().showHintDialog(this@requestPermissionK, "必须获取权限才能继续接下来的操作。")
                        dialog.setOnBtnClickL(
                                object : OnBtnClickL {
                                    override fun onBtnClick() {
                                        dialog.dismiss()
                                    }
                                })
                        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
                            override fun onKey(di: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    di.dismiss()
                                    this@requestPermissionK.finish()
                                }
                                // Returning false leaves the key event unconsumed, so the dialog's
                                // default key handling still runs after the dismiss.
                                return false
                            }
                        })
                    }

                })
        //调用请求权限方法···
        homeBuild!!.requestPermission()
    }
}


fun Fragment.requestPermissionK(requestCode: Int, vararg permissions: String, permissionSuccess: () -> Unit) {
    // Throws NullPointerException if the fragment is not attached to an activity; captured once so
    // the callbacks below reuse it.
    val mActivity = activity!!
    var homeBuild: EasyPermission? = null
    if (EasyPermission.build().hasPermission(mActivity, *permissions)) {
        permissionSuccess()
    } else {
        homeBuild = EasyPermission.build().mRequestCode(requestCode)
                .mContext(mActivity)
                .mPerms(*permissions)
                .mResult(object : EasyPermissionResult() {
                    //允许被显示的情况下拒绝,会弹出dialog,在此做不必要的操作
                    override fun onDismissAsk(requestCode: Int, permissions: List<String>): Boolean {
                        homeBuild!!.openAppDetails(mActivity, "必须获取权限才能继续接下来的操作。")
                        return true
                    }

                    override fun onPermissionsAccess(requestCode: Int) {
                        super.onPermissionsAccess(requestCode)
                        toast("权限授予成功，请继续操作")
                    }

                    override fun onPermissionsDismiss(requestCode: Int, permissions2: List<String>) {
                        super.onPermissionsDismiss(requestCode, permissions2)
                        val dialog = DialogProjectUtils().showHintDialog(mActivity, "必须获取权限才能继续接下来的操作。")
                        dialog.setOnBtnClickL(
                                object : OnBtnClickL {
                                    override fun onBtnClick() {
                                        dialog.dismiss()
                                    }
                                })
                        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
                            override fun onKey(di: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    // Unlike the Activity version, back only dismisses the dialog
                                    // and does not finish the host.
                                    di.dismiss()
                                }
                                return false
                            }
                        })
                    }

                })
        //调用请求权限方法···
        homeBuild!!.requestPermission()
    }
}


/**
 * Does nothing unless requestCode equals myRequestCode; the outcome comes from rechecking the
 * permissions, so with two requested and one granted, openAppDetails runs instead of
 * permissionSuccess.
 */
fun Activity.resultsPermissionK(requestCode: Int, myRequestCode: Int, vararg permissions: String, permissionSuccess: () -> Unit) {
    if (requestCode == myRequestCode) {
        if (EasyPermission.build()
                        .hasPermission(this, *permissions)) {
            permissionSuccess()
        } else {
            EasyPermission.build().openAppDetails(this, "必须获取权限才能继续接下来的操作。")
        }
    }
}


/**
 * Same as the Activity version but checks against the host activity, which must be attached or
 * activity!! throws.
 */
fun Fragment.resultsPermissionK(requestCode: Int, myRequestCode: Int, vararg permissions: String, permissionSuccess: () -> Unit) {
    if (requestCode == myRequestCode) {
        if (EasyPermission.build()
                        .hasPermission(activity!!, *permissions)) {
            permissionSuccess()
        } else {
            EasyPermission.build().openAppDetails(activity!!, "必须获取权限才能继续接下来的操作。")
        }
    }
}
