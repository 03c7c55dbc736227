/*
 * Top-level functions that take the receiver as their first parameter and pass the remaining
 * arguments on to the same-named extension on Activity, Fragment, a view or Float, returning
 * whatever it returns. None of them holds state or adds logic, so each behaves exactly as the
 * extension it calls.
 */
package com.alvonix.library.kotlin

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.widget.TextView
import com.telrenex.library.weight.CustomTabLayout
import java.io.File

// Forms of the extensions above that take the receiver as the first argument, as their callers use them.
// They live in their own file: their JVM signatures equal those of the extensions.

fun requestPermissionK(activity: Activity, requestCode: Int, permissions: Array<String>, permissionSuccess: () -> Unit) =
        activity.requestPermissionK(requestCode, *permissions, permissionSuccess = permissionSuccess)

/**
 * A single permission goes into the extension's vararg as it is; the callback is passed by name so
 * that it binds to permissionSuccess after the vararg instead of by position.
 */
fun requestPermissionK(activity: Activity, requestCode: Int, permission: String, permissionSuccess: () -> Unit) =
        activity.requestPermissionK(requestCode, permission, permissionSuccess = permissionSuccess)

fun resultsPermissionK(activity: Activity, requestCode: Int, myRequestCode: Int, permission: String, permissionSuccess: () -> Unit) =
        activity.resultsPermissionK(requestCode, myRequestCode, permission, permissionSuccess = permissionSuccess)

/**
 * The array is spread with * into the vararg, so an array of two permissions arrives as two
 * separate arguments.
 */
fun resultsPermissionK(activity: Activity, requestCode: Int, myRequestCode: Int, permissions: Array<String>, permissionSuccess: () -> Unit) =
        activity.resultsPermissionK(requestCode, myRequestCode, *permissions, permissionSuccess = permissionSuccess)

fun resultsPermissionK(fragment: Fragment, requestCode: Int, myRequestCode: Int, permissions: Array<String>, permissionSuccess: () -> Unit) =
        fragment.resultsPermissionK(requestCode, myRequestCode, *permissions, permissionSuccess = permissionSuccess)

fun toGallery(activity: Activity, isCompress: Boolean = true) = activity.toGallery(isCompress)

fun fullScreenNoBar(activity: Activity) = activity.fullScreenNoBar()

fun displayImage(imageView: android.widget.ImageView, path: Any) = imageView.displayImage(path)

fun setTextPriceType(textView: android.widget.TextView, str: String) = textView.setTextPriceType(str)

fun toGallery(fragment: Fragment) = fragment.toGallery()

fun toTakePic(fragment: Fragment) = fragment.toTakePic()

fun requestPermissionK(fragment: Fragment, requestCode: Int, permissions: Array<String>, permissionSuccess: () -> Unit) =
        fragment.requestPermissionK(requestCode, *permissions, permissionSuccess = permissionSuccess)

fun handleCompress(fragment: Fragment, requestCode: Int, resultCode: Int, data: Intent?, handle: (File, String) -> Unit) =
        fragment.handleCompress(requestCode, resultCode, data, handle)

fun toTakePic(activity: Activity, isCompress: Boolean = true) = activity.toTakePic(isCompress)

fun setWhiteTitle(titleBar: com.alvonix.net.view.TitleBar, title: String, rightText: String) = titleBar.setWhiteTitle(title, rightText)

/**
 * Java callers pass the float that Kotlin would use as the receiver.
 */
fun setPriceFormat(value: Float) = value.setPriceFormat()

fun setPriceFormat2(value: Float) = value.setPriceFormat2()

/**
 * The compress callback is forwarded by position as the extension's last argument, and a null data
 * Intent is passed through unchanged.
 */
fun handleCompress(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?, onImgCompress: (File, String) -> Unit) =
        activity.handleCompress(requestCode, resultCode, data, onImgCompress)

fun setTabData(tabLayout: CustomTabLayout, arr: Array<String>) = tabLayout.setTabData(arr)

fun toNetWorkPager(activity: Activity, title: String, url: String) = activity.toNetWorkPager(title, url)

fun toNetWorkPager(fragment: Fragment, title: String, url: String) = fragment.toNetWorkPager(title, url)

fun setPriceType(textView: TextView) = textView.setPriceType()
