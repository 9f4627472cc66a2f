package com.duowan.minivideo.smallvideoplayv2.bottom;

import com.duowan.basesdk.mvp.view.BaseView;

/**
 * BottomPresenter calls these only while the view is attached, and delete results only for its own
 * video.
 */
public interface BottomView extends BaseView {

    /**
     * 播放状态变更
     *
     * @param status 状态
     */
    void onVideoStatus(int status);

    /**
     * 删除成功
     *
     * @param resId 视频唯一资源ID
     */
    void onDeleteSuccess(long resId);

    /**
     * 删除失败
     *
     * @param resId 视频唯一资源ID
     */
    void onDeleteFailed(long resId);

}
