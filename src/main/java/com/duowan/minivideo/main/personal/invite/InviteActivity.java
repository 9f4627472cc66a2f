/*
 * Shows a friend-invite screen with one row per share target and sends a single prebuilt invite
 * through the share service for whichever row is tapped. onCreate inflates the views, builds one
 * ShareRequest from buildShareInfo plus the cached avatar, then fetches the service and creates
 * the callback. Each tap on a platform row checks the network, reports a click statistic, writes
 * that platform into the shared request and hands it to the service. The static
 * InviteShareCallback reports completion statistics and, on some devices, shows a delayed success
 * toast after a WeChat share.
 */
package com.duowan.minivideo.main.personal.invite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.duowan.baseapi.service.share.IShareService;
import com.duowan.baseapi.service.share.wrapper.BasePlatform;
import com.duowan.baseapi.service.share.wrapper.ShareCallback;
import com.duowan.baseapi.service.share.wrapper.SharePlatform;
import com.duowan.baseapi.service.share.wrapper.ShareRequest;
import com.duowan.baseapi.share.ShareInfo;
import com.duowan.baseapi.share.ShareLanguageDefaultInfo;
import com.duowan.baseapi.share.ShareLanguageProvider;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.data.DataCacheManager;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.data.statistic.StatisticManager;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.minivideo.utils.InstallUtils;
import com.duowan.utils.AtTextParser;
import com.duowan.utils.DeviceName;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

/**
 * 好友邀请页面
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static so the static nested callback can use it as its log tag without holding the activity.
     */
    private static final String TAG = InviteActivity.class.getSimpleName();
    /**
     * Share rows that bindViews hides when the matching client app is not installed; hidden rows
     * keep their listeners but get no taps.
     */
    private LinearLayout qqLayout;
    private LinearLayout wechatLayout;
    private LinearLayout momentsLayout;
    private LinearLayout qzoneLayout;
    /**
     * Divider lines hidden together with their rows so no orphan separator is left on screen.
     */
    private View qqLine;
    private View qzoneLine;
    private View momentsLine;
    private View wechatLine;
    /**
     * Built once in initShareRequest and reused for every tap; only its platform field changes
     * between shares, so the last tapped platform is what it holds.
     */
    private ShareRequest shareRequest;
    private IShareService shareService;

    /**
     * Created lazily in initShareService; share() sends nothing while this or shareRequest is
     * null.
     */
    private ShareCallback shareCallback;


    /**
     * bindViews registers click listeners before the request and callback exist, but taps are only
     * dispatched after onCreate returns, so by then both are ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setTransparentStatusBar(this);
        bindViews();
        initShareRequest();
        initShareService();
    }


    /**
     * Looks up the share service and creates the callback only if none exists yet, so a repeat
     * call keeps the same callback instance.
     */
    private void initShareService() {
        shareService = ServiceManager.getInstance().obtain(IShareService.class);
        if (shareCallback == null) {
            shareCallback = new InviteActivity.InviteShareCallback();
        }
    }


    /**
     * Inflates the layout, hides rows for clients that are missing, then wires every row and the
     * back button to onClick.
     */
    private void bindViews() {
        setContentView(R.layout.activity_invite);
        qqLayout = (LinearLayout) findViewById(R.id.ll_qq);
        qzoneLayout = (LinearLayout) findViewById(R.id.ll_qzone);
        wechatLayout = (LinearLayout) findViewById(R.id.ll_wechat);
        momentsLayout = (LinearLayout) findViewById(R.id.ll_moments);
        qqLine = findViewById(R.id.line_qq);
        qzoneLine = findViewById(R.id.line_qzone);
        wechatLine = findViewById(R.id.line_wechat);
        momentsLine = findViewById(R.id.line_moments);

        // A missing QQ client hides both QQ and QZone, since both rows depend on the same app.
        if (!InstallUtils.isQqInstalled(this)) {
            qqLayout.setVisibility(View.GONE);
            qzoneLayout.setVisibility(View.GONE);
            qqLine.setVisibility(View.GONE);
            qzoneLine.setVisibility(View.GONE);
        }

        // Likewise a missing WeChat client hides both the chat and the Moments rows.
        if (!InstallUtils.isWechatInstalled(this)) {
            wechatLayout.setVisibility(View.GONE);
            momentsLayout.setVisibility(View.GONE);
            wechatLine.setVisibility(View.GONE);
            momentsLine.setVisibility(View.GONE);
        }

        qqLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        momentsLayout.setOnClickListener(this);
        // The Weibo, communicate and back rows are never hidden, whatever is installed.
        findViewById(R.id.ll_weibo).setOnClickListener(this);
        findViewById(R.id.ll_communicate).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }


    /**
     * Maps the tapped view id to an action: five ids share to a platform, one opens
     * CommunicateActivity, and back closes the screen; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_qq) { // qq
            share(SharePlatform.QQ);
        } else if (id == R.id.ll_qzone) { // qq空间
            share(SharePlatform.QZone);
        } else if (id == R.id.ll_wechat) { // 微信
            share(SharePlatform.Wechat);
        } else if (id == R.id.ll_moments) { // 朋友圈
            share(SharePlatform.WechatMoments);
        } else if (id == R.id.ll_weibo) { // 微博
            share(SharePlatform.SinaWeibo);
        } else if (id == R.id.ll_communicate) {
            startActivity(new Intent(this, CommunicateActivity.class));
        } else if (id == R.id.ll_back) { //返回
            finish();
        }
    }

    /**
     * Fills shareRequest only when it is still null, so later calls keep the first content.
     */
    private void initShareRequest() {
         /*初始化分享内容*/
        if (shareRequest == null) {
            shareRequest = new ShareRequest();
            // Text, link and mini-app fields come from buildShareInfo, with the current uid
            // appended to the link and the mini-app path.
            ShareInfo shareInfo = buildShareInfo(6, 0, 2, "最强短视频", "最强拍摄者", AccountUtils.getUid());
            shareRequest.title = shareInfo.shareTitle;
            shareRequest.text = shareInfo.shareSummary;
            shareRequest.titleUrl = shareInfo.url;
            shareRequest.url = shareInfo.url;
            // The avatar comes from the data cache keyed by the uid as a decimal string; no
            // network load happens here.
            UserInfo userInfo = DataCacheManager.getInstance().get(String.valueOf(AccountUtils.getUid()), UserInfo.class);
            // With no cached user or an empty icon url, a fixed image url is used instead.
            if (userInfo == null || FP.empty(userInfo.iconUrl)) {
                shareRequest.imageUrl = "http://images.example/ba25a845-6baf-4feb-a66e-b11b8f274a9f.png";
            } else {
                shareRequest.imageUrl = userInfo.iconUrl;
            }
            // Default platform only; share() overwrites it on every tap before the request is
            // sent.
            shareRequest.platform = SharePlatform.SinaWeibo;
            // Copies the remaining ShareInfo values into the request fields under the names that
            // type uses.
            shareRequest.videoWidth = shareInfo.shareControlType;
            shareRequest.shareDesc = shareInfo.miniAppUsername;
            shareRequest.shareUrl = shareInfo.miniAppPath;
            shareRequest.subTitle = shareInfo.miniAppTitle;
            shareRequest.appName = shareInfo.miniAppSummary;

        }
    }

    /**
     * 生成分享内容，文案中的 ${objectTitle} 和 ${anchorName} 会被替换，
     * url 与小程序路径后追加 uid 参数
     *
     * @param srcType     来源类型
     * @param srcAction   来源动作
     * @param subType     子类型
     * @param objectTitle 替换 ${objectTitle} 的文本
     * @param anchorName  替换 ${anchorName} 的文本
     * @param uid         追加到链接中的用户 id
     * @return 分享内容
     */
    public ShareInfo buildShareInfo(int srcType, int srcAction, int subType, String objectTitle, String anchorName, long uid) {
        // Non-empty titles pass through AtTextParser.toPlainText before they are used as
        // replacement text.
        if (!TextUtils.isEmpty(objectTitle)) {
            objectTitle = AtTextParser.toPlainText(objectTitle);
        }
        // An empty title or anchor name becomes the literal empty string, so a ${...} token is
        // removed rather than left in the text.
        if (FP.empty(objectTitle)) {
            objectTitle = "";
        }
        if (FP.empty(anchorName)) {
            anchorName = "";
        }
        String shareTitle = "";
        String shareSummary = "";
        String weiboTitle = "";
        String pTextTitle = "";
        String pTextSummary = "";
        String url = "";
        String miniAppUsername = "";
        String miniAppPath = "";
        String miniAppTitle = "";
        String miniAppSummary = "";
        int shareControlType = 0;

        // Text set lookup keyed by srcType, srcAction and subType; a null result sends control to
        // the hard-coded table below.
        ShareLanguageProvider shareLanguageProvider = ServiceLocator.get(ShareLanguageProvider.class);
        ShareLanguageDefaultInfo shareLanguageInfo = shareLanguageProvider.getShareLanguageInfo(srcType, srcAction, subType);
        // Provider values are taken first, then each null field is filled from a default, so an
        // empty string from the provider is kept as is.
        if (shareLanguageInfo != null) {
            shareTitle = shareLanguageInfo.shareTitle;
            shareSummary = shareLanguageInfo.shareSummary;
            weiboTitle = shareLanguageInfo.weiboTitle;
            pTextTitle = shareLanguageInfo.pTextTitle;
            pTextSummary = shareLanguageInfo.pTextSummary;
            url = shareLanguageInfo.url;
            shareControlType = shareLanguageInfo.shareControlType;
            miniAppUsername = shareLanguageInfo.miniAppUsername;
            miniAppPath = shareLanguageInfo.miniAppPath;
            miniAppTitle = shareLanguageInfo.miniAppTitle;
            miniAppSummary = shareLanguageInfo.miniAppSummary;
            // getShareTitle and getShareSummary pick their text by srcType alone; subType is
            // passed as their second argument, which neither reads.
            if (shareLanguageInfo.shareTitle == null) {
                shareTitle = getShareTitle(srcType, subType);
            }
            if (shareLanguageInfo.shareSummary == null) {
                shareSummary = getShareSummary(srcType, subType);
            }
            if (shareLanguageInfo.weiboTitle == null) {
                weiboTitle = getShareTitle(srcType, subType);
            }
            if (shareLanguageInfo.pTextTitle == null) {
                pTextTitle = getShareTitle(srcType, subType);
            }
            if (shareLanguageInfo.pTextSummary == null) {
                pTextSummary = getShareSummary(srcType, subType);
            }
            // Null url becomes empty so the uid suffix below still yields a string such as
            // "?uid=42".
            if (url == null) {
                url = "";
            }
            // Null mini-app fields get the same constants the fallback table uses for video
            // shares.
            if (miniAppUsername == null) {
                miniAppUsername = "MINI_APP_USERNAME_PLACEHOLDER";
            }
            if (miniAppPath == null) {
                miniAppPath = "";
            }
            if (miniAppTitle == null) {
                miniAppTitle = "我在燥点发现了一个小视频，够燥你就点！";
            }
            if (miniAppSummary == null) {
                miniAppSummary = "来燥点，会玩点！";
            }
        } else {
            // Fallback table covers srcType 1 to 5 with subType 1 or 2; any other pair, such as
            // the 6 and 2 that initShareRequest passes, matches no case and leaves every text
            // empty and shareControlType at 0.
            switch (srcType) {
                case 1:
                    switch (subType) {
                        case 1:
                            shareTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            shareSummary = "来燥点，会玩点！";
                            weiboTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            pTextTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            pTextSummary = "来燥点，会玩点！";
                            url = "";
                            shareControlType = 0;
                            miniAppUsername = "MINI_APP_USERNAME_PLACEHOLDER";
                            miniAppPath = "";
                            miniAppTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            miniAppSummary = "来燥点，会玩点！";
                            break;
                        case 2:
                            shareTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            shareSummary = "来燥点，会玩点！";
                            weiboTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            pTextTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            pTextSummary = "来燥点，会玩点！";
                            url = "";
                            shareControlType = 0;
                            miniAppUsername = "MINI_APP_USERNAME_PLACEHOLDER";
                            miniAppPath = "";
                            miniAppTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            miniAppSummary = "来燥点，会玩点！";
                            break;
                    }
                    break;
                case 2:
                    switch (subType) {
                        case 1:
                            shareTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            shareSummary = "来燥点，会玩点！";
                            weiboTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            pTextTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            pTextSummary = "来燥点，会玩点！";
                            url = "";
                            shareControlType = 0;
                            miniAppUsername = "MINI_APP_USERNAME_PLACEHOLDER";
                            miniAppPath = "";
                            miniAppTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            miniAppSummary = "来燥点，会玩点！";
                            break;
                        case 2:
                            shareTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            shareSummary = "来燥点，会玩点！";
                            weiboTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            pTextTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            pTextSummary = "来燥点，会玩点！";
                            url = "";
                            shareControlType = 0;
                            miniAppUsername = "MINI_APP_USERNAME_PLACEHOLDER";
                            miniAppPath = "";
                            miniAppTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            miniAppSummary = "来燥点，会玩点！";
                            break;
                    }
                    break;
                // srcType 3 uses the topic wording for both subtypes; only the assignment order
                // differs between them.
                case 3:
                    switch (subType) {
                        case 1:
                            shareTitle = "我在燥点玩最热的话题！";
                            shareSummary = "来燥点开启超级话题拍摄！";
                            weiboTitle = "我在燥点玩最热的话题！";
                            pTextTitle = "我在燥点玩最热的话题！";
                            pTextSummary = "来燥点开启超级话题拍摄！";
                            url = "";
                            shareControlType = 0;
                            miniAppUsername = "MINI_APP_USERNAME_PLACEHOLDER";
                            miniAppPath = "";
                            miniAppTitle = "我在燥点玩最热的话题！";
                            miniAppSummary = "来燥点开启超级话题拍摄！";
                            break;
                        case 2:
                            shareTitle = "我在燥点玩最热的话题！";
                            shareSummary = "来燥点开启超级话题拍摄！";
                            weiboTitle = "我在燥点玩最热的话题！";
                            pTextTitle = "我在燥点玩最热的话题！";
                            shareControlType = 0;
                            miniAppUsername = "MINI_APP_USERNAME_PLACEHOLDER";
                            miniAppPath = "";
                            miniAppTitle = "我在燥点玩最热的话题！";
                            miniAppSummary = "来燥点开启超级话题拍摄！";
                            pTextSummary = "来燥点开启超级话题拍摄！";
                            url = "";
                            break;
                    }
                    break;

                // srcType 4 swaps the title for the song wording but keeps the generic summary.
                case 4:
                    switch (subType) {
                        case 1:
                            shareTitle = "这首歌在燥点已经被玩疯了！";
                            shareSummary = "来燥点，会玩点！";
                            weiboTitle = "这首歌在燥点已经被玩疯了！";
                            pTextTitle = "这首歌在燥点已经被玩疯了！";
                            pTextSummary = "来燥点，会玩点！";
                            url = "";
                            shareControlType = 0;
                            miniAppUsername = "MINI_APP_USERNAME_PLACEHOLDER";
                            miniAppPath = "";
                            miniAppTitle = "这首歌在燥点已经被玩疯了！";
                            miniAppSummary = "来燥点，会玩点！";
                            break;
                        case 2:
                            shareTitle = "这首歌在燥点已经被玩疯了！";
                            shareSummary = "来燥点，会玩点！";
                            weiboTitle = "这首歌在燥点已经被玩疯了！";
                            pTextTitle = "这首歌在燥点已经被玩疯了！";
                            pTextSummary = "来燥点，会玩点！";
                            url = "";
                            shareControlType = 0;
                            miniAppUsername = "MINI_APP_USERNAME_PLACEHOLDER";
                            miniAppPath = "";
                            miniAppTitle = "这首歌在燥点已经被玩疯了！";
                            miniAppSummary = "来燥点，会玩点！";
                            break;
                    }
                    break;
                case 5:
                    switch (subType) {
                        case 1:
                            shareTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            shareSummary = "来燥点，会玩点！";
                            weiboTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            pTextTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            pTextSummary = "来燥点，会玩点！";
                            url = "";
                            shareControlType = 0;
                            miniAppUsername = "MINI_APP_USERNAME_PLACEHOLDER";
                            miniAppPath = "";
                            miniAppTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            miniAppSummary = "来燥点，会玩点！";
                            break;
                        case 2:
                            shareTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            shareSummary = "来燥点，会玩点！";
                            weiboTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            pTextTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            pTextSummary = "来燥点，会玩点！";
                            url = "";
                            shareControlType = 0;
                            miniAppUsername = "MINI_APP_USERNAME_PLACEHOLDER";
                            miniAppPath = "";
                            miniAppTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            miniAppSummary = "来燥点，会玩点！";
                            break;
                    }
                    break;
            }
        }

        // Builds the result, substituting both tokens into the title, summary, Weibo title and
        // mini-app texts.
        ShareInfo shareInfo = new ShareInfo();
        // Example: a template "看${anchorName}的视频" with anchorName "最强拍摄者" yields "看最强拍摄者的视频"; the
        // objectTitle replace runs first, but order only matters if one replacement contains the
        // other token.
        shareInfo.shareTitle = shareTitle.replace("${objectTitle}", objectTitle).replace("${anchorName}", anchorName);
        shareInfo.shareSummary = shareSummary.replace("${objectTitle}", objectTitle).replace("${anchorName}", anchorName);
        shareInfo.weiboTitle = weiboTitle.replace("${objectTitle}", objectTitle).replace("${anchorName}", anchorName);
        // The pText fields are copied without token substitution.
        shareInfo.pTextTitle = pTextTitle;
        shareInfo.pTextSummary = pTextSummary;
        // Leaves url empty when none was supplied, so the appended query is then the whole link.
        if (!TextUtils.isEmpty(url)) {
            shareInfo.url = url;
        } else {
            shareInfo.url = "";
        }

        // The uid is always appended with "?", so a url that already has a query gets a second
        // "?"; with url "" and uid 42 the result is "?uid=42".
        shareInfo.url += "?uid=" + uid;
        shareInfo.shareControlType = shareControlType;
        shareInfo.miniAppUsername = miniAppUsername;
        shareInfo.miniAppPath = miniAppPath;
        // The mini-app path gets the same suffix, so an empty path becomes "?uid=42" for uid 42.
        shareInfo.miniAppPath += "?uid=" + uid;
        shareInfo.miniAppTitle = miniAppTitle.replace("${objectTitle}", objectTitle).replace("${anchorName}", anchorName);
        shareInfo.miniAppSummary = miniAppSummary.replace("${objectTitle}", objectTitle).replace("${anchorName}", anchorName);
        return shareInfo;
    }

    /**
     * Returns an empty string for any srcType other than 1 to 4, including 5; the second parameter
     * is not read.
     */
    private String getShareTitle(int srcType, int srcAction) {
        String shareTitle = "";
        switch (srcType) {
            case 1:
                shareTitle = "我在燥点发现了一个小视频，够燥你就点！";
                break;
            case 2:
                shareTitle = "我在燥点发现了一个小视频，够燥你就点！";
                break;
            case 3:
                shareTitle = "我在燥点玩最热的话题！";
                break;
            case 4:
                shareTitle = "这首歌在燥点已经被玩疯了！";
                break;
        }
        return shareTitle;
    }

    /**
     * Same mapping as getShareTitle but for summaries; only srcType 3 has its own text.
     */
    private String getShareSummary(int srcType, int srcAction) {
        String shareSummary = "";
        switch (srcType) {
            case 1:
                shareSummary = "来燥点，会玩点！";
                break;
            case 2:
                shareSummary = "来燥点，会玩点！";
                break;
            case 3:
                shareSummary = "来燥点开启超级话题拍摄！";
                break;
            case 4:
                shareSummary = "来燥点，会玩点！";
                break;
        }
        return shareSummary;
    }

    /**
     * Without network it shows a short toast and returns with no statistic and no share request.
     */
    private void share(SharePlatform platform) {
        if (!NetworkUtil.isNetworkAvailable(getHostContext())) {
            ToastUtil.showShortText("网络不给力");
        } else {
            // Click statistic per platform; all share the same first three arguments and differ
            // only in the last code.
            if (platform.equals(SharePlatform.WechatMoments)) {
                StatisticManager.reportEvent("20702", "0002", "3", "3");
            } else if (platform.equals(SharePlatform.SinaWeibo)) {
                StatisticManager.reportEvent("20702", "0002", "3", "1");
            } else if (platform.equals(SharePlatform.QZone)) {
                StatisticManager.reportEvent("20702", "0002", "3", "5");
            } else if (platform.equals(SharePlatform.QQ)) {
                StatisticManager.reportEvent("20702", "0002", "3", "4");
            } else if (platform.equals(SharePlatform.Wechat)) {
                StatisticManager.reportEvent("20702", "0002", "3", "2");
            }


            // Overwrites the shared request's platform, then asks the service to share it, passing
            // the loading text to show while it works.
            if (shareRequest != null && shareCallback != null) {
                shareRequest.platform = platform;
                shareService.shareRequest(shareRequest, shareCallback, "邀请好友加载中，请稍候");
            }
        }
    }

    /**
     * Static so a pending callback or delayed toast does not keep the activity alive; it uses only
     * the application context.
     */
    static class InviteShareCallback implements ShareCallback {
        /**
         * Cancelling a share does nothing: no toast and no statistic.
         */
        @Override
        public void onCancel(BasePlatform platform, int requestCode) {
        }

        /**
         * Platforms are matched by comparing BasePlatform.getName() with the SharePlatform enum
         * constant names.
         */
        @Override
        public void onComplete(BasePlatform platform, int requestCode, HashMap<String, Object> data) {
            // 判断是否是微信平台
            if (platform.getName().equals(SharePlatform.Wechat.name())) {
                // Only two exact device name strings get the delayed toast; every other device
                // after a WeChat share sees nothing from this callback.
                String brand = DeviceName.getDeviceName();
                // 判断是否是特定机型
                if (brand.equals("OPPO R9m") || brand.equals("OPPO R9s Plus")) {
                    // 延迟 500 毫秒提示分享成功
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        // Posted to the main looper so the Toast is created on the UI thread; the
                        // context is read again when the task runs, 500 ms later, and the toast is
                        // skipped if it is null.
                        @Override
                        public void run() {
                            if (null != BasicConfig.getInstance().getAppContext())
                                Toast.makeText(BasicConfig.getInstance().getAppContext(), "分享成功", Toast.LENGTH_SHORT).show();
                        }
                    }, 500);
                }
            }

            // Completion statistic with the same platform codes as share(), but using "0003" in
            // place of "0002" as the second argument.
            String pl = platform.getName();
            if (pl.equals(SharePlatform.WechatMoments.name())) {
                StatisticManager.reportEvent("20702", "0003", "3", "3");
            } else if (pl.equals(SharePlatform.SinaWeibo.name())) {
                StatisticManager.reportEvent("20702", "0003", "3", "1");
            } else if (pl.equals(SharePlatform.QZone.name())) {
                StatisticManager.reportEvent("20702", "0003", "3", "5");
            } else if (pl.equals(SharePlatform.QQ.name())) {
                StatisticManager.reportEvent("20702", "0003", "3", "4");
            } else if (pl.equals(SharePlatform.Wechat.name())) {
                StatisticManager.reportEvent("20702", "0003", "3", "2");
            }
        }

        /**
         * Failures are only logged under the activity's tag with the error message; the user sees
         * no message from this callback.
         */
        @Override
        public void onError(BasePlatform platform, int requestCode, Throwable error) {
            MLog.info(TAG, error.getMessage());
        }
    }
}
