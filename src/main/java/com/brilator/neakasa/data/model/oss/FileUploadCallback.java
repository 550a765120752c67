/*
 * Upload callbacks: a success signal, byte progress, failure as two message strings, and two
 * events that carry parallel lists of new URLs and file names.
 */
package com.brilator.neakasa.data.model.oss;

import java.util.List;

public interface FileUploadCallback {
    void success();
    void uploadFinish(List<String> NewUrl, List<String> NewFileName);
    void onProgress(long currentSize, long totalSize);
    void onFailure(String clientExcepion, String serviceException);
    void onUploadFile(List<String> NewUrl, List<String> NewFileName);
}
