/*
 * Defines the game event codes 0 to 1000 and the classes that event payloads for those codes are
 * parsed into. Most payload classes extend LuaEventData, so the event code travels with the
 * fields. LuaGameEventListener uses LUAGAMEMINEVENT and LUAGAMEMAXEVENT as its inclusive range.
 * GameObject is a stand-alone copy of a game-end result, built with clone and compared by
 * timestamp.
 */
package com.duowan.minivideo.main.camera.record.lua.game;

import com.duowan.minivideo.main.camera.record.lua.LuaEventData;
import com.yy.mobile.util.DontProguardClass;

import java.util.Map;

@DontProguardClass
public class LuaGameEvent {
    /**
     * Both bounds are inclusive in LuaGameEventListener, so codes 0 through 1000 pass its range
     * check. The lower bound equals GAME_INIT.
     */
    public static final int LUAGAMEMINEVENT = 0;
    public static final int GAME_INIT = 0;
    public static final int GAME_START = 1;
    public static final int GAME_MAGIC_MUSIC = 2;
    public static final int GAME_BACKGROUND_MUSIC = 3;
    public static final int GAME_NOTICE = 4;
    public static final int GAME_END = 5;
    /**
     * The codes skip 7 and 8. Like GAME_INIT, those codes pass the listener's range check but fall
     * through all of its branches.
     */
    public static final int GAME_INIT_CALLBACK = 6;
    public static final int GAME_DATA = 9;
    public static final int GAME_STATISTIC = 10;
    public static final int GAME_VIDEO = 11;

    /**
     * RECOVER_GAME lies inside the 0 to 1000 range, but LuaGameEventListener has no branch for it.
     * Its payload class is RecoverGameEvent.
     */
    public static final int RECOVER_GAME = 999;
    public static final int LUAGAMEMAXEVENT = 1000;

    @DontProguardClass
    public static class GameDetails {

        public int mId;
        public String mType;
        public int resourceType;
        public GameObject gameObject;

        /**
         * The default is id 0, an empty type and resourceType 0. gameObject is left null by every
         * constructor.
         */
        public GameDetails() {
            this(0, "", 0);
        }

        /**
         * Copies only id, type and resourceType. gameObject is not carried over, and a null
         * argument throws a NullPointerException.
         */
        public GameDetails(GameDetails details) {
            this(details.mId, details.mType, details.resourceType);
        }

        public GameDetails(int id, String type, int resourceType) {
            this.mId = id;
            this.mType = type;
            this.resourceType = resourceType;
        }
    }

    @DontProguardClass
    public static final class GameStartEvent extends LuaEventData {
        public long ts;
    }

    /**
     * Has the same seven result fields as GameObject. GameObject.clone copies each of them from
     * this event.
     */
    @DontProguardClass
    public static final class GameEndEvent extends LuaEventData {
        public long ts = 0;
        /**
         * 0 表开始
         * 1 表示结束
         */
        public int status = 0;
        // 有效时间（预留，0表示已失效，1 表示有效，-1表示永久，其它正整数表示剩余时间单位秒）
        public int effectTime = -1;
        // 识别到的用户ID
        public long uid = 0;
        // 素材ID,0 表示空，其它表示素材ID
        public String materialId = "";
        // 识别到的底层资源资源类型 预留 （来源: 0=脸 1 =手势 2=声音 3= SLAM 4=天气）
        public int resourceType = 0;
        // 识别到的资源ID 1=大笑 2=惊喜 3 难过 4=深情 5=开心（预留： 0=空，666= 击掌)
        public String id = "";
    }

    @DontProguardClass
    public static final class GameVideo extends LuaEventData {
        public String desc = "";
        public int play = 0;
        public String path = "";
    }

    @DontProguardClass
    public static final class GameNoticeEvent extends LuaEventData {
        // 1=上面 2=中间 3=下面 （预留 0=不显示）
        public int show = 0;
        // 图片URL地址
        public String imgUrl;
        // 提示语
        public String desc;
        // 通知类型 1=显示 2=震动
        public int type = 0;
        // 通知位置 X[0,1]屏幕宽度占比
        public float locationX = 0.5f;
        // 通知位置 Y[0,1]屏幕高度占比
        public float locationY = 0.5f;
        // 通知位置框体 宽度占比 [0,1] 预留
        public float width = 0.0f;
        // 通知位置框体 高度占比 [0,1] 预留
        public float height = 0.0f;
    }

    @DontProguardClass
    public static final class GameMusicEvent extends LuaEventData {
        // 网络音乐链接
        public String music;
        public String desc;
        // 是否强制播放示例音乐 动图音乐
        public int play = 0;
        // 示例视频音乐
        public int example = 0;
        public int forceReplace = 0;
    }

    @DontProguardClass
    public static final class GameSceneMusicEvent extends LuaEventData {
        // 网络音乐链接
        public String music;
        public String desc;
        // 是否强制播放或停止当前场景音乐 1=播放 2=停止
        public int play = 1;
    }

    @DontProguardClass
    public static final class GameDataEvent extends LuaEventData {
        public String data = "";
    }

    @DontProguardClass
    public static final class GameStatistic extends LuaEventData {
        public String statisticEvent = "";
        public String statisticLabel = "";
        public Map<String,String> params;
    }

    @DontProguardClass
    public static final class GameInitEvent extends LuaEventData {
        // 识别到的用户ID
        public long uid = 0;
        // 素材ID,0 表示空，其它表示素材ID
        public String materialId = "";
        // 识别到的底层资源资源类型 预留 （来源: 0=脸 1 =手势 2=声音 3= SLAM 4=天气）
        public int resourceType = 0;
        public long offset = 0;
        public int resolutionX = 0;
        public int resolutionY = 0;
    }

    @DontProguardClass
    public static final class GameInitCallbackEvent extends LuaEventData {
        public int voiceVolume = -1;
        public int audioMagicVolume = -1;
        public int musicVolume = -1;
        public int selectedTabInEP = 0;
    }

    @DontProguardClass
    public static final class RecoverGameEvent extends LuaEventData {
        public String gameData = "";
    }

    @DontProguardClass
    public static final class GameObject {
        public long ts = 0;
        /**
         * 0 表开始
         * 1 表示结束
         */
        public int status = 0;
        // 有效时间（预留，0表示已失效，1 表示有效，-1表示永久，其它正整数表示剩余时间单位秒）
        public int effectTime = -1;
        // 识别到的用户ID
        public long uid = 0;
        // 素材ID,0 表示空，其它表示素材ID
        public String materialId = "";
        // 识别到的底层资源资源类型 预留 （来源: 0=脸 1 =手势 2=声音 3= SLAM 4=天气）
        public int resourceType = 0;
        // 识别到的资源ID 1=大笑 2=惊喜 3 难过 4=深情 5=开心（预留： 0=空，666= 击掌)
        public String id = "";

        /**
         * Two GameObjects are equal only when they share a timestamp and it is positive.
         * Timestamps 5 and 5 compare equal, but 0 and 0 do not, so an object with ts 0 is not even
         * equal to itself. For anything other than a GameObject, the result falls back to Object
         * identity.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof GameObject) {
                GameObject o = (GameObject) obj;
                return ts > 0 && ts == o.ts;
            }
            return super.equals(obj);
        }
        /**
         * Builds a new GameObject from a GameEndEvent field by field. The two String fields share
         * the event's references, and the event code is not copied.
         */
        public static GameObject clone(GameEndEvent event) {
            GameObject gameObject = new GameObject();
            gameObject.ts = event.ts;
            gameObject.status = event.status;
            gameObject.effectTime = event.effectTime;
            gameObject.uid = event.uid;
            gameObject.materialId = event.materialId;
            gameObject.resourceType = event.resourceType;
            gameObject.id = event.id;
            return gameObject;
        }
    }
}
