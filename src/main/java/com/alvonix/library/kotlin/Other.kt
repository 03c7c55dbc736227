/*
 * Collects Kotlin extension helpers for the seller screens: dialogs, title bars, status bars, tag
 * and tab layouts, price text and a photo pick flow. The photo flow starts with showPhoto,
 * toTakePic or toGallery, which open the picture selector with request code 105 for the camera and
 * 106 for the gallery. The matching handler is then called from onActivityResult with that same
 * code. Each handler reads the first selected item's path and either passes it on directly or runs
 * it through Luban compression, calling back with the compressed file and the original path.
 * Several helpers read the app-wide context from BaseApplication.
 */
package com.alvonix.library.kotlin

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.gyf.immersionbar.ImmersionBar
import com.alvonix.net.base.base.BaseFragment
import com.alvonix.net.view.TitleBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.common.NetworkPageActivity
import com.telrenex.library.tool.TabEntity
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.weight.CustomTabLayout
import com.telrenex.library.weight.CustomTabLayout2
import com.telrenex.library.weight.TabFragmentPagerAdapter
import com.telrenex.library.weight.other.ActionSheetDialog
import com.telrenex.library.weight.other.AlertDialog
import com.ralsatix.seller.library.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import java.io.File
import java.text.DecimalFormat

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Looks up the TagFlowLayout by id in the row and fills it from the comma-separated value; an
 * empty value returns early, so the layout keeps whatever tags it showed before.
 */
fun BaseViewHolder.setTagForGoods(viewId: Int, value: String) {
    getView<TagFlowLayout>(viewId).setTagForGoods(value)
}

//自定义样式dialog
fun Context.showDialog(content:String,title:String="温馨提示",clickAction:(AlertDialog)->Unit ){
    val selfDialog = AlertDialog(this)
    selfDialog.setTitle(title)
    selfDialog.setMessage(content)
    // Confirm only hands the dialog to clickAction and does not dismiss it, so the action must
    // call dismiss itself if the dialog should close; cancel just dismisses.
    selfDialog.setYesOnclickListener("确定", object : AlertDialog.onYesOnclickListener {
        override fun onYesClick(s:String) {
            clickAction(selfDialog)
        }
    })
    selfDialog.setNoOnclickListener("取消", object : AlertDialog.onNoOnclickListener {
        override fun onNoClick() {
            selfDialog.dismiss()
        }
    })
    selfDialog.show()
}

//进入通用web页面
fun Activity.toNetWorkPager(  title:String, url:String ){
    // Passes the page address and title as the "url" and "title" extras of an explicit intent for
    // NetworkPageActivity, started from this activity.
    var intent = Intent(this, NetworkPageActivity::class.java)
    intent.putExtra("url", url)
    intent.putExtra("title", title)
    startActivity(intent)
}

//进入通用web页面
fun Fragment.toNetWorkPager(title: String, url:String){
    // Builds the intent from the host activity, so the fragment must be attached when this runs;
    // the extras are the same as in the activity version.
    var intent = Intent(this.activity, NetworkPageActivity::class.java)
    intent.putExtra("url", url)
    intent.putExtra("title", title)
    startActivity(intent)
}

/**
 * Returns at once for a null or empty string and sets no adapter. Otherwise each comma-separated
 * item becomes one TextView inflated from layout_home_tag_bottom, with view as its parent but not
 * attached to it here.
 */
fun TagFlowLayout.setTagForGoods(tags: String?,context: Context=this.context,view:TagFlowLayout= this){
    if (tags == null || tags.isEmpty()) {
        return
    }
    // 按逗号拆分，去掉末尾的空项
    val tagArray = tags.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    // For "new,hot,," the split gives new, hot and two empties, and only the trailing empties are
    // dropped, leaving two tags. An inner empty item, as in "a,,b", stays as a blank tag.
    this.adapter = object : TagAdapter<String>(tagArray) {
        override fun getView(parent: FlowLayout, position: Int, s: String): View {
            val textView = LayoutInflater.from(context).inflate(R.layout.layout_home_tag_bottom, view, false) as TextView
            textView.text = s
            return textView
        }
    }
}

/**
 * Styles the bar as black text and a black back arrow on white, and on every call makes the right
 * text visible. The default right text is a single space, so that slot shows nothing readable.
 */
fun TitleBar.setWhiteTitle(title: String,rightText:String=" "){
    setTitle(title)
    setLeftImageDrawable(ContextCompat.getDrawable(context, R.drawable.iv_back_black))
    setTitleTextColor(Color.parseColor("#ff000000"))
    setTitleBackground(Color.parseColor("#FFFFFFFF"))
    setRightVisibility(View.VISIBLE)
    setRightText(rightText) //设置右标题
    setRightTextColor(Color.parseColor("#ff000000")) //设置右标题颜色
}

/**
 * Pairs a transparent status bar with dark status icons and a white navigation bar; the chained
 * settings are applied through init().
 */
fun Activity.fullScreenNoBar(){
    ImmersionBar.with(this)
            .transparentStatusBar()  //透明状态栏
            .navigationBarColor(R.color.white) //导航栏颜色
            .statusBarDarkFont(true)   //状态栏字体是深色
            .init();
}

/**
 * The receiver is ignored and only the activity argument is styled, with a white status bar and
 * dark icons, so any object that holds an activity can call this.
 */
fun Any.setStatusBarBlack( activity: AppCompatActivity){
    ImmersionBar.with(activity)
            .statusBarColor(R.color.white)     //状态栏颜色
            .statusBarDarkFont(true)   //状态栏字体是深色
            .init()
}

/**
 * Turns each title into a TabEntity that uses the placeholder drawable for both its selected and
 * unselected icon, keeping array order, so tab i shows arr[i].
 */
fun CustomTabLayout.setTabData(arr:Array<String>) {
    val mTabEntities = ArrayList<CustomTabEntity>()
    mTabEntities.clear()
    for (s in arr) {
        mTabEntities.add(TabEntity(s, R.drawable.placeholder, R.drawable.placeholder))
    }
    setTabData(mTabEntities)
}

/**
 * Links tabs and pager both ways: a tab tap moves the pager, and a page change, swipes included,
 * moves the selected tab. Position i pairs tab i with fragmentList[i], so the titles given to
 * setTabData need the same count and order as fragmentList. The fragments are hosted by the
 * activity's support fragment manager.
 */
fun CustomTabLayout.bindViewPager(activity:AppCompatActivity,vp_content:ViewPager,fragmentList:List<BaseFragment>){
    vp_content.adapter = TabFragmentPagerAdapter(activity.supportFragmentManager, fragmentList)
    //点击事件
    setOnTabSelectListener(object : OnTabSelectListener {
        override fun onTabSelect(position: Int) {
            vp_content.currentItem = position
        }

        // Tapping the tab that is already selected does nothing.
        override fun onTabReselect(position: Int) {
        }
    })
    vp_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(i: Int, v: Float, i1: Int) {}

        override fun onPageSelected(i: Int) {
            currentTab = i
        }

        override fun onPageScrollStateChanged(i: Int) {}
    })
}

/**
 * Same as the CustomTabLayout version, for CustomTabLayout2.
 */
fun CustomTabLayout2.setTabData(arr:Array<String>) {
    val mTabEntities = ArrayList<CustomTabEntity>()
    mTabEntities.clear()
    for (s in arr) {
        mTabEntities.add(TabEntity(s, R.drawable.placeholder, R.drawable.placeholder))
    }
    setTabData(mTabEntities)
}

/**
 * Same two-way binding as the CustomTabLayout version: tab taps set the pager's page, and page
 * changes set currentTab.
 */
fun CustomTabLayout2.bindViewPager(activity:AppCompatActivity,vp_content:ViewPager,fragmentList:List<BaseFragment>){
    vp_content.adapter = TabFragmentPagerAdapter(activity.supportFragmentManager, fragmentList)
    //点击事件
    setOnTabSelectListener(object : OnTabSelectListener {
        override fun onTabSelect(position: Int) {
            vp_content.currentItem = position
        }

        override fun onTabReselect(position: Int) {
        }
    })
    vp_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(i: Int, v: Float, i1: Int) {}

        override fun onPageSelected(i: Int) {
            currentTab = i
        }

        override fun onPageScrollStateChanged(i: Int) {}
    })
}

/**
 * Writes value into the TextView with the given id through setTextPriceType.
 */
fun BaseViewHolder.setPrice(viewId: Int,value: String){
     getView<TextView>(viewId).setTextPriceType(value)
}

/**
 * Passes the camera permission and code 105 to requestPermissionK with a block that shows a
 * two-item sheet; isCompress is forwarded to whichever item is picked.
 */
fun Activity.showPhoto(isCompress: Boolean=true) {
    requestPermissionK(this, 105, arrayOf(Manifest.permission.CAMERA
    )) {
        val dialog = ActionSheetDialog(this).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
        val strings = arrayListOf("从相册中选择", "拍摄照片")
        for (s in strings) {
            // Both items share one listener, and it counts positions from 1 in the order of
            // strings: position 1 is the gallery item and 2 the camera item.
            dialog.addSheetItem(s, ActionSheetDialog.SheetItemColor.Blue,
                    ActionSheetDialog.OnSheetItemClickListener { position ->
                        if (position == 1) {
                            toGallery(isCompress)
                        } else if (position == 2) {
                            toTakePic(isCompress)
                        }
                    })
        }
        dialog.show()
    }
}

/**
 * Opens the camera for one image and returns it under code 105, so onActivityResult must route
 * that code to handleCompress, handlePicCompress, handlePic or handle. The opening runs in a block
 * given to requestPermissionK along with the camera permission, as in showPhoto.
 */
fun Activity.toTakePic(isCompress: Boolean=true ){
    requestPermissionK(this, 105, arrayOf( Manifest.permission.CAMERA )   ) {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .minSelectNum(1)// 最小选择数量
                .compress(isCompress)// 是否压缩
                .selectionMode(2)// 多选 or 单选
                .isCamera(false)// 是否显示拍照按钮
                .glideOverride(120, 120)// glide 加载宽高
                .imageSpanCount(4)
                .maxSelectNum(1)// 最大图片选择数量
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .synOrAsy(true)//同步true或异步false 压缩
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(105)
    }
}

/**
 * Reacts only to code 106 from toGallery and passes the first selected path on without
 * compression. An exception thrown inside handle is caught and printed; other codes or an empty
 * result do nothing.
 */
@SuppressLint("CheckResult")
fun Activity.handleGallery(requestCode: Int, resultCode: Int, data: Intent?,handle:(String)->Unit) {
    when (requestCode) {
        106 -> {
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList != null && selectList.size > 0) {
                try {
                    handle(selectList[0].path)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}


/**
 * For code 105 (camera), the work runs in the block given to resultsPermissionK with the camera
 * permission; for code 106 (gallery), it runs at once. Either way the first selected image goes to
 * Luban, and handle gets the compressed file and the original path. The 105 branch leaves files
 * under 375 KB as they are; the 106 branch does so for files under 100 KB.
 */
@SuppressLint("CheckResult")
fun Fragment.handleCompress  (requestCode: Int, resultCode: Int, data: Intent?,handle:(File,String)->Unit) {
    //图片选择结果回调
    when (requestCode) {
        105 -> {    //  压缩1张
           resultsPermissionK(this, 105, 105, arrayOf( Manifest.permission.CAMERA )  ){
               val selectList = PictureSelector.obtainMultipleResult(data)
               if (selectList != null && selectList.size > 0) {
                   try {
                       // The filter keeps empty paths and GIFs out of compression. The path is
                       // lowercased first, so "IMG.GIF" is skipped as well as "img.gif".
                       Luban.with(BaseApplication.getContext())
                               .load(selectList[0].path)
                               .ignoreBy(375)// 小于375k的图片不压缩
                               .filter { path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")) }
                               .setCompressListener(object : OnCompressListener {
                                   override fun onStart() {

                                   }
                                   // Pairs the compressed file with the first item's original
                                   // path. Because onError is empty, a failed compression never
                                   // reaches handle.
                                   override fun onSuccess(file: File) { // 压缩成功后调用，返回压缩后的图片文件
                                    handle(file,selectList[0].path)
                                   }
                                   override fun onError(e: Throwable) {

                                   }
                               }).launch() //启动压缩

                   } catch (e: Exception) {
                       // Only exceptions thrown while building and launching the request land
                       // here; failures reported through the listener go to onError instead.
                       e.printStackTrace()
                   }
               }

           }

        }
        106 -> {    //  压缩1张
            //  单选
            val selectList = PictureSelector.obtainMultipleResult(data)
            // An absent or empty result skips both compression and handle.
            if (selectList != null && selectList.size > 0) {
                try {

                    Luban.with(BaseApplication.getContext())
                            .load(  selectList[0].path)
                            .ignoreBy(100) // 小于100k的图片不压缩
                            .filter { path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")) }
                            .setCompressListener(object : OnCompressListener {
                                override fun onStart() {

                                }
                                override fun onSuccess(file: File) { // 压缩成功后调用，返回压缩后的图片文件
                                    handle(file,selectList[0].path)
                                }
                                override fun onError(e: Throwable) {

                                }
                            }).launch() //启动压缩
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }
}

/**
 * Handles camera results only, with no receiver and no permission step. On code 105 it compresses
 * the first image with a 100 KB threshold and calls handle with the compressed file and the
 * original path.
 */
@SuppressLint("CheckResult")
fun handlePicCompress(
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
    handle: (File, String) -> Unit
) {
    when (requestCode) {
        105 -> { // 压缩1张
            val selectList = PictureSelector.obtainMultipleResult(data)
            // takeIf turns an empty list into null, so the let block runs only when at least one
            // image came back; inside it, it names that list.
            selectList?.takeIf { it.isNotEmpty() }?.let {
                try {
                    Luban.with(BaseApplication.getContext())
                        .load(it[0].path)
                        .ignoreBy(100) // 小于100k的图片不压缩
                        .filter { path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")) }
                        .setCompressListener(object : OnCompressListener {
                            override fun onStart() {
                            }

                            override fun onSuccess(file: File) {
                                handle(file, it[0].path)
                            }

                            override fun onError(e: Throwable) {

                            }
                        }).launch()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }
}

/**
 * Follows the same flow as the Fragment handleCompress, with this activity passed to
 * resultsPermissionK for code 105.
 */
@SuppressLint("CheckResult")
fun Activity.handleCompress(
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
    handle: (File, String) -> Unit
) {
    //图片选择结果回调
    when (requestCode) {
        105 -> {    //  压缩1张
            resultsPermissionK(this, 105, 105, arrayOf(Manifest.permission.CAMERA)) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                if (selectList != null && selectList.size > 0) {
                    try {
                        Luban.with(BaseApplication.getContext())
                            .load(selectList[0].path)
                            .ignoreBy(375)// 小于375k的图片不压缩
                            .filter { path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")) }
                            .setCompressListener(object : OnCompressListener {
                                override fun onStart() {

                                }

                                override fun onSuccess(file: File) { // 压缩成功后调用，返回压缩后的图片文件
                                    handle(file, selectList[0].path)
                                }

                                override fun onError(e: Throwable) {

                                }
                            }).launch() //启动压缩

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }

        }
        // Gallery results are compressed without going through resultsPermissionK, and with a 100
        // KB threshold instead of 375 KB.
        106 -> {    //  压缩1张
            //  单选
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList != null && selectList.size > 0) {
                try {

                    Luban.with(BaseApplication.getContext())
                        .load(selectList[0].path)
                        .ignoreBy(100) // 小于100k的图片不压缩
                        .filter { path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")) }
                        .setCompressListener(object : OnCompressListener {
                            override fun onStart() {

                            }

                            override fun onSuccess(file: File) { // 压缩成功后调用，返回压缩后的图片文件
                                handle(file, selectList[0].path)
                            }

                            override fun onError(e: Throwable) {

                            }
                        }).launch() //启动压缩
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }
}


/**
 * Accepts both request codes, so it fits camera and gallery results alike, and passes the first
 * path on uncompressed. As a top-level function, it needs no receiver.
 */
@SuppressLint("CheckResult")
fun handle(
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
    handle: (String) -> Unit
) {
    when (requestCode) {
        105,
        106 -> {
            val selectList = PictureSelector.obtainMultipleResult(data)
            selectList?.takeIf { it.isNotEmpty() }?.run {
                try {
                    handle(this[0].path)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}

/**
 * Unlike the Activity version, this opens the camera with no permission request and with selector
 * compression off, returning under code 105.
 */
fun Fragment.toTakePic(){
    PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .minSelectNum(1)// 最小选择数量
            .compress(false)// 是否压缩
            .selectionMode(2)// 多选 or 单选
            .isCamera(false)// 是否显示拍照按钮
            .glideOverride(120, 120)// glide 加载宽高
            .imageSpanCount(4)
            .maxSelectNum(1)// 最大图片选择数量
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .synOrAsy(true)//同步true或异步false 压缩
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .forResult(105)

}

/**
 * Opens the gallery for exactly one image, with no camera tile, and returns it under code 106 for
 * handleGallery, handleCompress, handleGalleryCompress or handle.
 */
fun Activity.toGallery(isCompress:Boolean=true){
    PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .isCamera(false)// 是否显示拍照按钮
            .imageSpanCount(4)// 每行显示个数
            .compress(isCompress)// 是否压缩
            .maxSelectNum(1)// 最大图片选择数量
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .synOrAsy(true)//同步true或异步false 压缩
            .glideOverride(120, 120)// glide 加载宽高
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .forResult(106)
}

/**
 * Handles only code 106. It compresses the first picked image with a 100 KB threshold and calls
 * handle with the compressed file and the original path.
 */
@SuppressLint("CheckResult")
fun handleGalleryCompress(
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
    handle:(File,String)->Unit
){
    when (requestCode) {
        106 -> {    //  压缩1张
            //  单选
            val selectList = PictureSelector.obtainMultipleResult(data)
            // Inside run, this is the non-empty list, so this[0] and selectList[0] name the same
            // item.
            selectList?.takeIf { it.isNotEmpty() }?.run{
                try {

                    Luban.with(BaseApplication.getContext())
                            .load(  this[0].path)
                            .ignoreBy(100) // 小于100k的图片不压缩
                            .filter { path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")) }
                            .setCompressListener(object : OnCompressListener {
                                override fun onStart() {

                                }
                                override fun onSuccess(file: File) { // 压缩成功后调用，返回压缩后的图片文件
                                    handle(file,selectList[0].path)
                                }
                                override fun onError(e: Throwable) {

                                }
                            }).launch() //启动压缩
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }
}

/**
 * Camera counterpart of handleGallery, with no receiver: it reacts only to code 105 and passes the
 * first path on uncompressed.
 */
@SuppressLint("CheckResult")
fun handlePic(requestCode: Int, resultCode: Int, data: Intent?, handle:(String)->Unit){
    when (requestCode) {
        105 -> {
            val selectList = PictureSelector.obtainMultipleResult(data)
            selectList?.takeIf { it.isNotEmpty() }?.run{
                try {
                    handle(this[0].path)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}

/**
 * Gallery pick for one image with selector compression off, returned under code 106.
 */
fun Fragment.toGallery(){
    PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .isCamera(false)// 是否显示拍照按钮
            .imageSpanCount(4)// 每行显示个数
            .compress(false)// 是否压缩
            .maxSelectNum(1)// 最大图片选择数量
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .synOrAsy(true)//同步true或异步false 压缩
            .glideOverride(120, 120)// glide 加载宽高
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .forResult(106)
}

/**
 * Stores the access token under "token", replacing any earlier value. When TokenUtils has no
 * token, the map is left unchanged, so callers must accept a map without it.
 */
fun HashMap<String,Any>.addToken(){
    TokenUtils.getInstance(getMyAppContext()).accessToken?.let { accessToken->
        this["token"] = accessToken

    }
}

//快速获取全局context
fun getMyAppContext(): Context = BaseApplication.getContext()

/**
 * Adds the action bar, navigation bar and notch heights from ImmersionBar to screenHeight(); for
 * example, 1920 plus 144, 126 and 0 gives 2190.
 */
fun Activity.screenHeightRealityHeight(): Int {
    val i = ImmersionBar.getActionBarHeight(this) +
            ImmersionBar.getNavigationBarHeight(this) +
            ImmersionBar.getNotchHeight(this)
    return screenHeight() + i
}

/**
 * Always gives two decimals, with no grouping and a leading zero: 12.5f gives "12.50", 0.5f gives
 * "0.50", and 1234.567f rounds to "1234.57". DecimalFormat rounds half-even by default.
 */
fun Float.setPriceFormat2(): String {
    val decimalFormat = DecimalFormat("#0.00")
    return decimalFormat.format(this)
}

/**
 * Drops trailing zeros and keeps at most two decimals: 12.50f gives "12.5", 3.0f gives "3", and
 * 0.456f gives "0.46".
 */
fun Float.setFormatNormal():String{
    val decimalFormat = DecimalFormat("#0.##")
    return decimalFormat.format(this)
}
