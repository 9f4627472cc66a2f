// Stand-in for the closed YY push SDK (com.yy.pushsvc): the service handed to GeTui; it does nothing.
package com.yy.pushsvc.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GeTuiService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
