// Stand-in for the JPush core SDK (cn.jiguang, a service that can't be had here): written from this app's callers.
package cn.jiguang.api;

public class JCoreInterface {
    /** The time the service reports, in seconds: here the machine's own clock. */
    public static long getReportTime() {
        return System.currentTimeMillis() / 1000L;
    }
}
