package com.duowan.minivideo.camera;

/**
 * 官方素材资源的信息（ICameraCore.saveOfficialResource 的参数）。
 */
public class OfficialResourceInfo {
}
