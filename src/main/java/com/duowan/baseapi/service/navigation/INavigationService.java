package com.duowan.baseapi.service.navigation;

import android.app.Activity;
import android.content.Context;

import com.duowan.baseapi.service.IService;
import com.duowan.baseapi.shenqu.ShenquDetailMarshall;

import java.util.List;

/**
 * In openShenquDetail, position refers to an entry of videoItemList, so it should lie within the
 * list's bounds.
 */
public interface INavigationService extends IService {
    /**
     * 跳转到页面
     *
     * @param url 页面url
     */
    void navigateToUrl(Activity activity, String url);

    /**
     * 打开神曲详情
     *
     * @param context       参数
     * @param videoItemList 视频列表
     * @param position      播放中的视频位置
     * @param entryType     入口类型
     */
    void openShenquDetail(Context context, List<ShenquDetailMarshall> videoItemList, int position, int entryType);

    /**
     * Takes any Context, while navigateToUrl needs an Activity.
     */
    void openMainPage(Context context);
}
