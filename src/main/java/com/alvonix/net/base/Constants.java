/*
 * Holds one global flag that makes the next resumed page load its data.
 */
package com.alvonix.net.base;

public class Constants {
    /**
     * 为true时，BaseActivity/BaseFragment的onResume会直接请求一次数据，
     * 随后将该标志位重置为false
     */
    public static boolean IS_FIRST_LOGIN = false;
}
