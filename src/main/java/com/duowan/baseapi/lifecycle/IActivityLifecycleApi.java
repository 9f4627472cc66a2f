/*
 * Interface whose implementer hands over an ActivityLifecycleCallbacks object for the application
 * to register.
 */
package com.duowan.baseapi.lifecycle;

import android.app.Application;

import com.duowan.baseapi.common.BaseObserver;

/**
 * Supplies the callbacks the application registers to follow its activities.
 */
public interface IActivityLifecycleApi extends BaseObserver {

    Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks();
}
