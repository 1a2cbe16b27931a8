// Stand-in for Luban (top.zibin.luban, image compression), which is not served here: the listener
// that hears when a compression starts, the file it produced, or why it failed.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
