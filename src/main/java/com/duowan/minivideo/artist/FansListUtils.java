/*
 * Requests one page of a user's fans from the mobile service and returns a random sequence id
 * right away, before any reply arrives. The request runs on an IO thread, and the reply is handled
 * on the Android main thread. There, each user record becomes a key-value map, is wrapped as
 * FansData and is posted on the event bus with the result code, uid, start position and count.
 * Failures are only logged, so no event is posted for them.
 */
package com.duowan.minivideo.artist;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.artist.events.IArtistClient_onUserFansListRsp_EventArgs;
import com.duowan.minivideo.protocol.ProtocolRequester;
import com.duowan.yyprotocol.MobileSvcType;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.sv.user.bean.proto.nano.User;
import com.garvato.core.ent.RetryPolicy;
import com.garvato.core.ent.protos.PMobcli;
import com.garvato.core.ent.transport.EntRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 获取粉丝列表
 *
 */
public class FansListUtils {

    /**
     * pageNum is 1-based, so offset = (pageNum - 1) * pageSize; for example, page 3 with size 20
     * gives offset 40. When uid is zero or negative, nothing is sent and null is returned.
     */
    public static String queryUserFansList(final long uid, int pageNum, int pageSize) {
        if (uid <= 0) {
            return null;
        }
        final int offset = (pageNum - 1) * pageSize;
        User.GetFansListReq req = new User.GetFansListReq();
        req.uid = uid;
        req.offset = offset;
        req.count = pageSize;
        final String seqId = UUID.randomUUID().toString();

        // The send is asynchronous, so the seqId returned below exists before this subscription
        // runs.
        new ProtocolRequester(MobileSvcType.INSTANCE)
            .send(User.GetFansListResp.class,
                    req)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<User.GetFansListResp>() {
                @Override
                public void accept(final User.GetFansListResp resp) {
                    // A null response or a null user list posts no event, so a listener waiting on
                    // the bus gets nothing for this request.
                    if (resp != null &&
                            resp.userInfos != null) {
                        PMobcli.MobPacket mp = new PMobcli.MobPacket();
                        RetryPolicy retryPolicy = new RetryPolicy();
                        mp.header.setSeqId(seqId);
                        EntRequest request = new EntRequest(null, mp, retryPolicy, null);

                        List<FansData> friendInfoList = new ArrayList<>();
                        // Records that toFansDataMap turns into null are skipped, so the list can
                        // be shorter than userInfos.
                        for (User.UserInfo userInfo : resp.userInfos) {
                            Map<Uint32, String> data = toFansDataMap(userInfo);
                            if (data != null) {
                                FansData fansData = new FansData(data);
                                friendInfoList.add(fansData);
                            }
                        }
                        // The event carries offset + 1 as a 1-based start position (41 for offset
                        // 40) and the raw length of userInfos, not the size of the filtered list.
                        IArtistClient_onUserFansListRsp_EventArgs event = new IArtistClient_onUserFansListRsp_EventArgs(resp.code, uid,
                                friendInfoList, offset + 1, resp.userInfos.length);
                        EventBus.getDefault().post(event);
                        if (!MLog.isLogLevelAboveDebug()) {
                            MLog.debug("hsj", "ArtistImpl PQueryUserFansListRsp result=" + resp.code+ " uid=" + uid);
                        }
                    } else {
                        MLog.error("ArtistImplUtils", "queryUserFansNumV2 getUserInfoByIdResp error!!!!");

                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    MLog.error("ArtistImplUtils", "queryUserFansNumV2 failed!!!!");

                }
            });
        return seqId;
    }

    /**
     * Returns null for a null record. The attention time is always stored as null. The
     * verification icon key is added only when the cert info and its icon URL are both present, so
     * otherwise the key is absent rather than null.
     */
    private static Map<Uint32, String> toFansDataMap(User.UserInfo userInfo) {
        if (userInfo != null) {
            Map<Uint32, String> data = new HashMap<>();
            data.put(FansData.ITEM_FRIEND_UID, String.valueOf(userInfo.uid));
            data.put(FansData.ITEM_FRIEND_ATTENTION_TIME, null);
            data.put(FansData.ITEM_FRIEND_NICK_NAME, userInfo.nickName);

            data.put(FansData.ITEM_FRIEND_CUSTOMLOGO_URL, userInfo.avatarUrl);
            data.put(FansData.ITEM_FRIEND_LOGO_TYPE_3, userInfo.hdAvatarUrl);
            data.put(FansData.ITEM_FRIEND_ATTENTION_BREIF, userInfo.sign);

            if (userInfo.certInfo != null && userInfo.certInfo.iconUrl != null) {
                data.put(FansData.ITEM_FRIEND_LOGO_TYPE_V, userInfo.certInfo.iconUrl);
            }
            return data;
        }
        return null;
    }
}
