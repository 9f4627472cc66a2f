/*
 * Sends user-service queries through one shared ProtocolRequester and turns the replies into
 * EventBus events. queryProfile and queryFansCount reject non-positive uids, create a UUID and
 * pass it with a profile flag to queryUser. queryUser runs the request on the io scheduler,
 * handles the reply on the main thread and chooses the event by that flag. toRequest wraps the
 * UUID in the EntRequest that each event carries. queryAuthApplyCapable is separate: it makes a
 * plain HTTP query and posts the parsed answer code.
 */
package com.duowan.minivideo.business.coreimpl.user;

import com.duowan.baseapi.uriprovider.EnvUriSetting;
import com.duowan.baseapi.user.UserInfoStore;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.baseapi.user.EntUserInfo;
import com.duowan.minivideo.profile.model.ProfileDetail;
import com.duowan.minivideo.profile.model.ProfileIndex;
import com.duowan.minivideo.profile.model.ProfileUserEntry;
import com.duowan.minivideo.protocol.ProtocolRequester;
import com.duowan.yyprotocol.MobileSvcType;
import com.garvato.core.ent.RetryPolicy;
import com.garvato.core.ent.protos.PMobcli;
import com.garvato.core.ent.transport.EntRequest;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.util.log.MLog;
import com.yy.sv.user.bean.proto.nano.User;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

/**
 * A user's profile and fan count from the user service (User.GetUserInfoReq). Each query returns a
 * request id at once; the answer is posted later on the default EventBus with an EntRequest whose
 * header holds that id, so pages match answers to their own queries:
 * queryProfile → ProfileUserEntry, queryFansCount → ProfileDetail(result, uid, fans count).
 * queryAuthApplyCapable(url) asks the given address whether the signed-in user may apply for certification and
 * posts its answer code as ProfileIndex.
 */
@DartsRegister(dependent = UserInfoStore.class)
public class ProfileImpl implements UserInfoStore {
    private static final String TAG = "ProfileImpl";

    /**
     * Users of the user service are ordinary users; only they take the user-service fan count.
     */
    private static final int USER_TYPE_NORMAL = 1;

    private final ProtocolRequester requester = new ProtocolRequester(MobileSvcType.INSTANCE);

    @Override
    public String queryProfile(final long userId) {
        // A non-positive uid returns null and sends nothing, so no event ever follows; for
        // example, queryProfile(0) yields null.
        if (userId <= 0) {
            return null;
        }
        // A fresh id per call, so two queries for the same uid still get different ids.
        final String id = UUID.randomUUID().toString();
        queryUser(userId, id, true);
        return id;
    }

    @Override
    public String queryFansCount(final long userId) {
        if (userId <= 0) {
            return null;
        }
        final String id = UUID.randomUUID().toString();
        queryUser(userId, id, false);
        return id;
    }

    private void queryUser(final long userId, final String id, final boolean profile) {
        User.GetUserInfoReq req = new User.GetUserInfoReq();
        req.uids = new long[]{userId};
        // A failed request is only logged, so neither kind of query gets an event in that case.
        requester.request(User.GetUserInfoResp.class, req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // Only one uid was asked for, so anything but exactly one entry counts as no
                    // user.
                    if (resp == null || resp.userInfoList == null || resp.userInfoList.length != 1) {
                        MLog.error(TAG, "queryUser " + userId + " no user in reply");
                        if (!profile && resp != null) {
                            // Fan-count callers still get an answer here: the reply's code, or -1
                            // when that code is 0, with a fan count of -1. For example, code 0
                            // with an empty list posts ProfileDetail(-1, uid, -1). Profile queries
                            // post nothing on this path.
                            EventBus.getDefault().post(new ProfileDetail(resp.code != 0 ? resp.code : -1, userId, -1, toRequest(id)));
                        }
                        return;
                    }
                    User.UserInfo info = resp.userInfoList[0];
                    if (profile) {
                        // A non-zero code on a profile query posts nothing.
                        if (resp.code == 0) {
                            EventBus.getDefault().post(new ProfileUserEntry(toEntUserInfo(info), toRequest(id)));
                        }
                    } else {
                        // Unlike the profile branch, the code is passed on even when non-zero, and
                        // the uid comes from the reply rather than from userId.
                        EventBus.getDefault().post(new ProfileDetail(resp.code, info.uid, info.fansCount, toRequest(id)));
                    }
                }, e -> MLog.error(TAG, "queryUser " + userId + " error:" + e));
    }

    /**
     * Copies only these fields; userType is always USER_TYPE_NORMAL for users from this service.
     */
    private static EntUserInfo toEntUserInfo(User.UserInfo info) {
        EntUserInfo user = new EntUserInfo();
        user.uid = info.uid;
        user.userType = USER_TYPE_NORMAL;
        user.nickName = info.nickName;
        user.signCh = info.sign;
        user.gender = info.gender;
        user.careNum = info.followCount;
        return user;
    }

    /**
     * The request the answer events carry: only its header's request id is meaningful.
     */
    private static EntRequest toRequest(String id) {
        PMobcli.MobPacket packet = new PMobcli.MobPacket();
        packet.header.setRequestId(id);
        return new EntRequest(null, packet, new RetryPolicy(), null);
    }

    @Override
    public void queryAuthApplyCapable(String url) {
        RequestParam param = new DefaultRequestParam();
        // The signed-in uid is read at call time and sent as the "uid" query parameter; the url is
        // first rewritten with toCustomHost.
        param.put("uid", String.valueOf(AccountUtils.getUid()));
        RequestManager.instance().submitStringQueryRequest(EnvUriSetting.toCustomHost(url), param, response -> {
            try {
                // A reply without "code" posts ProfileIndex(-1). A reply that is not JSON posts
                // nothing and is only logged.
                EventBus.getDefault().post(new ProfileIndex(new JSONObject(response).optInt("code", -1)));
            } catch (Exception e) {
                MLog.error(TAG, "setName bad response:" + e);
            }
        }, error -> MLog.error(TAG, "setName error:" + error));
    }
}
