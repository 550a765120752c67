/*
 * Wraps the Android DownloadManager for one download at a time. The constructor registers a
 * receiver for completion and notification-click broadcasts, start() enqueues a request built from
 * the setters, and an optional fixed-rate poll reads the task's row into one shared FileBean. Each
 * event reaches the OnDownloadListener through MyHandler on the main thread, and the callback
 * reads fileBean as it stands when the message is handled, not when it was sent. The
 * DownloadManager and the polling executor are static, so all instances share them and destroy()
 * on one instance clears both. Call the setters before start() and call destroy() to unregister
 * the receiver.
 */
package com.brilator.common_lib.util.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.brilator.common_lib.util.IOUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @功能 使用DownloadManager
 * @注意 1、该工具目前只支持单任务下载
 * 2、所有时间单位毫秒：updateTimeMillis
 */
public class MyDownloadManager {

    //默认更新时间，1秒请求一次
    private static final int DEFAULT_UPDATE_TIME = 1000;
    //启动任务
    private static final int FLAG_START = 1;
    //定时更新
    private static final int FLAG_UPDATE = 2;
    //通知栏点击事件
    private static final int FLAG_NOTIFICATION_CLICK = 3;
    //取消下载
    private static final int FLAG_CANCEL = 4;
    //下载完成
    private static final int FLAG_COMPLETE = 5;
    /**********************************************************************************************/
    //1、系统下载管理器
    private static DownloadManager mDownloadManager;
    //2、任务下载ID
    private long downloadId;
    //3、下载路径
    private String downloadPath;
    //4、保存路径
    private String savePath;
    //5、通知标题
    private String notificationTitle;
    //6、通知信息
    private String notificationMessage;
    //7、是否需要定时刷新下载进度
    private boolean isNeedUpdate = true;
    //8、下载进度刷新频率
    private long updateTimeMillis = DEFAULT_UPDATE_TIME;
    //9、定时任务，查询下载进度
    private static ScheduledExecutorService scheduledExecutorService;
    //10、下载广播接收器
    private DownloadReceiver mReceiver;
    //11、上下文弱引用
    private WeakReference<Context> weakReference;
    //12、事件回调
    private OnDownloadListener onDownloadListener;
    //13、UI线程更新
    private MyHandler handler;
    //14、信息参数
    private FileBean fileBean;

    private MyDownloadManager(Context context) {
        // A null context fails here, before any system service lookup or receiver registration.
        if (context == null) {
            throw new IllegalArgumentException("activity is null");
        }
        weakReference = new WeakReference<>(context);
        if (weakReference.get() == null) {
            return;
        }

        // mDownloadManager is static, so it is fetched only by the first constructor after
        // start-up or after destroy(), or again by start() and cancel(); other instances reuse it.
        if (mDownloadManager == null) {
            mDownloadManager = (DownloadManager) weakReference.get().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        // Both actions go to one receiver, which compares the broadcast's id with downloadId, so
        // events for any other task id are ignored.
        mReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        // Registered without a handler, so onReceive runs on the main thread; the registration
        // lasts until destroy() unregisters it.
        weakReference.get().registerReceiver(mReceiver, filter);
        // MyHandler is bound to the main looper, so listener callbacks run there whichever thread
        // sends the message.
        handler = new MyHandler();
    }

    /**
     * Stays 0 until start() enqueues a request and keeps its value after cancel(); cancel() treats
     * 0 as no task, and start() treats a positive value as a task to remove first.
     */
    public long getDownloadId() {
        return downloadId;
    }

    public FileBean getFileBean() {
        return fileBean;
    }

    public boolean isNeedUpdate() {
        return isNeedUpdate;
    }

    /**
     * Read only in start() and when the completion broadcast arrives, so set it before start() for
     * it to control polling.
     */
    public MyDownloadManager setNeedUpdate(boolean needUpdate) {
        this.isNeedUpdate = needUpdate;
        return this;
    }

    /**
     * Used as both the initial delay and the period of the poll that start() schedules, and only
     * read there, so it takes effect at the next start(). For example, 500 gives a first query at
     * 0.5 s and then one every 0.5 s; zero or a negative value makes scheduleAtFixedRate throw,
     * start() catches it, and no poll runs.
     */
    public MyDownloadManager setUpdateTimeMillis(long updateTimeMillis) {
        this.updateTimeMillis = updateTimeMillis;
        return this;
    }

    /**
     * Read at each poll tick and each handled message; while it is null, ticks do nothing and
     * MyHandler drops every message.
     */
    public MyDownloadManager setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        return this;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    /**
     * Required: start() throws IllegalArgumentException when this is null or empty; the value is
     * parsed as a Uri.
     */
    public MyDownloadManager setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    public String getSavePath() {
        return savePath;
    }

    /**
     * Given to the request as a file Uri; when empty, the request gets no destination and the
     * system chooses where to store the file. start() also deletes this file before re-enqueueing.
     */
    public MyDownloadManager setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    /**
     * A non-empty title makes the notification visible; with a null or empty title it is hidden
     * and the message is not used.
     */
    public MyDownloadManager setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
        return this;
    }

    public MyDownloadManager setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
        return this;
    }

    //-------------------------外部调用---------------------

    /**
     * @功能 检查是否存在下载管理器
     */
    public static MyDownloadManager checkAndNewInstance(Context activity, MyDownloadManager downloadManager) {
        // Returns the given instance unchanged, so the context argument is used only when a new
        // manager has to be built.
        if (downloadManager != null) {
            return downloadManager;
        }
        return new MyDownloadManager(activity);
    }

    /**
     * @功能 开始下载任务
     */
    public void start() {
        // Validation comes first, so a missing URL throws even when the context is gone.
        if (TextUtils.isEmpty(downloadPath)) {
            throw new IllegalArgumentException("downloadPath is error");
        }
        // After destroy() weakReference is null, so a destroyed instance returns here without
        // enqueueing anything.
        if (weakReference == null || weakReference.get() == null) {
            return;
        }
        if (mDownloadManager == null) {
            mDownloadManager = (DownloadManager) weakReference.get().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        File file = null;
        try {
            // A positive id means an earlier task exists: it is removed from the system queue and
            // any file at savePath is deleted so the new request can write there. Exceptions here
            // are only printed, so the new request is still enqueued.
            if (downloadId > 0) {
                cancel();
                if (!TextUtils.isEmpty(savePath)) {
                    file = new File(savePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request is limited to Wi-Fi networks, so the system does not download it over mobile
        // data.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadPath));
        //设置扫描
        request.allowScanningByMediaScanner();
        //设置在系统下载界面中显示
        request.setVisibleInDownloadsUi(true);
        //设置允许使用的漫游网络
        request.setAllowedOverRoaming(true);
        //手动设置允许使用的网络类型
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        //可设置通知内容
        if (!TextUtils.isEmpty(notificationTitle)) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setTitle(notificationTitle);
            request.setDescription(notificationMessage);
        } else {//不显示通知
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        }
        //设置保存位置
        if (!TextUtils.isEmpty(savePath)) {
            request.setDestinationUri(Uri.fromFile(new File(savePath)));
        }
        // enqueue returns the new task id, which replaces the old one; every later query, cancel
        // and broadcast match uses it.
        downloadId = mDownloadManager.enqueue(request);
        if (handler != null) {
            // The query refreshes fileBean before the start message is queued; onStart receives no
            // argument, but getFileBean() reflects this query.
            queryDownloadTask();
            handler.obtainMessage(FLAG_START).sendToTarget();
        }
        //需要需要定时刷新下载进度，则开启线程
        if (isNeedUpdate) {
            try {
                //查询当前进度
                queryDownloadTask();
                //先刷新一次UI
                handler.obtainMessage(FLAG_UPDATE).sendToTarget();

                // The executor is static, so this also stops a poll started by any other instance
                // before the new one is created.
                if (scheduledExecutorService != null) {
                    try {
                        scheduledExecutorService.shutdownNow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        scheduledExecutorService = null;
                    }
                }
                scheduledExecutorService = Executors.newScheduledThreadPool(2);
                // Each tick only posts to the main-thread handler, so the queries from ticks run
                // on the main thread, the same thread as the receiver's queries.
                scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        //必须监听接口不为空，否则不查询
                        final MyHandler h = handler;
                        // handler is copied first so the null check and the post use the same
                        // reference even if destroy() clears the field in between.
                        if (onDownloadListener == null || h == null) {
                            return;
                        }
                        //查询任务
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the main thread because destroy() may have
                                // nulled the field before this runnable runs.
                                if (handler != null) {
                                    queryDownloadTask();
                                    handler.obtainMessage(FLAG_UPDATE).sendToTarget();
                                }
                            }
                        });
                    }
                }, updateTimeMillis, updateTimeMillis, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @功能 取消下载
     */
    public boolean cancel() {
        // 0 means this instance has never enqueued a request, so remove is not called at all.
        if (downloadId == 0) {
            return false;
        }
        if (mDownloadManager == null && weakReference != null && weakReference.get() != null) {
            mDownloadManager = (DownloadManager) weakReference.get().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        // remove returns the number of downloads removed; 0 means the id is no longer known, for
        // example after an earlier cancel(), and then no callback is sent.
        int reslut = mDownloadManager.remove(downloadId);
        if (reslut > 0) {
            if (onDownloadListener != null && handler != null) {
                queryDownloadTask();
                handler.obtainMessage(FLAG_CANCEL).sendToTarget();
            }
            return true;
        }
        return false;
    }

    /**
     * @功能 查询下载事件表
     */
    private void queryDownloadTask() {
        // Progress queries match only rows in STATUS_RUNNING, so for a pending, paused, failed or
        // finished task the bean comes back cleared.
        queryDownloadTask(DownloadManager.STATUS_RUNNING);
    }

    /**
     * @功能 查询下载事件表
     * 状态：
     * DownloadManager.STATUS_FAILED;
     * DownloadManager.STATUS_PAUSED;
     * DownloadManager.STATUS_PENDING; 等待下载
     * DownloadManager.STATUS_RUNNING;
     * DownloadManager.STATUS_SUCCESSFUL;
     */
    private void queryDownloadTask(int status) {
        int columnIndex;
        if (mDownloadManager == null) {
            return;
        }
        // fileBean is reused: clear() empties it before the query, so when no row matches,
        // listeners see zeros and nulls rather than stale values. Example: a paused task queried
        // with STATUS_RUNNING leaves downloadId 0, sizeNow 0 and status null.
        if (fileBean == null) {
            fileBean = new FileBean();
        } else {
            fileBean.clear();
        }
        Cursor cursor = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            //过滤下载状态
            query.setFilterByStatus(status);
            //过滤任务ID
            query.setFilterById(downloadId);
            //返回游标
            cursor = mDownloadManager.query(query);
            // The id filter allows at most one row; every pass writes the same fields, so only the
            // last row read would remain.
            while (cursor.moveToNext()) {
                //任务ID
                columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
                fileBean.downloadId = cursor.getLong(columnIndex);
                //任务标题
                columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE);
                fileBean.title = cursor.getString(columnIndex);
                //任务描述
                columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION);
                fileBean.description = cursor.getString(columnIndex);
                //下载地址
                columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_URI);
                fileBean.downloadUri = cursor.getString(columnIndex);
                //媒体类型
                columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE);
                fileBean.mediaType = cursor.getString(columnIndex);
                //总字节数
                columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                fileBean.sizeTotal = cursor.getLong(columnIndex);
                //已下载字节数
                columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                fileBean.sizeNow = cursor.getLong(columnIndex);
                //存储的URI
                columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                fileBean.localUri = cursor.getString(columnIndex);
                //状态
                columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                // COLUMN_STATUS and COLUMN_REASON hold integer codes, which getString returns as
                // decimal text, so compare them with String.valueOf of the DownloadManager
                // constants.
                fileBean.status = cursor.getString(columnIndex);
                //错误原因
                columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                fileBean.failReason = cursor.getString(columnIndex);
                //完成时间
                columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP);
                // Taken from the last-modified timestamp in milliseconds since the epoch, so it
                // also changes while a download is running.
                fileBean.completeTime = cursor.getLong(columnIndex);
            }
            // The finally block closes again only if the cursor is still open, so the cursor is
            // closed once on every path.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * @功能 将以缓存的文件保存到正式目录
     * @注意 该接口只能在完成时调用，并且需要子线程调用
     */
    public boolean saveFileAfterComplete(String savePath) {
        // Needs a completed task and a prior query. The input stream is closed by saveFile, and
        // closing it also closes the ParcelFileDescriptor.
        ParcelFileDescriptor fd = openFileDescriptor();
        // A null descriptor means no query has run yet, the context is gone, or the system has no
        // file for downloadId.
        if (fd == null) return false;
        FileDescriptor fileDescriptor = fd.getFileDescriptor();
        if (fileDescriptor == null) return false;
        FileInputStream inputStream = new ParcelFileDescriptor.AutoCloseInputStream(fd);
        return saveFile(inputStream, savePath);
    }

    public ParcelFileDescriptor openFileDescriptor() {
        // fileBean is null until the first query and after destroy(), so a descriptor is opened
        // only once this instance has queried its task.
        if (weakReference == null || weakReference.get() == null || fileBean == null) {
            return null;
        }
        ParcelFileDescriptor fd;
        try {
            // openDownloadedFile throws FileNotFoundException when the task has no finished file;
            // that case is printed and returned as null.
            fd = mDownloadManager.openDownloadedFile(downloadId);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return fd;
    }

    /**
     * @功能 释放资源，必须须要释放
     */
    public void destroy() {
        //关闭UI线程
        handler.removeCallbacksAndMessages(null);
        //注销下载广播接收器
        if (weakReference != null && weakReference.get() != null) {
            weakReference.get().unregisterReceiver(mReceiver);
        }
        //关闭定时任务
        if (scheduledExecutorService != null) {
            // The executor is static, so this stops polling for every instance, not just this one;
            // the same holds for nulling mDownloadManager, which the next constructor, start() or
            // cancel() fetches again.
            scheduledExecutorService.shutdownNow();
        }
        scheduledExecutorService = null;
        //取消下载广播接收器
        mReceiver = null;
        //回调监听器
        onDownloadListener = null;
        //UI线程
        handler = null;
        //下载管理器
        mDownloadManager = null;
        // With weakReference null, a later start() returns early and openFileDescriptor() returns
        // null.
        weakReference = null;
        fileBean = null;
    }

    //-------------------------子线程保存文件---------------------

    public static boolean createFolderAndFile(File file) {
        // An existing file counts as success and will be overwritten. mkdirs creates any
        // missing parent directories.
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        // getParentFile is null for a bare name such as "a.bin", so such a path returns false
        // here.
        File perentFile = file.getParentFile();
        if (perentFile == null) {
            return false;
        }
        if (!perentFile.exists()) {
            boolean result = perentFile.mkdirs();
            if (!result) {
                return false;
            }
        }
        try {
            // createNewFile returns false if the file appeared between the exists check and this
            // call, and saveFile treats that as failure.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将输入流写入指定路径的文件，完成后关闭输入流
     */
    public static boolean saveFile(InputStream inputStream, String savePath) {
        // A blank path or a failed file creation closes inputStream before returning; otherwise it
        // is closed in finally.
        if (inputStream == null) {
            return false;
        }
        // The path is trimmed for both the check and the File, so leading and trailing spaces are
        // dropped.
        if (savePath == null || "".equals(savePath.trim())) {
            IOUtil.closeQuietly(inputStream);
            return false;
        }
        File file = new File(savePath.trim());
        if (!createFolderAndFile(file)) {
            IOUtil.closeQuietly(inputStream);
            return false;
        }
        FileOutputStream outputStream = null;
        try {
            // FileOutputStream truncates an existing file, so a previous copy at this path is
            // replaced.
            outputStream = new FileOutputStream(file);
            byte buffer[] = new byte[8192];
            int len = -1;
            // Copies at most 8192 bytes per read; for example, a 20,000-byte stream read in full
            // chunks takes reads of 8192, 8192 and 3616 bytes, then read returns -1.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
                outputStream.flush();
            }
            // The finally block still runs after this return and closes both streams; a failed
            // close is printed but does not change the result.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //-------------------------事件监听---------------------

    public static abstract class OnDownloadListener {

        /**
         * MyHandler invokes every callback on the main thread; only onComplete must be overridden,
         * and the others do nothing by default.
         */
        public void onStart() {
        }

        /**
         * The bean is the manager's single shared instance and each query refills it, so copy any
         * values needed after the callback returns.
         */
        public void onUpdate(FileBean fileBean) {
        }

        public void onCancel(FileBean fileBean) {

        }

        public void onNotificationClick(FileBean fileBean) {
        }

        public abstract void onComplete(FileBean fileBean);
    }

    /**
     * @功能 事件结果
     */
    public class FileBean {
        /**
         * An inner, non-static class, so each bean belongs to one manager, which creates a single
         * bean and changes it in place.
         */
        public long downloadId;//下载任务id
        public String title;//下载文件名
        public String description;//下载文件描述
        public String downloadUri;//下载地址
        public String mediaType;//媒体类型
        public long sizeTotal;//文件总大小
        public long sizeNow;//文件当前下载的大小
        public String localUri;//本地存储
        public String status;//下载状态
        public String failReason;//下载失败代码
        public long completeTime;//下载完成时间

        /**
         * Resets every field to its default so a query with no matching row keeps nothing from the
         * previous one.
         */
        public void clear() {
            downloadId = 0;//下载任务id
            title = null;//下载文件名
            description = null;//下载文件描述
            downloadUri = null;//下载地址
            mediaType = null;//媒体类型
            sizeTotal = 0;//文件总大小
            sizeNow = 0;//文件当前下载的大小
            localUri = null;//本地存储
            status = null;//下载状态
            failReason = null;//下载失败代码
            completeTime = 0;//下载完成时间
        }

        @Override
        public String toString() {
            // Puts each field on its own line ending in CRLF; sizeNow comes after failReason, not
            // beside sizeTotal.
            StringBuffer sb = new StringBuffer();
            sb.append("downloadId:").append(downloadId).append("\r\n");
            sb.append("title:").append(title).append("\r\n");
            sb.append("description:").append(description).append("\r\n");
            sb.append("downloadUri:").append(downloadUri).append("\r\n");
            sb.append("mediaType:").append(mediaType).append("\r\n");
            sb.append("sizeTotal:").append(sizeTotal).append("\r\n");
            sb.append("localUri:").append(localUri).append("\r\n");
            sb.append("status:").append(status).append("\r\n");
            sb.append("failReason:").append(failReason).append("\r\n");
            sb.append("sizeNow:").append(sizeNow).append("\r\n");
            sb.append("completeTime:").append(completeTime).append("\r\n");
            return sb.toString();
        }
    }

    /**
     * @功能 下载广播接收器
     */
    private class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is used when the intent carries no id, and such an intent matches no task this
            // instance started.
            long downloadCompleteId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            //判断下载完成事件
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // Completions for other ids, such as an earlier request replaced by start(),
                // trigger no callbacks.
                if (downloadId == downloadCompleteId) {
                    if (scheduledExecutorService != null) {
                        // The executor is only shut down here, not nulled; the next start() shuts
                        // it down again and replaces it.
                        scheduledExecutorService.shutdownNow();
                    }
                    if (handler != null) {
                        // Both messages are handled after onReceive returns on the main thread and
                        // carry no data, so onUpdate and onComplete both see fileBean as filled by
                        // the STATUS_SUCCESSFUL query below.
                        if (isNeedUpdate) {
                            queryDownloadTask();
                            handler.obtainMessage(FLAG_UPDATE).sendToTarget();
                        }
                        queryDownloadTask(DownloadManager.STATUS_SUCCESSFUL);
                        handler.obtainMessage(FLAG_COMPLETE).sendToTarget();
                    }
                }
            } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {//点击通知事件
                // A notification click is reported only when it concerns this instance's current
                // task.
                if (downloadId == downloadCompleteId && handler != null) {
                    queryDownloadTask();
                    handler.obtainMessage(FLAG_NOTIFICATION_CLICK).sendToTarget();
                }
            }
        }
    }

    /**
     * @功能 处理回调
     */
    private class MyHandler extends Handler {

        public MyHandler() {
            // Bound to the main looper whatever thread constructs it, so the listener always runs
            // on the UI thread.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages carry only a flag and the bean is read from the field when a message is
            // handled, so a message is dropped if the listener became null after it was sent.
            if (msg == null || onDownloadListener == null) {
                return;
            }
            if (msg.what == FLAG_START) {
                onDownloadListener.onStart();
            } else if (msg.what == FLAG_UPDATE) {
                onDownloadListener.onUpdate(fileBean);
            } else if (msg.what == FLAG_CANCEL) {
                onDownloadListener.onCancel(fileBean);
            } else if (msg.what == FLAG_NOTIFICATION_CLICK) {
                onDownloadListener.onNotificationClick(fileBean);
            } else if (msg.what == FLAG_COMPLETE) {
                onDownloadListener.onComplete(fileBean);
            }
        }
    }
}
