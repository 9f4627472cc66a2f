/*
 * Holds the details of one file download as plain public fields; it is the type that
 * JsCallback.onDownloadRequest receives. Two instances count as the same download when fileName,
 * downLoadUrl and storageName match, and equals and hashCode both use only those three fields.
 */
package com.duowan.jswebview.web.model;

public class DownloadFileInfo {
    public String fileDescription;
    public String fileName;
    public String downLoadUrl;
    public String iconUrl;
    public String storageName;
    public String fileType;

    public DownloadFileInfo(String fileDescription, String fileName, String downLoadUrl, String iconUrl, String storageName, String fileType) {
        this.fileDescription = fileDescription;
        this.fileName = fileName;
        this.downLoadUrl = downLoadUrl;
        this.iconUrl = iconUrl;
        this.storageName = storageName;
        this.fileType = fileType;
    }


    /**
     * fileDescription, iconUrl and fileType are not compared, so two infos for the same URL, name
     * and storage name but with different icons are equal. Each field is compared null-safely: two
     * nulls match, and a null never matches a non-null value.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DownloadFileInfo that = (DownloadFileInfo) o;

        if (downLoadUrl != null ? !downLoadUrl.equals(that.downLoadUrl) : that.downLoadUrl != null)
            return false;
        if (fileName != null ? !fileName.equals(that.fileName) : that.fileName != null)
            return false;
        if (storageName != null ? !storageName.equals(that.storageName) : that.storageName != null)
            return false;

        return true;
    }

    /**
     * Uses the same three fields as equals, combined in the order name, URL, storage with
     * multiplier 31, so equal objects always hash alike. A null field contributes 0.
     */
    @Override
    public int hashCode() {
        int result = fileName != null ? fileName.hashCode() : 0;
        result = 31 * result + (downLoadUrl != null ? downLoadUrl.hashCode() : 0);
        result = 31 * result + (storageName != null ? storageName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints all six fields, including the ones that equals ignores.
        return "DownLoadFileInfo{" +
                "fileDescription='" + fileDescription + '\'' +
                ", fileName='" + fileName + '\'' +
                ", downLoadUrl='" + downLoadUrl + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", storageName='" + storageName + '\'' +
                ", fileType='" + fileType + '\'' +
                '}';
    }
}
