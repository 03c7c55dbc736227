/*
 * Shows a web page inside a BaseActivity screen: setContentView supplies the layout id, and
 * setView reads the "url" and "title" extras, sets a white title bar when the title is non-empty
 * and calls openBrowser. openBrowser takes a WebView from PreloadWebView, adds it to fl_content
 * and loads the page, showing a dialog while each page loads. onDestroy removes the WebView from
 * fl_content.
 */
package com.telrenex.library.common

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import com.alvonix.net.base.base.BaseActivity
import com.telrenex.library.webview.PreloadWebView
import com.ralsatix.seller.library.R
import kotlinx.android.synthetic.main.activity_network.*

/**
 * 打开网页
 */
class NetworkPageActivity : BaseActivity() {
    private lateinit var mWebView: WebView

    override fun setContentView(): Int {
        return R.layout.activity_network
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun setView() {
        val url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        // An empty title leaves the title bar as the layout defines it.
        if (title.isNotEmpty()){
            setWhiteTitle(title)
        }
        openBrowser(url)
    }

    override fun onResume() {
        super.onResume()
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun openBrowser(url: String) {
        mWebView = PreloadWebView.getInstance().getWebView(this)
        fl_content.addView(mWebView)
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        mWebView.isVerticalScrollBarEnabled = false
        // showDialog runs on every page start and dismissDialog on every finish, so redirects and
        // followed links show the dialog again.
        mWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                dismissDialog()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showDialog()
            }
        }
        val webSettings = mWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        mWebView.loadUrl(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the WebView is detached here; its history and cache are left as they are.
        fl_content.removeView(mWebView)

    }

}
