// Stand-in for Luban 1.1.x (not served by any registry): the members this app calls, written from its callers.
package top.zibin.luban;

/** Decides whether a path is compressed at all; false returns the file unchanged. */
public interface CompressionPredicate {
    boolean apply(String path);
}
