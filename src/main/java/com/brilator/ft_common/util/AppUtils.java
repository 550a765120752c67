/*
 * Runs small PackageManager lookups about this app and other installed packages.
 */
package com.brilator.ft_common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class AppUtils {

    public static String getPackageName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Looks the name up again through PackageInfo and returns null if the lookup throws
            // NameNotFoundException.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isPackageExist(Context context, String pkg) {
        // The intent carries only a package, so true means at least one activity of pkg resolves.
        Intent intent = new Intent().setPackage(pkg);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 32);
        return infos != null && infos.size() >= 1;
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return false;
    }
}
