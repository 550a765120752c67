// Stand-in for JPush/JCore (cn.jpush.android.helper.JCoreHelper): app key from the manifest, SDK versions, package info.
package cn.jpush.android.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class JCoreHelper {
    /** The app key declared as meta-data JPUSH_APPKEY; null when none. */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("JPUSH_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Both version getters return fixed numbers here; the real helper reports the versions of the
     * linked libraries.
     */
    public static int getJCoreSDKVersionInt() {
        return 400;
    }

    public static int getJPushSDKVersionInt() {
        return 485;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
