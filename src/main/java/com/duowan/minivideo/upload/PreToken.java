/*
 * Turns a FileToken array into a list of UploadEntity objects carrying each file name and token,
 * and marks itself ready once that list exists. prepare builds the list, reset empties it, drops
 * it to null and returns to idle, and isReady reports which of the two states holds.
 */
package com.duowan.minivideo.upload;

import com.duowan.minivideo.upload.bean.FileToken;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;

public class PreToken {
    public static int STATUS_IDLE = 0;
    public static int STATUS_READY = 1;
    public int status = STATUS_IDLE;

    public ArrayList<UploadEntity> tokens = new ArrayList<>();

    public PreToken() {
    }

    public PreToken(PreToken preToken){
        if (preToken!=null){
            this.status =preToken.status;
            if (preToken.tokens!=null){
                // ArrayList.clone is shallow, so the copy gets its own list but shares the same
                // UploadEntity objects with the source.
                this.tokens = (ArrayList<UploadEntity>) preToken.tokens.clone();
            }
        }
    }

    public void prepare(FileToken[] fileTokens) {
        // A null array leaves the list and the status as they were.
        if (fileTokens != null && (!FP.empty(fileTokens) || fileTokens.length >= 2)) {
            tokens = new ArrayList<>(fileTokens.length);
            for (int i = 0; i < fileTokens.length; i++) {
                UploadEntity entity = new UploadEntity();
                entity.setFileName(fileTokens[i].getFileName());
                entity.setToken(fileTokens[i].getToken());
                tokens.add(entity);
            }
            status = STATUS_READY;
            MLog.info("PreToken", "preTokens:" + tokens);
        }
    }

    public void reset() {
        status = STATUS_IDLE;
        if (tokens != null) {
            tokens.clear();
            tokens = null;
        }
    }

    public boolean isReady(){
        return status == STATUS_READY;
    }
}
