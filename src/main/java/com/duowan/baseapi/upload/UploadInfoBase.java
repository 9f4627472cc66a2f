/*
 * Holds mutable public upload parameters with defaults: type LOG, persisted, bucket "logupload",
 * content type "audio/mp3", and empty strings for name, path, hash, id and server fields.
 */
package com.duowan.baseapi.upload;

public class UploadInfoBase implements IUploadInfo {

    public IUploadInfo.UploadType mUploadType = IUploadInfo.UploadType.LOG;
    public boolean mIsPersisted = true;
    public String mUploadBucketName = "logupload";
    public String mUploadName = "";
    //the upload file path.
    public String mUploadPath = "";
    public String mSha1 = "";
    public String mContentType = "audio/mp3";
    public String mUploadId = "";
    //chunkserver ip
    public String mUploadChunkIp = "";
    public String mUploadZone = "";
    public String mUploadHost = "";


}
