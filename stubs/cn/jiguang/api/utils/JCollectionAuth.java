// Stand-in for JPush/JCore (cn.jiguang.api.utils.JCollectionAuth): the user's consent; without it the client does not start.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    public static void setAuth(Context context, boolean auth) {
        context.getSharedPreferences("cn.jpush.core", Context.MODE_PRIVATE).edit().putBoolean("auth", auth).apply();
    }
}
