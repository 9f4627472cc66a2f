/*
 * Models a staged, reversible cut of one recorded segment, named by its 1-based index and its
 * length in milliseconds. apply() stages the change on the model's clip breakpoint stack (and, for
 * file clips, on the audio and video data managers). Afterwards, execute() makes the change
 * permanent or discard() reverts what was staged. ClipRecordAction drops a whole segment, while
 * ClipFileAction keeps a shortened copy of one.
 */
package com.duowan.minivideo.main.camera.record.clip;

import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.zalsaza.api.transcode.MediaFileUtil;
import com.zalsaza.datamanager.AudioDataManager;
import com.zalsaza.datamanager.VideoDataManager;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class ClipAction {

    protected final RecordModel recordModel;
    protected final int index;
    protected final long duration;

    /**
     * duration is the segment's full length; index 1 is the first segment, so index - 1 addresses
     * its start entry in the breakpoint lists.
     */
    public ClipAction(RecordModel recordModel, int index, int duration) {
        this.recordModel = recordModel;
        this.index = index;
        this.duration = duration;
    }

    public void apply() {
    }

    public abstract void execute();

    public void discard() {
    }

    public static final class ClipRecordAction extends ClipAction {

        public ClipRecordAction(RecordModel recordModel, int index, int duration) {
            super(recordModel, index, duration);
        }

        @Override
        public void apply() {
            // The whole segment is cut, so its end time is popped off the clip stack; this assumes
            // the segment's end is on top of the stack.
            recordModel.mClipBreakPointTimes.pop();
        }

        @Override
        public void execute() {
        }
    }

    public static final class ClipFileAction extends ClipAction {

        protected final long clipDuration;
        protected final String videoPath;
        protected final String tempClipPath;

        /**
         * clipDuration is the part cut off the end of this segment; the shortened file is expected
         * at the .clip path beside the segment file.
         */
        public ClipFileAction(RecordModel recordModel, int index, int duration, long clipDuration) {
            super(recordModel, index, duration);
            this.clipDuration = clipDuration;
            videoPath = recordModel.mSaveVideoPath + File.separator
                    + recordModel.mSaveVideoFileName
                    + "_" + index + ".mp4";
            tempClipPath = videoPath + ".clip";
        }


        protected final List<File> removedShots = new ArrayList<>();

        @Override
        public void apply() {
            String sdStorage = recordModel.mSaveVideoPath + File.separator + "screenShot";
            File sdDir = new File(sdStorage);
            // Snapshot names are matched by a prefix equal to the segment index.
            File[] snapshotsFiles = sdDir.listFiles(((dir, name) -> {
                return name.startsWith(String.valueOf(index)) && name.endsWith(".jpg");
            }));

            // snapshots beyond the kept share of this segment are removed on execute
            int leftCount = (int) (snapshotsFiles.length * (1f - clipDuration * 1.f / duration));
            for (int i = leftCount + 1; i < snapshotsFiles.length; i++) {
                removedShots.add(snapshotsFiles[i]);
            }

            // The data managers get the segment's 0-based position and the kept length, 4000 -
            // 1000 = 3000 in the example above.
            int breakPoint = index - 1;
            AudioDataManager.getInstance().removeFrom(breakPoint, duration - clipDuration);
            VideoDataManager.getInstance().removeFrom(breakPoint, duration - clipDuration);
            MediaFileUtil.deleteFile(tempClipPath);
            // The top end time shrinks by the cut, so 6000 with a 1000 cut becomes 5000.
            int videoDuration = recordModel.mClipBreakPointTimes.pop();
            recordModel.mClipBreakPointTimes.push((int) (videoDuration - clipDuration));
        }

        @Override
        public void discard() {
            removedShots.clear();
            FileUtil.delete(tempClipPath);

            AudioDataManager.getInstance().rollbackClip();
            VideoDataManager.getInstance().rollbackClip();
        }

        @Override
        public void execute() {
            MLog.info("ClipAction", "execute mRecordModel.mCaptureDuration =" + recordModel.mCaptureDuration + " ; clip =" + clipDuration
                    + "; index =" + index + ";duration =" + duration);

            for (File deleted : removedShots) {
                FileUtil.delete(deleted);
            }
            removedShots.clear();

            // The old segment file is deleted before the temp clip takes its name.
            FileUtil.delete(videoPath);
            FileUtil.rename(new File(tempClipPath), videoPath);
            recordModel.mCaptureDuration = recordModel.mCaptureDuration - clipDuration;
            recordModel.mLastTime = recordModel.mCaptureDuration;
            recordModel.mAudioLastTime = recordModel.mCaptureDuration;
            // The new total length becomes this segment's end time in the real breakpoint list.
            recordModel.mBreakPointTimes.set(index, (int) recordModel.mCaptureDuration);

            // The size check keeps index - 1 inside the list before its shadow path is blanked.
            if (recordModel.mShadowPicturePaths.size() >= index) {
                recordModel.mShadowPicturePaths.set(index - 1, "");
            }

            AudioDataManager.getInstance().commitClip();
            VideoDataManager.getInstance().commitClip();
        }
    }

}
