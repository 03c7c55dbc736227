/*
 * Keeps the login token in a private SharedPreferences file through one shared instance, created
 * on first use. Setting and clearing commit synchronously; reading gives an empty string when no
 * token is stored.
 */
package com.telrenex.library.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenUtils {
    public final static String FILE_NAME = "persimmon_data";
    public final static String LOGIN_TOKEN = "loginToken";


    private SharedPreferences preferences;
    private SharedPreferences.Editor edit;
    private static volatile TokenUtils instance;

    /**
     * Double-checked locking on the volatile field; only the first caller's context is used.
     */
    public static TokenUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (TokenUtils.class) {
                if (instance == null)
                    instance = new TokenUtils(context);
            }
        }
        return instance;
    }

    public TokenUtils(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        edit = preferences.edit();
    }

    public void setAccessToken(String value) {
        edit.putString(LOGIN_TOKEN, value).commit();
    }

    public String getAccessToken() {
        return preferences.getString(LOGIN_TOKEN, "");
    }

    /**
     * Clears every key in the preferences file, not just the token.
     */
    public void edit() {
        edit.clear().commit();
    }

}
