/*
 * Receives protocol events on a Looper-bound handler, with each method chosen by the message
 * number in its @MessageHandler annotation. Each event is republished on the EventBus:
 * profile-change results, paged IM user info converted to UserInfoValues, and mobile user info
 * responses.
 */
package com.duowan.minivideo.userinfo;

import android.os.Looper;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.userinfo.event.MobileUserList;
import com.duowan.minivideo.userinfo.event.UserDetailResult;
import com.yy.mobile.YYHandler;
import com.yy.mobile.util.log.MLog;
import com.bratevik.outlet.LoginEvent;
import com.bratevik.outlet.SvcEvent;

import java.util.ArrayList;
import java.util.List;

public class UserInfoHandler extends YYHandler {
    UserInfoHandler(Looper mLooper) {
        super(mLooper);
    }

    @MessageHandler(message = 10016)
    public void onUInfoModRes(LoginEvent.ETUInfoModRes et) {
        // limit_end_time holds raw bytes, decoded with the platform default charset; when it is
        // null, desc stays empty, so the posted result never gets a null string.
        String desc = "";
        if (et.limit_end_time != null) {
            desc = new String(et.limit_end_time);
        }
        MLog.info("LiveForOutsideHandler", "onUInfoModRes resCode=" + et.resCode + " limit_end_time=" + desc);

        EventBus.getDefault().post(new UserDetailResult.RawPacket(et.resCode, desc, et.props));
    }


    @MessageHandler(message = 10015)
    public void onIMUInfo(final LoginEvent.ETIMUInfoKeyVal et) {
        EventBus.getDefault().post(new UserDetailResult.PagedList(et.getCtx(), et.resCode, toUserInfoList(et.uinfos)));
    }

    @MessageHandler(message = 10)
    public void onGetMobileUserInfoRes(SvcEvent.ETSvcMobileUserInfoRes et) {
        MLog.info("LiveForOutsideHandler", "onGetMobileUserInfoRes...");
        // A null event is logged and dropped, so no MobileUserList is posted.
        if (et == null) {
            MLog.info("LiveForOutsideHandler", "onGetMobileUserInfoRes  et is null");
            return;
        }
        EventBus.getDefault().post(new MobileUserList(et.mContext, et.mErrmsg, et.mErrcode, et.mMobiles));
    }

    private List<UserInfoValues> toUserInfoList(LoginEvent.IMUInfo[] infos) {

        // Wraps each entry's value map in a UserInfoValues; a null array produces an empty list,
        // never null.
        List<UserInfoValues> result = new ArrayList<>();

        if (infos != null) {
            for (LoginEvent.IMUInfo info : infos) {
                result.add(new UserInfoValues(info.val));
            }
        }

        return result;
    }
}
