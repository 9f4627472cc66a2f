// Stand-in for the closed YY push SDK (com.yy.pushsvc): a retry task for the push server; there is none, so it never runs.
package com.yy.pushsvc.timertask;

public class PushAppBindTimerTask extends PushTimerTask {

    public static final long INTERVAL = 60 * 1000L;

    private int mAppID;
    private String mAccount;

    public PushAppBindTimerTask(long interval, boolean repeat) {
        super(interval, repeat);
    }

    public void setAppID(int appID) {
        mAppID = appID;
    }

    public void setAccount(String account) {
        mAccount = account;
    }
}
