/*
 * Static helpers for an Android app that read its own version name, version code and package name
 * through PackageManager, start installing an APK file, create a file in an RNLdRobot folder,
 * check runtime permissions and report whether the app is debuggable. getVersionName,
 * getVersionCode, createFile and hasPermissions take their context from the MainApplication
 * singleton, so it must exist before they are called. createFile calls hasPermissions first and
 * returns null unless both storage permissions are granted. install chooses its URI scheme and
 * intent action by SDK level.
 */
package com.brilator.ft_common.data.model.oss;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.brilator.ft_common.app.MainApplication;

import java.io.File;
import java.io.IOException;

public class PkgUtils {

    /**
     * Shared by the lookups below so each one obtains the PackageManager the same way.
     */
    public static PackageManager getPackManager(Context context) {
        return context.getPackageManager();
    }

    //获取版本名
    public static String getVersionName() {
        PackageManager packageManager = getPackManager(MainApplication.getInstance());
        PackageInfo packageInfo;
        // Stays the empty string if the package lookup throws NameNotFoundException, whose stack
        // trace is only printed.
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(MainApplication.getInstance().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    //获取版本号(内部识别号)
    public static int getVersionCode() {
        PackageManager packageManager = getPackManager(MainApplication.getInstance());
        PackageInfo packageInfo;
        // Returned unchanged as -1 when the lookup fails, so callers can tell failure from a real
        // code.
        int versionCode = -1;
        try {
            packageInfo = packageManager.getPackageInfo(MainApplication.getInstance().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * 得到应用程序的包名
     */

    public static String getPackageName(Context context) {
        PackageManager packageManager = getPackManager(context);
        PackageInfo packageInfo;
        // Empty string on lookup failure; otherwise the name read back for
        // context.getPackageName().
        String packageName = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }


    public static void install(Context context, String filePath, String packageName) {
        // A null or empty path does nothing and starts no activity.
        if (filePath != null && !"".equals(filePath)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On O and later, without permission to install unknown apps, this opens that
                    // settings page for this package with request code 10001 and returns without
                    // installing; the cast needs context to be an Activity.
                    boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
                    if (!hasInstallPermission) {
                        Uri packageUri = Uri.parse("package:" + context.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                        ((Activity) context).startActivityForResult(intent, 10001);
                        return;
                    }
                    // The authority is packageName plus ".fileprovider", e.g. "com.example" gives
                    // "com.example.fileprovider", and must name a FileProvider that covers
                    // filePath; the read grant lets the installer open the content URI.
                    contentUri = FileProvider.getUriForFile(context, packageName + ".fileprovider", new File(filePath));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    // On N up to before O the INSTALL_PACKAGE action is used, and setFlags leaves
                    // only the read grant, without FLAG_ACTIVITY_NEW_TASK.
                    i.setAction("android.intent.action.INSTALL_PACKAGE");
                    i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    contentUri = FileProvider.getUriForFile(context, packageName + ".fileprovider", new File(filePath));
                }
                i.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromFile(new File(filePath));
                i.setDataAndType(uri, "application/vnd.android.package-archive");
            }

            context.startActivity(i);
        }
    }

    /**
     * 创建需要存储的文件
     *
     * @param fileName 文件名
     * @return 文件
     */
    public static File createFile(String fileName) {
        if (!hasPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            BaseLogUtils.e("请检查权限");
            return null;
        }

        File newFile = null;
        if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // mkdir creates only this one level; if it fails, newFile stays null and the method
            // returns null.
            File dirFile = new File(Environment.getExternalStorageDirectory() + "/RNLdRobot");

            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            if (dirFile.exists()) {
                newFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/RNLdRobot/" + fileName);
            }
        } else {
            // When external storage is not mounted, the file goes under the app cache directory,
            // whose RNLdRobot parent is created with mkdirs.
            newFile = new File(MainApplication.getInstance().getCacheDir().getAbsolutePath() + "/RNLdRobot/" + fileName);
            newFile.getParentFile().mkdirs();
        }
        // 目录创建失败
        if (newFile == null) {
            return null;
        }
        // An existing file is returned as is, without being emptied.
        if (newFile.exists()) {
            return newFile;
        }

        try {
            // The createNewFile result is only logged; after an IOException the File object is
            // still returned.
            BaseLogUtils.e("newFile===" + newFile.createNewFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return newFile;
    }

    /**
     * 判断权限是否已经获取
     */
    public static boolean hasPermissions(String[] permissions) {
        // Every permission is checked with no early exit; one denied one gives false, and an empty
        // array gives true.
        boolean hasPermission = true;
        for (String p : permissions) {
            if (ActivityCompat.checkSelfPermission(MainApplication.getInstance(), p) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            }
        }
        return hasPermission;
    }

    public static boolean isApkInDebug(Context context) {
        ApplicationInfo info;
        boolean mode = false;
        try {
            try {
                info = context.getApplicationInfo();
                // FLAG_DEBUGGABLE is set when the manifest marks the app debuggable.
                mode = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("isApkInDebug", e.getMessage() + "--" + e.getLocalizedMessage());
            }
        } finally {
            // Returning inside finally makes the method always return mode, false if reading the
            // flags failed.
            Log.i("isApkInDebug", "mode = " + mode);
            return mode;
        }
    }
}
