/*
 * Opens the address from the "url" intent extra in a WebView taken from PreloadWebView and added
 * to fl_content at runtime. openBrowser adds the view, enables JavaScript and fit-to-screen
 * layout, then loads the page. onDestroy empties fl_content, which detaches the WebView again.
 */
package com.telrenex.library.common

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.webkit.WebView

import com.telrenex.library.webview.PreloadWebView
import com.ralsatix.seller.library.R
import kotlinx.android.synthetic.main.activity_network.*

/**
 * Banner广告
 */
class BannerPageActivity2 : AppCompatActivity() {

    private lateinit var mWebView: WebView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url")
        Log.e("网址：", url)
        setContentView(R.layout.activity_network)
        if (url.contains("http")) {
            openBrowser(url)
        } else {
            openBrowser("https://$url")
        }
    }

    private fun openBrowser(url:String){
        // The WebView is fetched with this activity as context and only appears once it is added
        // to fl_content.
        mWebView = PreloadWebView.getInstance().getWebView(this)
        fl_content.addView(mWebView)
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        mWebView.isVerticalScrollBarEnabled = false
        val webSettings = mWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        mWebView.loadUrl(url)
    }

    override fun onDestroy()
    {
        super.onDestroy()
        fl_content.removeAllViews()
    }
}
