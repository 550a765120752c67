/*
 * Static helpers around an OSSClient that copy-then-delete objects, delete, check existence, list
 * by key prefix, and download either as text or as a raw GetObjectResult. Results reach callers
 * through OSSCallBack.result as a loosely typed Object. Copies give the string RESULT_OK or
 * RESULT_FAIL, getFileDetail gives the text or null, and asyncGetImage gives a GetObjectResult or
 * an error string. Failures in the async copy, delete and get paths are also passed to
 * FaultReporter. The DIR_* key prefixes are mutable statics, and the static block nests two of
 * them under DIR_COMMON.
 */
package com.brilator.ft_common.data.model.oss;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.model.CopyObjectRequest;
import com.alibaba.sdk.android.oss.model.CopyObjectResult;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.model.ListObjectsResult;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.brilator.ft_common.app.TP;
import com.brilator.ft_common.util.fault_report.FaultReporter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 声明：OSS管理类
 */
public class OSSManager {

    /**
     * Key prefixes for objects in the bucket. DIR_APK and DIR_GUIDE are rewritten by the static
     * block below, so their values at run time differ from the literals written here.
     */
    public static String DIR_APK = "apk/";
    public static String DIR_CLEAN = "clean/";
    public static String DIR_COLLECTION = "collection/";
    public static String DIR_COMMON = "common/";
    public static String DIR_CONFIG = "config/";
    public static String DIR_DELETE = "delete/";
    public static String DIR_DEVICE = "device/";
    public static String DIR_GUIDE = "guide/";
    public static String DIR_Lan = "language/";
    public static String DIR_MAP = "map/";
    public static String DIR_MUSIC = "music/";
    public static String DIR_USER = "user/";
    public static String DIR_WIFI_CONFIG = "wifi_config/";
    public static String DIR_ADMIN = "admin/";
    public static String DIR_PRODUCT_GUIDE = "productGuide/";

    public static int OSS_PAGE_SIZE = 300;

    static {
        // Example: DIR_APK becomes "common/" + "apk/" = "common/apk/", and DIR_GUIDE becomes
        // "common/guide/"; this runs once at class load, and the other prefixes, such as DIR_MAP,
        // stay at top level.
        DIR_APK = DIR_COMMON + DIR_APK;
        DIR_GUIDE = DIR_COMMON + DIR_GUIDE;
    }

    /**
     * Listener with a single success method that carries no payload and has no failure method.
     */
    public interface IRegisterListener {
        void onSuccess();
    }


    /**
     * Moves an object within one bucket by copying sourceKey to destineKey and starting an async
     * delete of the source only after the copy succeeds. callBack may be null and receives
     * RESULT_OK as soon as the delete is issued; the delete's own outcome goes only to the log or
     * FaultReporter.
     */
    public static void asyncCopyObject(OSSClient client, String bucketName, String sourceKey, String destineKey, OSSCallBack callBack) {
        // 创建拷贝请求
        CopyObjectRequest request = new CopyObjectRequest(bucketName, sourceKey, bucketName, destineKey);

        // 拷贝成功后删除源文件
        client.asyncCopyObject(request, new OSSCompletedCallback<CopyObjectRequest, CopyObjectResult>() {
            @Override
            public void onSuccess(CopyObjectRequest request, CopyObjectResult result) {
                asyncDeleteObject(client, bucketName, sourceKey);
                if (callBack != null) {
                    callBack.result(OSSManager.RESULT_OK);
                }
            }

            @Override
            public void onFailure(CopyObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Reports the failure before notifying the caller; callBack receives only
                // RESULT_FAIL, with no exception details.
                FaultReporter.Companion.get().commitOSSCopyObjectsRequestFault(request, serviceException);
                // 请求异常
                if (callBack != null) {
                    callBack.result(OSSManager.RESULT_FAIL);
                }
            }
        });
    }

    /**
     * The values passed to OSSCallBack.result by asyncCopyObject. They are mutable statics, so
     * reassigning one changes what every later copy reports.
     */
    public static String RESULT_OK = "ok";

    public static String RESULT_FAIL = "fail";

    /**
     * Fire-and-forget delete with no callback to the caller: success only writes a debug log, and
     * failure goes to FaultReporter with the service exception.
     */
    public static void asyncDeleteObject(OSSClient client, String bucketName, String objectKey) {
        // 创建删除请求
        DeleteObjectRequest request = new DeleteObjectRequest(bucketName, objectKey);

        client.asyncDeleteObject(request, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                Log.d("asyncCopyAndDelObject", "success!");
            }

            @Override
            public void onFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                FaultReporter.Companion.get().commitOSSDeleteObjectsRequestFault(request, serviceException);
            }
        });
    }

    /**
     * Downloads an object and returns its body as one string through callBack. A null or empty
     * objectKey returns null at once on the calling thread. callBack must be non-null, because
     * every path calls it.
     */
    public static void getFileDetail(final String objectKey, final String bucket, OSSClient client, OSSCallBack callBack) {
        if (TextUtils.isEmpty(objectKey)) {
            callBack.result(null);
            return;
        }
        // The blocking client.getObject call runs inside the submitted Runnable, so callBack is
        // invoked from there and not directly by the caller of this method.
        TP.get().pool().execute(new Runnable() {
            @Override
            public void run() {
                GetObjectRequest request = new GetObjectRequest(bucket, objectKey);

                request.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
                    @Override
                    public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                        OSSLog.logDebug("getobj_progress: " + currentSize + "  total_size: " + totalSize, false);
                    }
                });
                try {
                    // 同步执行下载请求，返回结果
                    GetObjectResult getResult = client.getObject(request);
                    // 获取返回的数据
                    InputStream objectContent = getResult.getObjectContent();
                    // Decodes the body as UTF-8 line by line. readLine strips line terminators and
                    // they are not added back, so "a\nb" comes back as "ab".
                    InputStreamReader inputStreamReader = new InputStreamReader(objectContent, StandardCharsets.UTF_8);
                    BufferedReader br = new BufferedReader(inputStreamReader);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while (true) {
                        try {
                            if ((line = br.readLine()) == null) {
                                break;
                            }
                            sb.append(line);
                        } catch (IOException e) {
                            // A read error partway through closes the content and reports null,
                            // throwing away any text read so far.
                            closeQuietly(objectContent);
                            callBack.result(null);
                            return;
                        }
                    }
                    closeQuietly(objectContent);
                    callBack.result(sb.toString());
                } catch (ClientException e) {
                    callBack.result(null);
                } catch (ServiceException e) {
                    callBack.result(null);
                }
            }
        });
    }

    /**
     * Synchronous existence check that blocks the calling thread. Any client or service exception
     * is logged and reported as false, so false means either absent or unknown.
     */
    public static boolean isExist(OSSClient client, String bucket, String fileName) {
        try {
            return client.doesObjectExist(bucket, fileName);
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            Log.e("ErrorCode", e.getErrorCode());
            Log.e("RequestId", e.getRequestId());
            Log.e("HostId", e.getHostId());
            Log.e("RawMessage", e.getRawMessage());
        }
        return false;
    }

    public static void asyncGetImage(OSSClient ossClient, String bucketName, String objectKey, OSSCallBack callBack) {

        OSSLog.logDebug("get start");
        // A null or empty key is reported as the string "no objectKey" rather than null, so
        // callers must check the result's type before treating it as a GetObjectResult.
        if (objectKey == null || objectKey.equals("")) {
            callBack.result("no objectKey");
            return;
        }
        OSSLog.logDebug("create GetObjectRequest");
        // 下载请求
        GetObjectRequest request = new GetObjectRequest(bucketName, objectKey);

        // 设置是否开启下载数据的CRC64校验。
        request.setCRC64(OSSRequest.CRC64Config.YES);

        // 返回下载数据的进度。
        OSSProgressCallback<GetObjectRequest> progressCallback = new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                Log.d("GetObject", "currentSize: " + currentSize + " " + "totalSize: " + totalSize);
            }
        };
        request.setProgressListener(progressCallback);

        // 异步执行
        ossClient.asyncGetObject(request, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // The result is passed on unread; this method never reads or closes its content
                // stream, so that is left to the receiver.
                callBack.result(result);
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常。
                String rel = serviceException == null ? "AsyncGetImageFail" : serviceException.toString();
                // On failure callBack gets a String: the service exception's text, or
                // "AsyncGetImageFail" when there is no service exception.
                callBack.result(rel);
                FaultReporter.Companion.get().commitOSSGetObjectsRequestFault(request, clientException);
            }
        });
    }


    /**
     * Lists objects whose keys start with type; for example, DIR_MAP matches every key under
     * "map/". Results and any further paging are left entirely to the supplied callback.
     */
    public static void asyncListObjects(String type, OSSClient ossClient, String mBucket, OSSCompletedCallback<ListObjectsRequest, ListObjectsResult> callback) {
        ListObjectsRequest request = new ListObjectsRequest(mBucket);
        request.setPrefix(type);
        ossClient.asyncListObjects(request, callback);
    }


    /**
     * Close errors are swallowed so that cleanup never overrides the outcome already chosen for
     * the callback.
     */
    private static void closeQuietly(InputStream in) {
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }

    private String URLEncode(String fileName, String urlPath) {
        try {
            URLEncoder.encode(fileName, "utf-8");
            return urlPath;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


}
