/*
 * Singleton that, for a logged-in QQ, WeChat or Sina account, asks the share service for the
 * platform's user profile and passes the answer to ThirdPartyUserInfoListener. That listener
 * writes nickname and gender back and may upload the avatar. The updatePortrait flag that
 * fixNickname sets makes the listener upload the avatar even for users who are not new.
 */
package com.duowan.minivideo.login;

import com.duowan.baseapi.service.share.IShareService;
import com.duowan.baseapi.service.share.wrapper.SharePlatform;
import com.duowan.baseapi.user.ThirdType;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.minivideo.login.auth.AccountInfo;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.Logger;
import com.yy.mobile.util.log.MLog;

/**
 * 用于修复第三方账号昵称为空的bug
 */
public class ThirdNickNameFixer {

    /**
     * The single shared instance. The constructor is private.
     */
    public static ThirdNickNameFixer INSTANCE = new ThirdNickNameFixer();

    public boolean isPortraitUpdating() {
        return updatePortrait;
    }

    /**
     * Read by ThirdPartyUserInfoListener through isPortraitUpdating to decide whether to download
     * and upload the avatar.
     */
    private boolean updatePortrait = false;

    private ThirdNickNameFixer() {

    }

    /**
     * Returns true only for SINA, QQ or WECHAT. A null account or any other type gives false.
     */
    public boolean isThirdParty(AccountInfo accountInfo) {
        boolean bRet = false;
        if (accountInfo != null) {
            ThirdType thirdType = accountInfo.thirdPartyType;
            bRet = thirdType == ThirdType.SINA ||
                    thirdType == ThirdType.QQ ||
                    thirdType == ThirdType.WECHAT;
        }
        return bRet;
    }

    public void fixNickname() {
        // Returns early, without setting the flag, when there is no account, no share service, or
        // a type outside the three platforms.
        AccountInfo accountInfo = LoginSession.getAccountInfo();
        if (accountInfo == null) {
            MLog.error("FixThirdNickNameEmptyUtils",
                    "getThirdPartyUserInfo, current account is null");
            return;
        }

        IShareService shareService = ServiceManager.getInstance().obtain(IShareService.class);
        if (shareService == null) {
            MLog.error("share", "shareapi is null");
            return;
        }

        SharePlatform sharePlatform;
        switch (accountInfo.thirdPartyType) {
            case QQ:
                sharePlatform = SharePlatform.QQ;
                break;
            case WECHAT:
                sharePlatform = SharePlatform.Wechat;
                break;
            case SINA:
                sharePlatform = SharePlatform.SinaWeibo;
                break;
            default:
                Logger.error("FixThirdNickNameEmptyUtils",
                        "getThirdPartyUserInfo, wrong thirdType = " + accountInfo.thirdPartyType);
                return;

        }

        // Set only after every check has passed, just before the async request. The application
        // context is passed so the request does not hold an activity.
        updatePortrait = true;
        MLog.info("FixThirdNickNameEmptyUtils", "getThirdPartyUserInfo updatePortrait = " + updatePortrait);
        shareService.shareToPlatformAsync(BasicConfig.getInstance().getAppContext(), sharePlatform,
                new ThirdPartyUserInfoListener(BasicConfig.getInstance().getAppContext(),
                        accountInfo.userId, accountInfo.thirdPartyType));
    }
}
