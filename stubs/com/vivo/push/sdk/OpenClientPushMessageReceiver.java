// Stand-in for vivo push (com.vivo.push.sdk.OpenClientPushMessageReceiver): the receiver an app extends for vivo push.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
}
