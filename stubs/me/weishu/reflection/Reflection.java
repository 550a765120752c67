// Stand-in for FreeReflection (me.weishu.reflection.Reflection): lifts the hidden-API restriction for this app.
package me.weishu.reflection;

import android.content.Context;

import java.lang.reflect.Method;

public class Reflection {
    /** Exempts all hidden APIs through VMRuntime.setHiddenApiExemptions; returns 0 on success, -1 otherwise. */
    public static int unseal(Context context) {
        try {
            Class<?> runtime = Class.forName("dalvik.system.VMRuntime");
            Object vm = runtime.getDeclaredMethod("getRuntime").invoke(null);
            Method exempt = runtime.getDeclaredMethod("setHiddenApiExemptions", String[].class);
            exempt.invoke(vm, (Object) new String[]{"L"});
            return 0;
        } catch (Throwable e) {
            return -1;
        }
    }
}
