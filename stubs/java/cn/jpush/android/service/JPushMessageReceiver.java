// Stand-in for the JPush Android SDK (cn.jiguang.sdk:jpush, not served), a vendor push cloud: it reaches no server.
// the receiver the app declares for the SDK's messages; it ignores them.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
