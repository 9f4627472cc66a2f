/*
 * Contract for per-process startup work: one implementation receives the context, its process name
 * and the first-launch flag.
 */
package com.duowan.minivideo.process;

import android.content.Context;

/**
 * One per process; SodaApplication creates the class mapped to the process name by reflection.
 */
public interface ProcessInit {

    void init(Context context, String processName, boolean isFirstLaunch);
}
