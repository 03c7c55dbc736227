package com.telrenex.library.base;

import android.app.Application;
import android.content.Context;

import com.alvonix.library.kotlin.JLibrary;
import com.lzy.okgo.OkGo;

/**
 * Library start: keeps the application context for code that has no Activity at hand, and sets up
 * the Kotlin helpers (JLibrary) and the HTTP client (OkGo) before any screen runs.
 */
public class BaseApplication extends Application {

    /**
     * Null until onCreate runs; code that runs before that gets null.
     */
    public static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the libraries start, so anything they trigger, SharedPreferenceUtils
        // included, finds a context.
        context = getApplicationContext();
        JLibrary.Companion.init(context, true);
        OkGo.getInstance().init(this);
    }
}
