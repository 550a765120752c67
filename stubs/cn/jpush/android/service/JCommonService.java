// Stand-in for JPush/JCore (cn.jpush.android.service.JCommonService): the service the app declares for the SDK; it binds nothing here.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
