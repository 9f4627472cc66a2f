/*
 * A mutable record of the choices made while shooting and editing a video, read and written
 * directly through public fields. String ids default to "0", numbers default to 0, and every
 * collection starts empty. Several features pair a HashSet with an ArrayList: the set keeps each
 * value once, while the list can keep the sequence, including repeats. reset restores the same
 * defaults the constructor sets.
 */
package com.duowan.minivideo.main.camera.statistic;

import java.util.ArrayList;
import java.util.HashSet;

public class ShootStatistics {
    public HashSet<Integer> speedIds; //播放速度
    public String beautyLevel; //美颜等级
    public String filterId; //滤镜ID
    public String stickerId; //贴纸ID
    public String musicId; //音乐ID
    public HashSet<String> tagNames;  // 音乐标签
    public String templateId;  //模板ID
    public HashSet<Integer> effectIds;  //特效Id
    /**
     * A single speed value. speedValues below holds the distinct float speeds separately.
     */
    public float ratio;  //速率
    public HashSet<Integer> transitionIds; //转场特效ID
    /**
     * Ordered counterpart to transitionIds. The same pairing applies to the text, music effect,
     * share, cut and used-path fields.
     */
    public ArrayList<Integer> transitionOrder;
    public HashSet<Integer> textIds;  // 水印 id
    public ArrayList<Integer> textOrder;
    public HashSet<Integer> musicEffectIds;  // 音效ID
    public ArrayList<Integer> musicEffectOrder;
    public HashSet<Float> speedValues;  // 速率
    public HashSet<String> keywords; // 关键词
    public String source;  // 拍摄来源
    public float volume;
    public float brightness;  //亮度
    public float contrast;  //对比度
    public int count;  // 上传次数
    public HashSet<String> shareTargets; //分享渠道
    public ArrayList<String> shareOrder;  //分享顺序
    public HashSet<Integer> cutIds;  //裁剪比例ID
    public ArrayList<Integer> cutOrder;   //裁剪比例ID顺序
    public long durationMs;  //总时长
    public String pageId;  //页面ID
    public String refererId;  //热点ID
    public HashSet<String> usedPaths;
    public ArrayList<String> usedPathOrder;

    /**
     * Every collection is created here and never replaced later, so callers may keep references to
     * them.
     */
    public ShootStatistics() {
        this.speedIds = new HashSet<>();
        this.beautyLevel = "0";
        this.filterId = "0";
        this.stickerId = "0";
        this.musicId = "0";
        this.tagNames = new HashSet<>();
        this.templateId = "0";
        this.effectIds = new HashSet<>();
        this.ratio = 0.0f;
        this.transitionIds = new HashSet<>();
        this.transitionOrder = new ArrayList<>();
        this.textIds = new HashSet<>();
        this.textOrder = new ArrayList<>();
        this.musicEffectIds = new HashSet<>();
        this.musicEffectOrder = new ArrayList<>();
        this.speedValues = new HashSet<>();
        this.keywords = new HashSet<>();
        this.source = "0";
        this.volume = 0.0f;
        this.brightness = 0.0f;
        this.contrast = 0.0f;
        this.count = 0;
        this.shareTargets = new HashSet<>();
        this.shareOrder = new ArrayList<>();
        this.cutIds = new HashSet<>();
        this.cutOrder = new ArrayList<>();
        this.durationMs = 0;
        this.pageId = "0";
        this.refererId = "0";
        this.usedPaths = new HashSet<>();
        this.usedPathOrder = new ArrayList<>();
    }

    /**
     * Collections are cleared in place rather than reallocated. References held elsewhere still
     * point to the same, now empty, objects. A new field must be reset here as well as initialised
     * in the constructor, or its value will carry over into the next shoot.
     */
    public void reset() {
        this.speedIds.clear();
        this.beautyLevel = "0";
        this.filterId = "0";
        this.stickerId = "0";
        this.musicId = "0";
        this.tagNames.clear();
        this.templateId = "0";
        this.effectIds.clear();
        this.ratio = 0.0f;
        this.transitionIds.clear();
        this.transitionOrder.clear();
        this.textIds.clear();
        this.textOrder.clear();
        this.musicEffectIds.clear();
        this.musicEffectOrder.clear();
        this.speedValues.clear();
        this.keywords.clear();
        this.source = "0";
        this.volume = 0.0f;
        this.brightness = 0.0f;
        this.contrast = 0.0f;
        this.count = 0;
        this.shareTargets.clear();
        this.shareOrder.clear();
        this.cutIds.clear();
        this.cutOrder.clear();
        this.durationMs = 0;
        this.pageId = "0";
        this.refererId = "0";
        this.usedPaths.clear();
        this.usedPathOrder.clear();
    }
}
