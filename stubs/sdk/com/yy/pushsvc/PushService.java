// Stand-in for the closed YY push SDK (com.yy.pushsvc): its push service, with no push server to talk to.
package com.yy.pushsvc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.yy.pushsvc.impl.PushBinderSvcStub;
import com.yy.pushsvc.timertask.PushTimerWorker;
import com.yy.pushsvc.util.PushLog;

/**
 * Keeps what PushMgr hands it (push type, vendor tokens, ticket, app version) and the SDK's
 * database, and answers PushMgr through PushBinderSvcStub. There is no push server: requests are
 * logged and dropped, no YY token is ever issued, and getNetworkTransceiver() is null.
 */
public class PushService extends Service {

    /**
     * Sends a request to the push server.
     */
    public interface NetworkTransceiver {
        void sendRequest(int type, byte[] data);
    }

    public Context mPushService;
    public PushDBHelper mDbHelper;
    public PushTimerWorker mTimerWorker = new PushTimerWorker();
    public String mPushType = "yypush";
    public int mPushChannel = 0;
    public int mTokenTypeMask = 0;
    public byte[] mTokenNonSys = null;
    public byte[] mThirdPartyPushToken = null;
    public String tokenID = null;
    private byte[] mTicket = null;
    private String mAppVer = "";

    @Override
    public void onCreate() {
        super.onCreate();
        mPushService = this;
        mDbHelper = new PushDBHelper(this);
        PushLog.inst().init(this);
        PushLog.inst().log("PushService.onCreate, no push server in this build");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.getStringExtra("PushType") != null) {
                mPushType = intent.getStringExtra("PushType");
            }
            if (intent.getByteArrayExtra("ThirdPartyToken") != null) {
                mThirdPartyPushToken = intent.getByteArrayExtra("ThirdPartyToken");
            }
            if (intent.getByteArrayExtra("UmengToken") != null) {
                mTokenNonSys = intent.getByteArrayExtra("UmengToken");
            }
            if (intent.getStringExtra("PushLogDir") != null) {
                PushLog.inst().setupLogDir(intent.getStringExtra("PushLogDir"));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PushBinderSvcStub(this);
    }

    public int serviceGetVersion() {
        return 0;
    }

    /**
     * No push server: the event is logged and dropped.
     */
    public void sendEventToServiceOnMainThread(int type, Object event) {
        PushLog.inst().log("PushService.sendEventToServiceOnMainThread type=" + type + ", no push server, dropped");
    }

    public void setTicket(byte[] ticket) {
        mTicket = ticket;
    }

    public void setAppVer(String appVer) {
        mAppVer = appVer;
    }

    /**
     * Null: there is no connection to a push server.
     */
    public NetworkTransceiver getNetworkTransceiver() {
        return null;
    }

    /**
     * Null: no push server issues a token.
     */
    public String getTokenID() {
        return tokenID;
    }
}
