// Stand-in for HeyTap push (com.heytap.msp.push.service.CompatibleDataMessageCallbackService): the service an app
// declares to receive OPPO push messages; nothing is delivered to it here.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CompatibleDataMessageCallbackService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
