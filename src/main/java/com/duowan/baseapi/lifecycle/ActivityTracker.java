/*
 * Declares access to lifecycle callbacks, a list of activities and a foreground flag;
 * implementations decide how these are tracked.
 */
package com.duowan.baseapi.lifecycle;

import android.app.Activity;
import android.app.Application;

import com.duowan.baseapi.common.BaseObserver;

import java.util.List;

/**
 * 生命周期相关的管理
 */
public interface ActivityTracker extends BaseObserver {

    Application.ActivityLifecycleCallbacks getLifecycleCallbacks();

    List<Activity> getActivities();

    boolean isForeground();
}
