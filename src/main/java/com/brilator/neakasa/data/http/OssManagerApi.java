/*
 * Wraps two Alibaba Cloud OSS clients held by one lazily created singleton: one for a per-user
 * bucket and one for a per-device bucket that also carries a product name used in device keys.
 * setUserOssClient and setDeviceOssClient must run first, because every operation checks its
 * client through checkUserPriority or checkDevicePriority and otherwise answers null or false, or
 * does nothing. Requests run asynchronously, and results come back through OSSCallBack.result as
 * an untyped Object: a parsed bean, a map of version and url, a local path, a Boolean, or an error
 * string. The versioned-file methods list a prefix and pick the key with the highest numeric
 * suffix. Sweep-record and map-management methods chain several listings, sharing the retryTime
 * counter and the summary lists. Debug-log upload walks a queue kept in public fields.
 */
package com.brilator.neakasa.data.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.model.ListObjectsResult;
import com.alibaba.sdk.android.oss.model.OSSObjectSummary;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.reflect.TypeToken;
import com.brilator.neakasa.app.GlobalVarCheckerKt;
import com.brilator.neakasa.app.MainApplication;
import com.brilator.neakasa.data.global.GlobalData;
import com.brilator.neakasa.data.model.oss.AutoRefreshCredentialProvider;
import com.brilator.neakasa.data.model.oss.BaseLogUtils;
import com.brilator.neakasa.data.model.oss.FileUploadCallback;
import com.brilator.neakasa.data.model.oss.OSSCallBack;
import com.brilator.neakasa.data.model.oss.OSSManager;
import com.brilator.neakasa.data.model.oss.OssCopyBean;
import com.brilator.neakasa.data.model.oss.PkgUtils;
import com.brilator.neakasa.data.model.oss.SweepRecord;
import com.brilator.neakasa.data.model.oss.VoiceBean;
import com.brilator.neakasa.data.model.oss.version_control.AppFuncBean;
import com.brilator.neakasa.data.model.oss.version_control.ConfigWifiGuideBean;
import com.brilator.neakasa.data.model.oss.version_control.HomeGuideBean;
import com.brilator.neakasa.data.model.oss.version_control.LanguagePackageName;
import com.brilator.neakasa.data.model.oss.version_control.ProductGuideBean;
import com.brilator.neakasa.data.model.oss.version_control.UserConfigBean;
import com.brilator.neakasa.util.CrashWriter;
import com.brilator.neakasa.util.FileMD5;
import com.brilator.neakasa.util.GsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OssManagerApi {
    /**
     * The only constructor is private, so instances come from getInstance alone; creating it turns
     * on the OSS SDK log output.
     */
    private OssManagerApi() {
        OSSLog.enableLog();
    }

    /**
     * ClassHolder's static field is initialised when getInstance first touches the holder class,
     * so the JVM's class-initialisation rules make that one instance lazy and single.
     */
    public static OssManagerApi getInstance() {
        return ClassHolder.instance;
    }

    /**
     * Failure counter shared by the sweep-history and map-manager listing chains; each of them
     * sets it back to 0 on any successful listing and when it gives up after its last retry.
     */
    public int retryTime;
    /**
     * The user bucket and client are both required by checkUserPriority; setUserOssClient sets
     * them together.
     */
    public String mUserBucketName;
    public OSSClient mUserOssClient;

    /**
     * The device bucket and client are both required by checkDevicePriority; setDeviceOssClient
     * sets them together with mDeviceProduct.
     */
    public String mDeviceBucketName;
    public OSSClient mDeviceOssClient;

    /**
     * Product segment placed between OSSManager.DIR_DEVICE and the directory name in every device
     * key built below, as in DIR_DEVICE + product + "/" + type + id + "/".
     */
    public String mDeviceProduct;
    /**
     * Rebuilt by pickDatas on each map-manager run and handed to the caller by reference, so a
     * later run clears and refills the same list the caller is holding.
     */
    public ArrayList<SweepRecord> mSweepRecordArrayList = new ArrayList<>();
    /**
     * Latest listing pages for the collection, map and clean directories, filled by getMapManager;
     * pickDatas appends the clean entries onto mapSumList.
     */
    public List<OSSObjectSummary> mCollectSumList = new ArrayList<>();
    public List<OSSObjectSummary> mapSumList = new ArrayList<>();
    public List<OSSObjectSummary> mCleanSumList = new ArrayList<>();

    /**
     * Debug-log upload queue: totalFiles holds absolute paths and totalFileNames the matching
     * names at the same index, uploadFiles collects names that uploaded, and uploadIndex points at
     * the next entry.
     */
    public ArrayList<String> totalFiles;
    public ArrayList<String> totalFileNames;
    public ArrayList<String> uploadFiles;
    /**
     * Listener for the running debug-log upload; startUploadFiles nulls it together with the lists
     * when the queue ends.
     */
    public FileUploadCallback mUploadCallback;
    public int uploadIndex = 0;

    /**
     * Once true, getUserPortrait issues no request; getFileCompareWithMd5 sets it on a matched or
     * written file and clears it on any failure.
     */
    public boolean pullUserPortraitSuccess = false;
    /**
     * getUserPortrait runs only while this is true; nothing in this class assigns it.
     */
    public boolean isLogin = false;

    private static class ClassHolder {
        private static final OssManagerApi instance = new OssManagerApi();
    }

    /**
     * Switches the SDK-wide OSS log output on or off; it affects both clients.
     */
    public void setOssLog(boolean enableOssLog) {
        if (enableOssLog) {
            OSSLog.enableLog();
        } else {
            OSSLog.disableLog();
        }
    }

    /**
     * Builds the user-bucket client with 15 s connect and socket timeouts, at most 5 concurrent
     * requests and 2 automatic retries. It replaces any earlier client and bucket. When endpoint
     * or bucket is null it returns null and leaves the previous fields untouched.
     */
    public OSSClient setUserOssClient(Context context, String endpoint, String bucket,
                                AutoRefreshCredentialProvider credentialProvider) {
        if (endpoint != null && bucket != null) {
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15000);
            conf.setSocketTimeout(15000);
            conf.setMaxConcurrentRequest(5);
            conf.setMaxErrorRetry(2);
            mUserBucketName = bucket;
            mUserOssClient = new OSSClient(context, endpoint, credentialProvider,
                    conf);
            return mUserOssClient;
        } else {
            return null;
        }
    }

    /**
     * Same configuration as the user client, but the product must also be non-null. All three
     * fields are replaced together only when every argument is present.
     */
    public OSSClient setDeviceOssClient(Context context, String endpoint, String bucket,
                                  String product, AutoRefreshCredentialProvider credentialProvider) {
        if (endpoint != null && bucket != null && product != null) {
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15000);
            conf.setSocketTimeout(15000);
            conf.setMaxConcurrentRequest(5);
            conf.setMaxErrorRetry(2);
            mDeviceBucketName = bucket;
            mDeviceProduct = product;

            mDeviceOssClient = new OSSClient(context, endpoint, credentialProvider,
                    conf);
            BaseLogUtils.e("setDeviceOssClient==" + mDeviceBucketName + "==" + mDeviceProduct);
            return mDeviceOssClient;
        } else {
            return null;
        }
    }

    /**
     * Requests version_info.txt under OSSManager.DIR_APK from the user bucket. When the user
     * client is not set, the callback receives null straight away; on a failed request it receives
     * the exception message.
     */
    public void checkAppUpdate(OSSCallBack callBack) {
        if (checkUserPriority()) {
            String path = OSSManager.DIR_APK + "version_info.txt";
            GetObjectRequest get = new GetObjectRequest(mUserBucketName, path);
            get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
                @Override
                public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                }
            });
            BaseLogUtils.e("checkAppUpdate=====asyncGetObject");
            mUserOssClient.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {

                }

                @Override
                public void onFailure(GetObjectRequest request, ClientException clientException,
                                      ServiceException serviceException) {
                    if (clientException != null) {
                        clientException.printStackTrace();
                        callBack.result(clientException.getMessage());
                    }
                    if (serviceException != null) {
                        BaseLogUtils.e("ErrorCode", serviceException.getErrorCode());
                        BaseLogUtils.e("RequestId", serviceException.getRequestId());
                        BaseLogUtils.e("HostId", serviceException.getHostId());
                        BaseLogUtils.e("RawMessage", serviceException.getRawMessage());
                        callBack.result(serviceException.getMessage());

                    }
                }
            });
        } else {
            callBack.result(null);
        }
    }

    /**
     * Returns, through getUserFileVersion, a map with "url" and "maxVersion" for the highest
     * numbered key containing "productGuide" under common/guide/.
     */
    public void getCommentGuideVersion(OSSCallBack callBack) {
        String ossDir = "common/guide/";
        String fileName = "productGuide";
        getUserFileVersion(ossDir, fileName, callBack);
    }

    /**
     * Fetches the text of the object at path from the user bucket through OSSManager.getFileDetail
     * and parses it as a JSON array of ProductGuideBean. Without a user client, a path or a
     * callback, the answer is null.
     */
    public void getGuideContent(String path, OSSCallBack callBack) {
        if (checkUserPriority() && path != null && callBack != null) {
            OSSManager.getFileDetail(path, mUserBucketName, mUserOssClient,
                    new OSSCallBack() {

                        @Override
                        public void result(Object json) {
                            // The anonymous TypeToken subclass keeps the List<ProductGuideBean>
                            // generic type at runtime so Gson can build typed elements.
                            Type type = new TypeToken<List<ProductGuideBean>>() {
                            }.getType();
                            // String.valueOf turns whatever getFileDetail passed back into text
                            // before parsing; the unchecked cast trusts GsonUtils to return a
                            // list.
                            List<ProductGuideBean> bean = (List<ProductGuideBean>) GsonUtils.objByType(String.valueOf(json), type);
                            callBack.result(bean);
                        }
                    });
        } else {
            callBack.result(null);
        }
    }

    /**
     * Starts an asynchronous delete of key fileName in the user bucket. No result is reported, and
     * the call does nothing when the client is unset or the name is null.
     */
    public void deleteOssFile(String fileName) {
        if (checkUserPriority() && fileName != null) {
            OSSManager.asyncDeleteObject(mUserOssClient, mUserBucketName, fileName);
        }
    }

    /**
     * Starts the two-pass listing with an empty list and the collection directory; the private
     * overload then lists the clean directory and reports one combined, sorted list. Without a
     * device client the caller gets null.
     */
    public void getSweepHistoryRecord(String secretKey, OSSCallBack callBack) {
        if (checkDevicePriority()) {
            List<SweepRecord> recordList = new ArrayList<>();
            getSweepHistoryRecord(recordList, OSSManager.DIR_COLLECTION, secretKey, callBack);
        } else {
            callBack.result(null);
        }
    }

    /**
     * Uploads a local file to key ossParentPath + fileName in the user bucket. The concatenation
     * adds no separator, so "logs/" + "a.zip" gives "logs/a.zip" while "logs" + "a.zip" gives
     * "logsa.zip". Progress is forwarded as bytes sent and total bytes. Outcome is success() or
     * onFailure(code, message).
     */
    public void uploadFileToOssUserDir(String ossParentPath, String fileName, String uploadFileFullPath, FileUploadCallback callback) {
        if (!checkUserPriority()) {
            if (callback != null) {
                // The unset-client case is reported with code "localError", the same code used
                // below for client-side upload errors.
                callback.onFailure("localError", "user oss client not init");
            }
            return;
        }
        String ossPath = ossParentPath + fileName;

        PutObjectRequest put = new PutObjectRequest(mUserBucketName, ossPath, uploadFileFullPath);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                if (callback != null) {
                    callback.onProgress(currentSize, totalSize);
                }
            }
        });
        if (mUserOssClient == null) {
            callback.onFailure("user oss client is null", "");
            return;
        }
        mUserOssClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                if (callback != null) {
                    callback.success();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Every failed upload is logged with its key, local path and bucket before the
                // failure kind is examined.
                CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                        "UploadFileFailed,ossPath:" + ossPath
                                + ",uploadFilePath:" + uploadFileFullPath
                                + ",bucketName:" + mUserBucketName);
                if (serviceException != null) {
                    // 服务异常
                    if (serviceException.getErrorCode().equals("AccessDenied")) {
                        GlobalData.Companion.get().setSts(null);
                        GlobalData.Companion.get().setRequestSts(false);
                        GlobalVarCheckerKt.checkGlobalVarValue();
                    }
                    CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                            "ErrorCode:" + serviceException.getErrorCode());
                    CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                            "RequestId:" + serviceException.getRequestId());
                    CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                            "HostId:" + serviceException.getHostId());
                    CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                            "RawMessage:" + serviceException.getRawMessage());
                    CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                            "LocalizedMessage:" + serviceException.getLocalizedMessage());

                    // Service failures reach the caller as the OSS error code plus the raw
                    // response message.
                    if (callback != null) {
                        String errorCode = serviceException.getErrorCode();
                        callback.onFailure(errorCode, serviceException.getRawMessage());
                    }
                } else {
                    // 客户端异常
                    String desMsg = "UploadFileFailed Failed";
                    if (clientExcepion != null) {
                        if (!TextUtils.isEmpty(clientExcepion.getLocalizedMessage())) {
                            desMsg = clientExcepion.getLocalizedMessage();
                        } else if (!TextUtils.isEmpty(clientExcepion.getMessage())) {
                            desMsg = clientExcepion.getMessage();
                        }

                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack", desMsg);
                    }
                    if (callback != null) {
                        callback.onFailure("localError", desMsg);
                    }
                }
            }
        });
    }

    /**
     * Downloads fileName from the user's folder, OSSManager.DIR_USER + userId + "/", so userId 42
     * reads DIR_USER + "42/" + fileName into downloadFullFilePath.
     */
    public void getZipFile(int userId, String fileName, String downloadFullFilePath, OSSCallBack callBack) {
        String ossPath = OSSManager.DIR_USER + userId + "/";
        downloadUserFile(ossPath, fileName, downloadFullFilePath, callBack);
    }

    /**
     * Runs only while logged in and before a portrait has been pulled; otherwise it returns
     * without calling the callback. The download is skipped when file's MD5 already matches the
     * object's Content-MD5.
     */
    public void getUserPortrait(int userId, String fileName, File file, String downloadFullFilePath, OSSCallBack callBack) {
        if (!pullUserPortraitSuccess && isLogin) {
            String ossPath = OSSManager.DIR_USER + userId + "/";
            getFileCompareWithMd5(ossPath, fileName, file, downloadFullFilePath, callBack);
        }
    }

    /**
     * Reads the object fullFileName from the user bucket and parses it into a UserConfigBean.
     * Missing client or name gives null, and only when a callback exists to receive it.
     */
    public void getUserConfigContent(String fullFileName, OSSCallBack callBack) {
        if (checkUserPriority() && fullFileName != null && callBack != null) {
            OSSManager.getFileDetail(fullFileName, mUserBucketName, mUserOssClient,
                    new OSSCallBack() {

                        @Override
                        public void result(Object json) {
                            UserConfigBean bean = GsonUtils.objFromJson(String.valueOf(json),
                                    UserConfigBean.class);
                            callBack.result(bean);
                        }
                    });
        } else {
            if (callBack != null) {
                callBack.result(null);
            }
        }
    }

    /**
     * Looks up the highest numbered key containing "languageConfig" under common/config/language/,
     * answering the map from getUserFileVersion.
     */
    public void getLanguageVersion(OSSCallBack callBack) {
        String ossDir = "common/config/language/";
        String fileName = "languageConfig";
        getUserFileVersion(ossDir, fileName, callBack);
    }

    /**
     * Parses the language config object into LanguagePackageName; an empty name is rejected as
     * well as null.
     */
    public void getLanguageConfigContent(String fullFileName, OSSCallBack callBack) {
        if (checkUserPriority() && !TextUtils.isEmpty(fullFileName) && callBack != null) {
            OSSManager.getFileDetail(fullFileName, mUserBucketName, mUserOssClient,
                    new OSSCallBack() {

                        @Override
                        public void result(Object json) {
                            LanguagePackageName packageName = GsonUtils.
                                    objFromJson(String.valueOf(json), LanguagePackageName.class);
                            callBack.result(packageName);
                        }
                    });
        } else {
            callBack.result(null);
        }
    }

    /**
     * Downloads a language package from common/config/language/ into downloadFullFilePath through
     * downloadUserFile.
     */
    public void getLanguagePackageFile(String fileName, String downloadFullFilePath, OSSCallBack callBack) {
        String ossDir = "common/config/language/";
        downloadUserFile(ossDir, fileName, downloadFullFilePath, callBack);
    }

    /**
     * Downloads ossParentPath + fileName from the user bucket into downloadFullFilePath. On
     * success the callback receives downloadFullFilePath itself; every other outcome passes an
     * error string, so callers tell them apart by comparing the answer with the path they gave.
     * Null is passed when the client is unset or fileName is null.
     */
    private void downloadUserFile(String ossParentPath, String fileName, String downloadFullFilePath, OSSCallBack callBack) {
        if (checkUserPriority() && fileName != null) {
            String bucketName = this.mUserBucketName;
            OSSClient client = this.mUserOssClient;
            // A missing callback or an empty name is only logged, and nothing is reported back.
            if (callBack == null || TextUtils.isEmpty(fileName)) {
                CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                        "DownloadFileFailed ObjectNull,"
                                + "OssFilePath:" + ossParentPath + fileName
                                + ",outputFilePath:" + downloadFullFilePath);
                return;
            }

            File localFile = new File(downloadFullFilePath);
            // Any existing local copy is deleted before the request, so a failed download leaves
            // no earlier file at that path.
            if (localFile.exists()) {
                localFile.delete();
            }

            String ossFilePath = ossParentPath + fileName;
            GetObjectRequest get = new GetObjectRequest(bucketName, ossFilePath);
            // Asks the SDK to check the CRC64 of the downloaded data against the server's value.
            get.setCRC64(OSSRequest.CRC64Config.YES);
            get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
                @Override
                public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                    Log.d("GetObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                }
            });
            client.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    // Only HTTP 200 is written to disk; any other status on this success path
                    // answers "download file failed".
                    if (result.getStatusCode() == 200) {
                        FileOutputStream fileOutputStream = null;
                        InputStream inputStream = result.getObjectContent();
                        byte[] buffer = new byte[8192];
                        try {
                            // append=false truncates the file if something recreated it after the
                            // delete above.
                            fileOutputStream = new FileOutputStream(downloadFullFilePath, false);
                            int len;
                            // Copies the body in 8 KB chunks until read returns -1 at end of
                            // stream.
                            while ((len = inputStream.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, len);
                            }
                            IOUtils.safeClose(inputStream);
                            fileOutputStream.flush();
                            IOUtils.safeClose(fileOutputStream);
                            callBack.result(downloadFullFilePath);
                            return;
                        } catch (IOException e) {
                            CrashWriter.Companion.get().writeExceptionFile(e);
                            e.printStackTrace();
                            IOUtils.safeClose(inputStream);
                            IOUtils.safeClose(fileOutputStream);
                            callBack.result("download file io exception");
                            return;
                        }
                    }
                    callBack.result("download file failed");
                }

                @Override
                public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    String msg = "DownloadFileFailed";
                    // NoSuchKey service errors are not logged; they fall into the else branch,
                    // where with no client exception the caller gets the plain
                    // "DownloadFileFailed".
                    if (serviceException != null && !serviceException.getErrorCode().equals("NoSuchKey")) {
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                                "DownloadFileFailed,OssFilePath:" + ossFilePath
                                        + ",outputFilePath:" + downloadFullFilePath);
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                                "ErrorCode:" + serviceException.getErrorCode());
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                                "RequestId:" + serviceException.getRequestId());
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                                "HostId:" + serviceException.getHostId());
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                                "RawMessage:" + serviceException.getRawMessage());
                        // Other service errors are reported as the exception's toString text.
                        msg = serviceException.toString();
                        callBack.result(msg);
                    } else {
                        if (clientException != null) {
                            if (!TextUtils.isEmpty(clientException.getLocalizedMessage())) {
                                msg = clientException.getLocalizedMessage();
                            } else if (!TextUtils.isEmpty(clientException.getMessage())) {
                                msg = clientException.getMessage();
                            }
                            CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack", msg);
                        }
                        callBack.result(msg);
                    }
                }
            });
            return;
        }
        // Reached only when the client check failed or fileName was null.
        callBack.result(null);
    }

    /**
     * Downloads like downloadUserFile but first compares checksums. The GET is always sent; the
     * decision is made on the response, by comparing FileMD5's sum of localFile with the object's
     * Content-MD5 metadata, ignoring case. On a match the body is not read, and the existing
     * downloadFullFilePath is reported. Outcomes also set pullUserPortraitSuccess.
     */
    private void getFileCompareWithMd5(String ossParentPath, String fileName, File localFile, String downloadFullFilePath, OSSCallBack callBack) {
        if (checkUserPriority() && fileName != null) {
            String bucketName = this.mUserBucketName;
            OSSClient client = this.mUserOssClient;
            if (callBack == null || TextUtils.isEmpty(fileName)) {
                CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                        "DownloadFileFailed ObjectNull,"
                                + "ossFilePath:" + ossParentPath + fileName
                                + ",outFilePath:" + downloadFullFilePath);
                return;
            }

            String ossFilePath = ossParentPath + fileName;
            GetObjectRequest get = new GetObjectRequest(bucketName, ossFilePath);
            get.setCRC64(OSSRequest.CRC64Config.YES);
            get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
                @Override
                public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                    Log.d("GetObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                }
            });
            client.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    boolean needDownload = true;
                    // A null or missing localFile skips the comparison and forces a download.
                    if (localFile != null && localFile.exists()) {
                        String downSource = FileMD5.md5sum(localFile.getAbsolutePath());
                        String targetSource = result.getMetadata().getContentMD5();
                        needDownload = !downSource.equalsIgnoreCase(targetSource);
                        if (needDownload) {
                            // On a mismatch the file at downloadFullFilePath is removed, which
                            // need not be the same file as localFile.
                            File file = new File(downloadFullFilePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    if (!needDownload) {
                        // The body stream is closed unread because the local copy is kept.
                        IOUtils.safeClose(result.getObjectContent());
                        pullUserPortraitSuccess = true;
                        callBack.result(downloadFullFilePath);
                    } else if (result.getStatusCode() == 200) {
                        FileOutputStream fileOutputStream = null;
                        InputStream inputStream = result.getObjectContent();
                        byte[] buffer = new byte[8192];
                        try {
                            fileOutputStream = new FileOutputStream(downloadFullFilePath, false);
                            int len;
                            while ((len = inputStream.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, len);
                            }
                            IOUtils.safeClose(inputStream);
                            fileOutputStream.flush();
                            IOUtils.safeClose(fileOutputStream);
                            pullUserPortraitSuccess = true;
                            callBack.result(downloadFullFilePath);
                        } catch (IOException e) {
                            CrashWriter.Companion.get().writeExceptionFile(e);
                            e.printStackTrace();
                            IOUtils.safeClose(inputStream);
                            IOUtils.safeClose(fileOutputStream);
                            // A write failure clears the flag so the next getUserPortrait call
                            // tries again.
                            pullUserPortraitSuccess = false;
                            callBack.result("download file io exception");
                        }
                    } else {
                        pullUserPortraitSuccess = false;
                        callBack.result("download file failed");
                    }
                }

                @Override
                public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                            "DownloadFileFailed,"
                                    + "ossFilePath:" + ossFilePath
                                    + ",outFilePath:" + downloadFullFilePath);
                    // Any request failure clears the flag before the message is worked out.
                    pullUserPortraitSuccess = false;
                    // msg starts empty, so a failure carrying neither exception reaches the caller
                    // as "".
                    String msg = "";
                    if (serviceException != null) {
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                                "ErrorCode:" + serviceException.getErrorCode());
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                                "RequestId:" + serviceException.getRequestId());
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                                "HostId:" + serviceException.getHostId());
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                                "RawMessage:" + serviceException.getRawMessage());
                        msg = serviceException.toString();
                        callBack.result(msg);
                    } else {
                        if (clientException != null) {
                            if (!TextUtils.isEmpty(clientException.getLocalizedMessage())) {
                                msg = clientException.getLocalizedMessage();
                            } else if (!TextUtils.isEmpty(clientException.getMessage())) {
                                msg = clientException.getMessage();
                            }
                            CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack", "DownloadFileFailed;" + msg);
                        }
                        callBack.result(msg);
                    }
                }
            });
            return;
        }
        callBack.result(null);
    }

    /**
     * Lists the user bucket under ossPathDir and, among keys containing filter, takes the number
     * between the last "_" and the last ".". For keys homeGuide_3.json and homeGuide_12.json with
     * filter "homeGuide", 12 wins and its full key becomes "url". With no match the map holds url
     * "" and maxVersion 0. Only the single page returned by one listing is examined.
     */
    private void getUserFileVersion(String ossPathDir, String filter, OSSCallBack callBack) {
        if (checkUserPriority() && callBack != null) {
            ListObjectsRequest listObjectsRequest = new ListObjectsRequest(mUserBucketName);
            listObjectsRequest.setPrefix(ossPathDir);
            mUserOssClient.asyncListObjects(listObjectsRequest, new OSSCompletedCallback<ListObjectsRequest, ListObjectsResult>() {
                @Override
                public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
                    // Success with no summary list reports nothing.
                    if (request != null && result.getObjectSummaries() != null) {
                        long maxVersion = 0;
                        Map<String, Object> map = new HashMap<>();
                        String url = "";
                        for (int i = 0; i < result.getObjectSummaries().size(); i++) {
                            OSSObjectSummary fileSum = result.getObjectSummaries().get(i);
                            String fileName = fileSum.getKey();
                            // The filter is a substring test on the full key, so it may match
                            // anywhere in the path.
                            if (fileName.contains(filter)) {
                                int vIndex = fileName.lastIndexOf("_");
                                int end = fileName.lastIndexOf(".");
                                // Requires a "." after the last "_"; keys like "homeGuide.json" or
                                // "a.b_7" are skipped.
                                if (vIndex != -1 && end > vIndex) {
                                    String s = fileName.substring(vIndex + 1, end);
                                    // A non-numeric slice such as "homeGuide_beta.json" is
                                    // skipped.
                                    long version;
                                    try {
                                        version = Long.parseLong(s);
                                    } catch (NumberFormatException e) {
                                        continue;
                                    }
                                    // Strictly greater, so among equal versions the first key
                                    // listed keeps "url".
                                    if (version > maxVersion) {
                                        maxVersion = version;
                                        url = fileName;
                                    }
                                }
                            }
                        }
                        map.put("url", url);
                        // The long version is stored as an Integer under "maxVersion".
                        map.put("maxVersion", (int) maxVersion);
                        callBack.result(map);
                    }
                }

                @Override
                public void onFailure(ListObjectsRequest request, ClientException clientException, ServiceException serviceException) {
                    // Failures log the directory and filter, then answer an error string: the
                    // service exception's localized message, or the first non-empty client
                    // message, or the default text.
                    CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                            "GetVersionFailed,ossDir:" + ossPathDir
                                    + ";fileName:" + filter);
                    String msg = "GetVersionFailed";
                    if (serviceException != null) {
                        CrashWriter.Companion.get().writeExceptionToXLog("OSSErrorTrack", "GetVersionServiceException",
                                serviceException);
                        msg = serviceException.getLocalizedMessage();
                        callBack.result(msg);
                    } else {
                        if (clientException != null) {
                            if (!TextUtils.isEmpty(clientException.getLocalizedMessage())) {
                                msg = clientException.getLocalizedMessage();
                            } else if (!TextUtils.isEmpty(clientException.getMessage())) {
                                msg = clientException.getMessage();
                            }
                            CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                                    "GetVersionClientException;" + msg);
                        }
                        callBack.result(msg);
                    }
                }
            });
            return;
        }
        callBack.result(null);
    }

    /**
     * Answers Boolean true when any key under ossPathDir, with ossPathDir removed, starts with
     * filter. For ossPathDir "debug/", key "debug/u42_on" and filter "u42" the stripped name
     * "u42_on" matches. Every failure, and an unset client, answers false.
     */
    public void getDebugUploadSwitch(String ossPathDir, String filter, OSSCallBack callBack) {
        if (checkUserPriority() && callBack != null) {
            ListObjectsRequest listObjectsRequest = new ListObjectsRequest(mUserBucketName);
            listObjectsRequest.setPrefix(ossPathDir);
            mUserOssClient.asyncListObjects(listObjectsRequest, new OSSCompletedCallback<ListObjectsRequest, ListObjectsResult>() {
                @Override
                public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
                    boolean uploadSwitchState = false;
                    if (request != null && result.getObjectSummaries() != null) {
                        for (int i = 0; i < result.getObjectSummaries().size(); i++) {
                            OSSObjectSummary fileSum = result.getObjectSummaries().get(i);
                            String fileName = fileSum.getKey();
                            // String.replace removes every occurrence of ossPathDir in the key,
                            // not only the leading one.
                            fileName = fileName.replace(ossPathDir, "");
                            // filter debug log switch file
                            if (fileName.startsWith(filter)) {
                                uploadSwitchState = true;
                                // The first match settles the answer, so the rest of the page is
                                // not examined.
                                break;
                            }
                        }
                        callBack.result(uploadSwitchState);
                        return;
                    }
                    // A success without a summary list counts as switched off.
                    callBack.result(false);
                }

                @Override
                public void onFailure(ListObjectsRequest request, ClientException clientException, ServiceException serviceException) {
                    CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                            "GetDebugSwitchStateFailed,ossDir:" + ossPathDir
                                    + ";fileName:" + filter);
                    String msg = "GetDebugSwitchStateFailed Failed";
                    if (serviceException != null) {
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                                "ErrorCode:" + serviceException.getErrorCode());
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                                "RequestId:" + serviceException.getRequestId());
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                                "HostId:" + serviceException.getHostId());
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                                "RawMessage:" + serviceException.getRawMessage());
                        CrashWriter.Companion.get().writeExceptionToXLog("OSSErrorTrack", "GetDebugSwitchStateServiceException",
                                serviceException);
                    } else {
                        if (clientException != null) {
                            if (!TextUtils.isEmpty(clientException.getLocalizedMessage())) {
                                msg = clientException.getLocalizedMessage();
                            } else if (!TextUtils.isEmpty(clientException.getMessage())) {
                                msg = clientException.getMessage();
                            }

                            CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack", msg);
                        }
                    }
                    // Whatever the failure kind, after logging the caller receives false, not an
                    // error message.
                    callBack.result(false);
                }
            });
        } else {
            callBack.result(false);
        }
    }

    /**
     * Looks up the highest numbered key containing "homeGuide" under common/guide/.
     */
    public void getHomeGuideVersion(OSSCallBack callBack) {
        String ossDir = "common/guide/";
        String fileName = "homeGuide";
        getUserFileVersion(ossDir, fileName, callBack);
    }

    /**
     * Parses the home guide object into a list of HomeGuideBean, or answers null without a client,
     * path or callback.
     */
    public void getHomeGuideContent(String path, OSSCallBack callBack) {
        if (checkUserPriority() && path != null && callBack != null) {
            OSSManager.getFileDetail(path, mUserBucketName, mUserOssClient,
                    new OSSCallBack() {

                        @Override
                        public void result(Object json) {
                            Type type = new TypeToken<List<HomeGuideBean>>() {
                            }.getType();
                            List<HomeGuideBean> bean = (List<HomeGuideBean>) GsonUtils.objByType(String.valueOf(json), type);
                            callBack.result(bean);
                        }
                    });
        } else {
            callBack.result(null);
        }
    }

    /**
     * Downloads a home guide asset from common/guide/home_config/ into downloadFullFilePath.
     */
    public void getHomeGuideFile(String fileName, String downloadFullFilePath, OSSCallBack callBack) {
        String ossDir = "common/guide/home_config/";
        downloadUserFile(ossDir, fileName, downloadFullFilePath, callBack);
    }

    /**
     * Looks up the highest numbered key containing "wifiConfigGuide" under common/guide/.
     */
    public void getWifiConfigGuideVersion(OSSCallBack callBack) {
        String ossDir = "common/guide/";
        String fileName = "wifiConfigGuide";
        getUserFileVersion(ossDir, fileName, callBack);
    }

    /**
     * Parses the Wi-Fi setup guide object into a ConfigWifiGuideBean, or answers null without a
     * client, name or callback.
     */
    public void getWifiConfigGuideContent(String fullFileName, OSSCallBack callBack) {
        if (checkUserPriority() && fullFileName != null && callBack != null) {
            OSSManager.getFileDetail(fullFileName, mUserBucketName, mUserOssClient,
                    new OSSCallBack() {
                        @Override
                        public void result(Object json) {
                            ConfigWifiGuideBean bean = GsonUtils.
                                    objFromJson(String.valueOf(json), ConfigWifiGuideBean.class);
                            callBack.result(bean);
                        }
                    });
        } else {
            callBack.result(null);
        }
    }

    /**
     * Downloads a Wi-Fi setup guide asset from common/guide/wifi_config/ into
     * downloadFullFilePath.
     */
    public void getWifiConfigGuideFile(String fileName, String downloadFullFilePath, OSSCallBack callBack) {
        String ossDir = "common/guide/wifi_config/";
        downloadUserFile(ossDir, fileName, downloadFullFilePath, callBack);
    }

    /**
     * Passes the raw content of a device-bucket object to the caller unchanged, with no parsing.
     */
    public void getRecordDetail(String fullFileName, OSSCallBack callBack) {
        if (checkDevicePriority() && fullFileName != null) {
            OSSManager.getFileDetail(fullFileName, mDeviceBucketName, mDeviceOssClient,
                    new OSSCallBack() {
                        @Override
                        public void result(Object json) {
                            callBack.result(json);
                        }
                    });
        } else {
            callBack.result(null);
        }
    }

    /**
     * Starts the map-manager chain at the collection directory; it goes on to the map and clean
     * directories and ends by reporting mSweepRecordArrayList.
     */
    public void getMapManagerData(String secretKey, OSSCallBack callBack) {
        if (checkDevicePriority()) {
            getMapManager(secretKey, OSSManager.DIR_COLLECTION, callBack);
        } else {
            callBack.result(null);
        }
    }

    /**
     * A fullUrl under DIR_MAP has only its map object copied into DIR_DELETE; the empty
     * newFilePath makes copyObject stop after that copy. Any other fullUrl has its map moved from
     * DIR_COLLECTION to DIR_DELETE and its record file from DIR_COLLECTION to DIR_CLEAN.
     * String.replace swaps every occurrence of the directory name in the key.
     */
    public void deleteMap(String fullUrl, String oldFilePath, OSSCallBack callBack) {
        String newUrl;
        String newFilePath;
        if (fullUrl.contains(OSSManager.DIR_MAP)) {
            newUrl = fullUrl.replace(OSSManager.DIR_MAP, OSSManager.DIR_DELETE);
            newFilePath = "";
        } else {
            newUrl = fullUrl.replace(OSSManager.DIR_COLLECTION, OSSManager.DIR_DELETE);
            newFilePath = oldFilePath.replace(OSSManager.DIR_COLLECTION, OSSManager.DIR_CLEAN);
        }
        copyObject(fullUrl, oldFilePath, callBack, newUrl, newFilePath);
    }

    /**
     * isMap=true brings the map from DIR_MAP and the record from DIR_CLEAN back into
     * DIR_COLLECTION; isMap=false sends the map from DIR_COLLECTION to DIR_MAP and the record from
     * DIR_COLLECTION to DIR_CLEAN.
     */
    public void restoreMap(String fullUrl, String oldFilePath, boolean isMap, OSSCallBack callBack) {
        String newUrl;
        String newFilePath;
        if (isMap) {
            newUrl = fullUrl.replace(OSSManager.DIR_MAP, OSSManager.DIR_COLLECTION);
            newFilePath = oldFilePath.replace(OSSManager.DIR_CLEAN, OSSManager.DIR_COLLECTION);
        } else {
            newUrl = fullUrl.replace(OSSManager.DIR_COLLECTION, OSSManager.DIR_MAP);
            newFilePath = oldFilePath.replace(OSSManager.DIR_COLLECTION, OSSManager.DIR_CLEAN);
        }
        copyObject(fullUrl, oldFilePath, callBack, newUrl, newFilePath);
    }

    /**
     * Lists the product's music config folder in the device bucket and answers getVersionAndUrl's
     * map for keys containing "cfg", where the number follows the last "v". An empty map means no
     * versioned file was found.
     */
    public void getVoiceVersionUrl(OSSCallBack callBack) {
        if (checkDevicePriority()) {
            String ossDir = OSSManager.DIR_DEVICE + mDeviceProduct + "/" + OSSManager.DIR_MUSIC + OSSManager.DIR_CONFIG;
            OSSManager.asyncListObjects(ossDir, mDeviceOssClient, mDeviceBucketName, new OSSCompletedCallback<ListObjectsRequest, ListObjectsResult>() {
                @Override
                public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
                    Map<String, Object> map = getVersionAndUrl(request, result, "cfg");
                    callBack.result(map);
                }

                @Override
                public void onFailure(ListObjectsRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // Failures log the folder and answer an error string, chosen the same way as
                    // in getUserFileVersion.
                    CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                            "GetVoiceVersionUrl Failed,ossDir:" + ossDir);
                    String msg = "GetVoiceVersionUrl Failed";
                    if (serviceException != null) {
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                                "ErrorCode:" + serviceException.getErrorCode());
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                                "RequestId:" + serviceException.getRequestId());
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                                "HostId:" + serviceException.getHostId());
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                                "RawMessage:" + serviceException.getRawMessage());
                        msg = serviceException.getLocalizedMessage();
                        callBack.result(msg);
                    } else {
                        if (clientExcepion != null) {
                            if (!TextUtils.isEmpty(clientExcepion.getLocalizedMessage())) {
                                msg = clientExcepion.getLocalizedMessage();
                            } else if (!TextUtils.isEmpty(clientExcepion.getMessage())) {
                                msg = clientExcepion.getMessage();
                            }
                            CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack", msg);
                        }
                        callBack.result(msg);
                    }
                }
            });
        } else {
            callBack.result(null);
        }

    }

    /**
     * Reads the device-bucket object at ossFileDir and parses it into a VoiceBean.
     */
    public void getVoiceDetail(String ossFileDir, OSSCallBack callBack) {
        if (checkDevicePriority()) {
            OSSManager.getFileDetail(ossFileDir, mDeviceBucketName, mDeviceOssClient, new OSSCallBack() {
                @Override
                public void result(Object json) {
                    VoiceBean bean = GsonUtils.objFromJson(String.valueOf(json), VoiceBean.class);
                    callBack.result(bean);
                }
            });
        } else {
            callBack.result(null);
        }
    }

    /**
     * Finds the highest numbered key containing "generalGuide" under OSSManager.DIR_GUIDE in the
     * user bucket and answers a map with "version" and "url".
     */
    public void getHandleGuideVer(OSSCallBack callBack) {
        if (checkUserPriority()) {
            OSSManager.asyncListObjects(OSSManager.DIR_GUIDE, mUserOssClient, mUserBucketName, new OSSCompletedCallback<ListObjectsRequest, ListObjectsResult>() {
                @Override
                public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
                    Map<String, Object> map = getVersionAndUrl(request, result, "generalGuide");
                    callBack.result(map);
                }

                @Override
                public void onFailure(ListObjectsRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // A failure passes the exception's localized message to the callback.
                    if (clientExcepion != null) {
                        callBack.result(clientExcepion.getLocalizedMessage());
                    }
                    if (serviceException != null) {
                        callBack.result(serviceException.getLocalizedMessage());
                    }
                }
            });
        }
    }

    /**
     * Same lookup as getHandleGuideVer, but for keys containing "productGuide".
     */
    public void getProductGuideVer(OSSCallBack callBack) {
        if (checkUserPriority()) {
            OSSManager.asyncListObjects(OSSManager.DIR_GUIDE, mUserOssClient, mUserBucketName, new OSSCompletedCallback<ListObjectsRequest, ListObjectsResult>() {
                @Override
                public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
                    Map<String, Object> map = getVersionAndUrl(request, result, "productGuide");
                    callBack.result(map);
                }

                @Override
                public void onFailure(ListObjectsRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    if (clientExcepion != null) {
                        callBack.result(clientExcepion.getLocalizedMessage());
                    }
                    if (serviceException != null) {
                        callBack.result(serviceException.getLocalizedMessage());
                    }
                }
            });
        }

    }

    /**
     * Parses a product guide object into a list of ProductGuideBean.
     */
    public void getProductGuideDetail(String fullFileName, OSSCallBack callBack) {
        if (checkUserPriority() && fullFileName != null && callBack != null) {
            OSSManager.getFileDetail(fullFileName, mUserBucketName, mUserOssClient,
                    new OSSCallBack() {

                        @Override
                        public void result(Object json) {
                            Type type = new TypeToken<List<ProductGuideBean>>() {
                            }.getType();
                            List<ProductGuideBean> bean = (List<ProductGuideBean>) GsonUtils.objByType(String.valueOf(json), type);
                            callBack.result(bean);

                        }
                    });
        }
    }

    /**
     * Passes the raw content of a user-bucket guide object through unchanged.
     */
    public void getHandleGuideDetail(String fullFileName, OSSCallBack callBack) {
        if (checkUserPriority() && fullFileName != null && callBack != null) {
            OSSManager.getFileDetail(fullFileName, mUserBucketName, mUserOssClient, new OSSCallBack() {
                @Override
                public void result(Object json) {
                    callBack.result(json);
                }
            });
        }
    }

    /**
     * Builds the image key as DIR_DEVICE + product + "/" + DIR_MUSIC + isDayLight, so the string
     * argument becomes the last path part, and passes OSSManager.asyncGetImage's answer through
     * unchanged.
     */
    public void getVoiceImage(String isDayLight, OSSCallBack callBack) {
        if (checkDevicePriority()) {
            String target = OSSManager.DIR_DEVICE + mDeviceProduct + "/" + OSSManager.DIR_MUSIC + isDayLight;
            BaseLogUtils.e("target==" + target);
            OSSManager.asyncGetImage(mDeviceOssClient, mDeviceBucketName, target, new OSSCallBack() {
                @Override
                public void result(Object json) {
                    callBack.result(json);

                }
            });
        }


    }

    /**
     * Looks up the highest numbered key containing "APP_function" under DIR_COMMON + DIR_CONFIG in
     * the user bucket.
     */
    public void getAppFunctionVersion(OSSCallBack callBack) {
        String fileName = "APP_function";
        String ossDir = OSSManager.DIR_COMMON + OSSManager.DIR_CONFIG;
        getUserFileVersion(ossDir, fileName, callBack);
    }

    /**
     * Parses the app-function object into a list of AppFuncBean; the callback may be null and is
     * then skipped.
     */
    public void getAppFunctionContent(String fullFileName, OSSCallBack callBack) {
        if (checkUserPriority()) {
            OSSManager.getFileDetail(fullFileName, mUserBucketName, mUserOssClient,
                    new OSSCallBack() {
                        @Override
                        public void result(Object json) {
                            BaseLogUtils.e("result=====" + json);
                            Type type = new TypeToken<List<AppFuncBean>>() {
                            }.getType();
                            List<AppFuncBean> bean = (List<AppFuncBean>) GsonUtils
                                    .objByType(String.valueOf(json), type);
                            if (callBack != null) {
                                callBack.result(bean);
                            }
                        }
                    });
        }
    }

    /**
     * Answers whether the installed package is a debug build, as judged by PkgUtils.
     */
    public boolean getIsDebugMode(Context context) {
        return PkgUtils.isApkInDebug(context);
    }

    /**
     * Uploads every entry of the xLog/log folder inside the app's external "log" files directory,
     * one at a time, to ossDir + entry name. It keeps state in the upload fields, so a second call
     * during a running upload replaces the callback and lists. When the folder is missing or
     * empty, uploadFinish fires at once with whatever totalFileNames and uploadFiles hold, which
     * may be null.
     */
    public void upLoadDebugLog(String ossDir, FileUploadCallback callBack) {
        this.mUploadCallback = callBack;
        File xlogFile = MainApplication.getInstance().getExternalFilesDir("log");
        xlogFile = new File(xlogFile.getAbsolutePath() + "/xLog/log");
        if (!xlogFile.exists()) {
            if (this.mUploadCallback != null) {
                this.mUploadCallback.uploadFinish(totalFileNames, uploadFiles);
            }
            this.mUploadCallback = null;
            return;
        }
        // listFiles returns null when the path is not a directory or cannot be read;
        // subdirectories are listed and queued like files.
        File[] files = xlogFile.listFiles();
        if (files == null || files.length <= 0) {
            if (this.mUploadCallback != null) {
                this.mUploadCallback.uploadFinish(totalFileNames, uploadFiles);
            }
            this.mUploadCallback = null;
            return;
        }
        // Fills the two lists in step so that one index names the same entry in both.
        this.totalFiles = new ArrayList<>();
        totalFileNames = new ArrayList<>();

        for (int i = 0; i < files.length; i++) {
            totalFiles.add(files[i].getAbsolutePath());
            totalFileNames.add(files[i].getName());
        }
        if (totalFiles.size() <= 0) {
            if (this.mUploadCallback != null) {
                this.mUploadCallback.uploadFinish(totalFileNames, uploadFiles);
            }
            this.mUploadCallback = null;
            return;
        }
        // Fresh result list and index 0 before the first upload; startUploadFiles then drives
        // itself from each completion.
        uploadFiles = new ArrayList<>();
        uploadIndex = 0;
        startUploadFiles(ossDir);
    }

    /**
     * Lists one page of at most OSS_PAGE_SIZE keys under DIR_DEVICE + product + "/" + type + id +
     * "/" and turns each non-.bkmap key into a SweepRecord. With type DIR_COLLECTION it chains
     * into DIR_CLEAN; with DIR_CLEAN it merges, sorts and reports. Failures retry this same pass
     * through the shared retryTime.
     */
    private void getSweepHistoryRecord(List<SweepRecord> tempList, String type, String id, OSSCallBack callBack) {
        ListObjectsRequest request = new ListObjectsRequest(mDeviceBucketName);
        request.setPrefix(OSSManager.DIR_DEVICE + mDeviceProduct + "/" + type + id + "/");
        request.setMaxKeys(OSSManager.OSS_PAGE_SIZE);
        OSSClient client = this.mDeviceOssClient;
        CrashWriter.Companion.get().writeErrorToXLog(
                "OSSErrorTrack",
                "getSweepHistoryRecord===" + OSSManager.DIR_DEVICE
                        + mDeviceProduct + "/" + type + id + "/");
        client.asyncListObjects(request, new
                OSSCompletedCallback<ListObjectsRequest, ListObjectsResult>() {
                    @Override
                    public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
                        // Any successful page resets the shared counter, so each later failure
                        // starts a fresh count of three attempts.
                        retryTime = 0;
                        // Request成功
                        BaseLogUtils.e("AyncListObjects", "Success!");
                        ArrayList<SweepRecord> recordList = new ArrayList<>();
                        if (result != null) {
                            List<OSSObjectSummary> sumList = result.getObjectSummaries();
                            if (sumList != null) {
                                for (int i = 0; i < sumList.size(); i++) {
                                    OSSObjectSummary object = sumList.get(i);
                                    String objectName = object.getKey();
                                    BaseLogUtils.e("AyncListObjects", "object: " + objectName);
                                    // .bkmap keys are not records themselves; they only mark the
                                    // matching text record as having a saved map.
                                    if (!objectName.endsWith(".bkmap")) {
                                        String clearFileName = objectName
                                                .substring(objectName.lastIndexOf("/") + 1);
                                        SweepRecord sweepRecord = new SweepRecord();
                                        // A record whose key has a .bkmap partner gets isMap 1 and
                                        // a url made by swapping ".txt" for ".bkmap" in its key.
                                        if (hashBackMap(sumList, objectName)) {
                                            sweepRecord.setIsMap(1);
                                            sweepRecord.setUrl(objectName.replace(".txt", ".bkmap"));
                                        } else {
                                            sweepRecord.setIsMap(0);
                                        }
                                        // fileName keeps the full object key, while the fields
                                        // below come only from the last path part.
                                        sweepRecord.setFileName(objectName);
                                        // Strips the extension so the last split field is the
                                        // plain flag value, not "1.txt".
                                        if (clearFileName.contains(".txt")) {
                                            clearFileName = clearFileName
                                                    .replace(".txt", "");
                                        } else {
                                            clearFileName = clearFileName
                                                    .replace(".bkmap", "");
                                        }
                                        // Record names are underscore-separated fields: index 2 is
                                        // the start time, 3 the end time, 4 the area and 6 the
                                        // flag. For ".../a_b_1000_4600_25_c_1.txt" the stem has
                                        // seven fields, giving duration (4600 - 1000) / 60 = 60,
                                        // start "1000", area 25 and flag 1. Integer division
                                        // truncates, so 90 becomes 1. Six fields give the same
                                        // values without the flag, and fewer fields drop the
                                        // record. A record with a non-numeric field is logged and
                                        // dropped.
                                        String[] infos = clearFileName.split("_");
                                        try {
                                        if (infos.length >= 7) {
                                            sweepRecord.setTimeLong((Integer.parseInt(infos[3])
                                                    - Integer.parseInt(infos[2])) / 60);
                                            sweepRecord.setStartTime(infos[2]);
                                            sweepRecord.setSweepArea(Integer.parseInt(infos[4]));
                                            sweepRecord.setFlag(Integer.parseInt(infos[6]));
                                            recordList.add(sweepRecord);
                                        } else if (infos.length >= 6) {
                                            sweepRecord.setTimeLong((Integer.parseInt(infos[3])
                                                    - Integer.parseInt(infos[2])) / 60);
                                            sweepRecord.setStartTime(infos[2]);
                                            sweepRecord.setSweepArea(Integer.parseInt(infos[4]));
                                            recordList.add(sweepRecord);
                                        }
                                        } catch (NumberFormatException e) {
                                            CrashWriter.Companion.get().writeExceptionFile(e);
                                        }
                                    }
                                }
                                if (type.equals(OSSManager.DIR_COLLECTION)) {
                                    tempList.clear();
                                    tempList.addAll(recordList);
                                    // The clean-directory listing starts only after this page is
                                    // parsed. Only that clean pass answers the caller. This
                                    // collection pass just stages its records in tempList, and the
                                    // clean pass then appends its own records, sorts the list and
                                    // reports it.
                                    getSweepHistoryRecord(tempList, OSSManager.DIR_CLEAN,
                                            id, callBack);
                                }
                                if (type.equals(OSSManager.DIR_CLEAN)) {
                                    tempList.addAll(recordList);
                                    sortByStartTime(tempList);
                                    callBack.result(tempList);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(ListObjectsRequest request, ClientException clientExcepion
                            , ServiceException serviceException) {
                        CrashWriter.Companion.get().writeErrorToXLog(
                                "OSSErrorTrack",
                                "getSweepHistoryRecord===" + mDeviceBucketName);
                        // 请求异常
                        CrashWriter.Companion.get().writeErrorToXLog(
                                "OSSErrorTrack",
                                "AyncListObjects onFailure!");
                        // Retries with the same arguments: the first failure makes the count 1 and
                        // the second 2, both below 3, and the third reaches 3 and gives up, so one
                        // pass makes three attempts in all.
                        retryTime++;
                        if (retryTime < 3) {
                            CrashWriter.Companion.get().writeErrorToXLog(
                                    "OSSErrorTrack",
                                    "AyncListObjects getSweepHistoryRecord.retry："
                                            + retryTime + "次");
                            getSweepHistoryRecord(tempList, type, id, callBack);
                        } else {
                            // Reset before reporting so the next chain starts counting from zero.
                            retryTime = 0;
                            String msg = "getSweepHistoryRecord Failed";
                            if (serviceException != null) {
                                // 服务异常
                                CrashWriter.Companion.get().writeErrorToXLog(
                                        "OSSErrorTrack",
                                        "ErrorCode:" + serviceException.getErrorCode());
                                CrashWriter.Companion.get().writeErrorToXLog(
                                        "OSSErrorTrack",
                                        "RequestId:" + serviceException.getRequestId());
                                CrashWriter.Companion.get().writeErrorToXLog(
                                        "OSSErrorTrack",
                                        "HostId:" + serviceException.getHostId());
                                CrashWriter.Companion.get().writeErrorToXLog(
                                        "OSSErrorTrack",
                                        "RawMessage:" + serviceException.getRawMessage());
                                msg = serviceException.getLocalizedMessage();
                                callBack.result(msg);
                            } else {
                                // 客户端异常
                                if (clientExcepion != null) {
                                    if (!TextUtils.isEmpty(clientExcepion.getLocalizedMessage())) {
                                        msg = clientExcepion.getLocalizedMessage();
                                    } else if (!TextUtils.isEmpty(clientExcepion.getMessage())) {
                                        msg = clientExcepion.getMessage();
                                    }
                                    CrashWriter.Companion.get().writeErrorToXLog(
                                            "OSSErrorTrack", msg);
                                    // Client failures report the localized message, and the
                                    // default text when no client exception is present.
                                    callBack.result(clientExcepion.getLocalizedMessage());
                                } else {
                                    callBack.result(msg);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Checks whether any key in the same listing ends with ".bkmap" and contains fileName with its
     * last extension removed. For "dir/a_1.txt" the stem "dir/a_1" matches "dir/a_1.bkmap". A name
     * without "." never matches.
     */
    private boolean hashBackMap(List<OSSObjectSummary> list, String fileName) {
        for (OSSObjectSummary summary : list) {
            String ossKey = summary.getKey();
            int index = fileName.lastIndexOf(".");
            if (index != -1) {
                String target = fileName.substring(0, index);
                if (ossKey.endsWith(".bkmap")
                        && ossKey.contains(target)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sorts in place, newest first: start times are parsed as integers and compared as o2 - o1, so
     * "2000" comes before "1000". Null and empty lists are left alone.
     */
    private void sortByStartTime(List<SweepRecord> list) {
        if (list != null && list.size() > 0) {
            Collections.sort(list, new Comparator<SweepRecord>() {
                @Override
                public int compare(SweepRecord o1, SweepRecord o2) {
                    return Integer.parseInt(o2.getStartTime()) - Integer.parseInt(o1.getStartTime());
                }
            });
        }
    }

    /**
     * Lists one page of the collection, map or clean directory for secretKey and stores its
     * summaries. The chain runs collection, then map, then clean, because any type other than
     * DIR_MAP or DIR_CLEAN moves on to DIR_MAP. Only the clean step builds records through
     * pickDatas and answers the caller. Failures retry the same step up to six attempts through
     * the shared retryTime.
     */
    private void getMapManager(String secretKey, String type, OSSCallBack callBack) {
        ListObjectsRequest request = new ListObjectsRequest(mDeviceBucketName);
        request.setPrefix(OSSManager.DIR_DEVICE + mDeviceProduct + "/" + type + secretKey + "/");
        request.setMaxKeys(OSSManager.OSS_PAGE_SIZE);
        mDeviceOssClient.asyncListObjects(request, new
                OSSCompletedCallback<ListObjectsRequest, ListObjectsResult>() {
                    @Override
                    public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
                        // Success on any step resets the shared counter, so each step gets its own
                        // budget of attempts.
                        retryTime = 0;
                        // Request成功
                        BaseLogUtils.e("AyncListObjects", "Success!");
                        if (result != null) {
                            if (OSSManager.DIR_COLLECTION.equals(type)) {
                                // The summary lists are taken as returned by the SDK; pickDatas
                                // later appends clean entries onto the one stored in mapSumList.
                                mCollectSumList = result.getObjectSummaries();
                            }
                            if (OSSManager.DIR_MAP.equals(type)) {
                                mapSumList = result.getObjectSummaries();
                            }
                            if (OSSManager.DIR_CLEAN.equals(type)) {
                                mCleanSumList = result.getObjectSummaries();
                                // The records are built only once all three listings have been
                                // stored, because pickDatas reads every summary field.
                                pickDatas();
                            }

                        }

                        // The clean step answers with the shared record list; the earlier steps
                        // only queue the next listing.
                        if (OSSManager.DIR_CLEAN.equals(type)) {
                            callBack.result(mSweepRecordArrayList);
                        } else if (OSSManager.DIR_MAP.equals(type)) {
                            getMapManager(secretKey, OSSManager.DIR_CLEAN, callBack);
                        } else {
                            getMapManager(secretKey, OSSManager.DIR_MAP, callBack);
                        }

                    }

                    @Override
                    public void onFailure(ListObjectsRequest request, ClientException clientExcepion
                            , ServiceException serviceException) {
                        CrashWriter.Companion.get().writeErrorToXLog(
                                "OSSErrorTrack",
                                "GetMapManager AyncListObjects onFailure!");
                        retryTime++;
                        // Counts from 1 to 5 retry, and the sixth consecutive failure gives up, so
                        // a step makes six attempts when the counter starts at 0.
                        if (retryTime < 6) {
                            CrashWriter.Companion.get().writeErrorToXLog(
                                    "OSSErrorTrack",
                                    "getMapManager.retry：" + retryTime + "次");
                            getMapManager(secretKey, type, callBack);
                        } else {
                            retryTime = 0;
                            String msg = "getMapManager Failed";
                            if (serviceException != null) {
                                // 服务异常
                                CrashWriter.Companion.get().writeErrorToXLog(
                                        "OSSErrorTrack",
                                        "ErrorCode:" + serviceException.getErrorCode());
                                CrashWriter.Companion.get().writeErrorToXLog(
                                        "OSSErrorTrack",
                                        "RequestId:" + serviceException.getRequestId());
                                CrashWriter.Companion.get().writeErrorToXLog(
                                        "OSSErrorTrack",
                                        "HostId:" + serviceException.getHostId());
                                CrashWriter.Companion.get().writeErrorToXLog(
                                        "OSSErrorTrack",
                                        "RawMessage:" + serviceException.getRawMessage());
                                msg = serviceException.getLocalizedMessage();
                                callBack.result(msg);
                            } else {
                                // 客户端异常

                                if (clientExcepion != null) {
                                    if (!TextUtils.isEmpty(clientExcepion.getLocalizedMessage())) {
                                        msg = clientExcepion.getLocalizedMessage();
                                    } else if (!TextUtils.isEmpty(clientExcepion.getMessage())) {
                                        msg = clientExcepion.getMessage();
                                    }
                                    CrashWriter.Companion.get().writeErrorToXLog(
                                            "OSSErrorTrack", msg);
                                    // Client failures report the localized message, and the
                                    // default text when no client exception is present.
                                    callBack.result(clientExcepion.getLocalizedMessage());
                                } else {
                                    callBack.result(msg);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Rebuilds mSweepRecordArrayList from the stored listings. Collection maps become restorable
     * records. Map and clean summaries are merged first so that a .bkmap in the map directory can
     * find its .txt record in the clean directory. Each group is sorted on its own, so collection
     * records come first and the list is not sorted as a whole. An empty map listing adds no
     * second group at all.
     */
    private void pickDatas() {
        if (mSweepRecordArrayList != null) {
            mSweepRecordArrayList.clear();
        }
        if (mCollectSumList != null && mCollectSumList.size() > 0) {
            generateJavaBeans(mCollectSumList, true);
        }

        if (mapSumList != null && mapSumList.size() > 0 && mCleanSumList != null) {
            mapSumList.addAll(mCleanSumList);
            generateJavaBeans(mapSumList, false);
        }
    }

    /**
     * Builds records from .bkmap keys only, keeping those whose .txt partner with the same file
     * name appears anywhere in the list. url holds the .bkmap key and fileName the full .txt key.
     * Fields come from the underscore-separated name as in the sweep history: 7 or more fields
     * also set the flag, 6 set the rest, fewer drop the entry. Any exception during parsing drops
     * the entry after logging.
     */
    private void generateJavaBeans(List<OSSObjectSummary> list, boolean isCollection) {
        ArrayList<SweepRecord> recordList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            OSSObjectSummary object = list.get(i);
            String objectName = object.getKey();
            BaseLogUtils.e("AyncListObjects", "object: " + objectName);
            if (objectName.endsWith(".bkmap")) {
                SweepRecord sweepRecord = new SweepRecord();
                // restore is true only for entries from the collection listing.
                sweepRecord.setRestore(isCollection);
                sweepRecord.setUrl(objectName);
                String clearFileName = objectName
                        .substring(objectName.lastIndexOf("/") + 1);
                String clearTxtName = clearFileName
                        .replace(".bkmap", ".txt");
                // Swaps the short .txt name for the full key of the matching record, or null when
                // no record exists, which drops this map.
                clearTxtName = hasRecordExit(clearTxtName, list);
                if (clearTxtName != null) {
                    sweepRecord.setFileName(clearTxtName);
                    clearFileName = clearFileName
                            .replace(".bkmap", "");
                    String[] infos = clearFileName.split("_");
                    try {
                        if (infos.length >= 7) {
                            sweepRecord.setTimeLong((Integer.parseInt(infos[3])
                                    - Integer.parseInt(infos[2])) / 60);
                            sweepRecord.setStartTime(infos[2]);
                            sweepRecord.setSweepArea(Integer.parseInt(infos[4]));
                            sweepRecord.setFlag(Integer.parseInt(infos[6]));
                            recordList.add(sweepRecord);
                            BaseLogUtils.e("add===" + sweepRecord.getFileName());
                        } else if (infos.length >= 6) {
                            sweepRecord.setTimeLong((Integer.parseInt(infos[3])
                                    - Integer.parseInt(infos[2])) / 60);
                            sweepRecord.setStartTime(infos[2]);
                            sweepRecord.setSweepArea(Integer.parseInt(infos[4]));
                            recordList.add(sweepRecord);
                            BaseLogUtils.e("add===" + sweepRecord.getFileName());
                        }
                    } catch (Exception e) {
                        CrashWriter.Companion.get().writeExceptionFile(e);
                        e.printStackTrace();
                    }
                }
            }
        }
        // Sorted before appending so this group is ordered newest first within itself.
        sortByStartTime(recordList);
        mSweepRecordArrayList.addAll(recordList);
    }

    /**
     * Returns the first key that ends with fileName, matching by suffix so the directory part of
     * the key may differ; null when none does.
     */
    private String hasRecordExit(String fileName, List<OSSObjectSummary> summaries) {
        for (OSSObjectSummary sum : summaries) {
            String object = sum.getKey();
            if (object != null && object.endsWith(fileName)) {
                return object;
            }
        }
        return null;
    }

    /**
     * Copies the map object first and copies the record file only if that returned RESULT_OK and
     * newFilePath is not empty. Nothing here deletes the source objects. The bean carries code
     * "200" and the new paths when the copies made succeed (only newUrl when there is no record
     * file to copy); otherwise it carries code "1101354" and no paths.
     */
    private void copyObject(String fullUrl, String oldFilePath, OSSCallBack callBack, String newUrl, String newFilePath) {
        OSSManager.asyncCopyObject(mDeviceOssClient, mDeviceBucketName, fullUrl, newUrl, new
                OSSCallBack() {
                    @Override
                    public void result(Object json) {
                        // A successful map copy with no record path finishes here with code "200"
                        // and only the new map url.
                        if (OSSManager.RESULT_OK.equals(json) && TextUtils.isEmpty(newFilePath)) {
                            OssCopyBean bean = new OssCopyBean();
                            bean.setCode("200");
                            bean.setNewUrl(newUrl);
                            callBack.result(bean);
                        } else if (OSSManager.RESULT_OK.equals(json)) {
                            // The record file is copied only after the map copy has succeeded, so
                            // a failed map copy never moves the record.
                            OSSManager.asyncCopyObject(mDeviceOssClient, mDeviceBucketName,
                                    oldFilePath, newFilePath, new OSSCallBack() {
                                        @Override
                                        public void result(Object json) {
                                            // Success of the second copy sets both new paths; its
                                            // failure answers the error code with no paths, even
                                            // though the map copy already went through.
                                            OssCopyBean bean = new OssCopyBean();
                                            if (OSSManager.RESULT_OK.equals(json)) {
                                                bean.setCode("200");
                                                bean.setNewFileName(newFilePath);
                                                bean.setNewUrl(newUrl);
                                            } else {
                                                bean.setCode("1101354");
                                            }
                                            callBack.result(bean);
                                        }
                                    });
                        } else {
                            // The map copy itself failed, so the record copy is not attempted.
                            OssCopyBean bean = new OssCopyBean("1101354", "", "");
                            callBack.result(bean);
                        }
                    }
                });
    }

    /**
     * Picks the highest numeric version among keys containing filter. For "cfg" the version sits
     * between the last "v" and the last "."; otherwise it sits between the last "_" and the last
     * ".". For example, "voice_v12.cfg" gives 12 and "generalGuide_5.json" gives 5. Keys without
     * both markers in that order, or with a non-numeric slice, are skipped. The
     * map stays empty unless some version is above 0; otherwise it holds "version" (narrowed to
     * int) and "url".
     */
    private Map<String, Object> getVersionAndUrl(ListObjectsRequest request, ListObjectsResult
            result, String filter) {
        // The map is built fresh on every call and is returned even when empty.
        Map<String, Object> map = new HashMap();
        if (request != null && result.getObjectSummaries() != null) {
            long maxVersion = 0;
            for (int i = 0; i < result.getObjectSummaries().size(); i++) {
                OSSObjectSummary fileSum = result.getObjectSummaries().get(i);
                String fileName = fileSum.getKey();
                if (fileName.contains(filter)) {
                    int vIndex;
                    if ("cfg".equals(filter)) {
                        // For "cfg" the last "v" anywhere in the key is used, including one in a
                        // directory name, as long as a "." follows it.
                        vIndex = fileName.lastIndexOf("v");
                    } else {
                        vIndex = fileName.lastIndexOf("_");
                    }
                    int end = fileName.lastIndexOf(".");
                    if (vIndex != -1 && end > vIndex) {
                        String s = fileName.substring(vIndex + 1, end);
                        long version;
                        try {
                            version = Long.parseLong(s);
                        } catch (NumberFormatException e) {
                            continue;
                        }
                        // Both entries are rewritten only on a strictly higher version, so the
                        // first key listed keeps the entries among equal versions.
                        if (version > maxVersion) {
                            maxVersion = version;
                            map.put("version", (int) version);
                            map.put("url", fileName);
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * Checks only that both user fields are set and makes no network call; when either is missing
     * it logs and returns false.
     */
    public boolean checkUserPriority() {
        if (mUserOssClient == null || mUserBucketName == null) {
            CrashWriter.Companion.get().writeErrorToXLog(
                    "OSSErrorTrack",
                    "OssClient 为空，请先设置OssClient; 或者参数设置错误");
            return false;
        }
        return true;
    }

    /**
     * Device-side twin of checkUserPriority, testing the device client and bucket.
     */
    private boolean checkDevicePriority() {
        if (mDeviceOssClient == null || mDeviceBucketName == null) {
            CrashWriter.Companion.get().writeErrorToXLog(
                    "OSSErrorTrack",
                    "OssClient 为空，请先设置OssClient; 或者参数设置错误");
            return false;
        }
        return true;
    }

    /**
     * Uploads the entry at uploadIndex and is called again from that upload's completion callback,
     * so files go strictly one after another. Before each step the listener gets onUploadFile with
     * the name lists. When the index passes the end, uploadFinish fires and all queue fields are
     * nulled. Success and failure both advance the index, so a failed file is skipped, not
     * retried. uploadFiles holds successes only.
     */
    private synchronized void startUploadFiles(String ossDir) {
        if (mUploadCallback != null) {
            mUploadCallback.onUploadFile(totalFileNames, uploadFiles);
        }
        if (uploadIndex >= totalFiles.size()) {
            if (mUploadCallback != null) {
                mUploadCallback.uploadFinish(totalFileNames, uploadFiles);
            }
            totalFiles = null;
            totalFileNames = null;
            uploadFiles = null;
            mUploadCallback = null;
            return;
        }
        // With no client the queue stops here with its state kept and without uploadFinish being
        // called.
        if (mUserOssClient == null) {
            return;
        }
        // Key is ossDir + entry name, so ossDir needs its own trailing "/" to act as a folder.
        String ossPath = ossDir + totalFileNames.get(uploadIndex);
        PutObjectRequest put = new PutObjectRequest(mUserBucketName, ossPath, (totalFiles.get(uploadIndex)));
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                if (mUploadCallback != null) {
                    mUploadCallback.onProgress(currentSize, totalSize);
                }
            }
        });
        mUserOssClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                if (mUploadCallback != null) {
                    mUploadCallback.success();
                }
                // The name is read at the current index before the increment so the right entry is
                // recorded.
                uploadFiles.add(totalFileNames.get(uploadIndex));
                uploadIndex++;
                startUploadFiles(ossDir);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {

                if (serviceException != null) {
                    CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                            "ErrorCode:" + serviceException.getErrorCode());
                    CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                            "RequestId:" + serviceException.getRequestId());
                    CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                            "HostId:" + serviceException.getHostId());
                    CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",
                            "RawMessage:" + serviceException.getRawMessage());
                    if (mUploadCallback != null) {
                        // Service failures report the object key with the raw message, while
                        // client failures below use the code "localError".
                        mUploadCallback.onFailure(request.getObjectKey(), serviceException.getRawMessage());
                    }
                } else {
                    // 客户端异常
                    String desMsg = "UploadFileFailed Failed";
                    if (clientExcepion != null) {
                        if (!TextUtils.isEmpty(clientExcepion.getLocalizedMessage())) {
                            desMsg = clientExcepion.getLocalizedMessage();
                        } else if (!TextUtils.isEmpty(clientExcepion.getMessage())) {
                            desMsg = clientExcepion.getMessage();
                        }
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack", desMsg);
                    }
                    if (mUploadCallback != null) {
                        mUploadCallback.onFailure("localError", desMsg);
                    }
                }
                // The index moves on after a failure, so the remaining files are still uploaded.
                uploadIndex++;
                startUploadFiles(ossDir);
            }
        });
    }
}
