package com.duowan.baseapi.service.push;

import android.view.View;

import com.duowan.baseapi.service.IService;

import java.util.HashMap;

/**
 * The taskId given to showSchemeNotification identifies that card in removeScheme, showScheme and
 * dismissScheme. handleScheme takes the target URL, its source and data passed through.
 */
public interface ISchemeService extends IService {

    /**
     * 展示消息内容
     *
     * @param taskId 任务Id
     * @param content 消息内容
     * @param width 消息卡片宽度
     */
    void showSchemeNotification(long taskId, String content,
                                String button, float width,
                                HashMap<String,Object> extros, String url, View view);

    /**
     * 移除通知栏卡片
     *
     * @param taskId 任务Id
     */
    void removeScheme(long taskId);

    /**
     * 展示消息内容
     *
     * @param taskId 任务Id
     */
    void showScheme(long taskId);

    /**
     * 关闭scheme对话框
     *
     * @param taskId 任务id
     */
    void dismissScheme(long taskId);

    /**
     * 处理scheme跳转
     *
     * @param schemeUrl 需要跳转到哪个url
     * @param from 来源
     * @param transData 透传数据
     */
    void handleScheme(String schemeUrl, String from, String transData);
}
