/*
 * Sets a null nativeLibraryDir to the path dataDir/lib without creating that directory; a null
 * dataDir leaves it null.
 */
package com.bratevik.jni;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.File;

/**
 * Stands in for the installed APK's native library directory: on a device the package manager
 * gives every app a nativeLibraryDir, where the signalling SDK (ProtoManagerImpl.initSdk) looks for
 * its libraries; Robolectric leaves it null. Here it is a "lib" directory beside the app's data,
 * empty, as ShadowYYSdk loads nothing from it.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
@DoNotInstrument
public class ShadowNativeLibraryDir extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = super.getApplicationInfo(packageName, flags);
        if (info.nativeLibraryDir == null && info.dataDir != null) {
            info.nativeLibraryDir = new File(info.dataDir, "lib").getAbsolutePath();
        }
        return info;
    }
}
