/*
 * Holds a file name and upload token built from one response item in
 * PublishModel.requestUploadToken; PreToken.prepare copies both into an UploadEntity.
 */
package com.duowan.minivideo.upload.bean;

public class FileToken {
    private String fileName;
    private String token;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
