/*
 * Callbacks for a file task: a finished File, int progress, a failure with no detail, and an info
 * text.
 */
package com.brilator.neakasa.data.model.oss;

import java.io.File;

public interface ApkCallBack {
    void onSuccess(File file);
    void onProgress(int progress);
    void onFail();
    void getApkInfo(String info);
}
