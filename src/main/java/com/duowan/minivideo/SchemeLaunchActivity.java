/*
 * The data Uri is read from the incoming intent, and ActivityTracker's count decides the route. If
 * the tracker service is missing, the count stays 0 and the link takes the cold-start route.
 * Either way the page finishes in onCreate, so it never shows.
 */
package com.duowan.minivideo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.duowan.baseapi.lifecycle.ActivityTracker;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.prefs.PushPrefs;
import com.duowan.minivideo.main.MainActivity;
import com.yy.mobile.util.log.MLog;

/**
 * Entry of sodamobile:// links opened from outside the app (browser, share callbacks). When the
 * app already has pages, the link goes to MainActivity, which handles it in onNewIntent. Otherwise
 * the app starts through the launcher with the link kept, and the splash goes straight to the main
 * page ("Source_From_Outer_Intent"). This page has no UI and finishes at once.
 */
public class SchemeLaunchActivity extends Activity {

    private static final String TAG = "SchemeLaunchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        Uri uri = it.getData();
        ActivityTracker activityTracker = ServiceLocator.getService(ActivityTracker.class);
        // This page is counted too, so more than one means the app was already running.
        int acSize = 0;
        if (activityTracker != null) {
            acSize = activityTracker.getActivities().size();
        }
        MLog.info(TAG, "onCreate uri=" + uri + " activity sizes " + acSize);

        // The same intent is reused with only its target changed, so the Uri and any extras reach
        // MainActivity.
        if (acSize > 1) {
            it.setClass(this, MainActivity.class);
            startActivity(it);
        } else {
            // The flag is stored before the start so it is already set when the app's start-up
            // code runs.
            PushPrefs.getInstance().putBoolean("Source_From_Outer_Intent", true);
            // A fresh intent carries only the Uri, the launcher category and the
            // FROM_SCHEME_LAUNCH_ACTIVITY extra; other extras of the incoming intent are not
            // passed on.
            Intent intent = new Intent();
            intent.setData(uri);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("FROM_SCHEME_LAUNCH_ACTIVITY", true);
            // The target is named by a string, so the compiler does not check this class name.
            intent.setComponent(new ComponentName(getPackageName(), "com.duowan.minivideo.InstallMultiDexActivity"));
            startActivity(intent);
        }
        finish();
    }
}
