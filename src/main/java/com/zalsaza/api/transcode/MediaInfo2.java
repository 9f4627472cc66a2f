/*
 * Holds metadata for one media file in public mutable fields: paths, size, duration, dimensions,
 * codecs, container, audio format, frame rate, bitrate, location, title, rotation and a start/end
 * time range. Each field starts at zero or null until the code that fills it sets it.
 */
package com.zalsaza.api.transcode;

public class MediaInfo2 {
    public String inputPath = null;
    public String outputPath = null;
    public String tempPath = null;
    public int width = 0;
    public double duration = 0.0;
    public long fileSize = 0;
    public int videoCodec = 0;
    public String audioCodec = null;
    public String container = null;
    public int audioChannels = 0;
    public int audioSampleRate = 0;
    public float frameRate = 0;
    public int bitrate = 0;
    public double latitude = 0.0;
    public double longitude = 0.0;
    public String title = null;
    public double rotation = 0.0; //拍摄角度
    public  int height = 0;
    public int startTime = 0;
    public int endTime = 0;
}
