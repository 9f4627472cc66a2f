package com.yy.mobile.util.log;

/**
 * 日志收集打包的结果回调
 */
public interface LogCompressListener {

    /**
     * @param errNo 负数错误码，见 {@link LogManager} 的 ERR_* 以及 LogProvider 自定义的值
     */
    void onCompressError(int errNo);

    /**
     * @param packPath 打好的 zip 包路径
     */
    void onCompressFinished(String packPath);
}
