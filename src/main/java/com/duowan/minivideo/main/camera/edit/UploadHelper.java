/*
 * Builds device and app details for upload reports and derives a base name from a recorded video
 * file. reportPublishInfo sends the result of buildMobileInfo along with the video id through a
 * short-lived PublishModel.
 */
package com.duowan.minivideo.main.camera.edit;

import android.content.Context;
import android.os.Build;

import com.duowan.basesdk.util.GuidUtil;
import com.duowan.minivideo.opt.RecordPrivate;
import com.duowan.minivideo.upload.model.PublishModel;
import com.duowan.minivideo.upload.reqresp.nano.SvUpload;
import com.duowan.utils.TelephonyUtils2;
import com.zalsaza.utils.DeviceUtil;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.VersionUtil;

public class UploadHelper {
    /**
     * A null or empty video id sends nothing. The model is disposed right after the report is
     * issued.
     */
    public static void reportPublishInfo(String videoId) {
        if (!FP.empty(videoId)) {
            PublishModel model = new PublishModel();
            model.reportPublishInfo(videoId, buildMobileInfo());
            model.disposeAll();
        }
    }

    /**
     * Collects its fields from the app context and the device on every call, and nothing is
     * cached. app and os are fixed codes sent as they are.
     */
    public static SvUpload.MobileInfo buildMobileInfo() {
        Context context = BasicConfig.getInstance().getAppContext();
        SvUpload.MobileInfo info = new SvUpload.MobileInfo();
        info.app = 8;
        info.appVersion = VersionUtil.getLocalVer(context).getVersionNameWithoutSnapshot();
        info.os = 1;
        info.machine = DeviceUtil.getPhoneModel();
        info.osVersion = Build.VERSION.RELEASE;
        info.imei = TelephonyUtils2.getImei(context);
        info.guid = GuidUtil.getGuid();
        info.hdid = HiidoSDK.instance().getHdid(context);
        return info;
    }

    /**
     * Cuts at the last dot only when that dot is not the first character. "clip.mp4" gives "clip"
     * and "a.b.mp4" gives "a.b", while ".mp4" and "clip" come back unchanged.
     */
    public static String getNameWithoutExtension(RecordPrivate record) {
        String videoName = record.videoName;
        int dotIndex = videoName.lastIndexOf(".");
        return dotIndex > 0 && dotIndex < videoName.length() ? record.videoName.substring(0, dotIndex) : videoName;
    }
}
