/*
 * Initializes this process by registering the push SDK through the shared push service holder,
 * then logs that registration ran.
 */
package com.duowan.minivideo.process;

import android.content.Context;
import android.util.Log;

import com.duowan.push.PushServiceHolder;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class ChannelProcessInit implements ProcessInit {

    private static final String TAG = "ChannelProcessInit";

    @Override
    public void init(Context context, String processName, boolean isFirstLaunch) {
        PushServiceHolder.getInstance().getPushService().registerUmengSdk(context);
        Log.i(TAG, "SodaLaunch init registerUmengSdk");
    }
}
