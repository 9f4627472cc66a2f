/*
 * Singleton that builds user-info protocol requests and sends each one through the session that
 * IProtoMgr returns at that moment. initialize starts a dedicated HandlerThread once and creates a
 * UserInfoHandler on its looper. initEventHandler then registers that handler with
 * UserInfoManager's YYHandlerMgr, and release removes it. initialize has to run first, because
 * before that the handler passed to the manager is null. reqModifyImUser turns either a raw
 * property map or an ImUserInfo into a ModIMUInfoReq. queryImUser asks for a fixed list of profile
 * fields for a uid list and splits it into packets of at most 50 uids.
 */
package com.duowan.minivideo.userinfo;

import android.os.HandlerThread;

import com.duowan.minivideo.utils.ImUserInfo;
import com.yy.mobile.YYHandlerMgr;
import com.yy.mobile.util.log.MLog;
import com.bratevik.outlet.IProtoMgr;
import com.bratevik.outlet.ISession;
import com.bratevik.outlet.LoginRequest;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

enum ProtocolForOutsideProcessor  implements UserInfoService {
    INSTANCE;


    /**
     * Serves both as the log tag and as the name of the worker HandlerThread.
     */
    private static final String TAG = "LiveForOutsideProtocolProcessor";

    /**
     * Created by initialize on mThread's looper and null until then. The same instance is added by
     * initEventHandler and removed by release.
     */
    private UserInfoHandler mHandler;
    /**
     * Guards initialize so that repeated or concurrent calls create the thread and handler only
     * once.
     */
    private final AtomicBoolean mInitialized = new AtomicBoolean(false);
    private HandlerThread mThread;

    /**
     * Maximum number of uids in one GetIMUInfoReq packet sent by queryImUser.
     */
    private int requestreqGetIMUInfoReqSubSize = 50;

    @Override
    public void initialize() {
        // Only the first caller wins the compareAndSet, and later calls do nothing. release leaves
        // the flag set, so the thread is never created again.
        if (mInitialized.compareAndSet(false, true)) {
            mThread = new HandlerThread(TAG);
            mThread.start();
            mHandler = new UserInfoHandler(mThread.getLooper());
        }
    }

    public void release() {
        UserInfoManager.getInstance().getHandlerMgr().remove(mHandler);
    }

    @Override
    public void initEventHandler() {
        YYHandlerMgr sdkHandlerManager = UserInfoManager.getInstance().getHandlerMgr();
        // When the manager is missing, the handler stays unregistered and only an error is logged.
        if (null != sdkHandlerManager)
            sdkHandlerManager.add(mHandler);
        else
            MLog.error(TAG, "initEventHandler null == sdkHandlerManager");
    }

    @Override
    public void reqModifyImUser(Map<Integer, byte[]> userInfo) {
        MLog.info(TAG, "reqModifyImUser userInfo Map<Integer, byte[]>: %s", userInfo);

        LoginRequest.ModIMUInfoReq req = new LoginRequest.ModIMUInfoReq();
        Iterator<Map.Entry<Integer, byte[]>> it = userInfo.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, byte[]> entry = it.next();
            if (entry.getValue() != null) {
                req.setProps(entry.getKey(), entry.getValue());
                // new String decodes the bytes with the platform default charset, and only for
                // this log line.
                MLog.info(TAG, "reqModifyImUser userInfo Map<Integer, byte[]> key: %d, value: %s",
                        entry.getKey(), new String(entry.getValue()));
            }
        }
        getSession().sendRequest(req);
    }

    /**
     * Nickname, sign, intro and gender are sent only when non-null. The other four fields are
     * always added as String.valueOf text.
     */
    public void reqModifyImUser(ImUserInfo imUserInfo) {
        MLog.info(TAG, "reqModifyImUser userInfo: %s", imUserInfo);

        LoginRequest.ModIMUInfoReq req = new LoginRequest.ModIMUInfoReq();
        if (imUserInfo.nickname != null) {
            req.setProps(2, imUserInfo.nickname.getBytes());//NICKNAME
        }

        if (imUserInfo.sign != null) {
            req.setProps(54, imUserInfo.sign.getBytes());//SIGN
        }

        if (imUserInfo.intro != null) {
            req.setProps(56, imUserInfo.intro.getBytes());//INTRO
        }

        req.setProps(8, String.valueOf(imUserInfo.birthday).getBytes());//BIRTHDAY
        req.setProps(3, String.valueOf(imUserInfo.province).getBytes());//PROVINCE
        req.setProps(10, String.valueOf(imUserInfo.city).getBytes());//CITY

        // The gender code sent here differs from GenderConverter's stored codes. Female is 1 there
        // but 0 here, so the two must not be mixed.
        if (imUserInfo.gender != null) {
            int gender = getGender(imUserInfo);
            req.setProps(5, String.valueOf(gender).getBytes());//GENDER
        }
        req.setProps(9, String.valueOf(imUserInfo.area).getBytes());//AREA

        getSession().sendRequest(req);
    }

    @Override
    public void queryImUser(String context, List<Long> list) {
        LoginRequest.GetIMUInfoReq req = new LoginRequest.GetIMUInfoReq();
        req.setCtx(context);
        req.mProps.add("id".getBytes());
        req.mProps.add("nick".getBytes());
        req.mProps.add("sex".getBytes());
        req.mProps.add("birthday".getBytes());
        req.mProps.add("area".getBytes());
        req.mProps.add("province".getBytes());
        req.mProps.add("city".getBytes());
        req.mProps.add("sign".getBytes());
        req.mProps.add("intro".getBytes());
        req.mProps.add("jifen".getBytes());
        req.mProps.add("yyno".getBytes());
        /**头像信息*/
        req.mProps.add("logo_index".getBytes());
        req.mProps.add("custom_logo".getBytes());
        req.mProps.add("hd_logo_100".getBytes());
        req.mProps.add("hd_logo_144".getBytes());
        req.mProps.add("hd_logo_640".getBytes());
        req.mProps.add("stage_name".getBytes());

        // Large uid lists are split into packets of at most requestreqGetIMUInfoReqSubSize uids
        if (list.size() > requestreqGetIMUInfoReqSubSize) {
            // For example, 120 uids give 120 / 50 = 2 with rest 20, so length becomes 3 packets of
            // 50, 50 and 20. For 100 uids, rest is 0 and there are 2 full packets.
            int length = list.size() / requestreqGetIMUInfoReqSubSize;
            int rest = list.size() % requestreqGetIMUInfoReqSubSize;
            if (rest != 0) {
                length = length + 1;
            }

            // The same req object is reused for every packet, with only mUids replaced. Each
            // packet therefore carries the same context and field list.
            for (int packetIdx = 0; packetIdx < length; packetIdx++) {
                int startIndex = packetIdx * requestreqGetIMUInfoReqSubSize;
                long[] indexOfUidList;
                int i = 0;

                // Only the last packet of an uneven split is sized to rest. For 120 uids, the
                // third packet gets 20 slots.
                if (rest != 0 && packetIdx == length - 1) {
                    indexOfUidList = new long[rest];
                } else {
                    indexOfUidList = new long[requestreqGetIMUInfoReqSubSize];
                }

                // Copies up to 50 uids starting at startIndex. For the short last packet, the
                // break comes exactly when its array is full: at 120 uids, i stops at 20.
                for (; i < requestreqGetIMUInfoReqSubSize; i++) {
                    if (startIndex < list.size()) {
                        indexOfUidList[i] = list.get(startIndex).longValue();
                    } else {
                        break;
                    }

                    startIndex++;
                }

                MLog.info(TAG, "reqGetIMUInfoReq indexOfUidList: " + indexOfUidList.length);
                req.mUids = indexOfUidList;
                getSession().sendRequest(req);
            }
        } else {
            // Lists of 50 or fewer go out as one request. An empty list sends a request whose uid
            // array has length zero.
            long[] indexOfUidList = new long[list.size()];
            for (int i = 0; i < list.size(); i++) {
                indexOfUidList[i] = list.get(i).longValue();
            }
            req.mUids = indexOfUidList;
            getSession().sendRequest(req);
        }
    }

    /**
     * Maps Female to 0, Male to 1, and anything else, such as Unknown, to 2. It is only called
     * after gender has been checked for null.
     */
    private int getGender(ImUserInfo imUserInfo) {
        int gender;
        if (imUserInfo.gender.equals(Gender.Female)) {
            gender = 0;
        } else if (imUserInfo.gender.equals(Gender.Male)) {
            gender = 1;
        } else {
            gender = 2;
        }
        return gender;
    }

    /**
     * Fetches the session from IProtoMgr on each send instead of caching it.
     */
    private ISession getSession(){
        return IProtoMgr.instance().getSess();
    }
}
