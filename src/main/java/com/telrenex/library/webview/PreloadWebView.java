package com.telrenex.library.webview;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Looper;
import android.os.MessageQueue;
import android.webkit.WebView;

/**
 * WebView预加载：保留一个备用的WebView，取走后在主线程空闲时再准备下一个。
 * 取走的WebView没有父控件，由调用方加到自己的布局里。只在主线程调用。
 */
public class PreloadWebView {

    private static PreloadWebView instance;

    private WebView spare;

    private PreloadWebView() {
    }

    public static synchronized PreloadWebView getInstance() {
        if (instance == null) {
            instance = new PreloadWebView();
        }
        return instance;
    }

    public WebView getWebView(Context context) {
        // The spare holds only the application context, so keeping it doesn't leak an Activity.
        final Context appContext = context.getApplicationContext();
        // Built now when no spare is ready, so that call pays the full creation cost.
        WebView webView = spare != null ? spare : create(appContext);
        spare = null;
        // The spare is built on the application context; the handed-out view is switched to the
        // caller's context so page popups (select lists, dialogs) have a window to attach to.
        ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
        // Runs once the calling thread's queue is idle, so building the next spare doesn't slow
        // the screen being opened; myQueue is why this must be the main thread.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // An earlier handler may already have made a spare; only one is kept.
                if (spare == null) {
                    spare = create(appContext);
                }
                // false removes the handler after one run; each getWebView adds a new one.
                return false;
            }
        });
        return webView;
    }

    private static WebView create(Context appContext) {
        return new WebView(new MutableContextWrapper(appContext));
    }
}
