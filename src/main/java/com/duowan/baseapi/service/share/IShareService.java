package com.duowan.baseapi.service.share;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.duowan.baseapi.service.IService;
import com.duowan.baseapi.service.share.wrapper.SharePlatform;
import com.duowan.baseapi.service.share.wrapper.ShareCallback;
import com.duowan.baseapi.service.share.wrapper.ShareRequest;
import com.duowan.baseapi.share.ShareInfo;

/**
 * The dialog methods take an int source while shareRequest takes a String one;
 * showShareDialogWithCallback also takes a long pageTitle. shareToPlatformAsync has the same
 * parameters as shareToPlatform.
 */
public interface IShareService extends IService {
    /**
     * 构建分享信息
     *
     * @param contentTypeMain  contentTypeMain
     * @param contentTypeChild contentTypeChild
     * @param shareType        shareType
     * @param objectTitle      objectTitle
     * @param anchorName       anchorName
     * @param resid            resid
     * @param contentUrl       contentUrl
     */
    ShareInfo buildShareInfo(int contentTypeMain, int contentTypeChild, int shareType, String objectTitle, String anchorName, long resid, String contentUrl);

    /**
     * 显示分享UI与列表
     *
     * @param activity 当前Activity
     * @param request  分享请求
     * @param from     分享来源
     */
    void showShareDialog(FragmentActivity activity, ShareRequest request, int from);

    /**
     * 显示分享UI与列表
     *
     * @param activity         当前Activity
     * @param request          分享请求
     * @param shareDialogFrom  分享来源
     * @param shareResultCallback 分享结果回调
     */
    void showShareDialogWithCallback(FragmentActivity activity, ShareRequest request, long pageTitle, int shareDialogFrom, ShareCallback shareResultCallback);

    /**
     * 分享到指定平台
     *
     * @param request  分享请求
     * @param callback 分享结果回调
     * @param from     分享来源
     */
    void shareRequest(ShareRequest request, ShareCallback callback, String from);

    /**
     * 分享到指定平台
     *
     * @param context  当前Context
     * @param platform 分享平台
     * @param callback 分享结果回调
     */
    void shareToPlatform(Context context, SharePlatform platform, ShareCallback callback);

    /**
     * 分享到指定平台
     *
     * @param context  当前Context
     * @param platform 分享平台
     * @param callback 分享结果回调
     */
    void shareToPlatformAsync(Context context, SharePlatform platform, ShareCallback callback);

}
