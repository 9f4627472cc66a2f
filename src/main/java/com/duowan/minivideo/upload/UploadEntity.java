/*
 * Holds one file's upload state: token, file name, the local path to read, a completion flag and
 * the latest progress value. Parcelable lets a list of these travel inside the Bundle that
 * UploadService unpacks.
 */
package com.duowan.minivideo.upload;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadEntity implements Parcelable {

    private String token;
    private String fileName;
    private String filePath;
    private boolean uploadComplete;
    /**
     * UploadService weights this by 20 for the cover and 80 for the video, so 1.0 on both gives a
     * total of 100.
     */
    private float uploadProgress;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isUploadComplete() {
        return uploadComplete;
    }

    public void setUploadComplete(boolean uploadComplete) {
        this.uploadComplete = uploadComplete;
    }

    public float getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(float uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.fileName);
        dest.writeString(this.filePath);
        // The flag is written as a byte, 1 for true and 0 for false; reading treats any non-zero
        // byte as true.
        dest.writeByte(this.uploadComplete ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.uploadProgress);
    }

    public UploadEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one side but
     * not the other, or at a different position, makes every later field read the wrong data.
     */
    protected UploadEntity(Parcel in) {
        this.token = in.readString();
        this.fileName = in.readString();
        this.filePath = in.readString();
        this.uploadComplete = in.readByte() != 0;
        this.uploadProgress = in.readFloat();
    }

    /**
     * Android uses this static CREATOR to rebuild entities from a Parcel, as when
     * getParcelableArrayList restores the upload list.
     */
    public static final Creator<UploadEntity> CREATOR = new Creator<UploadEntity>() {
        @Override
        public UploadEntity createFromParcel(Parcel source) {
            return new UploadEntity(source);
        }

        @Override
        public UploadEntity[] newArray(int size) {
            return new UploadEntity[size];
        }
    };

    @Override
    public String toString() {
        return "UploadEntity{" +
                "token='" + token + '\'' +
                ", fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", uploadComplete=" + uploadComplete +
                ", uploadProgress=" + uploadProgress +
                '}';
    }
}
