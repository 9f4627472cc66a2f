/*
 * Contract giving the directory and key that locate a data file.
 */
package com.yy.mobile.file.data;

/**
 * Where a data file lives: its directory (under the external storage root) and its key.<br>
 * 数据文件的位置
 */
public interface FileDataParam {

    String getDataDir();

    String getDataKey();
}
