package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * 脚本素材视频上传时的扩展信息（VideoInfo.extendInfo）。
 */
@DontProguardClass
public class ScriptUploadExtendInfo implements Serializable {
}
