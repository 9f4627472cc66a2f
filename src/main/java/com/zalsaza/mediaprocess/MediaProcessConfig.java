/*
 * Holds the settings for composing an edited video: source and output paths, clip and group lists,
 * a music track with its volumes and offset, the filter choice, overlays, and the speed and
 * reverse flags. The constructor sets the duration mode to "longest", creates the audio mixer and
 * the mix map, and builds the cache directory from the context's disk cache directory. Callers
 * then fill it through the setters or the public fields. The whole object is handed to
 * ConfigFormatter to produce its description string.
 */
package com.zalsaza.mediaprocess;

import android.content.Context;

import com.zalsaza.api.common.TimeEffect;
import com.zalsaza.mediaprocess.gpufilter.effect.OverlayEffect;
import com.zalsaza.mediaprocess.gpufilter.effect.VideoFilter;
import com.zalsaza.utils.FileUtils;
import com.zalsaza.ymrmodel.AudioMixBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaProcessConfig extends p {
  public static final String TAG = MediaProcessConfig.class.getSimpleName();

  public String outputDir;
  private String outputFile; //合成视频的输出路径

  private String sourcePath; //Source media file

  public ArrayList<Clip> segments = new ArrayList<Clip>();
  public ArrayList<ClipGroup> groups = new ArrayList<ClipGroup>();
  public int currentIndex = -1;
  private int mode = 0;
  public String audioPath = "";
  public String bgmPath = null;
  public int audioOffset = 0;
  public String title = ""; //title

  public float videoVolume = 1.f;
  public float musicVolume = 0.f;

  private double defaultRatio = 50.f;
  private List<TimeEffect> effects;
  private boolean enabled = false;

  private String cacheDir; //缓存文件夹路径，以路径分隔符结尾
  private ArrayList<VideoFilter> videoFilters = new ArrayList<VideoFilter>(); //视频滤镜
  private ArrayList<VideoFilter> audioFilters = new ArrayList<VideoFilter>(); //音频滤镜
  private ArrayList<OverlayEffect> overlays = new ArrayList<OverlayEffect>(); //视频叠加层

  private float speedScale = 0.0f;
  private boolean reversed = false;  //是否倒放
  private String filterName = null; //滤镜名 filterId为0时使用该字段
  private int filterId = 0;
  private ProcessOptions options = new ProcessOptions();

  private AudioMixer audioMixer;
  private Map<Integer, AudioMixBean> audioMixes;

  public MediaProcessConfig(Context context){
    options.setDurationMode("longest");
    audioMixes = new HashMap<Integer, AudioMixBean>();
    audioMixer = new AudioMixer();
    // Appending File.separator here lets later code add a file name directly to cacheDir without
    // inserting its own separator.
    cacheDir = FileUtils.getDiskCacheDir(context) + File.separator;
  }

  // 要编辑的源视频路径
  public void setSourcePath(String fn) {
    sourcePath = fn;
  }

  public String getSourcePath() {
    return sourcePath;
  }

  public float getSpeedScale() {
    return speedScale;
  }

  public boolean isReversed() {
    return reversed;
  }

  /**
   * A nonzero filterId takes priority and is looked up in FilterTable.filterNames, so filterName
   * is ignored while an id is set. For example, filterId 3 with filterName "x" returns the table
   * entry for 3, not "x". The method returns null when the id is 0 and no name is set.
   */
  public String getFilterName() {
    if (filterId != 0) {
      return FilterTable.filterNames.get(filterId);
    } else if (filterName != null) {
      return filterName;
    } else {
      return null;
    }
  }

  public ArrayList<VideoFilter> getVideoFilters() {
    return videoFilters;
  }

  public ArrayList<VideoFilter> getAudioFilters() {
    return audioFilters;
  }

  public ArrayList<OverlayEffect> getOverlays() {
    return overlays;
  }

  /**
   * With three arguments, the offset is 0 and the ratio comes from defaultRatio (50) through the
   * overloads below.
   */
  public void setAudio(String audio, float videoVolume, float musicVolume) {
    setAudio(audio, videoVolume, musicVolume, 0);
  }

  public void setAudio(String audio, float videoVolume, float musicVolume, int offset) {
    setAudio(audio, videoVolume, musicVolume, offset, defaultRatio);
  }

  /**
   * The audio path and both volumes are replaced together, so a later setVideoVolume or
   * setMusicVolume call overrides only the one value it sets.
   */
  public void setAudio(String audioPath, float videoVolume, float musicVolume, int offset, double ratio) {
    this.audioPath = audioPath;
    this.videoVolume = videoVolume;
    this.musicVolume = musicVolume;
    this.audioOffset = offset;
  }

  /**
   * The music goes through setAudio, so it lands in audioPath with the default ratio, and bgmPath
   * is left untouched.
   */
  public void setMusicParams(String musicPath, float videoVolume, float musicVolume, int offset) {
    setAudio(musicPath, videoVolume, musicVolume, offset);
  }

  public String getAudioPath() {
    return audioPath;
  }


  //输出的视频路径
  public void setOutputPath(String fn) {
    outputFile = fn;
  }

  public String getOutputPath() {
    return outputFile;
  }

  public float getVideoVolume() {
    return videoVolume;
  }

  public void setVideoVolume(float volume) {
    videoVolume = volume;
  }

  public float getMusicVolume() {
    return musicVolume;
  }

  public void setMusicVolume(float volume) {
    musicVolume = volume;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * The config counts as empty only when both volumes are exactly 0 and sourcePath is null. The
   * defaults (video 1, music 0) are therefore not empty, and any non-null source path, even an
   * empty string, also makes it non-empty.
   */
  public boolean isEmpty() {
    if (videoVolume == 0.f && musicVolume == 0.f &&
        sourcePath == null) {
      return true;
    } else {
      return false;
    }
  }

  public String toDescriptionString() {
    return ConfigFormatter.format(this);
  }

  public List<TimeEffect> getEffects() {
    return effects;
  }

  public class Clip {
    int type;
    String path;
    int startTime;
    int width;
    int height;
    double posX;
    double posY;
    @Override
    public boolean equals(Object obj) {
      // Every one of the seven fields must match. The path is compared null-safely, so two clips
      // with null paths can be equal, and posX and posY use exact double comparison.
      Clip r = (Clip)obj;
      if (r.startTime != startTime ||
          r.width != width ||
          r.height != height ||
          r.posX != posX ||
          r.posY != posY ||
          r.type != type ||
          !(r.path == null ? path == null : (path != null && r.path.equals(path)))) return false;

      return true;
    }
  }

  public class ClipRange extends Clip {
    int startIndex;
    int endIndex;
  }

  /**
   * Both values are boxed Doubles and stay null until they are assigned.
   */
  public class Keyframe {
    Double startValue;
    Double endValue;
  }

  /**
   * The group's keyframe list is not created here, so it stays null until it is assigned.
   */
  public class ClipGroup extends Clip {
    ArrayList<Keyframe> points;
  }
}
