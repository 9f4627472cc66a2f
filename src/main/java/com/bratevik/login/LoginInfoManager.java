/*
 * Process-wide holder for the current login session: uid, token, cookies and the WAN IP, area and
 * ISP values. loadLoginInfo pulls the serialized login record from the native YYSdk query,
 * unmarshalls it into QueryLoginData and stores its fields through setLoginInfo. LoginEventHandler
 * calls it after a successful login result, and the single instance is created on the first
 * getInstance call.
 */
package com.bratevik.login;

import com.bratevik.db.ProtoTable;
import com.bratevik.jni.YYSdk;
import com.bratevik.outlet.LoginQuery;
import com.bratevik.utils.YLog;

public class LoginInfoManager {
    private static LoginInfoManager instance = null;
    private static final int LOGIN_INFO_TABLE_ID = ProtoTable.TABLE_ID.E_TBL_LOGINUINFO.ordinal();

    private long uid = 0L;
    private byte[] cookies = null;
    private byte[] token = null;
    private int queryFlag = -1;
    private int wanIp = 0;
    private int area = 0;
    private int isp = 0;

    private LoginInfoManager() {
    }

    public static LoginInfoManager getInstance() {
        if (instance == null) {
            instance = new LoginInfoManager();
        }
        return instance;
    }


    public void loadLoginInfo() {
        // Holding the lock across the query and the store keeps two concurrent loadLoginInfo calls
        // from interleaving their field writes.
        synchronized (this) {
            // 读取登录数据
            byte[] logindata = YYSdk
                    .queryInfo(0,
                            1, 0L);

            LoginQuery.QueryLoginData data = new LoginQuery.QueryLoginData();
            data.unmarshall(logindata);

            setLoginInfo(data.mUid, data.mToken, data.mCookies,
                    data.mWanip, data.mArea, data.mIsp);
            YLog.info("YYSDK", "set mcookie");
            YLog.info("YYSDK", "mcookie size=" + cookies.length);
            YLog.info("YYSDK", "mwanip=" + wanIp + ", area="
                    + area + ", isp=" + isp);
        }
    }

    /**
     * Replaces all six values together and keeps the arrays exactly as passed in.
     */
    public void setLoginInfo(long uid, byte[] token, byte[] cookies, int wanip,
                             int area, int isp) {
        this.uid = uid;
        this.token = token;
        this.cookies = cookies;
        this.wanIp = wanip;
        this.area = area;
        this.isp = isp;
    }

}
