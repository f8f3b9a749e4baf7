package top.zibin.luban;

import java.io.File;

/**
 * Stand-in for the Luban 1.0 library: told when a compression starts and how it ended. All three
 * calls come on the main thread.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
