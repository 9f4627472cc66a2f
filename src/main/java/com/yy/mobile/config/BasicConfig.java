/*
 * Holds process-wide app configuration in one eagerly created instance: the application Context, a
 * debug flag, a device performance tier, and a set of working directories resolved through
 * DiskCache. setAppContext must run first, because the debug check, the directory setters, the
 * permission check and the storage watcher all read the stored Context. External storage state is
 * computed lazily on the first query, and a broadcast receiver registered during that same query
 * keeps it current. The media-path getters build folders under the external storage root only when
 * storage is mounted and write permission is granted, and return null otherwise.
 */
package com.yy.mobile.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.yy.mobile.cache.CacheClientFactory;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.util.asynctask.ScheduledTask;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.io.File;

public class BasicConfig {
    private static final String TAG = "BasicConfig";

    /**
     * Performance tiers for phoneType, which starts at the highest tier until setPhoneType is
     * called.
     */
    public static final int PHONE_LOW = 0;
    public static final int PHONE_MIDDLE = 1;
    public static final int PHONE_HIGH = 2;

    private boolean isHeatBallZipOK = false;
    private boolean isDebuggable;
    public int phoneType = PHONE_HIGH;
    /**
     * The value -1 means no default has been recorded yet. The first value passed to setPhoneType
     * becomes the default that resetPhoneType goes back to.
     */
    public int defaultPhoneType = -1;

    public void setIsHeatBallZipOK(boolean isOK) {
        isHeatBallZipOK = isOK;
    }

    public boolean getIsHeatBallZipOK() {
        return isHeatBallZipOK;
    }

    /**
     * Every call updates phoneType, but only the first call fixes defaultPhoneType. For example,
     * setPhoneType(1) followed by setPhoneType(0) leaves phoneType at 0 and the default at 1.
     */
    public void setPhoneType(int type) {
        phoneType = type;
        if (defaultPhoneType == -1) {
            defaultPhoneType = type;
        }
    }

    /**
     * Restores the first type ever set. If setPhoneType never ran, it falls back to PHONE_LOW
     * rather than the initial PHONE_HIGH.
     */
    public void resetPhoneType() {
        if (defaultPhoneType == -1) {
            phoneType = PHONE_LOW;
        } else {
            phoneType = defaultPhoneType;
        }
    }

    /**
     * Created when the class loads, so getInstance never returns null. Fields such as mContext
     * stay null until their setters run.
     */
    private static BasicConfig mInstance = new BasicConfig();
    public static BasicConfig getInstance() {
        return mInstance;
    }

    private Context mContext;

    /**
     * Must be called before the directory setters, getInternalDir and storage watching, which all
     * read mContext. It also resolves the debug flag right away.
     */
    public void setAppContext(Context context) {
        mContext = context;
        setDebuggable();
    }

    public Context getAppContext() {
        return mContext;
    }

    public boolean isDebuggable() {
        return isDebuggable;
    }

    /**
     * Reads FLAG_DEBUGGABLE from the package's ApplicationInfo. If the lookup fails, the error is
     * logged and isDebuggable keeps its previous value.
     */
    private void updateDebuggableFlag() {
        PackageManager manager = mContext.getPackageManager();
        ApplicationInfo info = null;
        try {
            info = manager.getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            MLog.error(TAG, e);
        }
        if (info != null) {
            setDebuggable((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }

    private void setDebuggable() {
        // use the stored debug flag first, then check the package flag after a delay
        if (CommonPref.instance().contain("misDebugMode")) {
            isDebuggable = CommonPref.instance().getBoolean("misDebugMode", false);
            // Once the package lookup succeeds, this delayed check overwrites the stored
            // preference value with the package flag, so the preference governs only the first
            // five seconds.
            ScheduledTask.getInstance().scheduledDelayed(new Runnable() {
                @Override
                public void run() {
                    updateDebuggableFlag();
                }
            }, 5000);
        } else {
            // With no stored preference, the package flag is read synchronously on the caller's
            // thread.
            updateDebuggableFlag();
        }
    }

    /**
     * A delayed updateDebuggableFlag that is still pending can later replace the value set here.
     */
    public void setDebuggable(boolean debuggable) {
        isDebuggable = debuggable;
    }

    public void registerPrivateCacheClient(long uid) {
        // The uid is passed as its decimal string, so 12345 becomes "12345".
        CacheClientFactory.registerPrivate(String.valueOf(uid));
    }

    public void removePrivateCacheClient() {
        CacheClientFactory.removePrivate();
    }

    private File mRoot;
    /**
     * This setter tolerates a null dir from DiskCache and catches no exceptions. A failed mkdirs
     * is ignored, and mRoot is still assigned.
     */
    public void setRootDir(String path) {
        File dir = DiskCache.getCacheDir(mContext, path);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        mRoot = dir;
    }

    public File getRootDir() {
        return mRoot;
    }

    private File mConfigDir;
    /**
     * The setters from here on share one pattern: resolve the path through DiskCache with the app
     * context, create the folder if it is absent, and log any failure instead of throwing. The
     * field keeps the resolved File even when mkdirs fails.
     */
    public void setConfigDir(String path) {
        try {
            mConfigDir = DiskCache.getCacheDir(mContext, path);
            if (!mConfigDir.exists() && !mConfigDir.mkdirs()) {
                MLog.error(TAG, "Can't create config dir " + mConfigDir);
            }
        } catch (Exception e) {
            MLog.error(TAG, "Set config dir error", e);
        }
    }

    public File getConfigDir() {
        return mConfigDir;
    }

    private File mLogDir;
    public void setLogDir(String path) {
        try {
            mLogDir = DiskCache.getCacheDir(mContext, path);
            if (!mLogDir.exists() && !mLogDir.mkdirs()) {
                MLog.error(TAG, "Can't create log dir " + mLogDir);
            }
        } catch (Exception e) {
            MLog.error(TAG, "Set log dir error", e);
        }
    }

    public File getLogDir() {
        return mLogDir;
    }

    private File mUpdateDir;
    public void setUpdateDir(String path) {
        try {
            mUpdateDir = DiskCache.getCacheDir(mContext, path);
            if (!mUpdateDir.exists() && !mUpdateDir.mkdirs()) {
                MLog.error(TAG, "Can't create update dir " + mUpdateDir);
            }
        } catch (Exception e) {
            MLog.error(TAG, "Set log dir error", e);
        }
    }

    public File getUpdateDir() {
        return mUpdateDir;
    }

    private File mTurnTableDir;
    public void setTurnTableDir(String path) {
        try {
            mTurnTableDir = DiskCache.getCacheDir(mContext, path);
            if (!mTurnTableDir.exists() && !mTurnTableDir.mkdirs()) {
                MLog.error(TAG, "Can't create turntable dir " + mTurnTableDir);
            }
        } catch (Exception e) {
            MLog.error(TAG, "Set turntable dir error", e);
        }
    }

    public File getTurnTableDir() {
        return mTurnTableDir;
    }

    private File mBigGiftEffectDir;
    public void setBigGiftEffectDir(String path) {
        try {
            mBigGiftEffectDir = DiskCache.getCacheDir(mContext, path);
            if (!mBigGiftEffectDir.exists() && !mBigGiftEffectDir.mkdirs()) {
                MLog.error(TAG, "Can't create turntable dir " + mBigGiftEffectDir);
            }
        } catch (Exception e) {
            MLog.error(TAG, "Set turntable dir error", e);
        }
    }


    public File getBigGiftEffectDir() {
        return mBigGiftEffectDir;
    }

    private File mGiftAnimationDir;
    public void setGiftAnimationDir(String path) {
        try {
            mGiftAnimationDir = DiskCache.getCacheDir(mContext, path);
            if (!mGiftAnimationDir.exists() && !mGiftAnimationDir.mkdirs()) {
                MLog.error(TAG, "Can't create turntable dir " + mGiftAnimationDir);
            }
        } catch (Exception e) {
            MLog.error(TAG, "Set turntable dir error", e);
        }
    }

    public File getGiftAnimationDir() {
        return mGiftAnimationDir;
    }

    private File mInternalDir;
    public File getInternalDir(String path) {
        // Only one internal dir is cached, and it is reused when its absolute path ends with a
        // separator followed by the requested path. For example, a cached ".../catalog" is not
        // returned for "log". Alternating between two paths resolves the dir again on every call.
        if (mInternalDir != null && mInternalDir.getAbsolutePath().endsWith(File.separator + path)) {
            return mInternalDir;
        }
        try {
            // Uses the DiskCache overload with a boolean flag. The result replaces the single
            // cached entry. If resolution throws, the previous cached dir, possibly for a
            // different path, or null is returned.
            mInternalDir = DiskCache.getCacheDir(mContext, true, path);
            if (!mInternalDir.exists() && !mInternalDir.mkdirs()) {
                MLog.error(TAG, "Can't create turntable dir " + mInternalDir);
            }
        } catch (Exception e) {
            MLog.error(TAG, "Set Internal dir error", e);
        }
        return mInternalDir;
    }

    /**
     * Both flags hold meaningful values only after startExternalState has run, which is why the
     * two query methods call it first.
     */
    boolean mExternalStorageAvailable = false;
    boolean mExternalStorageWriteable = false;
    private volatile boolean mExternalStorageChecked = false;

    public boolean isExternalStorageAvailable() {
        startExternalState();
        return mExternalStorageAvailable;
    }

    public boolean isExternalStorageWritable() {
        startExternalState();
        return mExternalStorageWriteable;
    }

    /**
     * One-time initialisation: the state is computed and the receiver registered only on the first
     * call. Because the method is synchronized, concurrent first queries cannot register twice.
     * The checked flag is set even when mContext was null and no receiver was registered, so
     * watching is not retried.
     */
    public synchronized void startExternalState() {
        if (!mExternalStorageChecked) {
            updateExternalStorageState();
            startWatchingExternalStorage();
            mExternalStorageChecked = true;
        }
    }

    /**
     * Mounted makes both flags true, read-only makes storage available but not writable, and any
     * other state makes both false.
     */
    public synchronized void updateExternalStorageState() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
    }

    BroadcastReceiver mExternalStorageReceiver;

    public synchronized void startWatchingExternalStorage() {
        if (mContext != null) {
            mExternalStorageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    MLog.info("ExternalStorageReceiver", "Storage: " + intent.getData());
                    updateExternalStorageState();
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            // The media broadcasts carry a file: URI, so without this data scheme the filter would
            // match none of them.
            filter.addDataScheme("file");
            mContext.registerReceiver(mExternalStorageReceiver, filter);
        } else {
            MLog.error(TAG, "mContext null when startWatchingExternalStorage");
        }
    }

    /**
     * Unregisters the receiver if one exists, but clears neither the receiver field nor
     * mExternalStorageChecked, so later queries return the last known state without watching
     * again.
     */
    public synchronized void stopWatchingExternalStorage() {
        if (mContext != null) {
            if (mExternalStorageReceiver != null){
                mContext.unregisterReceiver(mExternalStorageReceiver);
            }
        } else {
            MLog.error(TAG, "mContext null when stopWatchingExternalStorage");
        }
    }


    /**
     * Returns the path of a video folder under the external storage root, creating the folder when
     * needed. It returns null when storage is not mounted, write permission is missing, or the
     * folder cannot be created.
     */
    public String getLocalVideoPath() {
        String state = "";
        try {
            state = Environment.getExternalStorageState();  //空指针时state保持默认值
        } catch (NullPointerException e) {
        }

        String mediaPath = null;

        // Reads the live storage state directly instead of the cached flags kept by
        // startExternalState.
        if (Environment.MEDIA_MOUNTED.equals(state) && hasExternalStoragePermission()) {
            // Concatenating a File with a String uses the File's path string.
            mediaPath = Environment.getExternalStorageDirectory() + "/DCIM/soda/video";
            File file = new File(mediaPath);
            boolean isC = file.exists();
            // A folder that already exists is accepted without checking that it is writable. Only
            // a failed mkdirs turns the result into null.
            if (!isC) {
                isC = file.mkdirs();
                if (!isC) {
                    mediaPath = null;
                }
            }

        }
        return mediaPath;
    }

    /**
     * Same steps as getLocalVideoPath, for a cover-image subfolder.
     */
    public String getLocalVideoCoverPath() {
        String state = "";
        try {
            state = Environment.getExternalStorageState();  //空指针时state保持默认值
        } catch (NullPointerException e) {
        }

        String mediaPath = null;

        if (Environment.MEDIA_MOUNTED.equals(state) && hasExternalStoragePermission()) {
            mediaPath = Environment.getExternalStorageDirectory() + "/DCIM/soda/cover";
            File file = new File(mediaPath);
            boolean isC = file.exists();
            if (!isC) {
                isC = file.mkdirs();
                if (!isC) {
                    mediaPath = null;
                }
            }
        }
        return mediaPath;
    }

    /**
     * Same steps as getLocalVideoPath, for the folder that holds share cover images.
     */
    public String getWechatMiniAppShareCoverPath() {
        String state = "";
        try {
            state = Environment.getExternalStorageState();  //空指针时state保持默认值
        } catch (NullPointerException e) {
        }

        String mediaPath = null;

        if (Environment.MEDIA_MOUNTED.equals(state) && hasExternalStoragePermission()) {
            mediaPath = Environment.getExternalStorageDirectory() + "/DCIM/soda/WechatMiniAppShareCover";
            File file = new File(mediaPath);
            boolean isC = file.exists();
            if (!isC) {
                isC = file.mkdirs();
                if (!isC) {
                    mediaPath = null;
                }
            }
        }
        return mediaPath;
    }

    /**
     * Same steps as getLocalVideoPath, for images saved from web pages.
     */
    public String getH5SavedImagePath() {
        String state = "";
        try {
            state = Environment.getExternalStorageState();  //空指针时state保持默认值
        } catch (NullPointerException e) {
        }

        String mediaPath = null;

        if (Environment.MEDIA_MOUNTED.equals(state) && hasExternalStoragePermission()) {
            mediaPath = Environment.getExternalStorageDirectory() + "/DCIM/soda/H5Image";
            File file = new File(mediaPath);
            boolean isC = file.exists();
            if (!isC) {
                isC = file.mkdirs();
                if (!isC) {
                    mediaPath = null;
                }
            }
        }
        return mediaPath;
    }



    /**
     * Goes through the singleton's context, so it throws if setAppContext has not run.
     * checkCallingOrSelfPermission grants if either the calling process or this app holds the
     * permission.
     */
    private static boolean hasExternalStoragePermission(){
        int perm = getInstance().getAppContext().checkCallingOrSelfPermission(
                "android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED;
    }
}
