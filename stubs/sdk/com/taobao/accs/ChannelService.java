// Stand-in for the closed Taobao ACCS channel (com.taobao.accs) used by Umeng push: not available; the service does nothing.
package com.taobao.accs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ChannelService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Gives null and keeps no channel open, unlike the ACCS service.
        return null;
    }
}
