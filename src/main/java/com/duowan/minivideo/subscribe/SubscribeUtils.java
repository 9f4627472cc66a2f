/*
 * Requests a user's follow and fan counts, or one page of that user's follow list, from the user
 * service and reports the results by posting events on the shared EventBus instead of returning
 * them. Each public method returns null for a non-positive uid. Otherwise it creates a random
 * request id, starts the request on the IO scheduler and returns that id at once. Responses are
 * handled on the Android main thread. A usable response builds an EntRequest tagged with the id
 * and posts a UserInfoEvent or FansListEvent. Errors and rejected responses are only logged, so no
 * event follows them.
 */
package com.duowan.minivideo.subscribe;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.protocol.ProtocolRequester;
import com.duowan.minivideo.subscribe.data.FansListEvent;
import com.duowan.minivideo.subscribe.data.UserInfoEvent;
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

public class SubscribeUtils {

    /**
     * The returned id is the same string later set on the header of the posted event's request;
     * null means no request was sent.
     */
    public static String queryUserFansNum(long uid) {
        if (uid <= 0) {
            return null;
        }
        User.GetUserInfoReq req = new User.GetUserInfoReq();
        req.uids = new long[]{uid};
        String id = UUID.randomUUID().toString();
        new ProtocolRequester(MobileSvcType.INSTANCE)
                .request(User.GetUserInfoResp.class, req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<User.GetUserInfoResp>() {
                    @Override
                    public void accept(User.GetUserInfoResp getUserInfoResp) throws Exception {
                        onResponse(getUserInfoResp);
                    }

                    public void onResponse(User.GetUserInfoResp getUserInfoByIdResp) throws Exception {
                        // Only code 0 with exactly one entry counts as success; an empty or
                        // multi-entry list is handled like an error and posts nothing.
                        if (getUserInfoByIdResp == null || getUserInfoByIdResp.code != 0
                                || getUserInfoByIdResp.userInfoList == null || getUserInfoByIdResp.userInfoList.length != 1) {
                            MLog.error("SubscribeCoreImplUtils", "queryUserFansNumV2 getUserInfoByIdResp error!!!!");
                            return;
                        }
                        User.UserInfo userInfo = getUserInfoByIdResp.userInfoList[0];

                        // The packet and policy are built fresh and carry only the request id, the
                        // same string this method returned.
                        PMobcli.MobPacket mobPacket = new PMobcli.MobPacket();
                        RetryPolicy retryPolicy = new RetryPolicy();
                        mobPacket.header.setRequestId(id);
                        EntRequest request = new EntRequest(null, mobPacket, retryPolicy, null);
                        EventBus.getDefault().post(
                                new UserInfoEvent(getUserInfoByIdResp.code, uid, userInfo.followCount, userInfo.fansCount, request));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable error) throws Exception {
                        MLog.error("SubscribeCoreImplUtils", "queryUserFansNumV2 failed!!!!");
                    }
                });
        return id;
    }

    public static String queryFollowList(final long uid, int page, int count) {
        if (uid <= 0) {
            return null;
        }

        // Pages are 1-based: with count 20, page 1 gives offset 0 and page 3 gives offset 40.
        final int offset = (page-1)*count;
        User.GetFollowListReq req = new User.GetFollowListReq();
        req.uid = uid;
        req.offset = offset;
        req.count = count;
        String id = UUID.randomUUID().toString();
        new ProtocolRequester(MobileSvcType.INSTANCE)
                .request(User.GetFollowListResp.class, req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<User.GetFollowListResp>() {
                    @Override
                    public void accept(User.GetFollowListResp getFollowListResp) throws Exception {
                        onResponse(getFollowListResp);
                    }

                    public void onResponse(User.GetFollowListResp resp) throws Exception {
                        if (resp == null || resp.userInfos == null) {
                            MLog.error("SubscribeCoreImplUtils", "queryUserFansNumV2 getUserInfoByIdResp error!!!!");
                            return;
                        }

                        PMobcli.MobPacket mobPacket = new PMobcli.MobPacket();
                        RetryPolicy retryPolicy = new RetryPolicy();
                        mobPacket.header.setRequestId(id);
                        EntRequest request = new EntRequest(null, mobPacket, retryPolicy, null);
                        List<SubscribeData> list = new ArrayList<>();
                        // A null entry maps to null and is skipped, so list can be shorter than
                        // the received array.
                        for (User.UserInfo item : resp.userInfos) {
                            Map<Uint32, String> subscribeMap = toSubscribeMap(item);
                            if (subscribeMap != null) {
                                list.add(new SubscribeData(subscribeMap));
                            }
                        }
                        EventBus.getDefault().post(
                                new FansListEvent(true, uid, list, offset, resp.userInfos.length, true));
                        // This check skips building the debug string when debug logging is off.
                        if (!MLog.isLogLevelAboveDebug()) {
                            MLog.debug("dev", "ArtistImpl PQueryUserFansListRsp result=" + resp.code + " uid=" + uid);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable error) throws Exception {
                        MLog.error("SubscribeCoreImplUtils", "queryUserFansNumV2 failed!!!!");
                    }
                });
        return id;
    }

    /**
     * Maps one user onto SubscribeData keys. The attention-time and V-flag keys are present with
     * null values. The certification icon key is added only when certInfo and its iconUrl are both
     * non-null. Returns null for a null user.
     */
    private static Map<Uint32, String> toSubscribeMap(User.UserInfo item) {
        if (item != null) {
            Map<Uint32, String> map = new HashMap<>();
            map.put(SubscribeData.ITEM_FRIEND_UID, String.valueOf(item.uid));
            map.put(SubscribeData.ITEM_FRIEND_ATTENTION_TIME, null);
            map.put(SubscribeData.ITEM_FRIEND_ANCHOR_V_FLAG, null);
            map.put(SubscribeData.ITEM_FRIEND_NICK_NAME, item.nickName);
            map.put(SubscribeData.ITEM_FRIEND_CUSTOMLOGO_URL, item.avatarUrl);
            map.put(SubscribeData.ITEM_FRIEND_LOGO_TYPE_3, item.hdAvatarUrl);
            map.put(SubscribeData.ITEM_FRIEND_ATTENTION_BREIF, item.sign);
            if (item.certInfo != null && item.certInfo.iconUrl != null) {
                map.put(SubscribeData.ITEM_FRIEND_LOGO_TYPE_V, item.certInfo.iconUrl);
            }
            return map;
        }
        return null;
    }
}
