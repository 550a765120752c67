// Stand-in for the IoT home SDK's IUidLoginCallback (homeId: the user's home).
package com.calverex.smart.android.user.api;

import com.calverex.smart.android.user.bean.User;

public interface IUidLoginCallback {
    void onSuccess(User user, long homeId);

    void onError(String code, String error);
}
