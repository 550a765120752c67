/*
 * Listener for file uploads that reports failure per URL and file name, byte progress, uploaded
 * file lists, completion and success.
 */
package com.brilator.ft_common.data.model.oss;

import java.util.List;

public interface FileUploadCallback {
    public void onFailure(String url, String fileName);

    public void onProgress(long currentSize, long totalSize);

    public void onUploadFile(List<String> urlList, List<String> fileNames);


    public void uploadFinish(List<String> urlList, List<String> fileNames);

    void success();
}
