/*
 * Sends music-related statistics events. Every method builds a fresh string map of its arguments
 * under keys key1, key2 and so on, gets StatisticService2 through PlayStyleRepository, and reports
 * the map with the current account uid, the shared event group "20503" and an event code equal to
 * the method-name suffix. The methods share no state and can be called in any order; only the 0010
 * event reads extra values, from the small-video player singleton.
 */
package com.duowan.minivideo.main.music;

import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.PlayStyleRepository;
import com.duowan.basesdk.hiido.StatisticService2;
import com.duowan.minivideo.smallvideov2.videoview.SmallVideoPlayerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: music report
 */
public class MusicReport {

    /**
     * The uid is read at report time, so the event goes out under whichever account is signed in
     * when the call is made.
     */
    public static void reportMusicEvent0005(String musicId) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", musicId);
        PlayStyleRepository.getCore(StatisticService2.class).reportEventWithMap(AccountUtils.getUid(),
                "20503", "0005", map);
    }

    /**
     * The time value is sent as given under key1; media type and play id are added as key2 and
     * key3 only when isExploreFinished is true, so a false call reports a single-key map.
     */
    public static void reportMusicEvent0010(String time, boolean isExploreFinished) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", time);
        if (isExploreFinished) {
            map.put("key2", String.valueOf(SmallVideoPlayerManager.getInstance().getMediaType()));
            map.put("key3", String.valueOf(SmallVideoPlayerManager.getInstance().getPlayId()));
        }
        PlayStyleRepository.getCore(StatisticService2.class).reportEventWithMap(AccountUtils.getUid(),
                "20503", "0010", map);
    }

    public static void reportMusicEvent0002(String tabName) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", tabName);
        PlayStyleRepository.getCore(StatisticService2.class).reportEventWithMap(AccountUtils.getUid(),
                "20503", "0002", map);
    }

    public static void reportMusicEvent0003(String tabName) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", tabName);
        PlayStyleRepository.getCore(StatisticService2.class).reportEventWithMap(AccountUtils.getUid(),
                "20503", "0003", map);
    }

    public static void reportMusicEvent0004(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", name);
        PlayStyleRepository.getCore(StatisticService2.class).reportEventWithMap(AccountUtils.getUid(),
                "20503", "0004", map);
    }

    /**
     * The only event here that carries two caller values: the name goes under key1 and the id
     * under key2.
     */
    public static void reportMusicEventPair0006(String name, String id) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", name);
        map.put("key2", id);
        PlayStyleRepository.getCore(StatisticService2.class).reportEventWithMap(AccountUtils.getUid(),
                "20503", "0006", map);
    }

    public static void reportMusicEvent0007(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", name);
        PlayStyleRepository.getCore(StatisticService2.class).reportEventWithMap(AccountUtils.getUid(),
                "20503", "0007", map);
    }

    public static void reportMusicEvent0008(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", name);
        PlayStyleRepository.getCore(StatisticService2.class).reportEventWithMap(AccountUtils.getUid(),
                "20503", "0008", map);
    }

    public static void reportMusicEvent0001(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", name);
        PlayStyleRepository.getCore(StatisticService2.class).reportEventWithMap(AccountUtils.getUid(),
                "20503", "0001", map);
    }

    public static void reportMusicEvent0009(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", name);
        PlayStyleRepository.getCore(StatisticService2.class).reportEventWithMap(AccountUtils.getUid(),
                "20503", "0009", map);
    }
}
