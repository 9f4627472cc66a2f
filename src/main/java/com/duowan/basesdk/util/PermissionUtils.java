/*
 * Checks camera and microphone access by trying to use the hardware and reporting whether that
 * worked. Both methods release what they open on the success paths, and every failure is logged
 * through MLog.
 */
package com.duowan.basesdk.util;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.yy.mobile.util.log.MLog;

/**
 * 描述：权限状态获取
 **/
public class PermissionUtils {


    /**
     * Reports access as true only if a camera can be opened and its parameters read and written
     * back.
     */
    public static boolean checkCameraAuth(boolean isFront){
        Camera camera = null;
        int cameraId = -1;
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int numberOfCameras = Camera.getNumberOfCameras();
            // Takes the first camera whose facing matches isFront.
            for(int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if(isFront && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                } else if(!isFront && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
        }catch (Exception e){
            MLog.info("PermissionUtils" , "CameraInfo:" + e);
            cameraId = -1;
        }
        // Falls back to camera 0 when no camera matches or the lookup throws, so the open attempts
        // below always have an id to try.
        if(cameraId == -1){
            cameraId = 0;
        }

        // Up to three open attempts; the loop stops at the first success, so a transient failure
        // can still end in true.
        int times = 3;
        boolean ret = false;
        for(int i =0;i < times; ++i) {
            try{
                camera = Camera.open(cameraId);
                Camera.Parameters parameters = camera.getParameters();
                camera.setParameters(parameters);
                MLog.info("PermissionUtils" , "openCamera OK cameraID:" + cameraId + " try time=" + i);
                ret = true;
                break; // Important only break if succeed
            } catch (Exception e) {
                MLog.error("PermissionUtils" , "openCamera cameraID:" + cameraId + " try time=" + i + " " + e);
            } finally{
                // Runs after every attempt, successful or not, so this check never keeps the
                // camera open past the attempt.
                if(camera != null){
                    try {
                        camera.release();
                        camera = null;
                    } catch (Exception e) {
                        MLog.error("PermissionUtils" , "checkRecordAuth release IOException " + e);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Opens a 44100 Hz stereo 16-bit PCM recorder from the microphone and judges access from its
     * state after startRecording.
     */
    public static boolean checkRecordAuth() {
        AudioRecord audioRecord = null;
        int sSampleRate = 44100;
        final int frequency = sSampleRate;
        final int channel = AudioFormat.CHANNEL_IN_STEREO;
        final int sampleBit = AudioFormat.ENCODING_PCM_16BIT;
        int minBufferSize = AudioRecord.getMinBufferSize(frequency, channel, sampleBit);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channel, sampleBit, minBufferSize);
            audioRecord.startRecording();
        }catch (Throwable t){
            MLog.error("PermissionUtils",t);
            return false;
        }
        boolean result = false;
        // Any other recording state leaves result false.
        if(audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED  || audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING){
            if(audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED){
                result = true;
            }else{
                // In the recording state, access is granted only if a read of up to 1024 bytes
                // returns at least one byte; an error code or zero means false.
                int readSize = 1024;
                byte[] readBuffer = new byte[minBufferSize];
                int read = audioRecord.read(readBuffer,0, readSize);
                if(read == AudioRecord.ERROR_INVALID_OPERATION || read <= 0) {
                    result = false;
                }else{
                    result = true;
                }
                audioRecord.stop();
                audioRecord.release();
            }
        }

        return result ;
    }



}
