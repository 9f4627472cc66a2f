/*
 * Marker interface whose nested enum sorts uploads into two kinds.
 */
package com.duowan.baseapi.upload;

/**
 * Describes a file to upload; the type tells what kind of upload it is.
 */
public interface IUploadInfo {

    enum UploadType {
        LOG,
        FIFE,
    }
}
