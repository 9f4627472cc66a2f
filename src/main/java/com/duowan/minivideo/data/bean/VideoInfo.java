/*
 * Describes one video as the app tracks it through recording, export, upload and review. Public
 * fields hold metadata, file paths, snapshot data and upload JSON, and the parent class's state
 * field is read through the STATE_ constants. Static helpers create or remove working folders
 * under the shenqu directory, validate "width*height" strings, and turn a state code into a
 * show/hide decision or a Chinese status label. Instance methods derive the aspect ratio from dpi,
 * build and clear a per-video snapshot folder keyed by videoId, make a field-by-field copy, and
 * order instances by videoId in reverse.
 */
package com.duowan.minivideo.data.bean;

import android.text.TextUtils;

import com.duowan.minivideo.draft.VideoDraftModel;
import com.duowan.minivideo.main.camera.model.CameraModel;
import com.duowan.minivideo.shenqu.ShenquItem;
import com.duowan.utils.FilePaths;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@DontProguardClass
public class VideoInfo extends DefaultUploadInfo implements ShenquItem, Serializable, Comparable<VideoInfo> {

    public static final int STATE_PENDING = 0;
    public static final int STATE_EXPORTING = 1;
    public static final int STATE_EXPORT_SUCCESS = 2;
    public static final int STATE_EXPORT_ERROR = 3;

    public static final int STATE_WHILE_LIST_ACCEPTED = 6;

    /**
     * 99 is not in shouldShowState's list, so shouldShowState returns false for it; STATE_EXPIRE
     * and the two filter-export codes behave the same way.
     */
    public static final int STATE_CHECK_SUCCESS = 99;
    public static final int STATE_NOT_TRANSCODING = 7;
    public static final int STATE_CTS_FAIL = 8;
    public static final int STATE_NOT_UPLOAD = 9;
    public static final int STATE_NOT_UPLOADING = 10;
    public static final int STATE_UPLOADED = 11;
    public static final int STATE_UPLOAD_ERROR = 12;
    public static final int STATE_EXPIRE = 13;
    public static final int STATE_POST_WEB_ERROR = 14;
    public static final int STATE_POST_WEB_SUCCESS = 15;
    public static final int STATE_EXPORT_FILTER_VIDEO = 16;
    public static final int STATE_EXPORT_FILTER_VIDEO_FAIL = 17;

    /**
     * These review codes reuse 1 and 2 from STATE_EXPORTING and STATE_EXPORT_SUCCESS, so the
     * helpers below cannot tell the pairs apart. For example,
     * shouldShowState(STATE_EXPORT_SUCCESS) returns true because 2 is also STATE_NOT_AUDITTING,
     * and mapStateString gives that value the under-review label.
     */
    public static final int STATE_DELETED = 1;
    public static final int STATE_NOT_AUDITTING = 2;
    public static final int STATE_NOT_AUDITTED = 4;
    public static final int STATE_STAND_BY = 5;

    public static final int STATE_AUTO_PENDING = 100;

    public static final int STATE_REPORT_PENDING = 101;

    public static final int STATE_AUTO_PENDING_NOPASS = 102;
    public static final int STATE_AUTO_PENDING_PASS = 103;

    public static final int STATE_REPORT_PENDING_PASS = 104;
    public static final int STATE_REPORT_PENDING_FAIL = 105;

    /**
     * Extension that getSnapshotDirName appends to each numbered snapshot file.
     */
    public static final String LABEL_SNAPSHOT_EXT = "jpg";

    public static final String KEY_FILTER_EFFECT = "filterEffect";
    public static final String BASKETBALL_GAME_COMBO = "basketballGameCombo";
    public static final String BASKETBALL_GAME_SCORE = "basketballGameScore";
    public static final String KEY_IS_WHITENING = "isWhitening";

    public String mSnapshotDir;

    public static final String VALUE_VIDEOTYPE_YY = "1"; //yy视频
    public static final String VALUE_VIDEOTYPE_LOCAL = "3"; //本地视频
    public static final String VALUE_VIDEOTYPE_LOCAL_MP4 = "2";//本地视频 - mp4
    public static final String VALUE_VIDEOTYPE_LOCAL_TRANSCODED = "4";//本地转码 视频
    public static final String VALUE_VIDEOTYPE_LOCAL_PHOTO = "5";//本地照片 视频

    public long ownerId;
    public String ownername = "";

    public int shareIndex = -1;
    public long resId; // this is the long element id
    public String name;             // file name
    public String title;            // video title
    public String describe;         // video describe
    public String axis = "0.5,0.5"; // position of label in the view
    /**
     * Expected in the form "width*height", e.g. "720*1280"; getAspectRatio splits it on '*' and
     * reads the first two parts.
     */
    public String dpi;              // resolution
    /**
     * 1: yy视频 3: 本地视频
     */
    public String videoType = VALUE_VIDEOTYPE_YY;

    /**
     * Two durations are kept, durationMs as a long and duration as an int; copy carries both, and
     * nothing here converts one into the other.
     */
    public long durationMs;
    public int duration;
    /**
     * Gson reads and writes this field under the JSON key "Bitrate" instead of the field name.
     */
    @SerializedName("Bitrate")
    public int bitrate;             // bit rate
    public long size;               // file size
    public String coords;           // video label coords in my video list

    public String topicName;
    public String sha1;             // file sha1
    public String imageSha1;        // image sha1
    public String snapshotaddr;
    public boolean shouldDelete = false; // delete video

    // record thumb image
    public String screenShot;

    public String yyVersion = "";

    public String answer = "";

    public String recordSnapshotDir = "";

    public int videoWidth;
    public int videoHeight;

    /**
     * Both lists start empty. deleteVideoSnapshot only removes files when mSnapshotTimes has
     * entries, and copy hands the same list objects to the new instance instead of duplicating
     * them.
     */
    public List<String> snapshots = new ArrayList<>();
    public List<Long> mSnapshotTimes = new ArrayList<>();
    public boolean hasAllSnapshot = false;

    public String finalsign;
    public String orisign;

    public boolean isGamePkVideoMaterials = false;

    /**
     * copy passes these same org.json instances to the new object, so a put on one is visible
     * through the other.
     */
    public JSONObject uploadInfo = new JSONObject();

    public JSONObject uploadExtendInfo = new JSONObject();

    public long sceneId;
    public long scriptId;
    public String scriptTimestamp;

    public VideoShareInfo mVideoShareType = VideoShareInfo.video;
    public VideoExportState mVideoExportState = VideoExportState.normal;

    public long topicId;
    public boolean retryAble = true;

    // 0 default;1 local from new list;2 local from my list
    @SerializedName("play_from")
    public int playFrom = 0;

    public ScriptUploadExtendInfo extendInfo;
    public String msg = "";
    public String resourceType = "0"; // 0表示普通，1表示舞蹈
    public int errorCode;

    public String mExportUrl = "";
    public String mJoinResId = "";              // 加入透传参数mJoinResId = 频道ID | 业务ID | 业务子ID | 视频ID | 微信openid
    public boolean mIsScriptMaterials = false;   // 是否是脚本素材

    public int dialogType = 0; // 是否弹出绑定确认弹窗，0表示不弹出，1表示弹出

    public String pkVideoId;   //PK 视频id
    public int basketballGameCombo;//运动类游戏 最大连击数
    public int basketballGameScore;//运动类游戏 总分
    public int exportState = 0; //是否选择了点赞美化  0 表示未选取 1 表示选取

    /**
     * 该视频时否为唱歌音效中的重新录制
     */
    public boolean isTalkSongShootAgain;

    public String  mClipVideoUrl = "";  // 本地视频裁减后的保存路径

    /**
     * Asks VideoDraftModel for the snapshot path tied to CameraModel's current record time,
     * creates the directory tree if it is absent, and returns the absolute path whether or not
     * mkdirs succeeded.
     */
    public static String getShenquRecordSnapshotDir() {

        VideoDraftModel model = new VideoDraftModel();
        String camerDirPath = model.getRecordSnapshotPath(CameraModel.getInstance().getRecordTime());
        File cameraFile = new File(camerDirPath);
        MLog.debug("VideoInfo", "snapshot path = " + cameraFile.getAbsolutePath());
        if (!cameraFile.exists()) {
            cameraFile.mkdirs();
        }
        return cameraFile.getAbsolutePath();
    }

    /**
     * Uses the same create-if-missing pattern for the hidden .localVideoClip folder under the
     * shenqu directory.
     */
    public static String getLocalVideoClipDir() {
        File localVideoClipDir = new File(FilePaths.getShenquDir() + File.separator + ".localVideoClip");
        if (!localVideoClipDir.exists()) {
            localVideoClipDir.mkdirs();
        }
        return localVideoClipDir.getAbsolutePath();
    }

    /**
     * Returns the hidden .recordsnapshotcopy folder, creating it when needed;
     * deleteRecordSnapshotCopy removes this same path.
     */
    public static String getShenquRecordSnapshotCopyDir() {

        File cameraFile = new File(FilePaths.getShenquDir() + File.separator + ".recordsnapshotcopy");
        if (!cameraFile.exists()) {
            cameraFile.mkdirs();
        }
        return cameraFile.getAbsolutePath();
    }

    public static void deleteRecordSnapshotCopy() {

        File cameraFile = new File(FilePaths.getShenquDir() + File.separator + ".recordsnapshotcopy");
        if (cameraFile.exists()) {
            BasicFileUtils.removeDir(cameraFile.getAbsolutePath());
        }
    }

    /**
     * Removes a folder named recordsnapshot, without a leading dot, under the shenqu directory,
     * and does nothing when that folder is absent.
     */
    public static void deleteRecordSnapshot() {

        File cameraFile = new File(FilePaths.getShenquDir() + File.separator + "recordsnapshot");
        if (cameraFile.exists()) {
            BasicFileUtils.removeDir(cameraFile.getAbsolutePath());
        }
    }

    /**
     * Accepts only strings of the form "width*height" whose first two parts parse to positive
     * ints. "1280*720" splits into ["1280","720"] and returns true, "1280x720" gives one part and
     * returns false, and "0*720" fails the positive check. Parts after the second are ignored, so
     * "1280*720*1" also passes.
     */
    public static boolean checkDPI(String muxerData) {
        boolean isDPIRight = true;

        if (TextUtils.isEmpty(muxerData)) {
            return false;
        }

        // The asterisk is escaped because split takes a regular expression.
        String dpi[] = muxerData.split("\\*");

        if (dpi.length < 2) {
            return false;
        }

        int width = StringUtils.safeParseInt(dpi[0]);
        int height = StringUtils.safeParseInt(dpi[1]);
        if (width <= 0 || height <= 0) {
            return false;
        }

        return isDPIRight;
    }

    /**
     * 判断需要展示的审核状态
     */
    public static boolean shouldShowState(int state) {
        MLog.info("VideoInfo", "jdoe-videoinfo shouldShowState state=" + state);

        // Returns true for the listed transcode, upload, web-post and review codes, which include
        // STATE_PENDING and STATE_EXPORT_ERROR. Any other value, such as 1, STATE_EXPIRE (13), the
        // filter-export codes (16, 17) or STATE_CHECK_SUCCESS (99), falls through to false.
        switch (state) {
            case STATE_NOT_AUDITTED:
            case STATE_STAND_BY:
            case STATE_WHILE_LIST_ACCEPTED:
            case STATE_NOT_TRANSCODING:
            case STATE_CTS_FAIL:
            case STATE_NOT_UPLOAD:
            case STATE_NOT_UPLOADING:
            case STATE_UPLOADED:
            case STATE_UPLOAD_ERROR:
            case STATE_POST_WEB_ERROR:

            case STATE_POST_WEB_SUCCESS:
            case STATE_PENDING:
            case STATE_AUTO_PENDING:
            case STATE_AUTO_PENDING_NOPASS:
            case STATE_AUTO_PENDING_PASS:
            case STATE_REPORT_PENDING:
            case STATE_REPORT_PENDING_PASS:
            case STATE_REPORT_PENDING_FAIL:
            case STATE_NOT_AUDITTING:
            case STATE_EXPORT_ERROR:
                return true;
        }

        return false;
    }

    /**
     * Maps a state code to the Chinese label shown to the user. Every review code, STATE_PENDING
     * and STATE_EXPORT_ERROR read as under review. STATE_NOT_UPLOADING and STATE_UPLOADED both
     * read as uploading, and the upload, web-post and filter-export failures all read as upload
     * failed. Unlisted codes such as 1, 13 or 99 hit the default, which is also the under-review
     * label.
     */
    public static String mapStateString(int state) {
        MLog.info("VideoInfo", "jdoe-videoinfo mapStateString state=" + state);
        switch (state) {
            case VideoInfo.STATE_REPORT_PENDING:
            case VideoInfo.STATE_STAND_BY:
            case VideoInfo.STATE_WHILE_LIST_ACCEPTED:
            case VideoInfo.STATE_NOT_AUDITTED:
            case VideoInfo.STATE_AUTO_PENDING_PASS:
            case VideoInfo.STATE_REPORT_PENDING_PASS:
            case VideoInfo.STATE_REPORT_PENDING_FAIL:
            case VideoInfo.STATE_AUTO_PENDING:
            case VideoInfo.STATE_PENDING:
            case VideoInfo.STATE_AUTO_PENDING_NOPASS:
            case VideoInfo.STATE_NOT_AUDITTING:
            case VideoInfo.STATE_EXPORT_ERROR:
                return "审核中";

            case VideoInfo.STATE_NOT_TRANSCODING:
                return "转码中";
            case VideoInfo.STATE_CTS_FAIL:
                return "转码失败";

            case VideoInfo.STATE_NOT_UPLOAD:
                return "未上传";

            case VideoInfo.STATE_NOT_UPLOADING:
                return "上传中";
            case VideoInfo.STATE_UPLOADED:
                return "上传中";
            case VideoInfo.STATE_UPLOAD_ERROR:
                return "上传失败";

            case VideoInfo.STATE_POST_WEB_ERROR:
                return "上传失败";

            case VideoInfo.STATE_POST_WEB_SUCCESS:
                return "上传完成";
            case VideoInfo.STATE_EXPORT_FILTER_VIDEO:
                return "合成中";
            case VideoInfo.STATE_EXPORT_FILTER_VIDEO_FAIL:
                return "上传失败";
            default:
                return "审核中";
        }
    }

    /**
     * Builds a new instance and assigns fields one by one; the Lists and JSONObjects are shared
     * references, not duplicated. Of the fields declared in this class, sceneId, scriptId,
     * scriptTimestamp, extendInfo, mIsScriptMaterials and mClipVideoUrl are not assigned, so the
     * copy keeps their initial values. A newly added field must be assigned here to survive
     * copying.
     */
    public VideoInfo copy() {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.ownerId = ownerId;
        videoInfo.ownername = ownername;
        videoInfo.shareIndex = shareIndex;
        videoInfo.resId = resId;
        videoInfo.name = name;
        videoInfo.title = title;
        videoInfo.describe = describe;
        videoInfo.state = state;
        videoInfo.axis = axis;
        videoInfo.dpi = dpi;
        videoInfo.resurl = resurl;
        videoInfo.videoType = videoType;
        videoInfo.durationMs = durationMs;
        videoInfo.duration = duration;
        videoInfo.bitrate = bitrate;
        videoInfo.size = size;
        videoInfo.coords = coords;
        videoInfo.topicName = topicName;
        videoInfo.shouldDelete = shouldDelete;
        videoInfo.screenShot = screenShot;
        videoInfo.mSnapshotDir = mSnapshotDir;
        videoInfo.mSnapshotTimes = mSnapshotTimes;
        videoInfo.hasAllSnapshot = hasAllSnapshot;

        videoInfo.videoId = videoId;
        videoInfo.url = url;
        videoInfo.cvodid = cvodid;
        videoInfo.snapshotaddr = snapshotaddr;
        videoInfo.sha1 = sha1;
        videoInfo.contentType = contentType;

        videoInfo.finalsign = finalsign;
        videoInfo.orisign = orisign;

        videoInfo.playFrom = playFrom;
        videoInfo.topicId = topicId;

        videoInfo.snapshots = snapshots;

        videoInfo.mVideoShareType = mVideoShareType;
        videoInfo.mVideoExportState = mVideoExportState;
        videoInfo.uploadType = uploadType;
        videoInfo.imageSha1 = imageSha1;
        videoInfo.uploadInfo = uploadInfo;
        videoInfo.uploadExtendInfo = uploadExtendInfo;
        videoInfo.yyVersion = yyVersion;
        videoInfo.recordSnapshotDir = recordSnapshotDir;
        videoInfo.videoWidth = videoWidth;
        videoInfo.videoHeight = videoHeight;
        videoInfo.answer = answer;
        videoInfo.errorCode = errorCode;
        videoInfo.msg = msg;
        videoInfo.resourceType = resourceType;
        videoInfo.mExportUrl = mExportUrl;
        videoInfo.mJoinResId = mJoinResId;
        videoInfo.basketballGameCombo = basketballGameCombo;
        videoInfo.basketballGameScore = basketballGameScore;
        videoInfo.pkVideoId = pkVideoId;
        videoInfo.isGamePkVideoMaterials = isGamePkVideoMaterials;
        videoInfo.retryAble = retryAble;
        videoInfo.dialogType = dialogType;
        videoInfo.exportState = exportState;
        videoInfo.isTalkSongShootAgain = isTalkSongShootAgain;

        return videoInfo;
    }


    /**
     * Returns height divided by width from dpi, so "720*1280" gives 1280/720 ≈ 1.78. An empty dpi,
     * a string without '*', or a width that parses to 0 leaves the 4/3 default. A zero height
     * yields 0.0.
     */
    public double getAspectRatio() {
        double ratio = 4.0 / 3;
        if (!TextUtils.isEmpty(dpi)) {
            String dpis[] = dpi.split("\\*");
            if (dpis.length > 1) {
                int width = StringUtils.safeParseInt(dpis[0]);
                int height = StringUtils.safeParseInt(dpis[1]);
                if (width != 0) {
                    ratio = (double)height / width;
                }
            }
        }
        return ratio;
    }

    /**
     * Removes the folder only when snapshot times were recorded; getSnapshotDir runs first and
     * creates the folder before it is removed.
     */
    public void deleteVideoSnapshot() {
        if (mSnapshotTimes.size() > 0) {
            BasicFileUtils.removeDir(getSnapshotDir());
        }
    }

    /**
     * Builds a five-digit zero-padded file name, e.g. 7 becomes "00007.jpg"; numbers above 99999
     * just get more digits.
     */
    public String getSnapshotDirName(int i) {
        return String.format("%05d", i) + "." + LABEL_SNAPSHOT_EXT;
    }

    /**
     * Recomputes mSnapshotDir on every call from the label snapshot root and videoId, overwriting
     * any earlier value. It also creates the folder if it is missing, so even a plain read touches
     * the file system.
     */
    public String getSnapshotDir() {
        mSnapshotDir = FilePaths.getLabelSnapshotDir() + File.separator + videoId;
        File snapshotDir = new File(mSnapshotDir);
        if (!snapshotDir.exists()) {
            snapshotDir.mkdirs();
        }
        return mSnapshotDir;
    }

    @Override
    public String toString() {
        return "VideoInfo{" +
                "videoId=" + videoId +
                ", scriptId=" + scriptId +
                ", scriptTimestamp=" + scriptTimestamp +
                ", sceneId=" + sceneId +
                ", mIsScriptMaterials=" + mIsScriptMaterials +
                ", extendInfo=" + extendInfo +
                ", ownerId=" + ownerId +
                ", ownername='" + ownername + '\'' +
                ", shareIndex=" + shareIndex +
                ", state=" + state +
                ", cvodid=" + cvodid +
                ", url=" + url +
                ", resurl=" + resurl +
                ", mExportUrl=" + mExportUrl +
                ", resourceType=" + resourceType +
                ", mJoinResId=" + mJoinResId +
                ", resId=" + resId +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", describe='" + describe + '\'' +
                ", axis='" + axis + '\'' +
                ", dpi='" + dpi + '\'' +
                ", videoType='" + videoType + '\'' +
                ", durationMs=" + durationMs +
                ", duration=" + duration +
                ", bitrate=" + bitrate +
                ", size=" + size +
                ", coords='" + coords + '\'' +
                ", snapshotaddr='" + snapshotaddr + '\'' +
                ", sha1='" + sha1 + '\'' +
                ", imageSha1='" + imageSha1 + '\'' +
                ", finalsign='" + finalsign + '\'' +
                ", orisign='" + orisign + '\'' +
                ", topicName='" + topicName + '\'' +
                ", shouldDelete=" + shouldDelete +
                ", screenShot='" + screenShot + '\'' +
                ", yyVersion='" + yyVersion + '\'' +
                ", answer='" + answer + '\'' +
                ", recordSnapshotDir='" + recordSnapshotDir + '\'' +
                ", videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                ", snapshots=" + snapshots +
                ", mSnapshotTimes=" + mSnapshotTimes +
                ", mSnapshotDir='" + mSnapshotDir + '\'' +
                ", hasAllSnapshot=" + hasAllSnapshot +
                ", uploadInfo=" + uploadInfo +
                ", pkVideoId=" + pkVideoId +
                ", basketballGameCombo=" + basketballGameCombo +
                ", basketballGameScore=" + basketballGameScore +
                ", isGamePkVideoMaterials=" + isGamePkVideoMaterials +
                ", uploadExtendInfo=" + uploadExtendInfo +
                ", mVideoShareType=" + mVideoShareType +
                ", mVideoExportState=" + mVideoExportState +
                ", topicId=" + topicId +
                ", playFrom=" + playFrom +
                ", errorCode=" + errorCode +
                ", msg=" + msg +
                ", dialogType =" + dialogType +
                ", retryAble=" + retryAble +
                ", exportState=" + exportState +
                ", isTalkSongShootAgain=" + isTalkSongShootAgain  +
                '}';
    }

    @Override
    public int compareTo(VideoInfo anotherInstance) {
        if (anotherInstance != null && anotherInstance.videoId != null && videoId != null) {
            return anotherInstance.videoId.compareTo(this.videoId);
        }
        return 0;
    }

    /**
     * Held in mVideoShareType, which defaults to video; copy carries the value over.
     */
    public static enum VideoShareInfo {
        topic_group,
        video, //只有视频
    }

    /**
     * Held in mVideoExportState, which defaults to normal; copy carries the value over.
     */
    public enum VideoExportState {
        normal, // 为选中时的界面显示
        exporting, // 正在导出视频时的界面显示
        exporterror, // 导出视频时的界面显示
        exported, // 导出视频文件完成后的界面显示
    }
}
