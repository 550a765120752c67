/*
 * Wraps two OSS SDK clients, one for a user bucket and one for a device bucket, which callers must
 * configure through setUserOssClient and setDeviceOssClient before most other methods do any work;
 * without them those methods report null, false or a failure, or return silently. Version lookups
 * list objects under a prefix and pick the key whose trailing number is largest, content lookups
 * fetch a key through OSSManager.getFileDetail and parse it with GsonUtils, and downloads stream
 * an object into a local file. Sweep records come from parsing underscore-separated object names
 * into start time, duration, area and flag, and are then sorted newest first. Mutable state shared
 * across calls includes retryTime, the summary lists and record list used by the map manager
 * chain, the portrait flag, and the log upload queue that startUploadFiles walks one file per
 * completion. Results arrive asynchronously through OSSCallBack or FileUploadCallback.
 */
package com.brilator.ft_common.data.http;

import android.content.Context;
import android.net.Uri;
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
import com.brilator.ft_common.app.GlobalVarCheckerKt;
import com.brilator.ft_common.app.MainApplication;
import com.brilator.ft_common.data.model.oss.AutoRefreshCredentialProvider;
import com.brilator.ft_common.data.model.oss.BaseLogUtils;
import com.brilator.ft_common.data.model.oss.FileUploadCallback;
import com.brilator.ft_common.data.model.oss.OSSCallBack;
import com.brilator.ft_common.data.model.oss.OSSManager;
import com.brilator.ft_common.data.model.oss.OssCopyBean;
import com.brilator.ft_common.data.model.oss.PkgUtils;
import com.brilator.ft_common.data.model.oss.SweepRecord;
import com.brilator.ft_common.data.model.oss.VoiceBean;
import com.brilator.ft_common.data.model.oss.version_control.AppFuncBean;
import com.brilator.ft_common.data.model.oss.version_control.ConfigWifiGuideBean;
import com.brilator.ft_common.data.model.oss.version_control.HomeGuideBean;
import com.brilator.ft_common.data.model.oss.version_control.LanguagePackageName;
import com.brilator.ft_common.data.model.oss.version_control.ProductGuideBean;
import com.brilator.ft_common.data.model.oss.version_control.UserConfigBean;
import com.brilator.ft_common.util.FileMD5;
import com.brilator.ft_common.util.GsonUtils;
import com.brilator.ft_common.util.fault_report.FaultReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class OssManagerApi {

  /**
   * Set only by setDeviceOssClient; checkDevicePriority treats the device side as ready only when
   * both this and mDeviceOssClient are non-null.
   */
  public String mDeviceBucketName;
  /**
   * oss 设备端文件客户端和 用户端客户端
   */
  public OSSClient mDeviceOssClient, mUserOssClient;
  public String mUserBucketName;
  /**
   * Inserted after OSSManager.DIR_DEVICE and before "/" in the prefixes built by the device
   * listing and voice methods, so it must be set before those calls.
   */
  public String mDeviceProduct;

  // 清扫记录
  public ArrayList<SweepRecord> mSweepRecordArrayList = new ArrayList<>();

  // 添加 sumList 存储OSS中对应目录下的所有数据源, 并在getMapManager 回调成功后触发 pickDatas
  public List<OSSObjectSummary> mCollectSumList = new ArrayList<>(), mapSumList = new ArrayList<>(), mCleanSumList = new ArrayList<>();

  /**
   * Shared by getSweepHistoryRecord, listDeviceDirFileByMarker and getMapManager: every listing
   * success in them resets it to 0, and only getSweepHistoryRecord reads it to decide whether to
   * retry.
   */
  public int retryTime;//获取 清扫记录失败 重试次数

  /**
   * Held only for one log upload run; it is set to null once uploadFinish has been reported.
   */
  public FileUploadCallback mUploadCallback;

  /**
   * oss 上传文件集合和索引
   */
  public ArrayList<String> totalFiles, totalFileNames, uploadFiles;
  /**
   * Position of the next file in totalFiles; it advances after a success and after a failure
   * alike, so a failed file is skipped rather than retried.
   */
  public int uploadIndex = 0;

  /**
   * Once true, getUserPortrait does nothing; getFileCompareWithMd5 sets it true after a match or a
   * completed write and false on its failure paths.
   */
  public boolean  pullUserPortraitSuccess = false;

  /**
   * Starts false and is read only by getUserPortrait, which skips the download while it is false.
   */
  public boolean isLogin = false;

  /**
   * 获取oss Api 入口
   */
  public static OssManagerApi getInstance() {
    // The holder class is initialised once, on the first call, so every caller shares one instance
    // and all of its mutable fields.
    return ClassHolder.instance;
  }

  private static class ClassHolder {
    private static final OssManagerApi instance = new OssManagerApi();
  }

  private OkHttpClient okHttpClient;

  private OssManagerApi() {
    okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(10,TimeUnit.SECONDS)//读取超时
            .cookieJar(CookieJar.NO_COOKIES)//不使用cookie
            .retryOnConnectionFailure(true)
            .pingInterval(10, TimeUnit.SECONDS)//每10秒发出ping数据包 保持连接的存活
            .protocols(Collections.singletonList(Protocol.HTTP_1_1))
            .build();
    // SDK logging starts enabled; setOssLog can turn it off later.
    OSSLog.enableLog();
  }

  /**
   * 是否开启debug oss log
   */
  public void setOssLog(boolean isDebug){
    // OSSLog is a static switch in the SDK, so this affects both clients and any other code using
    // the SDK.
    if(isDebug){
      OSSLog.enableLog();
    }else{
      OSSLog.disableLog();
    }
  }
  /**
   * Returns null without touching any field when endpoint or bucketName is null, so a previously
   * configured user client stays in place.
   */
  public OSSClient setUserOssClient(Context context, String endpoint, String bucketName,
      AutoRefreshCredentialProvider stsProvider) {
    if (endpoint == null || bucketName == null) {
      return null;
    }
    // Timeouts are in milliseconds (15 s each); the SDK runs at most five requests at once and
    // retries a failed one up to two more times.
    ClientConfiguration conf = new ClientConfiguration();
    conf.setConnectionTimeout(15 * 1000);
    conf.setSocketTimeout(15 * 1000);
    conf.setMaxConcurrentRequest(5);
    conf.setMaxErrorRetry(2);
    this.mUserBucketName = bucketName;

    //使用https请求
    String ossUrl = "";
    if(!endpoint.startsWith("http://") && !endpoint.startsWith("https://")) {
      ossUrl = "https://"+endpoint;
    }else{
      ossUrl = endpoint;
    }
    this.mUserOssClient = new OSSClient(context, ossUrl, stsProvider, conf);
    return mUserOssClient;
  }

  /**
   * oss 客户端初始化
   */
  public OSSClient setDeviceOssClient(Context context, String endpoint, String bucketName,
      String productName, AutoRefreshCredentialProvider stsProvider) {
    // Unlike the user client, the product name is also required, because the device prefixes are
    // built from it.
    if (endpoint == null || bucketName == null || productName == null) {
      return null;
    }
    ClientConfiguration conf = new ClientConfiguration();
    conf.setConnectionTimeout(15 * 1000);
    conf.setSocketTimeout(15 * 1000);
    conf.setMaxConcurrentRequest(5);
    conf.setMaxErrorRetry(2);
    this.mDeviceBucketName = bucketName;
    this.mDeviceProduct = productName;

    //使用https请求
    String ossUrl = "";
    if(!endpoint.startsWith("http://") && !endpoint.startsWith("https://")) {
      ossUrl = "https://"+endpoint;
    }else{
      ossUrl = endpoint;
    }
    this.mDeviceOssClient = new OSSClient(context, ossUrl, stsProvider, conf);
    return mDeviceOssClient;
  }

  /**
   * 检测APP升级
   *
   * @param callBack 最新升级点
   */
  public void checkAppUpdate(final OSSCallBack callBack) {
    // With no user client the callback gets null straight away and no request is made.
    if (!checkUserPriority()) {
      callBack.result(null);
      return;
    }
    final String target = OSSManager.DIR_APK + "version_info.txt";
    GetObjectRequest get = new GetObjectRequest(mUserBucketName, target);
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

      // The two exceptions are checked independently, so when both are present the callback runs
      // twice, first with the client message and then with the service message.
      @Override
      public void onFailure(GetObjectRequest request, ClientException clientExcepion,
          ServiceException serviceException) {
        if (clientExcepion != null) {
          clientExcepion.printStackTrace();
          callBack.result(clientExcepion.getMessage());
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
  }

  /**
   * 获取产品游标的版本号
   *
   * @param callback version
   */
  public void getCommentGuideVersion(OSSCallBack callback) {
    // Resolves to the map built by getUserFileVersion for keys under "common/guide/" containing
    // "productGuide".
    getUserFileVersion("common/guide/", "productGuide", callback);
  }

  /**
   * 获取产品游标内容
   *
   * @param target 文件路径
   */
  public void getGuideContent(String target, OSSCallBack callback) {
    if (!checkUserPriority() || target == null || callback == null) {
      callback.result(null);
      return;
    }
    // The fetched text goes through String.valueOf before JSON parsing, so whatever object
    // getFileDetail returns is parsed as text into a list of ProductGuideBean.
    OSSManager.getFileDetail(target, mUserBucketName, mUserOssClient, new OSSCallBack() {
      @Override
      public void result(Object object) {
        List<ProductGuideBean> listData =
            GsonUtils.objFromJson(String.valueOf(object),
                new TypeToken<List<ProductGuideBean>>() {
                }.getType());
        callback.result(listData);
      }
    });
  }
  /**
   * 删除oss文件
   * @param fileName ossFile 地址
   */
  public void deleteOssFile(String fileName) {
    // Fire and forget: there is no callback, and a missing client or null name simply returns.
    if ((!checkUserPriority()) ||(fileName == null)) {
      return;
    }
    OSSManager.asyncDeleteObject(mUserOssClient, mUserBucketName, fileName);
  }

  /**
   * 列出设备上某个目录的所有文件
   *
   * @param product 目录名
   * @param sn 每台设备有唯一的序列号id
   */
  public void listDeviceDirAllFiles(final String product, final String sn,
      final OSSCallBack callback) {
    // Paging starts from an empty marker with a fresh list that every page appends into.
    if (!checkDevicePriority()) {
      callback.result(null);
      return;
    }
    List<String> fileNameList = new ArrayList<>();
    String markerStr = "";
    listDeviceDirFileByMarker(fileNameList, product, sn, markerStr, callback);
  }

  /**
   * marker参数的功能是分页获取目录下文件信息
   * @param fileList 分页获取到的文件列表
   * @param product 目录名
   * @param sn 设备id
   * @param markerStr 分页游标
   * @param callback list
   */
  public void listDeviceDirFileByMarker(final List<String> fileList,
      final  String product, final String sn, String markerStr, final OSSCallBack callback){
    // The product argument is joined directly to sn with no separator, then "/" is appended, so
    // any separator between them has to be part of product.
    String target = OSSManager.DIR_DEVICE + mDeviceProduct + "/"+ product + sn + "/";
    ListObjectsRequest listObjects = new ListObjectsRequest(mDeviceBucketName);
    listObjects.setPrefix(target);
    // Each request returns at most OSSManager.OSS_PAGE_SIZE keys after the marker key; an empty
    // marker starts at the beginning of the prefix.
    listObjects.setMaxKeys(OSSManager.OSS_PAGE_SIZE);
    listObjects.setMarker(markerStr);
    mDeviceOssClient.asyncListObjects(listObjects, new OSSCompletedCallback<ListObjectsRequest,
        ListObjectsResult>() {
      @Override
      public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
        retryTime = 0;
        if (result != null && result.getObjectSummaries() != null) {
          List<OSSObjectSummary> summaryList = result.getObjectSummaries();
          for (OSSObjectSummary data : summaryList) {
            fileList.add(data.getKey());
          }
        }
        // A non-empty next marker means more pages exist, so this recurses with the same fileList
        // and delivers one combined list only after the last page.
        if(result != null && !TextUtils.isEmpty(result.getNextMarker())){//还有下一页
          listDeviceDirFileByMarker(fileList,product,sn,result.getNextMarker() , callback);
        }else{
          if(callback != null) callback.result(fileList);
        }
      }

      @Override
      public void onFailure(ListObjectsRequest request, ClientException clientException,
          ServiceException serviceException) {
        // A failure on any page delivers the keys gathered so far, possibly an empty list, rather
        // than null, and paging is not retried.
        if(callback != null) callback.result(fileList);
        FaultReporter.Companion.get().commitOSSListObjectsRequestFault(request, clientException);
      }
    });
  }


  /**
   * 清扫记录
   * @param mac sn mac 地址
   * @param callback List
   */
  public void getSweepHistoryRecord(String mac, final OSSCallBack callback) {
    if (!checkDevicePriority()) {
      callback.result(null);
      return;
    }
    List<SweepRecord> list = new ArrayList<>();
    // The collection directory is read first; its success handler then chains the clean directory
    // into the same list.
    getSweepHistoryRecord(list, OSSManager.DIR_COLLECTION, mac, callback);
  }

  /**
   * No marker is set, so only the first page of up to OSS_PAGE_SIZE keys in each directory is
   * read.
   */
  private void getSweepHistoryRecord(final List<SweepRecord> list, final String dirName,
      final String mac, final OSSCallBack callBack) {
    String target = OSSManager.DIR_DEVICE + mDeviceProduct + "/" + dirName + mac + "/";
    ListObjectsRequest listObjects = new ListObjectsRequest(mDeviceBucketName);
    listObjects.setPrefix(target);
    listObjects.setMaxKeys(OSSManager.OSS_PAGE_SIZE);
    mDeviceOssClient.asyncListObjects(listObjects, new OSSCompletedCallback<ListObjectsRequest,
        ListObjectsResult>() {
      @Override
      public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
        retryTime = 0;
        BaseLogUtils.e("AyncListObjects", "Success!");
        ArrayList<SweepRecord> pageRecords = new ArrayList<>();
        if (result != null) {
          List<OSSObjectSummary> summaryList = result.getObjectSummaries();
          if (summaryList == null) {
            return;
          }
          for (int i = 0; i < summaryList.size(); i++) {
            OSSObjectSummary object = summaryList.get(i);
            String object_key = object.getKey();
            BaseLogUtils.e("AyncListObjects", "object: " + object_key);
            // 用于过滤掉不需要的path
            SweepRecord sweepRecord;
            // Only non-.bkmap keys become records; .bkmap keys serve only to mark that a record
            // has a map.
            if (!object_key.endsWith(".bkmap")) {
              String name = object_key.substring(object_key.lastIndexOf("/") + 1);
              sweepRecord = new SweepRecord();
              // When a matching .bkmap exists, the map URL is the record key with ".txt" swapped
              // for ".bkmap".
              if (hasBkmapFor(summaryList, object_key)) {
                sweepRecord.setIsMap(1);
                sweepRecord.setUrl(object_key.replace(".txt", ".bkmap"));
              } else {
                sweepRecord.setIsMap(0);
              }
              sweepRecord.setFileName(object_key);
              if (name.contains(".txt")) {
                name = name.replace(".txt", "");
              } else {
                name = name.replace(".bkmap", "");
              }
              // Fields by index: 2 is the start time, 3 the end time, 4 the area, 6 the flag. For
              // example, "a_b_1000_1600_25_c_1" gives 7 parts, a duration of (1600 - 1000) / 60 =
              // 10, start "1000", area 25 and flag 1; with 6 parts the flag is left unset, and
              // with fewer than 6 the record is dropped.
              String[] x = name.split("_");
              try {
                if (x.length >= 7) {
                  sweepRecord.setTimeLong(
                      (Integer.parseInt(x[3]) - Integer.parseInt(x[2])) / 60);
                  sweepRecord.setStartTime(x[2]);
                  sweepRecord.setSweepArea(Integer.parseInt(x[4]));
                  sweepRecord.setFlag(Integer.parseInt(x[6]));
                  pageRecords.add(sweepRecord);
                } else if (x.length >= 6) {
                  sweepRecord.setTimeLong(
                      (Integer.parseInt(x[3]) - Integer.parseInt(x[2])) / 60);
                  sweepRecord.setStartTime(x[2]);
                  sweepRecord.setSweepArea(Integer.parseInt(x[4]));
                  pageRecords.add(sweepRecord);
                }
              } catch (NumberFormatException e) {
                e.printStackTrace();
              }
            }
          }
          if (dirName.equals(OSSManager.DIR_COLLECTION)) {
            // The collection pass replaces whatever the list held, so a retried collection pass
            // does not duplicate records.
            list.clear();
            list.addAll(pageRecords);
            // The DIR_CLEAN listing is started only after this page has been parsed, so the two
            // passes run one after the other.
            getSweepHistoryRecord(list, OSSManager.DIR_CLEAN, mac, callBack);
          }
          if (dirName.equals(OSSManager.DIR_CLEAN)) {
            // The clean records are appended after the collection ones, then the combined list is
            // sorted and delivered once.
            list.addAll(pageRecords);
            sortByStartTime(list);
            callBack.result(list);
          }
        }
      }

      @Override
      public void onFailure(ListObjectsRequest request, ClientException clientException,
          ServiceException serviceException) {
        // The count is shared, so three failures in a row (counts 1 and 2 retry, 3 gives up) end
        // the attempt, while a success in another listing method resets the count in between.
        retryTime++;
        if(retryTime < 3){
          getSweepHistoryRecord(list, dirName, mac, callBack);
        }else{
          retryTime = 0;
          // The message comes from the service exception first, then the client exception, then a
          // fixed text; the fault is reported on every failure, including the ones that retry.
          if(serviceException != null) callBack.result(serviceException.getLocalizedMessage());
          else if(clientException != null) callBack.result(clientException.getLocalizedMessage());
          else callBack.result("getSweepHistoryRecord Failed");
        }
        FaultReporter.Companion.get().commitOSSListObjectsRequestFault(request, clientException);
      }
    });
  }

  /**
   * The stem is recordKey up to its last dot, and a match is any .bkmap key containing that stem;
   * for example "d/r_1.txt" gives stem "d/r_1", which matches "d/r_1.bkmap". A key with no dot
   * never matches.
   */
  private boolean hasBkmapFor(List<OSSObjectSummary> summaryList, String recordKey) {
    for (OSSObjectSummary data : summaryList) {
      String object_key = data.getKey();
      int lastIndex = recordKey.lastIndexOf(".");
      if (lastIndex != -1) {
        String stem = recordKey.substring(0, lastIndex);
        boolean endWith = object_key.endsWith(".bkmap");
        if (endWith && object_key.contains(stem)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Descending by start time parsed as an int, for example "1600" before "1000"; the records built
   * here reach this sort only after their start time parsed as an int.
   */
  private void sortByStartTime(List<SweepRecord> list) {
    if (list == null || list.size() <= 0) {
      return;
    }
    Collections.sort(list, new Comparator<SweepRecord>() {
      @Override
      public int compare(SweepRecord o1, SweepRecord o2) {
        return Integer.parseInt(o2.getStartTime()) - Integer.parseInt(o1.getStartTime());
      }
    });
  }

  /**
   * Runs as a chain: COLLECTION lists first, its success starts MAP, and MAP's success starts
   * CLEAN. Each step stores its summaries, and only the CLEAN step runs pickDatas and calls the
   * callback.
   */
  private void getMapManager(final String product, final String dir_type,
      final OSSCallBack callback) {
    String target = OSSManager.DIR_DEVICE + mDeviceProduct + "/"+ dir_type + product + "/";
    ListObjectsRequest listObjects = new ListObjectsRequest(mDeviceBucketName);
    listObjects.setPrefix(target);
    listObjects.setMaxKeys(OSSManager.OSS_PAGE_SIZE);
    mDeviceOssClient.asyncListObjects(listObjects, new OSSCompletedCallback<ListObjectsRequest,
        ListObjectsResult>() {
      @Override
      public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
        retryTime = 0;
        BaseLogUtils.e("AyncListObjects", "Success!");
        if (result != null) {
          if (OSSManager.DIR_COLLECTION.equals(dir_type)) {
            mCollectSumList = result.getObjectSummaries();
          }
          if (OSSManager.DIR_MAP.equals(dir_type)) {
            mapSumList = result.getObjectSummaries();
          }
          if (OSSManager.DIR_CLEAN.equals(dir_type)) {
            mCleanSumList = result.getObjectSummaries();
            pickDatas();
          }
        }
        // If the CLEAN listing returns a null result, pickDatas is skipped and the callback still
        // gets mSweepRecordArrayList with its contents from before.
        if (OSSManager.DIR_CLEAN.equals(dir_type)) {
          callback.result(mSweepRecordArrayList);
        } else {
          // Success from MAP moves on to CLEAN; any other non-CLEAN type, which here means
          // COLLECTION, moves on to MAP.
          if (OSSManager.DIR_MAP.equals(dir_type)) {
            getMapManager(product, OSSManager.DIR_CLEAN, callback);
          } else {
            getMapManager(product, OSSManager.DIR_MAP, callback);
          }
        }
      }

      @Override
      public void onFailure(ListObjectsRequest request, ClientException clientException,
          ServiceException serviceException) {
        // A failure at any step ends the chain with a null result; the counter is incremented but
        // this method does not retry.
        retryTime++;
        callback.result(null);
        FaultReporter.Companion.get().commitOSSListObjectsRequestFault(request, clientException);
      }
    });
  }


  /**
   * Collection summaries become records flagged as restore, and map plus clean summaries become
   * records that are not; the second batch is built only when the map list is non-empty, so with
   * no map entries the clean entries are ignored.
   */
  private void pickDatas() {
    if(mSweepRecordArrayList != null){
      mSweepRecordArrayList.clear();
    }
    if (mCollectSumList != null && mCollectSumList.size() > 0) {
      generateJavaBeans(mCollectSumList, true);
    }
    if (mapSumList != null && mapSumList.size() > 0 && mCleanSumList != null) {
      // The merge lets a .bkmap in the map directory pair with a .txt that sits only in the clean
      // directory, because findKeyEndingWith matches by suffix across the whole merged list.
      mapSumList.addAll(mCleanSumList);
      generateJavaBeans(mapSumList, false);
    }
  }

  /**
   * Records here are driven by .bkmap keys, the reverse of getSweepHistoryRecord. Each batch is
   * sorted on its own before being appended, so the final list is the sorted collection batch
   * followed by the sorted map batch.
   */
  private void generateJavaBeans(List<OSSObjectSummary> lists, boolean isRestore) {
    ArrayList<SweepRecord> list = new ArrayList<>();
    String object_key, fileName;
    for (int i = 0; i < lists.size(); i++) {
      OSSObjectSummary object = lists.get(i);
      object_key = object.getKey();
      BaseLogUtils.e("AyncListObjects", "object: " + object_key);
      // 用于过滤掉不需要的path
      SweepRecord sweepRecord;
      if (object_key.endsWith(".bkmap")) {
        sweepRecord = new SweepRecord();
        sweepRecord.setRestore(isRestore);
        sweepRecord.setUrl(object_key);
        // Only the bare file name is matched, so the .txt partner may sit under any directory in
        // lists; a .bkmap with no partner is skipped.
        object_key = object_key.substring(object_key.lastIndexOf("/") + 1);
        fileName = findKeyEndingWith(object_key.replace(".bkmap", ".txt"), lists);
        if (fileName == null) {
          continue;
        }
        sweepRecord.setFileName(fileName);
        object_key = object_key.replace(".bkmap", "");
        // Same name layout as in getSweepHistoryRecord; the duration is computed from fields 2 and
        // 3 with integer division, so any remainder of less than 60 is dropped.
        String[] x = object_key.split("_");
        try {
          if (x.length >= 7) {
            sweepRecord.setTimeLong((Integer.parseInt(x[3]) - Integer.parseInt(x[2])) / 60);
            sweepRecord.setStartTime(x[2]);
            sweepRecord.setSweepArea(Integer.parseInt(x[4]));
            sweepRecord.setFlag(Integer.parseInt(x[6]));
            list.add(sweepRecord);
            BaseLogUtils.e("add===" + sweepRecord.getFileName());
          } else if (x.length >= 6) {
            sweepRecord.setTimeLong((Integer.parseInt(x[3]) - Integer.parseInt(x[2])) / 60);
            sweepRecord.setStartTime(x[2]);
            sweepRecord.setSweepArea(Integer.parseInt(x[4]));
            list.add(sweepRecord);
            BaseLogUtils.e("add===" + sweepRecord.getFileName());
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    sortByStartTime(list);
    mSweepRecordArrayList.addAll(list);
  }

  /**
   * Returns the first key ending with name in list order, or null when none does; null keys are
   * skipped.
   */
  private String findKeyEndingWith(String name, List<OSSObjectSummary> summaryList) {
    for (OSSObjectSummary data : summaryList) {
      String object_key = data.getKey();
      if (object_key != null && object_key.endsWith(name)) {
        return object_key;
      }
    }
    return null;
  }

  /**
   * Always answers with an OssCopyBean. If the first copy does not give RESULT_OK, the answer
   * carries the failure code; if it succeeds and newFileName is empty, "200" with destDir is sent
   * at once. Otherwise a second copy runs and its outcome decides between "200" with both new
   * names and the failure code.
   */
  private void copyObject(String sourceBucketName,
      String originDir, final OSSCallBack callBack, final String destDir,
      final String newFileName) {
    OSSManager
        .asyncCopyObject(mDeviceOssClient, mDeviceBucketName, sourceBucketName, destDir,
            new OSSCallBack() {
              @Override
              public void result(Object object) {
                if (OSSManager.RESULT_OK
                    .equals(object)) { // 如果复制成功
                  if (TextUtils.isEmpty(newFileName)) {
                    OssCopyBean ossCopyBean = new OssCopyBean();
                    ossCopyBean.setCode("200");
                    ossCopyBean.setNewUrl(destDir);
                    callBack.result(ossCopyBean);
                  } else {
                    OSSManager.asyncCopyObject(mDeviceOssClient, mDeviceBucketName,
                        originDir, newFileName, new OSSCallBack() {
                          @Override
                          public void result(Object object) {
                            OssCopyBean ossCopyBean = new OssCopyBean();
                            if (OSSManager.RESULT_OK.equals(object)) {
                              ossCopyBean.setCode("200");
                              ossCopyBean.setNewFileName(newFileName);
                              ossCopyBean.setNewUrl(destDir);
                            } else {
                              ossCopyBean.setCode("1101354");
                            }
                            callBack.result(ossCopyBean);
                          }
                        });
                  }
                } else {
                  callBack.result(new OssCopyBean("1101354", "", ""));
                }
              }
            });
  }

  /**
   * Picks the matching key with the largest number. For "cfg" the digits run from the last 'v' to
   * the last '.', so "dir/cfg_v12.json" gives 12; for other keywords they run from the last '_',
   * so "generalGuide_7.json" gives 7. Keys whose digits do not parse are skipped, and if no
   * version above 0 is found the map stays empty.
   */
  private Map<String, Object> getVersionAndUrl(ListObjectsRequest list, ListObjectsResult result,
      String keyWord) {
    Map<String, Object> map = new HashMap<>();
    if (list == null) {
      return map;
    }
    if (result.getObjectSummaries() == null) {
      return map;
    }
    String name;
    long maxVersion = 0;
    for (int i = 0; i < result.getObjectSummaries().size(); i++) {
      OSSObjectSummary object = result.getObjectSummaries().get(i);
      String url = object.getKey();
      if (url.contains(keyWord)) {
        int f = 0;
        if ("cfg".equals(keyWord)) {
          f = url.lastIndexOf("v");
        } else {
          f = url.lastIndexOf("_");
        }
        int l = url.lastIndexOf(".");
        if (f != -1 && l > f) {
          name = url.substring(f + 1, l);
          long version;
          try {
            version = Long.parseLong(name);
          } catch (NumberFormatException e) {
            continue;
          }
          if (version > maxVersion) {
            // The map uses the keys "version" and "url", unlike getUserFileVersion, which uses
            // "maxVersion"; the long is narrowed to int here.
            map.put("version", (int) version);
            map.put("url", url);
            maxVersion = version;
          }
        }
      }
    }
    return map;
  }

  /**
   * 检查用户相关oss 客户端是否已实例化
   */
  public boolean checkUserPriority() {
    if(mUserOssClient == null || mUserBucketName == null){
      return false;
    }
    return true;
  }

  /**
   * 检查设备相关oss 客户端是否已实例化
   */
  private boolean checkDevicePriority() {
    // Missing device state starts a new device STS fetch as a side effect, but this call still
    // returns false, so the caller's request fails now and has to be made again later.
    if(mDeviceOssClient == null || mDeviceBucketName == null){//尝试重新获取设备STS
      GlobalVarCheckerKt.getDeviceSTS();
      return false;
    }
    return true;
  }

  /**
   * 获取用户垂直方向版本号
   *
   * @param target 用户目录路径
   * @param type productGuide 操作游标 generalGuide 操作手册
   * @param callback version
   */
  private void getUserFileVersion(final String target, final String type,
      final OSSCallBack callback) {
    // Lists the whole prefix with no page size or marker set, and keeps the key containing type
    // whose number between the last '_' and the last '.' is largest.
    if (!checkUserPriority() || callback == null) {
      callback.result(null);
      return;
    }
    ListObjectsRequest listObjects = new ListObjectsRequest(mUserBucketName);
    listObjects.setPrefix(target);
    mUserOssClient.asyncListObjects(listObjects, new OSSCompletedCallback<ListObjectsRequest,
        ListObjectsResult>() {
      @Override
      public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
        if (request == null || result.getObjectSummaries() == null) {
          return;
        }
        // The map always holds "url" and "maxVersion"; with no matching key they are "" and 0. For
        // example, "homeGuide_3.json" and "homeGuide_10.json" give 10, because the versions are
        // compared as numbers, not text.
        Map<String, Object> map = new HashMap<>();
        long maxVersion = 0;
        String requestUrl = "";
        for (int i = 0; i < result.getObjectSummaries().size(); i++) {
          OSSObjectSummary object = result.getObjectSummaries().get(i);
          String url = object.getKey();
          if (url.contains(type)) {
            int f = url.lastIndexOf("_");
            int l = url.lastIndexOf(".");
            if (f != -1 && l > f) {
              String name = url.substring(f + 1, l);
              long version;
              try {
                version = Long.parseLong(name);
              } catch (NumberFormatException e) {
                continue;
              }
              if (version > maxVersion) {
                maxVersion = version;
                requestUrl = url;
              }
            }
          }
        }
        map.put("url", requestUrl);
        map.put("maxVersion", (int) maxVersion);
        callback.result(map);
      }

      @Override
      public void onFailure(ListObjectsRequest request, ClientException clientException,
          ServiceException serviceException) {
        // Failure passes the service message if present, else the client message, else null.
        callback.result(serviceException != null ? serviceException.getLocalizedMessage()
            : clientException != null ? clientException.getLocalizedMessage() : null);
        if(!target.equals("common/config/language/")){//语言目录不上报
          FaultReporter.Companion.get().commitOSSListObjectsRequestFault(request, clientException);
        }
      }
    });
  }

  /**
   * 获取用户远程上传的调试开关
   *
   * @param product 开关所在用户下目录路径
   * @param filterStr 开关文件名前缀
   * @param callback 回调开关结果（true，false）
   */
  public void getDebugUploadSwitch(String product, String filterStr,
      final OSSCallBack callback) {
    // The switch is on when any listed key, with the product text removed, starts with filterStr;
    // replace removes every occurrence of product, not just the leading one.
    if (!checkUserPriority() || callback == null) {
      callback.result(false);
      return;
    }
    ListObjectsRequest listObjects = new ListObjectsRequest(mUserBucketName);
    listObjects.setPrefix(product);
    mUserOssClient.asyncListObjects(listObjects, new OSSCompletedCallback<ListObjectsRequest,
        ListObjectsResult>() {
      @Override
      public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
        if (request != null && result.getObjectSummaries() != null) {
          boolean switchIsOn = false;
          for (int i = 0; i < result.getObjectSummaries().size(); i++) {
            OSSObjectSummary object = result.getObjectSummaries().get(i);
            String replaceKey = object.getKey().replace(product, "");
            boolean startWith = replaceKey.startsWith(filterStr);
            if(startWith) {
              switchIsOn = true;
              break;
            }
          }
          // The scan stops at the first match, so the result is true or false only, never a count.
          callback.result(switchIsOn);
        }else{
          callback.result(false);
        }
      }

      @Override
      public void onFailure(ListObjectsRequest request, ClientException clientException,
          ServiceException serviceException) {
        // A listing failure reads as the switch being off.
        callback.result(false);
        FaultReporter.Companion.get().commitOSSListObjectsRequestFault(request, clientException);
      }
    });
  }
  /**
   * 获取首页游标的版本号
   */
  public void getHomeGuideVersion(final OSSCallBack callback) {
    getUserFileVersion("common/guide/", "homeGuide", callback);
  }
  /**
   * Parses the fetched text as a JSON array of HomeGuideBean.
   */
  public void getHomeGuideContent(String target, final OSSCallBack callback) {
    if (!checkUserPriority() || target == null || callback == null) {
      callback.result(null);
      return;
    }
    OSSManager.getFileDetail(target, mUserBucketName, mUserOssClient, new OSSCallBack() {
      @Override
      public void result(Object object) {
        List<HomeGuideBean> data =
            GsonUtils.objFromJson(String.valueOf(object),
                new TypeToken<List<HomeGuideBean>>() {
                }.getType());
        callback.result(data);
      }
    });
  }
  public void getHomeGuideFile(String fileName, String outPath, OSSCallBack callback){
    // The object key is the fixed home guide directory plus fileName; downloadUserFile then writes
    // it to outPath.
    downloadUserFile("common/guide/home_config/", fileName, outPath, callback);
  }

  /**
   * 获取配网游标版本号
   */
  public void getWifiConfigGuideVersion(final OSSCallBack callback) {
    // Highest "wifiConfigGuide" version under "common/guide/", using the same map shape as the
    // other guide lookups.
    getUserFileVersion("common/guide/", "wifiConfigGuide", callback);
  }

  /**
   * 获取配网游标内容
   */
  public void getWifiConfigGuideContent(String target, OSSCallBack callback){
    if (!checkUserPriority() || target == null || callback == null) {
      callback.result(null);
      return;
    }
    OSSManager.getFileDetail(target, mUserBucketName, mUserOssClient, new OSSCallBack() {
      @Override
      public void result(Object object) {
        // Parsed as a single object, not a list as the other guide contents are.
        ConfigWifiGuideBean data =
            GsonUtils.objFromJson(String.valueOf(object), ConfigWifiGuideBean.class);
        callback.result(data);
      }
    });
  }

  /**
   * 从用户端oss 下载文件到本地
   * @param fileName oss file path
   * @param outPath 输出file path
   * @param callback fileName local path
   */
  public void getWifiConfigGuideFile(String fileName, String outPath, OSSCallBack callback){
    // Same download path as getHomeGuideFile, under the wifi guide directory instead.
    downloadUserFile("common/guide/wifi_config/", fileName, outPath, callback);
  }


  /**
   * 获取本地头像(sourceFile) 验证md5 比对传送过来的文件 是否要更新
   * @param callback path
   */
  public void getUserPortrait(int userId, String outFileName, File sourceFile, String outPath,
      OSSCallBack callback) {
    // The key is DIR_USER + userId + "/" + outFileName; when the portrait has already been pulled
    // or isLogin is false, nothing runs and the callback is never called.
    if(!pullUserPortraitSuccess && isLogin) getFileCompareWithMd5(OSSManager.DIR_USER + userId +"/", outFileName, sourceFile,outPath, callback);
  }

  /**
   * 获取用户目录下的zip文件
   * @param fileName   zip 文件名
   * @param outPath     zip待保存到的本地路径
   * @param callback    获取结果回调
   */
  public void getZipFile(int userId, String fileName, String outPath, OSSCallBack callback) {
    // Downloaded without an MD5 check, so any existing file at outPath is deleted and rewritten.
    downloadUserFile(OSSManager.DIR_USER + userId +"/", fileName, outPath, callback);
  }

  /**
   * The callback is null-checked before use on the early exit path here.
   */
  public void getUserConfigContent(String target, final OSSCallBack callback) {
    if (!checkUserPriority() || target == null || callback == null) {
      if (callback != null) {
        callback.result(null);
      }
      return;
    }
    OSSManager.getFileDetail(target, mUserBucketName, mUserOssClient, new OSSCallBack() {
      @Override
      public void result(Object object) {
        UserConfigBean userConfig =
            GsonUtils.objFromJson(String.valueOf(object), UserConfigBean.class);
        callback.result(userConfig);
      }
    });
  }

  /**
   * 获取语言包版本
   */
  public void getLanguageVersion(final OSSCallBack callback) {
    // Failures for this prefix are not sent to FaultReporter, per the language directory check in
    // getUserFileVersion.
    getUserFileVersion("common/config/language/", "languageConfig", callback);
  }

  public void getLanguageConfigContent(String fileName, final OSSCallBack callback) {
    // An empty fileName is rejected as well as a null one; the content is parsed into
    // LanguagePackageName.
    if (!checkUserPriority() || TextUtils.isEmpty(fileName) || callback == null) {
      callback.result(null);
      return;
    }
    OSSManager.getFileDetail(fileName, mUserBucketName, mUserOssClient, new OSSCallBack() {
      @Override
      public void result(Object object) {
        LanguagePackageName userConfig =
            GsonUtils.objFromJson(String.valueOf(object), LanguagePackageName.class);
        callback.result(userConfig);
      }
    });
  }
  public void getLanguagePackageFile(String fileName, String outPath, OSSCallBack callback){
    downloadUserFile("common/config/language/", fileName, outPath, callback);
  }


  /**
   * 下载文件到本地路径
   * @param ossFileName oss 文件名
   * @param callback call back
   */
  public void downloadFile(final String ossFileName, final String outFilePath, final OSSCallBack callback) {
    // The key is used as given, and any existing local file is deleted before the request, so a
    // failure leaves nothing at outFilePath.
    if(!checkUserPriority()){
      callback.result(null);
      return;
    }
    final String bucketName = mUserBucketName;
    final OSSClient ossClient = mUserOssClient;
    if(callback == null || TextUtils.isEmpty(ossFileName)){
      return;
    }
    final File file = new File(outFilePath);
    if (file.exists()) {
      file.delete();
    }
    GetObjectRequest get = new GetObjectRequest(bucketName, ossFileName);
    // With CRC64 turned on, the SDK checks the received data against the server checksum.
    get.setCRC64(OSSRequest.CRC64Config.YES);
    ossClient.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
      @Override
      public void onSuccess(GetObjectRequest request, GetObjectResult result) {
        // A status other than 200 is reported as null, the same as a transport failure.
        if (result.getStatusCode() == 200) {
          InputStream inputStream = result.getObjectContent();
          //把文件写入到本地
          byte[] buffer = new byte[8192];
          int len;
          FileOutputStream fout = null;
          try {
            fout = new FileOutputStream(outFilePath, false);
            while ((len = inputStream.read(buffer)) != -1) {
              fout.write(buffer, 0, len);
            }
            IOUtils.safeClose(inputStream);
            fout.flush();
            IOUtils.safeClose(fout);
            callback.result(outFilePath);
          } catch (IOException e) {
            e.printStackTrace();
            IOUtils.safeClose(inputStream);
            IOUtils.safeClose(fout);
            // An IO failure reports null and can leave a partly written file behind.
            callback.result(null);
          }
        }else{//oss 文件不存在
          callback.result(null);
        }
      }

      @Override
      public void onFailure(GetObjectRequest request, ClientException clientException,
          ServiceException serviceException) {
        callback.result(null);
        FaultReporter.Companion.get().commitOSSGetObjectsRequestFault(request, clientException);
      }
    });
  }
  /**
   * @param ossFileName 需要下载的文件
   * @param callback 获取结果回调
   * 从用户oss上获取文件 ----未验证md5
   */
  private void downloadUserFile(String parentPath, final String ossFileName, final String outFilePath, final OSSCallBack callback) {
    // Results differ from downloadFile: success gives outFilePath, while failures give a message
    // string, so a non-null result alone does not mean success.
    if (!checkUserPriority() || ossFileName == null) {
      callback.result(null);
      return;
    }
    final String bucketName = mUserBucketName;
    final OSSClient ossClient = mUserOssClient;
    if(callback == null || TextUtils.isEmpty(ossFileName)){
      callback.result(null);
      return;
    }
    final File file = new File(outFilePath);
    if (file.exists()) {
      file.delete();
    }
    final String target = parentPath + ossFileName;
    GetObjectRequest get = new GetObjectRequest(bucketName, target);
    get.setCRC64(OSSRequest.CRC64Config.YES);
    get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
      @Override
      public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
        Log.d("GetObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
      }
    });
    ossClient.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
      @Override
      public void onSuccess(GetObjectRequest request, GetObjectResult result) {
        if (result.getStatusCode() == 200) {
          InputStream inputStream = result.getObjectContent();
          //把文件写入到本地
          byte[] buffer = new byte[8192];
          int len;
          FileOutputStream fout = null;
          try {
            fout = new FileOutputStream(outFilePath, false);
            while ((len = inputStream.read(buffer)) != -1) {
              fout.write(buffer, 0, len);
            }
            IOUtils.safeClose(inputStream);
            fout.flush();
            IOUtils.safeClose(fout);
            callback.result(outFilePath);
          } catch (IOException e) {
            e.printStackTrace();
            IOUtils.safeClose(inputStream);
            IOUtils.safeClose(fout);
            callback.result("download file io exception");
          }
        }else{//oss 文件不存在
          callback.result("download file failed");
        }
      }

      @Override
      public void onFailure(GetObjectRequest request, ClientException clientException,
          ServiceException serviceException) {
        // String.valueOf on the exception object gives its toString text, preferring the service
        // exception.
        String error = String.valueOf(serviceException != null ? serviceException : clientException);
        callback.result(error);
        FaultReporter.Companion.get().commitOSSGetObjectsRequestFault(request, clientException);
      }
    });
  }

  /**
   * @param ossFileName 需要下载的文件
   * @param callback 获取结果回调
   * 从用户oss上获取文件 ----已验证md5
   */
  private void getFileCompareWithMd5(String parentPath, final String ossFileName, File sourceFile, final String outFilePath, final OSSCallBack callback) {
    // The local file is not deleted up front. When sourceFile exists and its MD5 equals the
    // object's Content-MD5 metadata, the stream is closed and outFilePath is reported without
    // writing anything.
    if (!checkUserPriority() || ossFileName == null) {
      callback.result(null);
      return;
    }
    final String bucketName = mUserBucketName;
    final OSSClient ossClient = mUserOssClient;
    if(callback == null || TextUtils.isEmpty(ossFileName)){
      callback.result(null);
      return;
    }
    final String target = parentPath + ossFileName;
    GetObjectRequest get = new GetObjectRequest(bucketName, target);
    get.setCRC64(OSSRequest.CRC64Config.YES);
    get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
      @Override
      public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
        Log.d("GetObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
      }
    });
    ossClient.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
      @Override
      public void onSuccess(GetObjectRequest request, GetObjectResult result) {
        // A missing or null sourceFile skips the comparison and goes straight to downloading.
        if (sourceFile != null && sourceFile.exists()) {
          String sourceFileMD5 = FileMD5.md5sum(sourceFile.getAbsolutePath());
          if (sourceFileMD5.equalsIgnoreCase(result.getMetadata().getContentMD5())) {
            pullUserPortraitSuccess = true;
            IOUtils.safeClose(result.getObjectContent());
            callback.result(outFilePath);
            return;
          } else {
            // On a mismatch the old output is removed before the new content is written.
            final File outputFile = new File(outFilePath);
            if (outputFile.exists()) {
              outputFile.delete();
            }
          }
        }

        if (result.getStatusCode() == 200) {
          InputStream inputStream = result.getObjectContent();
          //把文件写入到本地
          byte[] buffer = new byte[8192];
          int len;
          FileOutputStream fout = null;
          try {
            fout = new FileOutputStream(outFilePath, false);
            while ((len = inputStream.read(buffer)) != -1) {
              fout.write(buffer, 0, len);
            }
            IOUtils.safeClose(inputStream);
            fout.flush();
            IOUtils.safeClose(fout);
            pullUserPortraitSuccess = true;
            callback.result(outFilePath);
          } catch (IOException e) {
            e.printStackTrace();
            IOUtils.safeClose(inputStream);
            IOUtils.safeClose(fout);
            pullUserPortraitSuccess =false;
            callback.result("download file io exception");
          }
        }else{//oss 文件不存在
          pullUserPortraitSuccess = false;
          callback.result("download file failed");
        }
      }

      @Override
      public void onFailure(GetObjectRequest request, ClientException clientException,
          ServiceException serviceException) {
        String error = String.valueOf(serviceException != null ? serviceException : clientException);
        callback.result(error);
        pullUserPortraitSuccess = false;
        FaultReporter.Companion.get().commitOSSGetObjectsRequestFault(request, clientException);
      }
    });
  }

  /**
   * 文件上传
   * ossDir oss 上传地址
   * localFileDir本地地址
   * objectKey oss文件名称
   */
  public void uploadFileToOssUserDir(String ossDir, String objectKey, final String localFileDir,
      final FileUploadCallback callback) {
    if (!checkUserPriority()) {
      if (callback != null) {
        callback.onFailure("localError", "user oss client not init");
      }
      return;
    }
    // The key is plain concatenation, for example "user/5/" + "a.png" gives "user/5/a.png", so
    // ossDir needs its own trailing separator.
    String new_objectKey = ossDir + objectKey;
    PutObjectRequest putObjectRequest =
        new PutObjectRequest(mUserBucketName, new_objectKey, localFileDir);
    // Upload progress is forwarded as raw byte counts.
    putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
      @Override
      public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
        if (callback != null) {
          callback.onProgress(currentSize, totalSize);
        }
      }
    });
    OSSClient ossClient = mUserOssClient;
    if (ossClient == null) {
      callback.onFailure("user oss client is null", "");
      return;
    }
    ossClient.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

      @Override
      public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        if (callback != null) {
          callback.success();
        }
      }

      @Override
      public void onFailure(PutObjectRequest request, ClientException clientExcepion,
          ServiceException serviceException) {
        // A service failure passes the server error code and raw message; any other failure
        // reports "localError".
        if (serviceException != null) {
          if (callback != null) {
            String errorCode = serviceException.getErrorCode();
            callback.onFailure(errorCode, serviceException.getRawMessage());
          }
        } else {
          if (callback != null) {
            callback.onFailure("localError", "UploadFileFailed Failed");
          }
        }
        FaultReporter.Companion.get().commitOSSPutObjectsRequestFault(request, clientExcepion);
      }
    });
  }

  /**
   * 异步上传文件接口
   *
   * @param  uri 上传的文件uri
   * @param callback
   */
  public void uploadFileToOss(String ossFileName, final Uri uri,
      final FileUploadCallback callback){
    // Uploads from a content Uri; every failure is reported as "localError", whichever exception
    // occurred.
    if (!checkUserPriority()) {
      if (callback != null) {
        callback.onFailure("localError", "user oss client not init");
      }
      return;
    }
    // 构造上传请求。
    PutObjectRequest put = new PutObjectRequest(mUserBucketName, ossFileName, uri);
    put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
      @Override
      public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
        if (callback != null) {
          callback.onProgress(currentSize, totalSize);
        }
      }
    });
    OSSClient ossClient = mUserOssClient;
    if (ossClient == null) {
      callback.onFailure("user oss client is null", "");
      return;
    }

    //启动异步上传
    ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

      @Override
      public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        if (callback != null) {
          callback.success();
        }
      }

      @Override
      public void onFailure(PutObjectRequest request, ClientException clientExcepion,
          ServiceException serviceException) {
        if (callback != null) {
          callback.onFailure("localError", "UploadFileFailed Failed");
        }
        FaultReporter.Companion.get().commitOSSPutObjectsRequestFault(request, clientExcepion);
      }
    });
  }

  /**
   * Uploads an in-memory byte array; no progress callback is attached.
   */
  public void uploadDataToOss(String ossFileName, final byte[] data,
      final FileUploadCallback callback) {
    if (!checkUserPriority()) {
      if (callback != null) {
        callback.onFailure("localError", "user oss client not init");
      }
      return;
    }
    // 构造上传请求。
    PutObjectRequest put = new PutObjectRequest(mUserBucketName, ossFileName, data);

    OSSClient ossClient = mUserOssClient;
    if (ossClient == null) {
      callback.onFailure("user oss client is null", "");
      return;
    }

    //启动异步上传
    ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

      @Override
      public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        if (callback != null) {
          callback.success();
        }
      }

      @Override
      public void onFailure(PutObjectRequest request, ClientException clientExcepion,
          ServiceException serviceException) {
        if (callback != null) {
          callback.onFailure("localError", "UploadFileFailed Failed");
        }
        FaultReporter.Companion.get().commitOSSPutObjectsRequestFault(request, clientExcepion);
      }
    });
  }

  /**
   * 获取设备端文件内容
   *
   * @param target 路径
   */
  public void getRecordDetail(String target, final OSSCallBack callback) {
    // The raw result of getFileDetail is passed on unparsed.
    if (!checkDevicePriority()||target == null) {
      callback.result(null);
      return;
    }
    OSSManager.getFileDetail(target, mDeviceBucketName, mDeviceOssClient, new OSSCallBack() {
      @Override
      public void result(Object object) {
        callback.result(object);
      }
    });
  }

  /**
   * 获取地图管理列表数据
   * mac sn mac 地址
   * callback
   */
  public void getMapManagerData(String mac, OSSCallBack callback) {
    if (!checkDevicePriority()) {
      callback.result(null);
      return;
    }
    // Starts the COLLECTION, MAP, CLEAN chain in getMapManager, using the mac as the directory
    // suffix.
    getMapManager(mac, OSSManager.DIR_COLLECTION, callback);
  }

  /**
   * 地图管理 删除当前地图
   * liveMapURL: 请求参数
   * deleteMapURL: 选填 删除最近清扫资料对应的地图, 相同前缀不同后缀
   */
  public void deleteMap(final String liveMapURL, final String deleteMapURL,
      final OSSCallBack callBack) {
    // A key containing DIR_MAP maps to the same key under DIR_DELETE, and deleteMapURL1 stays
    // empty, so copyObject stops after the first copy. Otherwise the collection key maps to
    // DIR_DELETE and a second copy is set up from deleteMapURL to the matching clean path.
    // String.replace swaps every occurrence, not only the directory segment.
    String destDir = "", deleteMapURL1 = "";
    if (liveMapURL.contains(OSSManager.DIR_MAP)) {
      destDir = liveMapURL.replace(OSSManager.DIR_MAP, OSSManager.DIR_DELETE);
    } else {
      destDir = liveMapURL.replace(OSSManager.DIR_COLLECTION, OSSManager.DIR_DELETE);
      deleteMapURL1 = deleteMapURL.replace(OSSManager.DIR_COLLECTION, OSSManager.DIR_CLEAN);
    }
    copyObject(liveMapURL, deleteMapURL, callBack, destDir, deleteMapURL1);
  }

  /**
   * 地图管理 恢复当前地图
   * liveMapURL: 请求参数
   * deleteMapURL: 选填 恢复最近清扫资料对应的地图, 相同前缀不同后缀
   * restore = true, map->collection; restore = false, collection->map
   */
  public void restoreMap(String liveMapURL, String deleteMapURL, boolean restore,
      final OSSCallBack callBack) {
    // With restore true, map goes to collection and clean goes to collection; with false,
    // collection goes to map and collection goes to clean. An empty deleteMapURL leaves
    // deleteMapURL1 empty, so only the first copy runs.
    String destDir = "", deleteMapURL1 = "";
    if (restore) {
      destDir = liveMapURL.replace(OSSManager.DIR_MAP, OSSManager.DIR_COLLECTION);
      deleteMapURL1 = deleteMapURL.replace(OSSManager.DIR_CLEAN, OSSManager.DIR_COLLECTION);
    } else {
      destDir = liveMapURL.replace(OSSManager.DIR_COLLECTION, OSSManager.DIR_MAP);
      deleteMapURL1 = deleteMapURL.replace(OSSManager.DIR_COLLECTION, OSSManager.DIR_CLEAN);
    }
    copyObject(liveMapURL, deleteMapURL, callBack, destDir, deleteMapURL1);
  }

  /**
   * 获取当前产品语音合成配置文件和版本号
   */
  public void getVoiceVersionUrl(final OSSCallBack callback) {
    if (!checkDevicePriority()) {
      callback.result(null);
      return;
    }
    // The config listing sits under the product's music directory; getVersionAndUrl then applies
    // the "cfg" rule, taking the digits after the last 'v'.
    String target = OSSManager.DIR_DEVICE + mDeviceProduct + "/"+ OSSManager.DIR_MUSIC + OSSManager.DIR_CONFIG;
    OSSManager.asyncListObjects(target, mDeviceOssClient, mDeviceBucketName,
        new OSSCompletedCallback<ListObjectsRequest, ListObjectsResult>() {
          @Override
          public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
            Map<String, Object> map = getVersionAndUrl(request, result, "cfg");
            callback.result(map);
          }

          @Override
          public void onFailure(ListObjectsRequest request, ClientException clientExcepion,
              ServiceException serviceException) {
            callback.result(serviceException != null ? serviceException.getLocalizedMessage()
                : clientExcepion != null ? clientExcepion.getLocalizedMessage() : null);
            FaultReporter.Companion.get().commitOSSListObjectsRequestFault(request, clientExcepion);
          }
        });
  }


  /**
   * 获取语音配置信息
   */
  public void getVoiceDetail(String target, final OSSCallBack callback) {
    if (!checkDevicePriority()) {
      callback.result(null);
      return;
    }
    OSSManager.getFileDetail(target, mDeviceBucketName, mDeviceOssClient, new OSSCallBack() {
      @Override
      public void result(Object object) {
        VoiceBean data =
            GsonUtils.objFromJson(String.valueOf(object), VoiceBean.class);
        callback.result(data);
      }
    });
  }

  /**
   * 操作手册
   */
  public void getHandleGuideVer(OSSCallBack callback) {
    // With no user client this returns without calling back. A failure may call back twice, once
    // per exception, and is not sent to FaultReporter.
    if (!checkUserPriority()) {
      return;
    }
    String target = OSSManager.DIR_GUIDE;
    OSSManager.asyncListObjects(target, mUserOssClient, mUserBucketName,
        new OSSCompletedCallback<ListObjectsRequest, ListObjectsResult>() {
          @Override
          public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
            Map<String, Object> map = getVersionAndUrl(request, result, "generalGuide");
            callback.result(map);
          }

          @Override
          public void onFailure(ListObjectsRequest request, ClientException clientExcepion,
              ServiceException serviceException) {
            if (clientExcepion != null) {
              callback.result(clientExcepion.getLocalizedMessage());
            }
            if (serviceException != null) {
              callback.result(serviceException.getLocalizedMessage());
            }
          }
        });
  }

  /**
   * 产品操作游标
   * 产品介绍
   */
  public void getProductGuideVer(OSSCallBack callback) {
    // Same flow as getHandleGuideVer, keyed on "productGuide" instead of "generalGuide".
    if (!checkUserPriority()) {
      return;
    }
    String target = OSSManager.DIR_GUIDE;
    OSSManager.asyncListObjects(target, mUserOssClient, mUserBucketName,
        new OSSCompletedCallback<ListObjectsRequest, ListObjectsResult>() {
          @Override
          public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
            Map<String, Object> map = getVersionAndUrl(request, result, "productGuide");
            callback.result(map);
          }

          @Override
          public void onFailure(ListObjectsRequest request, ClientException clientExcepion,
              ServiceException serviceException) {
            if (clientExcepion != null) {
              callback.result(clientExcepion.getLocalizedMessage());
            }
            if (serviceException != null) {
              callback.result(serviceException.getLocalizedMessage());
            }
          }
        });
  }

  /**
   * @param target 获取产品操作游标详情
   */
  public void getProductGuideDetail(String target, final OSSCallBack callback) {
    // Returns silently, with no callback, when the client, target or callback is missing.
    if (!checkUserPriority() || target == null || callback == null) {
      return;
    }
    OSSManager.getFileDetail(target, mUserBucketName, mUserOssClient, new OSSCallBack() {
      @Override
      public void result(Object object) {
        List<ProductGuideBean> list =
            GsonUtils.objFromJson(String.valueOf(object),
                new TypeToken<List<ProductGuideBean>>() {
                }.getType());
        callback.result(list);
      }
    });
  }

  /**
   * @param target 获取操作手册详情
   */
  public void getHandleGuideDetail(String target, final OSSCallBack callback) {
    // Hands back the raw detail object without parsing it.
    if (!checkUserPriority() || target == null || callback == null) {
      return;
    }
    OSSManager.getFileDetail(target, mUserBucketName, mUserOssClient, new OSSCallBack() {
      @Override
      public void result(Object object) {
        callback.result(object);
      }
    });
  }

  /**
   * @param target 获取产品语音合成图片流
   * @param callback 回调获取的图片
   */
  public void getVoiceImage(String target, final OSSCallBack callback) {
    // The target is treated as relative to the product's music directory and rewritten to the full
    // key before the fetch.
    if (!checkDevicePriority()) {
      return;
    }
    target = OSSManager.DIR_DEVICE + mDeviceProduct + "/"+ OSSManager.DIR_MUSIC + target;
    BaseLogUtils.e("target==" + target);
    OSSManager.asyncGetImage(mDeviceOssClient, mDeviceBucketName, target, new OSSCallBack() {
      @Override
      public void result(Object object) {
        callback.result(object);
      }
    });
  }

  /**
   * @param  callback 获取app 功能介绍
   */
  public void getAppFunctionVersion(final OSSCallBack callback){
    // Version lookup for "APP_function" keys under DIR_COMMON + DIR_CONFIG, returning the map
    // shape of getUserFileVersion.
    getUserFileVersion(OSSManager.DIR_COMMON + OSSManager.DIR_CONFIG, "APP_function", callback);
  }
  public void getAppFunctionContent(String target, final OSSCallBack callback) {
    // The parsed list reaches the callback only when a callback was supplied and the user client
    // exists.
    if (!checkUserPriority()) {
      return;
    }
    OSSManager.getFileDetail(target, mUserBucketName, mUserOssClient, new OSSCallBack() {
      @Override
      public void result(Object object) {
        BaseLogUtils.e("result====="+object);
        List<AppFuncBean> list =
            GsonUtils.objFromJson(String.valueOf(object),
                new TypeToken<List<AppFuncBean>>() {
                }.getType());
        if(callback != null) callback.result(list);
      }
    });
  }

  /**
   * 是否为debug包
   * */
  public boolean getIsDebugMode(Context context){
    return PkgUtils.isApkInDebug(context);
  }

  /**
   *  上传log 文件
   */
  public void upLoadDebugLog(String localPath, FileUploadCallback callback){
    // Scans the "log/xLog/log" directory under the app's external files dir, queues each entry's
    // path and name, and starts uploading with localPath used as the OSS key prefix. A missing or
    // empty directory reports uploadFinish at once with whatever the queue fields hold, which may
    // be null or left from an earlier run.
    mUploadCallback = callback;
    File upLoadFilePath = new File( MainApplication.getInstance().getExternalFilesDir("log").getAbsolutePath() + "/xLog/" + "log" );
    if (!upLoadFilePath.exists()) {
      if(mUploadCallback != null) mUploadCallback.uploadFinish(totalFileNames, uploadFiles);
      mUploadCallback = null;
      return;
    }
    File[] files = upLoadFilePath.listFiles();
    if (files != null && files.length > 0) {
      totalFiles = new ArrayList<>();
      totalFileNames = new ArrayList<>();
      for (int i =0; i< files.length; i++){
        totalFiles.add(files[i].getAbsolutePath());
        totalFileNames.add(files[i].getName());
      }
      if(totalFiles.size() <= 0) {
        if(mUploadCallback != null) mUploadCallback.uploadFinish(totalFileNames, uploadFiles);
        mUploadCallback = null;
        return;
      }
      uploadFiles = new ArrayList<>();
      // A fresh success list and index reset make each run start from the first file.
      uploadIndex = 0;
      startUploadFiles(localPath);
    }else {
      if(mUploadCallback != null) mUploadCallback.uploadFinish(totalFileNames, uploadFiles);
      mUploadCallback = null;
    }
  }

  /**
   * The progress report fires on every step; then either the run finishes, clearing the queue and
   * the callback, or the next file is uploaded. Because the completion handlers call back into
   * this method, files go up one at a time in list order.
   */
  private synchronized void startUploadFiles(final String ossDirPath) {
    if(mUploadCallback != null) mUploadCallback.onUploadFile(totalFileNames, uploadFiles);
    if(uploadIndex >= totalFiles.size()){
      if(mUploadCallback != null) mUploadCallback.uploadFinish(totalFileNames, uploadFiles);
      totalFiles = null;
      totalFileNames = null;
      uploadFiles = null;
      mUploadCallback = null;
    }else{
      OSSClient ossClient = mUserOssClient;//oss 对象
      if(ossClient ==null){
        return;
      }
      // Each key is the prefix plus the file name, for example "logs/" + "app.log" gives
      // "logs/app.log".
      String new_objectKey = ossDirPath + totalFileNames.get(uploadIndex);
      //启动异步上传
      PutObjectRequest put = new PutObjectRequest(mUserBucketName, new_objectKey,
          totalFiles.get(uploadIndex));
      put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
        @Override
        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
          Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
          if(mUploadCallback != null) mUploadCallback.onProgress(currentSize, totalSize);
        }
      });
      ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
          // The name is recorded as uploaded before the index moves on, since it is read at the
          // current uploadIndex.
          if(mUploadCallback != null) mUploadCallback.success();
          uploadFiles.add(totalFileNames.get(uploadIndex));
          uploadIndex++;
          startUploadFiles(ossDirPath);
        }

        @Override
        public void onFailure(PutObjectRequest request, ClientException clientExcepion,
            ServiceException serviceException) {
          // The failure report carries the object key and raw message for a service error, or
          // "localError" otherwise.
          if(serviceException != null){
            if(mUploadCallback != null) mUploadCallback.onFailure(request.getObjectKey(), serviceException.getRawMessage());
          }else{
            if(mUploadCallback != null) mUploadCallback.onFailure("localError","UploadFileFailed Failed");
          }
          // The index advances after a failure too, so the run continues with the next file and
          // the failed name stays out of uploadFiles.
          uploadIndex++;
          startUploadFiles(ossDirPath);
        }
      });
    }
  }

}
