// Stand-in for JPush/JCore (cn.jpush.android.util.AndroidUtil): the name of this process (the vivo plugin reads it by reflection).
package cn.jpush.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class AndroidUtil {
    public static String getCurProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
            if (p.pid == Process.myPid()) {
                return p.processName;
            }
        }
        return null;
    }
}
