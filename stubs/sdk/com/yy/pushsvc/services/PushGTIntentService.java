// Stand-in for the closed YY push SDK (com.yy.pushsvc): the service GeTui delivers to; GeTui delivers nothing in this build.
package com.yy.pushsvc.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushGTIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
