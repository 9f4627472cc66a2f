/*
 * Initializes push in its process: construct stores the context and process name, then init passes
 * that stored context to the shared push client, so construct must run before init.
 */
package com.duowan.minivideo.process;

import android.content.Context;
import android.util.Log;

import com.duowan.push.PushManager;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class PushProcessInit implements ProcessInit {

    private static final String TAG = "PushProcessInit";
    Context context;
    String processName;

    @Override
    public void construct(Context context, String processName) {
        this.context = context;
        this.processName = processName;
        Log.i("SodaLaunch", "construct: PushProcessInit");
    }

    @Override
    public void init() {
        PushManager.getInstance().getPushClient().init(context);
        Log.i("SodaLaunch", "init :channel 进程初始化");
    }
}
