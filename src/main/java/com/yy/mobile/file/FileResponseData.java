/*
 * Contract for the raw bytes a file request's work produces.
 */
package com.yy.mobile.file;

/**
 * The raw outcome of a file request's work, before it is parsed into the response.<br>
 * 文件请求的原始数据
 */
public interface FileResponseData {

    byte[] getData();
}
