/*
 * Public fields; msg and data start null.
 */
package com.duowan.jswebview.web.model;

/**
 * 返回给JS的通用结果：code 0 为成功，其余为失败；msg 为说明，data 为附带的数据。
 */
public class ResultData {
    public int code;
    public String msg;
    public Object data;

    public ResultData() {
        // No-argument form gives code 0.
        this(0);
    }

    public ResultData(int code) {
        this.code = code;
    }
}
