// Stand-in for JPush's JCommonService (cn.jiguang.sdk:jcore), which is not served here: the service
// the app subclasses so that the push connection can live in it. There is no push connection in
// this build, so it offers no binding.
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
