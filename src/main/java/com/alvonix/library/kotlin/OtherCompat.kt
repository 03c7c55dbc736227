package com.alvonix.library.kotlin

import android.app.Activity
import android.support.v4.app.Fragment

// Forms of the extensions above that take the receiver as the first argument, as their callers use them.
// They live in their own file: their JVM signatures equal those of the extensions.

fun requestPermissionK(activity: Activity, requestCode: Int, permissions: Array<String>, permissionSuccess: () -> Unit) =
        activity.requestPermissionK(requestCode, *permissions, permissionSuccess = permissionSuccess)

fun resultsPermissionK(activity: Activity, requestCode: Int, myRequestCode: Int, permissions: Array<String>, permissionSuccess: () -> Unit) =
        activity.resultsPermissionK(requestCode, myRequestCode, *permissions, permissionSuccess = permissionSuccess)

fun resultsPermissionK(fragment: Fragment, requestCode: Int, myRequestCode: Int, permissions: Array<String>, permissionSuccess: () -> Unit) =
        fragment.resultsPermissionK(requestCode, myRequestCode, *permissions, permissionSuccess = permissionSuccess)
