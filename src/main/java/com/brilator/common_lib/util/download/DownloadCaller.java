/*
 * Downloads a file through MyDownloadManager into the "Download" folder of external storage, with
 * a notification titled with the app name. When a finished file's path contains ".apk", it opens
 * the system installer for that file. The first init call creates the single instance, which get
 * returns. The Context is held only weakly, so once it is collected, download returns early and
 * installation is skipped.
 */
package com.brilator.common_lib.util.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 下载文件的控制类，内部使用弱引用持有Context
 */
public class DownloadCaller {

    private static DownloadCaller instance = null;

    /**
     * Set only by the first init; later init calls with another Context change nothing.
     */
    private static WeakReference<Context> contextWeakReference = null;

    private MyDownloadManager myDownloadmanager;

    private String rootPath = "";

    /**
     * Only onComplete acts; start and progress events are ignored.
     */
    private final MyDownloadManager.OnDownloadListener onDownloadListener = new MyDownloadManager.OnDownloadListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onUpdate(MyDownloadManager.FileBean fileBean) {
        }

        @Override
        public void onComplete(MyDownloadManager.FileBean fileBean) {
            if (fileBean != null) {
                //拼接本地储存路径
                String localFilePath = rootPath + getFileName(fileBean.downloadUri);
                // The check matches ".apk" anywhere in the path, not only at the end.
                if (localFilePath.contains(".apk")) { //是Apk文件，下载结束后进行安装操作
                    if (contextWeakReference.get() == null) {
                        return;
                    }
                    installApk(contextWeakReference.get(), localFilePath);
                }
            }
        }
    };

    private DownloadCaller(Context context) {
        // The field has no initializer, so null is passed here as the current manager.
        myDownloadmanager = MyDownloadManager.checkAndNewInstance(context, myDownloadmanager);
        // When storage is not mounted, getSDPath returns "", which leaves "/Download/" as the
        // root.
        rootPath = getSDPath() + File.separator + "Download" + File.separator;
    }

    public static synchronized void init(Context context) {
        if (null == instance) {
            contextWeakReference = new WeakReference<>(context);
            instance = new DownloadCaller(context);
        }
    }

    public static synchronized DownloadCaller get() {
        if (null == instance) {
            throw new RuntimeException("DownloadCaller didn't initialized");
        }
        return instance;
    }

    /**
     * 下载APP
     *
     * @param url
     */
    public void download(String url) {
        if (contextWeakReference.get() == null) {
            return;
        }
        String appName = getAppName(contextWeakReference.get());
        String filePath = rootPath + getFileName(url);
        myDownloadmanager.setDownloadPath(url)
                .setNeedUpdate(true)
                .setNotificationTitle(appName + "提示")
                .setNotificationMessage("正在下载:" + getFileName(url))
                .setSavePath(filePath)
                .setOnDownloadListener(onDownloadListener)
                .start();
    }

    private static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        } else {
            // Keeps the text after the last slash, e.g. "a/b/app.apk" gives "app.apk"; with no
            // slash, lastIndexOf returns -1, so the whole string is returned.
            return path.substring(path.lastIndexOf("/") + 1);
        }
    }

    /**
     * 自动安装apk
     *
     * @param context 安装区域
     * @param apkPath apk文件路径
     */
    private void installApk(Context context, String apkPath) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判断安卓的版本是否为7.0及以上
            File mUpdate = new File(apkPath);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority must match a FileProvider declared in the manifest as package name +
            // ".fileProvider", or getUriForFile throws IllegalArgumentException.
            Uri apkUri = FileProvider.getUriForFile(context, getPackageName(context) + ".fileProvider", mUpdate);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // Below Android 7.0, a plain file URI is passed directly, with no permission grant.
            install.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        }
        context.startActivity(install);
    }

    private static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 获取 SD 卡根目录的路径
     *
     * @return
     */
    public String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
        }
        return sdDir == null ? "" : sdDir.toString();
    }

        
    
    /*
     * 获取当前程序的名字
     */
    private synchronized String getAppName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // labelRes is the string resource id of the app label; any failure, e.g. a labelRes of
            // 0 when the label is a literal string, is logged and the method returns null.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
