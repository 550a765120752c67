/*
 * Static helpers wrap the OSS Android SDK client to copy then delete, delete, download text, check
 * existence, download images and list by prefix inside one bucket, and hold shared key prefixes.
 * The caller supplies the OSSClient and the bucket on every call; apart from the shared thread
 * pool, no state is kept. Results reach callers through OSSCallBack as RESULT_OK or RESULT_FAIL,
 * downloaded text, a GetObjectResult, a failure reason or null, depending on the method. Listing
 * results go straight to the SDK callback instead. Failures are written to the error log under the
 * tag OSSErrorTrack, and service-exception details take precedence over client-exception messages.
 */
package com.brilator.neakasa.data.model.oss;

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
import com.brilator.neakasa.util.CrashWriter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSManager {
    /**
     * Object-key prefixes, each ending in a slash so that a file name can be appended directly.
     * Nested prefixes are built by concatenation; for example, DIR_APK becomes "common/apk/".
     */
    public static String DIR_ADMIN = "admin/";
    public static String DIR_USER = "user/";
    public static String DIR_DEVICE = "device/";
    public static String DIR_WIFI_CONFIG = "wifi_config/";
    public static String DIR_CONFIG = "config/";
    public static String DIR_COLLECTION = "collection/";
    public static String DIR_Lan = "language/";
    public static String DIR_MUSIC = "music/";
    public static String DIR_CLEAN = "clean/";
    public static String DIR_MAP = "map/";
    public static String DIR_DELETE = "delete/";
    public static String DIR_COMMON = "common/";
    public static String DIR_APK = DIR_COMMON + "apk/";
    public static String DIR_GUIDE = DIR_COMMON + "guide/";
    public static String DIR_PRODUCT_GUIDE = "productGuide/";
    public static int OSS_PAGE_SIZE=300;//oss获取接口的单页数量都写300


    public interface IRegisterListener{
        void onSuccess();
    }

        /**
         * Shared cached pool that runs getFileDetail's blocking download. It creates threads on
         * demand and reuses idle ones, so concurrent calls each run at once on their own thread
         * instead of queueing.
         */
        public static ExecutorService mExecutorService = Executors.newCachedThreadPool();


        /**
         * Status strings that asyncCopyObject hands to OSSCallBack.result.
         */
        public static String RESULT_OK = "ok";
        public static String RESULT_FAIL = "fail";

        /** 异步拷贝文件，成功后删除源文件
         * @param sourceFile 源文件路径
         * @param destineFile 目标文件路径
         */

        public static void asyncCopyObject(final OSSClient client, final String bucketName,final String sourceFile, String destineFile, final OSSCallBack callBack) {
            // 构造拷贝文件请求
            CopyObjectRequest copyObjectRequest = new CopyObjectRequest(bucketName, sourceFile, bucketName, destineFile);
            // The copy and the source deletion are two separate requests. The source is removed
            // only after the copy succeeds, so a failed copy leaves the source in place.
            client.asyncCopyObject(copyObjectRequest, new OSSCompletedCallback<CopyObjectRequest, CopyObjectResult>() {
                @Override
                public void onSuccess(CopyObjectRequest request, CopyObjectResult result) {
                    // The delete is fire-and-forget. RESULT_OK is reported as soon as the delete
                    // is issued, not when it finishes, and a failed delete only reaches the log,
                    // leaving both the source and the copy in the bucket.
                    asyncDeleteObject(client, bucketName,sourceFile);
                    if (callBack!=null)callBack.result(RESULT_OK);
                }

                @Override
                public void onFailure(CopyObjectRequest request,  ClientException clientExcepion, final ServiceException serviceException) {
                    CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack","CopyObject Failed,sourceFile:"+sourceFile+"; destFile:"+destineFile);
                    // A service exception carries server-side codes and is logged field by field.
                    // Only when there is none is the client exception's message used, and a fixed
                    // text is logged when both its localized and plain messages are empty.
                    if (serviceException !=null)
                    {
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack","ErrorCode:"+serviceException.getErrorCode());
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack","RequestId:"+serviceException.getRequestId());
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack","HostId:"+serviceException.getHostId());
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack","RawMessage:"+serviceException.getRawMessage());
                    }else if (clientExcepion!=null){
                        String err= !TextUtils.isEmpty(clientExcepion.getLocalizedMessage()) ?
                                        clientExcepion.getLocalizedMessage():
                                        !TextUtils.isEmpty(clientExcepion.getMessage())?
                                                clientExcepion.getMessage():"Copy File Failed";
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",err);
                    }
                    // Every failure, whatever its cause, reaches the caller only as RESULT_FAIL;
                    // the details go to the log alone.
                    if (callBack!=null)callBack.result(RESULT_FAIL);
                }
            });
        }

        //删除文件
        public static void asyncDeleteObject(OSSClient client, String bucketName,String fileName) {
            // 创建删除请求删除一个文件
            DeleteObjectRequest delete = new DeleteObjectRequest(bucketName,fileName);

// 异步删除
            client.asyncDeleteObject(delete, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
                // Success is only logged. This method takes no callback, so callers never learn
                // whether the delete succeeded.
                @Override
                public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                    //delete success
                    Log.d("asyncCopyAndDelObject","success!");
                }

                @Override
                public void onFailure(DeleteObjectRequest request,  ClientException clientException,  ServiceException serviceException) {
                    CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack","DeleteFileFailed,bucketName:"+bucketName+",fileName:"+fileName);
                    if (serviceException !=null)
                    {
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack","ErrorCode:"+serviceException.getErrorCode());
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack","RequestId:"+serviceException.getRequestId());
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack","HostId:"+serviceException.getHostId());
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack","RawMessage:"+serviceException.getRawMessage());
                    }else if (clientException!=null) {
                        String exceptionMsg = !TextUtils.isEmpty(clientException.getLocalizedMessage())?
                                        clientException.getLocalizedMessage():
                                        !TextUtils.isEmpty(clientException.getMessage())?
                                                clientException.getMessage():"DeleteFileFailed";
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",exceptionMsg);
                    }
                }
            });
        }


        /**
         * Downloads an object as text and hands the text to callBack. The blocking SDK getObject
         * runs on mExecutorService, so callBack fires on a pool thread. The exception is a null or
         * empty fileName, which is answered with null at once on the caller's thread. callBack
         * must not be null. A null result means either no file name, a failed request or a failed
         * read.
         */
        public static void getFileDetail(final String fileName,final String bucketName,final OSSClient client,final OSSCallBack callBack)
        {
            if (TextUtils.isEmpty(fileName))
            {
                callBack.result(null);
                return;
            }
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    //创建get请求
                    GetObjectRequest get = new GetObjectRequest(bucketName, fileName);
                    //注册进度回调函数
                    get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
                        @Override
                        public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                            // Progress is only written to the SDK debug log; callers receive no
                            // progress events.
                            OSSLog.logDebug("getobj_progress: " + currentSize + "  total_size: " + totalSize, false);
                        }
                    });
                    //get方法同步下载
                    InputStream inputStream = null;
                    try {
                        // getObject blocks the current thread, which is why the whole download
                        // runs inside the pool task and not on the caller's thread.
                        GetObjectResult result = client.getObject(get);
                         inputStream = result.getObjectContent();
                    } catch (ClientException e) {
                        String err= !TextUtils.isEmpty(e.getLocalizedMessage()) ?
                                        e.getLocalizedMessage():
                                        !TextUtils.isEmpty(e.getMessage())?
                                                e.getMessage():"getFileDetailFailed";
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack",err);
                        // Each failure path calls callBack once with null and returns, so no
                        // partial text is ever delivered.
                        callBack.result(null);
                        return;
                    } catch (ServiceException e) {

                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack","GetFileDetailFailed,fileName:"+fileName+",bucketName:"+bucketName);
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack","ErrorCode:"+e.getErrorCode());
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack","RequestId:"+e.getRequestId());
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack","HostId:"+e.getHostId());
                        CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack","RawMessage:"+e.getRawMessage());
                        callBack.result(null);
                        return;
                    }
                    // The content is always decoded as UTF-8, whatever content type the object was
                    // stored with.
                    BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                    String inputLine;
                    StringBuilder stringBuilder = new StringBuilder();
                    try {
                        // readLine strips line terminators and none are added back, so content
                        // "a\nb" is returned as "ab".
                        while ((inputLine=in.readLine())!=null){
                            stringBuilder.append(inputLine);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        callBack.result(null);
                        return;
                    } finally {
                        // The reader is closed on every path, and closing it also closes the
                        // object's content stream beneath it.
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                    callBack.result(stringBuilder.toString());
                }
            });

        }



        //检查文件是否存在
        public static boolean isExist(OSSClient client,String bucketName,String fileName){
            // Blocks on a network request, so it should be called off the Android main thread. A
            // result of false means either that the object is absent or that the check failed with
            // a client or service exception, which is only logged.
            boolean exist=false;
            try {
                exist = client.doesObjectExist(bucketName,fileName);
            } catch (ClientException e) {
                e.printStackTrace();
            } catch (ServiceException e) {
                Log.e("ErrorCode", e.getErrorCode());
                Log.e("RequestId", e.getRequestId());
                Log.e("HostId", e.getHostId());
                Log.e("RawMessage", e.getRawMessage());
            }
            return exist;
        }




    /**
     * Starts an async download of objectKey and gives callBack the raw GetObjectResult on success
     * or a String reason on failure. A null or empty key is logged, and the method returns without
     * calling callBack at all.
     */
    public static void asyncGetImage(
            final OSSClient client,final String bucketName,final String objectKey,final OSSCallBack callBack){
        long startTime = System.currentTimeMillis();
        OSSLog.logDebug("get start");
        if (objectKey==null||objectKey.equals("")) {
            CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack","AsyncGetImageFail ObjectNull,bucket:"+bucketName+",fileName:"+objectKey);
            return;
        }
        OSSLog.logDebug("create GetObjectRequest");
        GetObjectRequest get = new GetObjectRequest(bucketName, objectKey);
        // Turns on the SDK's CRC64 check, so the downloaded data is verified against the checksum
        // the server reports.
        get.setCRC64(OSSRequest.CRC64Config.YES);
        // 设置进度回调
        get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {

                Log.d("GetObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        client.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // The result is passed on unread; the receiver reads its content stream on the
                // SDK's callback thread.
                callBack.result(result);
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion,  ServiceException serviceException) {
                // 请求异常
                String reason="AsyncGetImageFail";
                // The reason is chosen in order: the service exception's toString, else the client
                // exception's localized message, else its plain message, else the default
                // "AsyncGetImageFail".
                CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack","AsyncGetImageFail"+",bucket:"+bucketName+",fileName:"+objectKey);
                if (serviceException != null) {
                    // 服务异常

                    CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack","ErrorCode:"+serviceException.getErrorCode());
                    CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack","RequestId:"+serviceException.getRequestId());
                    CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack","HostId:"+serviceException.getHostId());
                    CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack","RawMessage:"+serviceException.getRawMessage());
                    reason=serviceException.toString();
                }else if (clientExcepion!=null){
                    reason=!TextUtils.isEmpty(clientExcepion.getLocalizedMessage())?
                                    clientExcepion.getLocalizedMessage():!TextUtils.isEmpty(clientExcepion.getMessage())?
                                            clientExcepion.getMessage():reason;
                    CrashWriter.Companion.get().writeErrorToXLog("OSSErrorTrack","AsyncGetImageFail;"+reason);
                }

                callBack.result(reason);
            }
        });
    }

        /**
         * Lists the keys that start with fileName in bucketName. Only the prefix is set, so
         * delimiter, marker and page size stay at the request defaults, and fetching later pages
         * is up to the caller. Results and errors go straight to the supplied SDK callback, with
         * no logging here.
         */
        public static void asyncListObjects(String fileName,OSSClient client,String bucketName,OSSCompletedCallback<ListObjectsRequest, ListObjectsResult> callBack){
            // 创建列举object的请求。
            ListObjectsRequest listObjects = new ListObjectsRequest(bucketName);
            // 设置列举对象名字的前缀。
            listObjects.setPrefix(fileName);

            /* 异步列举object */
            client.asyncListObjects(listObjects, callBack);
        }

        private String URLEncode(String source,String newFileName)
        {
            try {
                URLEncoder.encode(source,"utf-8");
                return newFileName;
            } catch (UnsupportedEncodingException e) {
                CrashWriter.Companion.get().writeExceptionFile(e);
                e.printStackTrace();
            }
            return null;
        }

}
