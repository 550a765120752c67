// Stand-in for JPush/JCore's Honor plugin (cn.jpush.android.thirdpush.honor.a.a_2): reports the Honor token to the client.
package cn.jpush.android.thirdpush.honor.a;

import android.content.Context;
import android.os.Bundle;

import cn.jpush.android.api.JThirdPlatFormInterface;

public class a_2 {
    /** Honor's platform number in the client's reports. */
    private static final byte PLATFORM = 8;

    public static void d(Context context, String token) {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putByte("platform", PLATFORM);
        JThirdPlatFormInterface.doAction(context, "action_register_token", bundle);
    }
}
