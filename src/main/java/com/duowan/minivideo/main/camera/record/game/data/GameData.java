/*
 * Models the group-list response: a code, a message and a list of DataBean groups, each carrying
 * its own GameBean entries in emoticons. A group's optional settings arrive as the groupExpandJson
 * string and are parsed lazily into a GroupExpandJson.
 */
package com.duowan.minivideo.main.camera.record.game.data;

import com.duowan.minivideo.json.JsonUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;

import java.util.List;

@DontProguardClass
public class GameData {


    @DontProguardClass
    public static class DataBean {
        public String groupExpandJson;
        private GroupExpandJson extendObj;

        /**
         * Unlike GameBean.getExpandJsonObj, this returns null rather than a default when
         * groupExpandJson is empty, so callers must null-check. A parsed result is cached and
         * reused even if groupExpandJson changes later.
         */
        public GroupExpandJson getExtendObj() {
            if (FP.empty(groupExpandJson)) {
                return null;
            } else if (extendObj != null) {
                return extendObj;
            } else {
                extendObj = JsonUtils.fromJson(groupExpandJson, GroupExpandJson.class);
                return extendObj;
            }
        }

        public String selectedThumb;
        public int id;
        public String name;
        public String thumb;
        public List<GameBean> emoticons;

        @Override
        public String toString() {
            return "DataBean{" +
                    "groupExpandJson=" + groupExpandJson + "'" +
                    "selectedThumb='" + selectedThumb + '\'' +
                    ", id=" + id +
                    ", name='" + name + '\'' +
                    ", thumb='" + thumb + '\'' +
                    ", emoticons=" + emoticons +
                    '}';
        }
    }

    public int code;
    public String message;
    public List<DataBean> data;

    @Override
    public String toString() {
        return "GameData{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
