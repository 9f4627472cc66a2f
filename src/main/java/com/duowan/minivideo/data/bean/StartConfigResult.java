/*
 * Splash configuration reply: the outer object carries a code, a message and a list of entries,
 * each describing one splash image with its weight, display time and skip link. Each entry can
 * also read its own show counter from CommonPref, keyed by its id, and can say whether it is fit
 * to be shown.
 */
package com.duowan.minivideo.data.bean;

import com.duowan.baseapi.uriprovider.PrefKeys;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.pref.CommonPref;

import java.util.List;

/**
 * 启动页配置 (soda/startPage/list). Stored as JSON under START_CONFIG and read back by the splash.
 */
@DontProguardClass
public class StartConfigResult {

    public int code;
    public String message;
    public List<Data> data;

    @DontProguardClass
    public static class Data {
        public int id;
        /**
         * Relative weight in the random choice among the valid entries.
         */
        public int weight;
        /**
         * Display time in ms.
         */
        public long duration;
        public String startImage;
        public String skipLink;

        public int getId() {
            return id;
        }

        /**
         * How many times this entry has been shown, kept per id under SPLASH_CACHE_USER_TIME<id>.
         */
        public int getUseTime() {
            // The key is the prefix followed by the id as text, so id 12 reads the prefix with 12
            // appended; an entry never counted before reads the default 0.
            return CommonPref.instance().getInt(PrefKeys.SPLASH_CACHE_USER_TIME + id, 0);
        }

        /**
         * An entry can be shown only when it has an image.
         */
        public boolean isVaildData() {
            // Only the image is tested; weight, duration and skipLink do not affect this result.
            return !FP.empty(startImage);
        }

        @Override
        public String toString() {
            return "Data{id=" + id + ", weight=" + weight + ", duration=" + duration
                    + ", startImage='" + startImage + '\'' + ", skipLink='" + skipLink + '\'' + '}';
        }
    }
}
