// Stand-in for the JMessage IM SDK (cn.jpush.im, a service that can't be had here): in-process, written from this app's callers.
package cn.jpush.im.android.api.enums;

public enum MessageStatus {
    created, send_success, send_fail, receive_success
}
