/*
 * Callbacks that report an APK download's progress, the resulting file or a failure, and info
 * text.
 */
package com.brilator.ft_common.data.model.oss;

import java.io.File;

/**
 * 声明：下载进度回调
 */
public interface ApkCallBack {
    //下载进度
    void onProgress(int progress);

    //成功
    void onSuccess(File file);

    //失败
    void onFail();

    void getApkInfo(String info);

}
