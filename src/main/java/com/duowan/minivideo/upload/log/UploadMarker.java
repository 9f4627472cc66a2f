/*
 * Empty marker interface: it declares no methods for implementers.
 */
package com.duowan.minivideo.upload.log;

public interface UploadMarker {
}
