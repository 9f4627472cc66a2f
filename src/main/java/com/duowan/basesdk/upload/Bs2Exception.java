/*
 * Carries the details of a failed upload: the client exception plus either an upload progress
 * snapshot or a progress event, depending on which constructor was used. Only the field given to
 * that constructor is set, and the other stays null.
 */
package com.duowan.basesdk.upload;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.event.ProgressEventType;

public class Bs2Exception extends Exception {

    private UploadProgress progress;
    private com.yy.yycloud.bs2.event.a progressEvent;
    private BS2ClientException bs2ClientException;

    public Bs2Exception(com.yy.yycloud.bs2.event.a progressEvent, BS2ClientException bs2ClientException) {
        this.progressEvent = progressEvent;
        this.bs2ClientException = bs2ClientException;
    }

    public Bs2Exception(UploadProgress uploadProgress, BS2ClientException bs2ClientException) {
        this.progress = uploadProgress;
        this.bs2ClientException = bs2ClientException;
    }

    public UploadProgress getUploadProgress() {
        return progress;
    }

    /**
     * Valid only for exceptions built with a progress event; progressEvent is null when the
     * exception was built from an UploadProgress.
     */
    public ProgressEventType getEventType() {
        return progressEvent.a();
    }

    public BS2ClientException getBs2ClientException() {
        return bs2ClientException;
    }

}
