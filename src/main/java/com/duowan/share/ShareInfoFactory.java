/*
 * Builds the texts, links and mini-program fields of a share payload for a given content type and
 * share channel. Callers reach one shared instance through getInstance. buildShareInfo first
 * cleans its inputs and asks the ShareLanguageProvider from ServiceLocator for configured texts.
 * It fills any missing configured field from getDefaultTitle, getDefaultSummary or fixed literals,
 * or uses built-in texts when nothing is configured. It then substitutes placeholders and appends
 * tracking parameters into a new ShareInfo; the class keeps no state between calls.
 */
package com.duowan.share;

import android.net.Uri;
import android.text.TextUtils;

import com.duowan.baseapi.share.ShareInfo;
import com.duowan.baseapi.share.ShareLanguageDefaultInfo;
import com.duowan.baseapi.share.ShareLanguageProvider;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.utils.AtTextParser;
import com.yy.mobile.util.FP;

public class ShareInfoFactory {

    /**
     * The JVM initializes this holder class once, when getInstance first touches it, so the
     * instance is created lazily and only once, even with concurrent callers.
     */
    private static class InstanceHolder {
        private static final ShareInfoFactory instance = new ShareInfoFactory();
    }

    public static ShareInfoFactory getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Package-private, so code outside this package goes through getInstance, while code in the
     * same package can still create its own instances.
     */
    ShareInfoFactory() {

    }


    /**
     * Returns a new ShareInfo on every call. Configured texts from the provider win over built-in
     * ones, and a non-empty objectTitle replaces the configured summary. The result always has its
     * title, summary, weibo title, pText fields, control type and mini-program fields assigned,
     * and the url only when a template exists.
     */
    public ShareInfo buildShareInfo(
            int contentTypeMain,
            int contentTypeChild,
            int shareType,
            String objectTitle,
            String anchorName,
            long resid,
            String contentUrl) {

        String shareTitle = "";
        String shareSummary = "";
        String pTextTitle = "";
        String pTextSummary = "";
        String weiboTitle = "";
        String url = "";

        int shareId = 0;
        int controlType = 0;

        String miniAppUsername = "";
        String miniAppPath = "";
        String miniAppTitle = "";
        String miniAppSummary = "";

        // The title goes through AtTextParser before it can become the summary or be substituted,
        // and the call is skipped for null or empty input.
        if (!TextUtils.isEmpty(objectTitle)) {
            objectTitle = AtTextParser.toPlainText(objectTitle);
        }

        // Null values are turned into empty strings here because String.replace throws on a null
        // replacement, and both values are substituted into several templates below.
        if (FP.empty(objectTitle)) {
            objectTitle = "";
        }

        if (FP.empty(anchorName)) {
            anchorName = "";
        }




        // A negative child type is clamped before the provider lookup, and the clamped value is
        // also what the url and mini-program suffixes carry, so -1 is reported as
        // contentTypeChild=0.
        if (contentTypeChild < 0) {
            contentTypeChild = 0;
        }

        ShareLanguageProvider provider = ServiceLocator.getService(ShareLanguageProvider.class);
        ShareLanguageDefaultInfo defaultInfo = provider.getShareLanguageInfo(contentTypeMain, contentTypeChild, shareType);
        if (defaultInfo != null) {

            shareTitle = defaultInfo.shareTitle;
            // The caller's title is preferred as summary; the configured summary is used only when
            // no title was given.
            if (TextUtils.isEmpty(objectTitle)) {
                shareSummary = defaultInfo.shareSummary;
            } else {
                shareSummary = objectTitle;
            }

            weiboTitle = defaultInfo.weiboTitle;
            pTextTitle = defaultInfo.pTextTitle;
            pTextSummary = defaultInfo.pTextSummary;
            url = defaultInfo.url;


            shareId = defaultInfo.id;
            controlType = defaultInfo.shareControlType;
            miniAppUsername = defaultInfo.miniAppUsername;
            miniAppPath = defaultInfo.miniAppPath;
            miniAppTitle = defaultInfo.miniAppTitle;
            miniAppSummary = defaultInfo.miniAppSummary;

            // Each null configured field is replaced so the replace calls below never run on null.
            // Because this runs after the choice above, a null configured summary yields the
            // built-in summary even when objectTitle was non-empty. For contentTypeMain 5 or
            // unknown types the defaults are empty strings.
            if (defaultInfo.shareTitle == null) {
                shareTitle = getDefaultTitle(contentTypeMain, shareType);
            }

            if (defaultInfo.shareSummary == null) {
                shareSummary = getDefaultSummary(contentTypeMain, shareType);
            }

            if (defaultInfo.weiboTitle == null) {
                weiboTitle = getDefaultTitle(contentTypeMain, shareType);
            }

            if (defaultInfo.pTextTitle == null) {
                pTextTitle = getDefaultTitle(contentTypeMain, shareType);
            }

            if (defaultInfo.pTextSummary == null) {
                pTextSummary = getDefaultSummary(contentTypeMain, shareType);
            }

            // An empty url makes the url block below skip both substitution and the tracking
            // suffix.
            if (url == null) {
                url = "";
            }

            if (miniAppUsername == null) {
                miniAppUsername = "YOUR_MINI_APP_USERNAME";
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
            // No configured texts available: fall back to built-in ones
            switch (contentTypeMain) {
                // Built-in texts exist only for share types 1 and 2. Any other shareType, or a
                // contentTypeMain outside 1 to 5, leaves every text empty and the ids at 0, so the
                // result has empty titles and an unassigned url.
                case 1:
                    switch (shareType) {
                        case 1:
                        case 2:
                            shareTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            shareSummary = "来燥点，会玩点！";
                            weiboTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            pTextTitle = shareTitle;
                            pTextSummary = shareSummary;
                            url = "";
                            shareId = 0;
                            controlType = 0;

                            miniAppUsername = "YOUR_MINI_APP_USERNAME";
                            miniAppPath = "";
                            miniAppTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            miniAppSummary = "来燥点，会玩点！";
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    switch (shareType) {
                        case 1:
                        case 2:
                            shareTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            shareSummary = "来燥点，会玩点！";
                            weiboTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            pTextTitle = shareTitle;
                            pTextSummary = shareSummary;
                            url = "";
                            shareId = 0;
                            controlType = 0;

                            miniAppUsername = "YOUR_MINI_APP_USERNAME";
                            miniAppPath = "";
                            miniAppTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            miniAppSummary = "来燥点，会玩点！";
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    switch (shareType) {
                        case 1:
                        case 2:
                            shareTitle = "我在燥点玩最热的话题！";
                            shareSummary = "来燥点开启超级话题拍摄！";
                            weiboTitle = "我在燥点玩最热的话题！";
                            pTextTitle = shareTitle;
                            pTextSummary = shareSummary;
                            url = "";
                            shareId = 0;
                            controlType = 0;

                            miniAppUsername = "YOUR_MINI_APP_USERNAME";
                            miniAppPath = "";
                            miniAppTitle = "我在燥点玩最热的话题！";
                            miniAppSummary = "来燥点开启超级话题拍摄！";
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                    switch (shareType) {
                        case 1:
                        case 2:
                            shareTitle = "这首歌在燥点已经被玩疯了！";
                            shareSummary = "来燥点，会玩点！";
                            weiboTitle = "这首歌在燥点已经被玩疯了！";
                            pTextTitle = shareTitle;
                            pTextSummary = shareSummary;
                            url = "";
                            shareId = 0;
                            controlType = 0;

                            miniAppUsername = "YOUR_MINI_APP_USERNAME";
                            miniAppPath = "";
                            miniAppTitle = "这首歌在燥点已经被玩疯了！";
                            miniAppSummary = "来燥点，会玩点！";
                            break;
                        default:
                            break;
                    }
                    break;
                case 5:
                    switch (shareType) {
                        case 1:
                        case 2:
                            shareTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            shareSummary = "来燥点，会玩点！";
                            weiboTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            pTextTitle = shareTitle;
                            pTextSummary = shareSummary;
                            url = "";
                            shareId = 0;
                            controlType = 0;

                            miniAppUsername = "YOUR_MINI_APP_USERNAME";
                            miniAppPath = "";
                            miniAppTitle = "我在燥点发现了一个小视频，够燥你就点！";
                            miniAppSummary = "来燥点，会玩点！";
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }

        }

        ShareInfo shareInfo = new ShareInfo();
        // ${objectTitle} is replaced before ${anchorName}, so a title that itself contains the
        // literal ${anchorName} also gets the anchor name inserted.
        shareInfo.shareTitle = shareTitle.replace("${objectTitle}", objectTitle).replace("${anchorName}", anchorName);
        shareInfo.shareSummary = shareSummary.replace("${objectTitle}", objectTitle).replace("${anchorName}", anchorName);
        shareInfo.weiboTitle = weiboTitle.replace("${objectTitle}", objectTitle).replace("${anchorName}", anchorName);
        // The pText fields are copied as they are, without placeholder substitution.
        shareInfo.pTextTitle = pTextTitle;
        shareInfo.pTextSummary = pTextSummary;

        // The suffix starts with &, so the template is expected to contain its own query. For
        // example, template p?id=${resid} with resid 42, shareId 0, main type 1, child 0,
        // shareType 2 and control 0 becomes
        // p?id=42&shareId=0&contentTypeSub=1&contentTypeChild=0&shareType=2&shareControlType=0;
        // contentTypeSub carries contentTypeMain.
        if (!TextUtils.isEmpty(url)) {
            shareInfo.url = url
                    .replace("${resid}", String.valueOf(resid));
            shareInfo.url += ("&shareId=" + shareId + "&contentTypeSub=" + contentTypeMain + "&contentTypeChild=" + contentTypeChild + "&shareType=" + shareType + "&shareControlType=" + controlType);
        }
        shareInfo.shareControlType = controlType;

        shareInfo.miniAppUsername = miniAppUsername;

        // The content url is percent-encoded before it goes into ${resUrl}, so its own ?, & and /
        // characters do not split the mini-program path's query. Null or empty input substitutes
        // an empty string.
        if (!TextUtils.isEmpty(contentUrl)) {
            contentUrl = Uri.encode(contentUrl);
        } else {
            contentUrl = "";
        }
        shareInfo.miniAppPath = miniAppPath
                .replace("${resid}", String.valueOf(resid))
                .replace("${resUrl}", contentUrl)
                ;
        // Unlike the url, this suffix is appended even when the path template is empty, giving a
        // path that starts with &shareId=.
        shareInfo.miniAppPath += ("&shareId=" + shareId + "&contentTypeSub=" + contentTypeMain + "&contentTypeChild=" + contentTypeChild + "&shareType=" + shareType + "&shareControlType=" + controlType);
        shareInfo.miniAppTitle = miniAppTitle.replace("${objectTitle}", objectTitle).replace("${anchorName}", anchorName);
        shareInfo.miniAppSummary = miniAppSummary.replace("${objectTitle}", objectTitle).replace("${anchorName}", anchorName);
        return shareInfo;

    }

    /**
     * The title is chosen by contentTypeMain alone: types 1 and 2 share one text, 3 and 4 have
     * their own, and any other value gives an empty string.
     */
    private String getDefaultTitle(int contentTypeMain, int shareType) {
        String defaultTitle = "";
        switch (contentTypeMain) {
            case 1:
                defaultTitle = "我在燥点发现了一个小视频，够燥你就点！";
                break;
            case 2:
                defaultTitle = "我在燥点发现了一个小视频，够燥你就点！";
                break;
            case 3:
                defaultTitle = "我在燥点玩最热的话题！";
                break;
            case 4:
                defaultTitle = "这首歌在燥点已经被玩疯了！";
                break;
            default:
                break;
        }
        return defaultTitle;
    }

    /**
     * The summary follows the same rule: types 1, 2 and 4 share one text, type 3 has its own, and
     * any other value gives an empty string.
     */
    private String getDefaultSummary(int contentTypeMain, int shareType) {
        String defaultSummary = "";
        switch (contentTypeMain) {
            case 1:
                defaultSummary = "来燥点，会玩点！";
                break;
            case 2:
                defaultSummary = "来燥点，会玩点！";
                break;
            case 3:
                defaultSummary = "来燥点开启超级话题拍摄！";
                break;
            case 4:
                defaultSummary = "来燥点，会玩点！";
                break;
            default:
                break;
        }
        return defaultSummary;
    }


}
