/*
 * Serves user profile lookups, refreshes and portrait uploads on top of the DataCacheManager cache
 * and UserInfoService. refreshUser either reposts the cached entry as a UserInfoResult or, when
 * forced, asks the service for fresh data through queryImUser. The service's answers arrive over
 * the "plugin_entshenqu" bus through BusEventBinder, wired in onEventBind and onEventUnBind, and
 * reach the @BusEvent handlers. Those handlers repost results on the default EventBus and query
 * again when data is missing or older than UserCacheDuration. Portrait uploads send multipart
 * requests to UriProvider.hdLogoUrl; the file variant writes the returned icon URLs into the
 * cached user and posts the outcome.
 */
package com.duowan.minivideo.userinfo;

import android.support.v4.util.ArrayMap;

import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.baseapi.service.auth.IAuthService;
import com.duowan.baseapi.user.GenderBridge;
import com.duowan.baseapi.user.OnlineDeviceBridge;
import com.duowan.baseapi.user.OnlineStateBridge;
import com.duowan.baseapi.user.UserBridgeHolder;
import com.duowan.baseapi.user.UserInfoBridge;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.data.DataCacheManager;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.minivideo.uri.UriProvider;
import com.duowan.minivideo.userinfo.event.UserInfoListResult;
import com.duowan.minivideo.userinfo.event.UserInfoResult;
import com.duowan.minivideo.userinfo.event.HttpResult;
import com.duowan.minivideo.userinfo.event.UserQueryResult;
import com.duowan.minivideo.userinfo.event.UserDetailResult;
import com.duowan.minivideo.userinfo.event.RangeStatusResult;
import com.duowan.minivideo.userinfo.event.UserListResult;
import com.duowan.minivideo.userinfo.event.UserPageResult;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Core for user info.
 */
@DartsRegister(dependent = UserInfoApi.class)
public class UserInfoCore extends ProtocolComponent implements UserInfoApi, EventCompat {
    public UserInfoCore() {

        // Runs on every construction: the service is initialized and then its event handler is set
        // up, after the auth service is obtained.
        mAuthService = ServiceManager.getInstance().obtain(IAuthService.class);

        UserInfoService.UserInfoServiceHolder.get().initialize();

        UserInfoService.UserInfoServiceHolder.get().initEventHandler();
    }

    /**
     * Synchronized on this instance together with queryImUser, so a refresh and a follow-up query
     * never run at the same time.
     */
    @Override
    public synchronized void refreshUser(long userId, boolean force) {

        // Ids of zero or below return at once and post no event.
        if (userId <= 0) {
            return;
        }
        ArrayList<Long> userIdList = null;
        // request context: type prefix followed by the request time
        String ctx = "2" + System.currentTimeMillis();
        MLog.info("UserCoreImpl", "requestDetailUserInfo " + userId + " refreshOnly " + force + " ctx " + ctx);
        // For example, refreshUser(42, true) sends the one-element list [42] to the service and
        // stamps lastRefreshTime. refreshUser(42, false) makes no request and posts whatever the
        // cache holds for "42", which may be null.
        if (force) {
            userIdList = new ArrayList<>();
            userIdList.add(userId);
            MLog.info("zhangsan", "uid:" + userIdList.get(0));
            lastRefreshTime = System.currentTimeMillis();
            queryImUser(ctx, userIdList);
        } else {
            // Cache entries are keyed by the decimal string of the uid.
            UserInfo userInfo = DataCacheManager.getInstance().get(String.valueOf(userId), UserInfo.class);
            EventBus.getDefault().post(new UserInfoResult(userId, userInfo, true, null));
        }
    }

    /**
     * This locks the same instance as refreshUser; the lock is reentrant, so the nested call from
     * refreshUser does not block. A null or empty list returns without reaching the service.
     */
    private synchronized void queryImUser(String ctx, List<Long> userIdList) {
        if (userIdList == null || userIdList.size() == 0) {
            return;
        }

        UserInfoService.UserInfoServiceHolder.get().queryImUser(ctx, userIdList);
    }


    @BusEvent(busType = 1, busName = "plugin_entshenqu", sync = true)
    public void onBasicUserInfoQueried(UserQueryResult event) {
        String ctx = event.getKey();
        List<Long> userIdList = event.getUids();
        List<UserInfo> userInfoList = event.getUserInfos();
        // Success needs no error, a non-empty info list and equal sizes. For example, 3 uids with
        // 2 infos counts as a failure and all 3 uids are queried again.
        final boolean isQuerySuccess = event.getError() == null && userIdList != null && userInfoList != null && userInfoList.size() > 0 && userIdList.size() == userInfoList.size();
        if (isQuerySuccess) {
            MLog.info("UserCoreImpl", "IUserDbClient onQueryBasicUserInfo userIdList = " + userIdList.size() + " ctx " + ctx);

            EventBus.getDefault().post(new UserInfoListResult(userIdList, userInfoList, true, null, ctx));
            Date curDate = new Date();
            // Staleness is judged only from the first entry against 21,600,000 ms. An entry last
            // updated 7 hours (25,200,000 ms) ago triggers a re-query of the whole list, after the
            // older list has already been posted.
            if (curDate.getTime() - userInfoList.get(0).updateTime > UserCacheDuration) {
                MLog.info("UserCoreImpl", "IUserDbClient update onQueryBasicUserInfo reqGetIMUInfoReq userIdList = " + userIdList.size() + " ctx " + ctx);
                queryImUser(ctx, userIdList);
            }
        } else if (userIdList != null) {
            MLog.info("UserCoreImpl", "IUserDbClient onQueryBasicUserInfo reqGetIMUInfoReq userIdList = " + userIdList.size() + " ctx " + ctx);
            queryImUser(ctx, userIdList);
        }
    }

    @BusEvent(busType = 1, busName = "plugin_entshenqu", sync = true)
    public void onDetailUserInfoQueried(UserDetailResult event) {
        String ctx = event.getName();
        long userId = event.getUid();
        UserInfo userInfo = event.getUserInfo();
        List<Long> userIdList;
        // Unlike the list handler, success only needs no error and a non-null user.
        final boolean isQuerySuccess = event.getError() == null && userInfo != null;
        if (isQuerySuccess) {
            MLog.info("UserCoreImpl", "IUserDbClient onRequestDetailUserInfo userId = " + userId + " ctx " + ctx);

            EventBus.getDefault().post(new UserInfoResult(userId, userInfo, true, null));
            // The same user is also posted in bridge form, built by toUserInfoBridge.
            EventBus.getDefault().post(new UserBridgeHolder(userId, toUserInfoBridge(userInfo), false));

            Date curDate = new Date();
            if (curDate.getTime() - userInfo.updateTime > UserCacheDuration) {
                MLog.info("UserCoreImpl", "IUserDbClient update onQueryDetailUserInfo reqGetIMUInfoReq userId = " + userId + " ctx " + ctx);
                userIdList = new ArrayList<>();
                userIdList.add(userId);
                queryImUser(ctx, userIdList);
            }
        } else {
            // On failure the single uid is queried again, reusing the context taken from
            // event.getName().
            MLog.info("UserCoreImpl", "IUserDbClient onQueryDetailUserInfo reqGetIMUInfoReq userId = " + userId + " ctx " + ctx);
            userIdList = new ArrayList<>();
            userIdList.add(userId);
            queryImUser(ctx, userIdList);
        }
    }

    @BusEvent(busType = 1, busName = "plugin_entshenqu", sync = true)
    public void onRangeStatusResult(RangeStatusResult event) {
        event.getStartTime();
        event.getEndTime();
        UserInfoPlaceholder userInfoWrapper = event.getStatus();

        final boolean isQuerySuccess = event.getError() == null && userInfoWrapper != null;
        if (isQuerySuccess) {
        }
    }

    @BusEvent(busType = 1, busName = "plugin_entshenqu", sync = true)
    public void onUserListResult(UserListResult event) {
        event.getCtx();
        List<UserInfo> userInfoList = event.getUsers();
        final boolean isQuerySuccess = event.getError() == null && userInfoList != null && userInfoList.size() > 0;
        if (isQuerySuccess) {
        }
    }

    @BusEvent(busType = 1, busName = "plugin_entshenqu", sync = true)
    public void onUserPageResult(UserPageResult event) {
        event.getCtx();
        List<UserInfo> userInfoList = event.getUsers();
        final boolean isQuerySuccess = event.getError() == null && userInfoList != null && userInfoList.size() > 0;
        if (isQuerySuccess) {
        }
    }

    @Override
    public void modifyUserInfo(Map<Integer, byte[]> original) {
        // When not logged in, the change is dropped without any request or event.
        if (AccountUtils.isLoggedIn()) {
            UserInfoService.UserInfoServiceHolder.get().reqModifyImUser(original);
        }
    }

    @Override
    public UserInfo getUser(long userId) {
        // Reads only the cache and returns null when there is no entry; no query is started.
        return DataCacheManager.getInstance().get(String.valueOf(userId), UserInfo.class);
    }

    @Override
    public UserInfo loadUser(long userId, boolean includeExtra) {
        UserInfo userInfo = DataCacheManager.getInstance().get(String.valueOf(userId), UserInfo.class, true);
        if (userInfo == null) {
            return null;
        }
        return userInfo;
    }

    @Override
    public void uploadPortrait(byte[] clipData, final UserInfo userInfo) {
        // Unlike uploadPortraitFile, a reply here is only logged: the cache is not updated and no
        // result event is posted.
        MLog.info("UserCoreImpl", "reqUploadPortrait : clipData=" + clipData + ", userInfo=" + userInfo);
        RequestParam params = buildPortraitParams(clipData);
        RequestManager.instance().submitMultipartPostRequest(UriProvider.hdLogoUrl, params,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logUploadResponse(response);
                    }

                    void logUploadResponse(String response) {
                        MLog.info("UserCoreImpl", "on uploadPortrait response =" + response);
                    }
                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLog.info("UserCoreImpl", "on uploadPortrait error =" + error);
                    }
                },
                new ProgressListener() {
                    @Override
                    public void onProgress(ProgressInfo progressInfo) {
                    }
                });
    }

    @Override
    public void uploadPortraitFile(final String clipPath, final UserInfo userInfo) {
        MLog.info("UserCoreImpl", "reqUploadPortrait : clipPath=" + clipPath + ", userInfo=" + userInfo);
        RequestParam params = buildPortraitFileParams(clipPath);
        RequestManager.instance().submitMultipartPostRequest(UriProvider.hdLogoUrl, params,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleUploadResponse(response);
                    }

                    void handleUploadResponse(String response) {
                        MLog.info("UserCoreImpl", "on uploadPortrait response =" + response);

                        // each response line is "<size>:<url>"
                        Map<String, String> map = new ArrayMap<String, String>();
                        // Each line is split at its first colon, so colons inside the URL stay in
                        // the value. For example "100*100:<url>" maps "100*100" to "<url>". A line
                        // with no colon makes substring throw, because indexOf returns -1.
                        String[] paths = response.split("\n");
                        for (String path : paths) {
                            int idx = path.indexOf(":");
                            map.put(path.substring(0, idx), path.substring(idx + 1));
                        }

                        // The cached entry is preferred so its other fields are kept, with the
                        // passed-in userInfo as fallback. A size missing from the reply leaves
                        // that icon field null.
                        UserInfo user = getUser(userInfo.userId);
                        user = user != null ? user : userInfo;
                        user.iconUrl = map.get("60*60");
                        user.iconUrl100100 = map.get("100*100");
                        user.iconUrl144144 = map.get("144*144");
                        user.iconUrl640640 = map.get("640*640");
                        // Stamping the time now means a handler that sees this entry within six
                        // hours will not query it again.
                        user.updateTime = System.currentTimeMillis();
                        DataCacheManager.getInstance().put(user);

                        portraitUploaded = true;

                        // Both events are posted after the cache write, so listeners that call
                        // getUser already see the new URLs.
                        EventBus.getDefault().post(new HttpResult(clipPath, map, null));
                        EventBus.getDefault().post(new UserDetailResult.KeyedParams(userInfo.userId, map));
                    }
                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLog.info("UserCoreImpl", "on uploadPortrait error =" + error);

                        // On error the HttpResult carries a null map together with the error.
                        EventBus.getDefault().post(new HttpResult(clipPath, null, error));
                    }
                },
                new ProgressListener() {
                    @Override
                    public void onProgress(ProgressInfo progressInfo) {
                    }
                });
    }

    /**
     * The uid is sent as a decimal string and the login cookie as the cookie field.
     */
    private RequestParam buildPortraitParams(byte[] clipData) {
        RequestParam params = new DefaultRequestParam();
        params.put("uid", String.valueOf(uidToString(AccountUtils.getUid())));
        params.put("cookie", AccountUtils.getLoginCookie());
        // In-memory bytes are always sent under the fixed name hdLogo.jpg.
        params.put("screenshot", new RequestParam.FileData(clipData, "hdLogo.jpg", "image/jpeg", null));
        return params;
    }

    private RequestParam buildPortraitFileParams(String clipPath) {
        RequestParam params = new DefaultRequestParam();
        params.put("uid", String.valueOf(uidToString(AccountUtils.getUid())));
        params.put("cookie", AccountUtils.getLoginCookie());
        String path = "";
        try {
            // The upload name is the file's MD5 string plus ".jpg"; if hashing throws for any
            // reason, it falls back to "hdLogo.jpg".
            path = MD5Utils.getFileMd5String(clipPath) + ".jpg";
        } catch (Throwable e) {
            MLog.error("UserCoreImpl", e);
            path = "hdLogo.jpg";
        }
        params.put("screenshot", new RequestParam.FileWrapper(new File(clipPath), path, "image/jpeg", null));
        return params;
    }

    @Override
    public UserInfo getCurrentUser() {
        // Looks up the logged-in uid in the cache only, so the result is null until that user has
        // been cached.
        return getUser(AccountUtils.getUid());
    }

    /**
     * Gives the uid in decimal; String.valueOf on the result returns the same text.
     */
    public static String uidToString(long uid) {
        return Long.toString(uid);
    }

    private boolean portraitUploaded = false;

    private boolean detailLoaded = false;

    private IAuthService mAuthService = null;
    private long lastRefreshTime = 0;

    /**
     * Six hours in milliseconds: 6 * 60 * 60 * 1000 = 21,600,000.
     */
    private static final long UserCacheDuration = 6 * 60 * 60 * 1000;

    private int batchSize = 50;


    /**
     * A null input returns null. Otherwise the fields are copied one by one and each enum is
     * mapped to the bridge constant of the same name. A null onlineDevice or onlineState is
     * skipped, leaving the bridge's default.
     */
    public static UserInfoBridge toUserInfoBridge(UserInfo userInfo) {
        UserInfoBridge userInfoBridge = null;
        if (userInfo != null) {
            userInfoBridge = new UserInfoBridge();
            userInfoBridge.id = userInfo.id;
            userInfoBridge.userId = userInfo.userId;
            userInfoBridge.yyId = userInfo.yyId;
            userInfoBridge.nickName = userInfo.nickName;
            userInfoBridge.signature = userInfo.signature;
            switch (userInfo.gender) {
                case Male:
                    userInfoBridge.gender = GenderBridge.Male;
                    break;
                case Female:
                    userInfoBridge.gender = GenderBridge.Female;
                    break;
                case Unknown:
                    userInfoBridge.gender = GenderBridge.Unknown;
                    break;
            }
            userInfoBridge.iconIndex = userInfo.iconIndex;
            userInfoBridge.iconUrl = userInfo.iconUrl;
            userInfoBridge.iconUrl100 = userInfo.iconUrl100100;
            userInfoBridge.iconUrl144 = userInfo.iconUrl144144;
            userInfoBridge.iconUrl640 = userInfo.iconUrl640640;
            userInfoBridge.credits = userInfo.credits;
            userInfoBridge.flowerNum = userInfo.flowerNum;
            userInfoBridge.birthday = userInfo.birthday;
            userInfoBridge.area = userInfo.area;
            userInfoBridge.province = userInfo.province;
            userInfoBridge.city = userInfo.city;
            userInfoBridge.description = userInfo.description;
            userInfoBridge.updateTime = userInfo.updateTime;
            if (userInfo.onlineDevice != null) {
                switch (userInfo.onlineDevice) {
                    case PC:
                        userInfoBridge.onlineDevice = OnlineDeviceBridge.PC;
                        break;
                    case Mobile:
                        userInfoBridge.onlineDevice = OnlineDeviceBridge.Mobile;
                        break;
                    case PC_Mobile:
                        userInfoBridge.onlineDevice = OnlineDeviceBridge.PC_Mobile;
                        break;
                    case UNKNOWN:
                        userInfoBridge.onlineDevice = OnlineDeviceBridge.UNKNOWN;
                        break;
                }
            }
            if (userInfo.onlineState != null) {
                switch (userInfo.onlineState) {
                    case Busy:
                        userInfoBridge.onlineState = OnlineStateBridge.Busy;
                        break;
                    case Left:
                        userInfoBridge.onlineState = OnlineStateBridge.Left;
                        break;
                    case InGame:
                        userInfoBridge.onlineState = OnlineStateBridge.InGame;
                        break;
                    case Online:
                        userInfoBridge.onlineState = OnlineStateBridge.Online;
                        break;
                    case Offline:
                        userInfoBridge.onlineState = OnlineStateBridge.Offline;
                        break;
                    case UNKNOWN:
                        userInfoBridge.onlineState = OnlineStateBridge.UNKNOWN;
                        break;
                }
            }
            userInfoBridge.reserve1 = userInfo.reserve1;
            userInfoBridge.reserve2 = userInfo.reserve2;
            userInfoBridge.reserve3 = userInfo.reserve3;
            userInfoBridge.reserve4 = userInfo.reserve4;
        }
        return userInfoBridge;
    }

    private EventBinder eventBinder;

    @Override
    public void onEventBind() {
        // The binder is created lazily once and reused. Because bindEvent does nothing while
        // already bound, repeated onEventBind calls do not duplicate subscriptions.
        if (eventBinder == null) {
            eventBinder = new BusEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        // Calling this before any bind, or twice, is harmless: the binder is null or its unbind is
        // a no-op.
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

}
