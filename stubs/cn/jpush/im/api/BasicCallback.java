// Stand-in for the JMessage IM SDK (cn.jpush.im, a service that can't be had here): in-process, written from this app's callers.
package cn.jpush.im.api;

/** The answer of an IM call: 0 and a description on success, another code on failure. */
public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
