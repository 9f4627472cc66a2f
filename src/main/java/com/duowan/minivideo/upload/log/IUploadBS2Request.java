/*
 * Contract for an upload request that is compared by priority and order, then executed.
 */
package com.duowan.minivideo.upload.log;

/**
 * 上传请求接口
 *
 */
public interface IUploadBS2Request extends Comparable<IUploadBS2Request>{
    /**
     * 当前请求的执行顺序
     */
    int getOrder();

    /**
     * 当前请求的执行优先级
     */
    Priority getPriority();

    /**
     * 处理请求任务
     */
    void execute();

    /**
     * 请求监听器
     */
    UploadBS2Request.UploadListener getListener();

    /**
     * 请求优先级
     */
    enum Priority {
        /**
         * Declaration order sets the ordinals that compareRequest ranks by.
         */
        LOW,
        NORMAL,
        HIGH
    }
}
