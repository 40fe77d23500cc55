// Stand-in for the JPush Android SDK (cn.jiguang.sdk:jpush, not served), a vendor push cloud: it reaches no server.
// the service the app declares for the SDK; it does nothing.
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
