/*
 * Base for services that track a small integer state: start() runs initialize with the app context
 * while the state is 0 or 2, and the base initialize sets it to 1, so a later start only logs. A
 * subclass that overrides initialize must call super, or the state stays put and every start
 * initializes again. getProcessName looks up the current process name in the running-process list
 * and falls back to the /proc cmdline file.
 */
package com.duowan.baseapi.service;

import android.app.ActivityManager;
import android.content.Context;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public abstract class IStatefulService implements IService{
    int state = 0;

    public int getState() {
        return state;
    }

    public synchronized void start() {
        // Read through getState, so a subclass that overrides it decides whether initialization
        // runs.
        int state = getState();
        switch (state) {
            case 0:
            case 2:
                initialize(BasicConfig.getInstance().getAppContext());
                break;
            default:
                MLog.info("IStatefulService", "unknow status:" + state);
                break;
        }
    }

    public String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
        if (appList != null && !appList.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appList) {
                if (appProcess != null && appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }

        }
        // Reached when the list is null or empty, or has no entry for this pid.
        return readProcessCmdline(pid);
    }

    private String readProcessCmdline(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!FP.empty(processName)) {
                return processName.trim();
            }
        } catch (IOException exception) {
            MLog.error("IStatefulService", exception);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Empty string when the file cannot be read or its first line is empty.
        return "";
    }

    @Override
    public void initialize(Context context) {
        this.state = 1;
    }
}
