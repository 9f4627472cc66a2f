/*
 * Base for upload requests. The constructor builds an UploadBS2Request task on the given Handler,
 * makes an UploadRetryManager its controller and attaches the listener from getListener. Requests
 * sort by priority first, then by order.
 */
package com.duowan.minivideo.upload.log;

import android.os.Handler;

/**
 * 上传请求抽象类，依赖{@link com.duowan.minivideo.upload.log.IUploadBS2Request IUploadBS2Request}
 *
 */
public abstract class BaseUploadRequest implements IUploadBS2Request {
    public UploadBS2Request task;
    protected UploadRetryManager callback;
    protected Priority priority;
    protected Integer order;

    @Override
    public int compareTo(IUploadBS2Request another) {
        return compareRequest(another);
    }

    public BaseUploadRequest(Handler handler) {
        priority = Priority.NORMAL;
        callback = new UploadRetryManager(handler);
        task = new UploadBS2Request(handler);
        task.setController(callback);
        task.setListener(getListener());
    }

    /**
     * @param order the order to set
     */
    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * 获取执行顺序
     */
    @Override
    public int getOrder() {
        return order;
    }

    /**
     * @param priority the priority to set
     */
    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    public int compareRequest(IUploadBS2Request other) {
        Priority priority = getPriority();
        Priority otherPriority = other.getPriority();

        // Higher priority sorts first, and equal priorities fall back to ascending order; e.g.
        // this HIGH (ordinal 2) against NORMAL (1) gives 1 - 2 = -1, so this request comes first.
        return priority == otherPriority ? getOrder() - other.getOrder() :
                otherPriority.ordinal() - priority.ordinal();
    }
}
