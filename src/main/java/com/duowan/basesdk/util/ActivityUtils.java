/*
 * Every lookup here goes through getActivity, which walks down the ContextWrapper chain.
 * getHostActivity and toFragmentActivity are second names for getActivity and getFragmentActivity.
 */
package com.duowan.basesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.FragmentActivity;

/**
 * 由 Context 找到其所在的 Activity（逐层拆开 ContextWrapper）。找不到时返回 null。
 */
public class ActivityUtils {

    protected ActivityUtils() {
    }

    public static Activity getActivity(Context context) {
        Context current = context;
        // A null context returns null without entering the loop.
        while (current != null) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            // A context that is neither an Activity nor a wrapper ends the walk, e.g. the base
            // context under an Application.
            if (!(current instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            // A wrapper that is its own base would loop forever, so it ends the walk with null.
            if (base == current) {
                return null;
            }
            current = base;
        }
        return null;
    }

    public static Activity getHostActivity(Context context) {
        return getActivity(context);
    }

    /**
     * The activity of the context when it is a FragmentActivity, otherwise null.
     */
    public static FragmentActivity getFragmentActivity(Context context) {
        Activity activity = getActivity(context);
        // A plain Activity that is not a FragmentActivity also gives null.
        return activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }

    public static FragmentActivity toFragmentActivity(Context context) {
        return getFragmentActivity(context);
    }
}
