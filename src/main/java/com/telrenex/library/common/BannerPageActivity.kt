/*
 * Shows a web page whose address comes from the "url" intent extra in a WebView from the layout,
 * with a white title bar that follows the page title. onCreate chooses the address and calls
 * openBrowser, which configures the WebView and starts loading. Each title the page reports runs
 * getWebTitle, which either sets the title through setWhiteTitle or closes the activity. The back
 * key walks the WebView history before leaving, and onDestroy detaches the WebView and clears its
 * history and cache.
 */
package com.telrenex.library.common

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.gyf.immersionbar.ImmersionBar
import com.alvonix.library.kotlin.gone
import com.alvonix.net.view.TitleBar
import com.ralsatix.seller.library.R
import kotlinx.android.synthetic.main.activity_network2.*

/**
 * Banner广告
 */
class BannerPageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url")
        Log.e("网址：", url)
        setContentView(R.layout.activity_network2)
        if (Build.VERSION.SDK_INT >= 23) {
            // 占位高度
            block.gone()
        }
        if (url.contains("http")) {
            openBrowser(url)
        } else {
            openBrowser("https://$url")
        }
    }

    /**
     * 设置浏览器属性
     */
    private fun openBrowser(url: String) {
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY)
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        mWebView.isVerticalScrollBarEnabled = false
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.webViewClient = WebViewClient()
        mWebView.webChromeClient = object:WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                // The callback's title argument is ignored; the title is read back from the
                // history list instead.
                getWebTitle()
            }
        }
        val webSettings = mWebView.settings
        //启用js
        webSettings.javaScriptEnabled = true
        // With a wide viewport plus overview mode, the page is laid out at its viewport width and
        // then zoomed out to fit the screen.
        webSettings.useWideViewPort = true
        //自适应手机屏幕
        webSettings.loadWithOverviewMode = true
        mWebView.loadUrl(url)

    }

    /**
     * 获取网页标题
     */
    private fun getWebTitle() {
        // Reads the title of the current history entry. Nothing happens when there is no entry,
        // and a null or empty title closes the activity.
        val li = mWebView.copyBackForwardList()
        val item = li.currentItem
        if (item != null) {
            val strTitle = item.title
            if (strTitle != null && !strTitle.isEmpty()) {
                setWhiteTitle(strTitle)
            } else {
                finish()
            }

        }
    }

    /**
     * [网页回退]
     */
    private fun onWebViewGoBack()
    {
        mWebView.goBack()
        // Refreshes the title bar after stepping back in the history.
        getWebTitle()
    }

    /**
     * 重写回退键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean
    {
        // While there is history, the back key steps the WebView back, and default
        // handling is skipped. Other keys, or back with empty history, use default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack())
        {
            onWebViewGoBack()
            return false
        }
        else
        {
            return super.onKeyDown(keyCode, event)
        }

    }

    override fun onDestroy()
    {
        super.onDestroy()
        // Detaching and clearing are wrapped so that an exception here is only printed and does
        // not interrupt destruction.
        try
        {
            fl_content.removeView(mWebView)
            mWebView.clearHistory()
            // Passing true also deletes the cached files on disk, not only the in-memory cache.
            mWebView.clearCache(true)
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
    }


    /**
     * 设置标题[白色背景][带返回键]
     */
    fun setWhiteTitle(str: String): TitleBar
    {

        mTitle.setTitle(str)
        // White status bar with dark icons and text, so they stay readable against the white title
        // bar.
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)     //状态栏颜色，不写默认透明色
            .statusBarDarkFont(true)
            .init()
        mTitle.setLeftImageDrawable(ContextCompat.getDrawable(applicationContext, com.alvonix.net.R.drawable.iv_back_black))
        mTitle.setTitleTextColor(Color.parseColor("#ff000000"))
        mTitle.setTitleBackground(Color.parseColor("#FFFFFFFF"))
        mTitle.setRightVisibility(View.VISIBLE)
        mTitle.setRightTextColor(Color.parseColor("#ff000000"))
        // The title bar is returned so a caller can adjust it further.
        return mTitle
    }

}
