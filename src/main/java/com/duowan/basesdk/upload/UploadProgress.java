/*
 * Holds a snapshot of an upload: its status, the uploader client, the percent done, the total and
 * current lengths, and an error code.
 */
package com.duowan.basesdk.upload;

import com.yy.yycloud.bs2.e.a_2;

public class UploadProgress {

    private int status;

    private a_2 uploader;

    private float percent;

    private long totalLength;

    private long currentLength;

    private int errorCode;

    /**
     * In the log text, the labels precent, totleLen and curLen stand for percent, totalLength and
     * currentLength.
     */
    @Override
    public String toString() {
        return "UploadProgress{" +
                "status=" + status +
                ", uploader=" + uploader +
                ", precent=" + percent +
                ", totleLen=" + totalLength +
                ", curLen=" + currentLength +
                ", errorCode=" + errorCode +
                '}';
    }
}
