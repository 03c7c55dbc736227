// Stand-in for Luban 1.1.x (not served by any registry): the members this app calls, written from its callers.
package top.zibin.luban;

import java.io.File;

/** Compression callbacks, all delivered on the main thread. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
