// Stand-in for the IoT home SDK's INeedLoginListener.
package com.calverex.smart.sdk.api;

import android.content.Context;

public interface INeedLoginListener {
    void onNeedLogin(Context context);
}
