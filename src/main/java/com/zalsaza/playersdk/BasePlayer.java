/*
 * Wraps a native media player behind the IVideoPlayer interface and collects playback statistics
 * around it. play() checks the URL, may defer the request until a surface exists, creates or
 * reuses the player under a lock on BasePlayer.class, and hands off to internalPlayUrl().
 * internalPlayUrl() tags the URL with a trace id, creates fresh statistics objects, picks a cache
 * mode and video filters, and starts the media. The inner statistics classes read the outer fields
 * statsEnabled, reportEnabled, statisReporter, vlc and the static statisApi, and stop() stops them
 * in the order start, buffering, timer before it stops the player. A hardware-decoding error
 * releases the native player and replays the same URL. Surface layout changes are passed on to
 * eventHandler as messages.
 */
package com.zalsaza.playersdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import com.hjc.smartdns.b_2;
import com.zalsaza.playersdk.cache.VideoCache;
import com.zalsaza.playersdk.log.Logger2;
import com.zalsaza.playersdk.model.PlaybackRecord;
import com.zalsaza.playersdk.utils.StatsUtils;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.hiidostatis.defs.StatisAPI;

import java.util.HashMap;
import java.util.Map;

import org.media.playercore.EventHandler;
import org.media.playercore.HWDecoderUtil;
import org.media.playercore.IVideoPlayer;
import org.media.playercore.LibVLC;
import org.media.playercore.LibVlcUtil;

public class BasePlayer implements IVideoPlayer {
    /**
     * When true, PlayerLogger copies the native debug buffer into the log before each message, and
     * createPlayer starts that buffer with debugBufferSize.
     */
    private static boolean debugBuffer = false;
    private static int debugBufferSize = 0;
    private static boolean addTraceId = true;
    /**
     * Null until createPlayer runs and null again after releaseVlc, so callers check it for null
     * or isInitialize() before use.
     */
    private LibVLC vlc;
    /**
     * Index 0 holds an empty entry, and the names start at index 1.
     */
    public static final String[] messageNames = new String[] { "", "MSG_PLAYING", "MSG_PLAY_STOPPED",
            "MSG_PLAY_TIME_CHANGED", "MSG_PLAY_PAUSED", "MSG_PLAY_BUFFERING", "MSG_PLAY_END", "MSG_PLAY_ERROR",
            "MSG_PLAY_HARDDECODERERROR" };
    /**
     * The values 2 and 7, when rotateEnabled is set, make internalPlayUrl turn on the filter with
     * a 90 degree rotation.
     */
    public int videoType;
    private HandlerThread handlerThread;
    /**
     * Registered with the EventHandler singleton in createPlayer and removed in releaseVlc. It
     * also receives the layout messages -1 and -3 and runs the hardware-error replay.
     */
    private Handler eventHandler;
    /**
     * Runs on handlerThread. Both are created once in createPlayer, and only releasePlayer quits
     * them.
     */
    private Handler workHandler;
    private boolean autoStart;
    /**
     * Set to -1 at the start of every internalPlayUrl.
     */
    private int mediaStatus;
    /**
     * The URL exactly as the caller passed it. It feeds the statistics and the cache check, while
     * playUrl is the string actually sent to the player.
     */
    private String mediaUrl;
    /**
     * A value of 1 selects RV32 chroma in createPlayer, and any other value selects RV16.
     */
    private int chromaType;
    private boolean ready;
    private boolean playStarted;
    private Activity activity;
    private VideoCache cacheTask;
    private Surface surface;
    private int previewWidth;
    private int previewHeight;
    /**
     * setSurfaceLayout stores sar_num and sar_den here, and stores displays and bar_size in sarNum
     * and sarDen.
     */
    private int layoutWidth;
    private int layoutHeight;
    private int sarNum;
    private int sarDen;
    /**
     * Level 3 also sends seek content through StatsUtils, and level 2 or 3 also sends start
     * content through it.
     */
    private int statsLevel;
    /**
     * These four objects are replaced on every internalPlayUrl, so each playback session reports
     * on its own objects.
     */
    private PlaybackTimer playTimer;
    private PlayStartStats startStats;
    private BufferStats seekStats;
    private BufferStats bufferStats;
    private long lastPlayTime;
    /**
     * Set by PlayStartStats.report to the startup buffering time in milliseconds.
     */
    private long startPosition;
    /**
     * Set when play() is called with no surface and autoStart off. mediaUrl and autoStart hold the
     * deferred request.
     */
    private boolean pendingPlay;
    private boolean rotateEnabled;
    /**
     * Passed to the native player in createPlayer. It is forced to 0 on devices flagged by
     * checkInValidDevice and after a hardware error, where it is also persisted. releaseVlc sets
     * it to -1.
     */
    private int hardwareAcceleration;
    private SharedPreferences preferences;
    private boolean flipped;
    private boolean layoutLocked;
    /**
     * Applied to the player only when it differs from 1.
     */
    private float rate;
    private boolean filterEnabled;
    private boolean dnsChecked;
    private boolean statsEnabled;
    private boolean reportEnabled;
    private int networkCaching;
    /**
     * For cacheable URLs, modes 2 and 3 both become native mode 2 and other values pass through
     * unchanged. Mode 3 also starts VideoCache. Non-cacheable URLs always get native mode 0.
     */
    private int cacheMode;
    private boolean useHttpDns;
    /**
     * Starts equal to mediaUrl. It may then get a traceid parameter, or be replaced by the path of
     * a valid cache file.
     */
    private String playUrl;
    private PlaybackRecord playbackRecord;
    private PlayerLogger logger;
    private String traceIdPrefix;
    /**
     * Built as traceIdPrefix, sessionId and the current milliseconds joined by underscores.
     */
    private String traceId;
    private long sessionId;
    private StatisReporter statisReporter;
    /**
     * Shared by all instances. Every report in this class goes through it under the key
     * "webplayersdk".
     */
    private static StatisAPI statisApi = null;
    public class PlayerMessage {

    }
    public interface OnMessageListener {
        public void handleMsg(PlayerMessage PMessage);
    }


    /**
     * Routes messages to Logger2. With debugBuffer on and a player present, it first drains the
     * native debug buffer.
     */
    private class PlayerLogger {
        BasePlayer player;

        public void info(Object owner, String message, Object... args) {
            // flush the native debug buffer before the message itself
            if (debugBuffer && player.vlc != null) {
                // The buffer is cleared right after it is read, so each chunk of native output is
                // logged only once.
                String log = player.vlc.getBufferContent();
                player.vlc.clearBuffer();
                // An empty or null buffer adds no extra log entry.
                if (log != null && !log.equals("")) {
                    try {
                        Logger2.logDebug(this, "\r\n" + log);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The caller's own message is always logged, after any buffered native output.
            Logger2.logDebug(owner, message, args);
        }

        public void error(Object owner, String message, Object... args) {
            if (debugBuffer && player.vlc != null) {
                String log = player.vlc.getBufferContent();
                player.vlc.clearBuffer();
                if (log != null && !log.equals("")) {
                    try {
                        Logger2.logError(this, "\r\n" + log);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            Logger2.logError(owner, message, args);
        }
    }

    /**
     * Measures smooth playback time and sends one play-stop report per timer. Smooth time is the
     * time since playStartTime minus the buffering time and offsetTime.
     */
    private class PlaybackTimer {
        private long playStartTime = 0;
        private long playSmoothTime = 0;
        private long allBufferTime = 0;
        private long midBufferTime = 0;
        private int bufferCount = 0;
        private int retryCount = 0;
        private boolean reported = false;
        /**
         * Only type 3 builds content in report(). Types 4 and 7, or any other value, send nothing.
         */
        private int type = 3;
        private long lastTime = 0;
        private long offsetTime = 0;

        public PlaybackTimer() {
            this.playStartTime = 0;
            this.playSmoothTime = 0;
            this.allBufferTime = 0;
            this.midBufferTime = 0;
            this.reported = false;
        }

        /**
         * PlayStartStats.report calls this with the startup buffering time when no buffering time
         * was recorded before.
         */
        public void addBufferTime(long time) {
            allBufferTime += time;
        }

        public void stop() {
            // Computed only when no buffering was counted and playback has a start time. Example:
            // start 10000 ms, now 25000 ms, buffering 3000 ms, offset 0, giving 12000 ms. A
            // negative result is clamped to 0.
            if (bufferCount == 0 && playStartTime > 0) {
                if (System.currentTimeMillis() - playStartTime - allBufferTime - offsetTime > 0)
                    playSmoothTime = System.currentTimeMillis() - playStartTime - allBufferTime - offsetTime;
                else
                    playSmoothTime = 0;
            }
            // The report runs before the reset, so it sees the measured values rather than zeros.
            if (!reported) {
                report();
            }
            // All counters are cleared and reported stays true, so later stop() calls on this
            // timer send nothing more.
            this.playStartTime = 0;
            this.playSmoothTime = 0;
            this.allBufferTime = 0;
            this.midBufferTime = 0;
            this.bufferCount = 0;
            this.retryCount = 0;
            reported = true;
            lastTime = 0;
            offsetTime = 0;
        }

        /**
         * Sends nothing unless both statsEnabled and reportEnabled are on and the type builds
         * content.
         */
        private void report() {
            if (statsEnabled && reportEnabled) {
                StatisContent content = null;
                switch (type) {
                    case 3:
                        content = statisReporter.buildPlayStopContent(getMediaUrl(), 0, 0, 0, 0, (int) playSmoothTime, bufferCount,
                                retryCount);
                        break;
                    case 4:
                        break;
                    case 7:
                        break;
                }
                if (content != null) {
                    Logger2.logDebug(this,
                            (type == 3 ? "play_stop:"
                                    : (type == 4 ? "play_pause:" : "type=" + type)) + " playStartTime="
                                    + playStartTime + " playSmoothTime=" + playSmoothTime + " midBufferTime=" + midBufferTime
                                    + " allBufferTime=" + allBufferTime + " playid=" + content.get("playid"));
                    statisApi.reportStatisticContent("webplayersdk", content, true, true);
                }
            }
        }
    }

    /**
     * Reports either one seek (isSeek) or one buffering period when stopped. For buffering,
     * per-second rates are derived from up to two player-statistics samples.
     */
    private class BufferStats {
        // one sample of the player's statistics
        private class BufferSample {
            private long timestamp;
            private long bufferTime;
            private Map<String, Object> values;
            private long endTime;
        }

        /**
         * Extra parameters passed to the seek report builder.
         */
        private Map<String, Object> params;
        private long startTime = 0;
        private long bufferingTime = 0;
        private long endTime = 0;
        private boolean seeking = false;
        private boolean seekEnded = false;
        private boolean isSeek = false;
        private int bufferCount = 0;
        private long lastBufferTime = 0;
        private String pendingTrace = "";
        /**
         * Holds the samples under the keys "0" and "1". Either one may be missing.
         */
        private Map<String, BufferSample> samples;

        public BufferStats() {
            this.seeking = false;
            this.startTime = 0;
            this.endTime = 0;
            samples = new HashMap<String, BufferSample>();
        }

        /**
         * The seek variant. Only the no-argument constructor creates the samples map.
         */
        public BufferStats(boolean bSeek) {
            this.isSeek = bSeek;
            this.seeking = false;
            this.startTime = 0;
            this.endTime = 0;

        }

        public void stop() {
            // Reports only when a period has begun (startTime above 0) and was not already closed.
            // Setting seeking to true blocks any further report from this object while it stays
            // true.
            if (startTime > 0 && !seeking) {
                report();
                seeking = true;
                endTime = System.currentTimeMillis();
                bufferingTime = 0;
                startTime = 0;
            }
        }

        private void report() {
            if (statsEnabled && reportEnabled) {
                StatisContent content = null;
                // A seek report uses only the buffering time, the start time, params and the DNS
                // info.
                if (isSeek) {
                    content = statisReporter.buildSeekContent((int) bufferingTime, (int) startTime, params,vlc.getSmartDnsInfo());
                    if (content != null) {
                        statisApi.reportStatisticContent("webplayersdk", content, true, true);
                        Logger2.logDebug(
                                this,
                                "play_seek: videoip=" + content.get("video_ip") + " bufferingtime=" + bufferingTime
                                        + " dns_client_ip=" + content.get("dns_client_ip") + " dnsTime="
                                        + content.get("dns_time") + " redirectDnsTime=" + content.get("redirect_dns_time")
                                        + " conn_time=" + content.get("conn_time") + " redirect_conn_time="
                                        + content.get("redirect_conn_time") + " rtt_time=" + content.get("rtt_time")
                                        + " redirect_rtt_time=" + content.get("redirect_rtt_time") + " video_get_time="
                                        + content.get("video_get_time") + " video_dl_size=" + content.get("video_dl_size")
                        );
                        // At stats level 3, the seek content also goes to StatsUtils with the
                        // media URL.
                        if (statsLevel == 3) {
                            StatsUtils.reportContent(content, getMediaUrl());
                        }
                    }
                } else {
                    // The two samples are looked up by the keys "0" and "1". With neither present,
                    // no buffering report is sent.
                    BufferSample before = samples.get(String.valueOf(0));
                    BufferSample after = samples.get(String.valueOf(1));

                    if (before != null || after != null) {
                        int readBytes, playedAudio, displayedVideo, demuxReadBytes, decodeAudio, decodeVideo;
                        long period, buffertime;
                        Map<String, Object> vlcStats;

                        if (before != null && after != null) {
                            // rates are taken over the interval between the two samples
                            period = before.timestamp > after.timestamp ? (before.timestamp - after.timestamp)
                                    : (after.timestamp - before.timestamp);
                            readBytes = before.timestamp > after.timestamp ? ((Integer) before.values.get("readBytes"))
                                    - ((Integer) after.values.get("readBytes"))
                                    : ((Integer) after.values.get("readBytes")) - ((Integer) before.values.get("readBytes"));
                            playedAudio = before.timestamp > after.timestamp ? ((Integer) before.values.get("playedAbuffers"))
                                    - ((Integer) after.values.get("playedAbuffers"))
                                    : ((Integer) after.values.get("playedAbuffers")) - ((Integer) before.values.get("playedAbuffers"));
                            displayedVideo = before.timestamp > after.timestamp ? ((Integer) before.values
                                    .get("displayedPictures")) - ((Integer) after.values.get("displayedPictures"))
                                    : ((Integer) after.values.get("displayedPictures"))
                                            - ((Integer) before.values.get("displayedPictures"));
                            demuxReadBytes = before.timestamp > after.timestamp ? ((Integer) before.values.get("demuxReadBytes"))
                                    - ((Integer) after.values.get("demuxReadBytes"))
                                    : ((Integer) after.values.get("demuxReadBytes"))
                                            - ((Integer) before.values.get("demuxReadBytes"));
                            decodeAudio = before.timestamp > after.timestamp ? ((Integer) before.values.get("decodedAudio"))
                                    - ((Integer) after.values.get("decodedAudio"))
                                    : ((Integer) after.values.get("decodedAudio")) - ((Integer) before.values.get("decodedAudio"));
                            decodeVideo = before.timestamp > after.timestamp ? ((Integer) before.values.get("decodedVideo"))
                                    - ((Integer) after.values.get("decodedVideo"))
                                    : ((Integer) after.values.get("decodedVideo")) - ((Integer) before.values.get("decodedVideo"));
                            long sampleEndTime = before.timestamp > after.timestamp ? before.endTime : after.endTime;
                            // The buffer time and the raw statistics map come from the newer
                            // sample.
                            buffertime = before.timestamp > after.timestamp ? before.bufferTime : after.bufferTime;
                            vlcStats = before.timestamp > after.timestamp ? before.values : after.values;
                        } else {
                            // With a single sample, its counters are used as totals and the period
                            // runs from the playback timer's start.
                            BufferSample stats = before != null ? before : after;
                            period = stats.timestamp - playTimer.playStartTime;
                            readBytes = (Integer) stats.values.get("readBytes");
                            playedAudio = (Integer) stats.values.get("playedAbuffers");
                            displayedVideo = before != null ? (Integer) stats.values.get("displayedPictures") : (Integer) stats.values
                                    .get("displayedPictures");
                            demuxReadBytes = before != null ? (Integer) stats.values.get("demuxReadBytes") : (Integer) stats.values
                                    .get("demuxReadBytes");
                            decodeAudio = before != null ? (Integer) stats.values.get("decodedAudio") : (Integer) stats.values
                                    .get("decodedAudio");
                            decodeVideo = before != null ? (Integer) stats.values.get("decodedVideo") : (Integer) stats.values
                                    .get("decodedVideo");
                            long sampleEndTime = stats.endTime;
                            buffertime = stats.bufferTime;
                            vlcStats = before != null ? before.values : after.values;
                        }
                        // Counts become per-second rates as count times 1000 divided by the period
                        // in milliseconds. The 1000L makes the multiplication use long arithmetic,
                        // so large byte counts do not overflow int before the division.
                        content = statisReporter.buildBufferingContent((int) bufferingTime, (int) startTime,
                                (int)(readBytes * 1000L / period),
                                (int)(playedAudio * 1000L / period),
                                (int)(displayedVideo * 1000L / period),
                                (int)(demuxReadBytes * 1000L / period),
                                (int)(decodeAudio * 1000L/period),
                                (int)(decodeVideo * 1000L / period), buffertime, pendingTrace, vlcStats,vlc.getSmartDnsInfo());
                        if (content != null) {
                            statisApi.reportStatisticContent("webplayersdk", content, true, true);
                            // The pending trace is cleared only after content was built and sent.
                            pendingTrace = "";
                            Logger2.logDebug(
                                    this,
                                    "play_buffering: videoip=" + content.get("video_ip") + " bufferingtime="
                                            + content.get("buf_time") + " buffering count=" + content.get("buf_count")
                                            + " dns_client_ip=" + content.get("dns_client_ip") + " dnsTime="
                                            + content.get("dns_time") + " redirectDnsTime="
                                            + content.get("redirect_dns_time") + " conn_time=" + content.get("conn_time")
                                            + " redirect_conn_time=" + content.get("redirect_conn_time") + " rtt_time="
                                            + content.get("rtt_time") + " redirect_rtt_time="
                                            + content.get("redirect_rtt_time") + " video_get_time="
                                            + content.get("video_get_time") + " video_dl_size="
                                            + content.get("video_dl_size") + " buffer_positon=" + content.get("buffer_positon")
                                            + " video_length=" + content.get("video_length") + " read_bytes="
                                            + content.get("read_bytes") + " played_audio=" + content.get("played_audio")
                                            + " displayed_video=" + content.get("displayed_video") + " demux_read_bytes="
                                            + content.get("demux_read_bytes") + " decode_audio=" + content.get("decode_audio")
                                            + " decode_video=" + content.get("decode_video")
                            );
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the single play-start report for a session. It records the URL as the caller gave it,
     * the trace id, the start time and the startup buffering time.
     */
    private class PlayStartStats {
        private String videoUrl = "";
        private long startTime = 0;
        private int redirectCount = 0;
        private int dnsCount = 0;
        private int retryCount = 0;
        private long bufferingTime = 0;
        private String traceId = "";
        /**
         * Set to 0 when a buffering time was already recorded before report() runs, and to 7 when
         * report() has to measure one itself.
         */
        private int startType = -1;
        private Map<String, Object> stats;
        /**
         * Makes stop() report at most once per object.
         */
        private boolean stopped = false;

        private boolean seekFlag = false;
        private boolean bufferFlag = false;
        private boolean errorFlag = false;
        private boolean loadFlag = false;

        public void setVideoUrl(String url) {
            videoUrl = url;
        }

        public void setTraceId(String traceId) {
            this.traceId = traceId;
        }

        public PlayStartStats() {
            this.seekFlag = false;
            this.bufferFlag = false;
            this.errorFlag = false;
            this.loadFlag = false;
        }

        public void setStartTime(long time) {
            startTime = time;
        }

        public void stop() {
            if (!stopped) {
                report();
                stopped = true;
            }
        }

        private void report() {
            // Needs both statistics flags on and a URL longer than five characters. Otherwise
            // nothing is reported, but the flags below are still cleared.
            if (statsEnabled && reportEnabled && videoUrl.length() > 5) {
                // no start time recorded yet: the playback never got going
                if (this.bufferingTime == 0) {
                    // Buffering is measured up to the moment of the report. Example: startTime
                    // 1000 and now 4500 give 3500 ms, which is also added to the playback timer's
                    // buffer total.
                    this.bufferingTime = System.currentTimeMillis() - startTime;
                    playTimer.addBufferTime(bufferingTime);
                    startType = 7;
                    stats = vlc.getStats();
                } else {
                    startType = 0;
                }
                // The start position is recorded as the startup buffering time.
                setStartPosition(bufferingTime);
                StatisContent content = statisReporter.buildPlayStartContent(startType, videoUrl, traceId, startTime,
                        redirectCount, dnsCount, (int) bufferingTime, 0, stats, vlc.getSmartDnsInfo());

                if (content != null) {
                    statisApi.reportStatisticContent("webplayersdk", content, true, true);

                    if (startType == 0) {
                        Logger2.logDebug(
                                this,
                                        "play_start: videourl=" + videoUrl + " videoip=" + content.get("video_ip")
                                        + " dns_client_ip=" + content.get("dns_client_ip") + " sdk_ver=" + content.get("sdk_ver") + " trace_id=" + content.get("trace_id")
                                        + " bufferingtime=" + bufferingTime + " downloadsize=" + content.get("dl_size")
                                        + " downloadtime=" + content.get("dl_time") + " dnsTime=" + content.get("dns_time") + " m3u8dnsTime=" + content.get("m3u8_dns_time")
                                        + " redirectDnsTime=" + content.get("redirect_dns_time") + " m3u8Size=" + content.get("m3u8_size")
                                        + " m3u8ConnTime=" + content.get("m3u8_conn_time") + " m3u8RttTime=" + content.get("m3u8_rtt_time") + " m3u8GetTime=" + content.get("m3u8_get_time")
                                        + " conn_time=" + content.get("conn_time") + " rtt_time=" + content.get("rtt_time")
                                        + " redirect_conn_time=" + content.get("redirect_conn_time") + " redirect_rtt_time=" + content.get("redirect_rtt_time")
                                        + " bitrate=" + content.get("bitrate") + " video_get_time=" + content.get("video_get_time")
                                        + " demux_cost=" + content.get("demux_cost") + " probe_cost=" + content.get("probe_cost") + " total_process_cost=" + content.get("total_process_cost")
                                        + " video_dl_size=" + content.get("video_dl_size")
                                        + " m3u8_ip=" + content.get("m3u8_ip") + " m3u8_dns_server=" + content.get("m3u8_dns_server")
                                        + " redirect_dns_server=" + content.get("redirect_dns_server") + " dns_server=" + content.get("dns_server")
                                        + " dns_cache_hit=" + content.get("dns_cache_hit") + " cdn_cache_hit=" + content.get("cdn_cache_hit") + " http_service_time=" + content.get("http_service_time")
                                        + " conn_timeout=" + content.get("conn_timeout") + " m3u8_conn_timeout=" + content.get("m3u8_conn_timeout")
                                        + " device=" + content.get("device") + " appid=" + content.get("appid")
                        );
                    } else {
                        Logger2.logDebug(
                                this,
                                "play_pre_start: videourl=" + videoUrl
                                + " videoip=" + content.get("video_ip")
                                + " m3u8_ip=" + content.get("m3u8_ip")
                                + " redirect_ip=" + content.get("redirect_ip")
                                + " bufferingtime=" + bufferingTime
                        );
                    }

                    // Stats levels 2 and 3 also send the start content to StatsUtils.
                    if (statsLevel == 2 || statsLevel == 3) {
                        StatsUtils.reportContent(content, getMediaUrl());
                    }
                }
            }
                // The four flags are cleared every time report() runs, whether or not anything was
                // sent.
                errorFlag = false;
                seekFlag = false;
                bufferFlag = false;
                loadFlag = false;

        }
    }

    /**
     * Releases the native player and drops the surface when the object is garbage collected.
     */
    @Override
    protected void finalize() throws Throwable {
        releasePlayer();

        surface = null;
        super.finalize();
    }

    /**
     * Rejects a null or empty path and may defer the request. It then creates or resets the player
     * under the class-wide lock and starts playback outside the lock.
     */
    public void play(String filePath, boolean isAutoStart) {

        logger.info(this, "playUrl cmd call:media" + filePath);
        if (filePath == null || filePath.equals("")) {
            logger.error(this, "media null");
            return;
        }

        // without a surface, playback is deferred until one is created
        if (surface == null && !isAutoStart) {
            logger.info(this, "playUrl will call after surface create");
            // The request is stored and nothing else happens. With isAutoStart true, play goes
            // ahead even without a surface.
            pendingPlay = true;
            mediaUrl = filePath;
            autoStart = isAutoStart;
            return;
        }

        // This lock is on the class, so it is shared by every instance and also taken by
        // releaseVlc and the hardware-error handler.
        synchronized (BasePlayer.class) {
            try {
                // A missing or uninitialized player is created, and the surface is attached when
                // one is known. A player that is playing, or in native state 4, is stopped first,
                // which also sends the old session's statistics.
                if (vlc == null || !vlc.isInitialize()) {
                    createPlayer();
                    if (surface != null) {
                        vlc.attachSurface(surface, this);
                    }
                } else if (isPlaying()
                        || vlc.getPlayerState() == 4) {
                    stop();
                }
            } catch (Exception e) {
                // On failure the URLs are not updated and nothing is played.
                logger.error(this, "create player error");
                return;
            }

            mediaUrl = filePath;
            autoStart = isAutoStart;
            playUrl = filePath;
        }
        internalPlayUrl();
    }

    /**
     * Prepares one playback session from the stored mediaUrl and playUrl and starts it on the
     * native player.
     */
    private void internalPlayUrl() {
        logger.info(this, "internal playUrl: " + mediaUrl);

        if (vlc == null) {
            return;
        }
        if(playUrl==null){
            logger.error(this, "mUpdateMediaUrl null");
            return;
        }
        // tag http urls with a trace id
        if (addTraceId && playUrl.contains("http://")) {
            traceId = traceIdPrefix + "_" + sessionId + "_" + System.currentTimeMillis();
            if (playUrl.indexOf("?") >= 0) {
                playUrl += "&traceid=" + traceId;
            } else {
                playUrl += "?traceid=" + traceId;
            }
        }

        if (playbackRecord == null) {
            playbackRecord = new PlaybackRecord();
        }
        // The record and every statistics object are reset here. Results from the earlier session
        // must already have been reported by stop(), or they are dropped.
        playbackRecord.reset();
        startStats = new PlayStartStats();
        seekStats = new BufferStats(true);
        bufferStats = new BufferStats();
        playTimer = new PlaybackTimer();
        // The start statistics get the caller's URL, not playUrl with its trace id or cache path.
        startStats.setStartTime(System.currentTimeMillis());
        startStats.setVideoUrl(mediaUrl);
        startStats.setTraceId(traceId);

        dnsChecked = false;
        vlc.getSmartDnsInfo().a();
        // A statistics session, and with it a new play id, starts only when statistics are
        // enabled.
        if (statsEnabled) {
            statisReporter.startSession();
            logger.info(this, "playid: " + statisReporter.getPlayId());
        }

        // 创建边播边缓存线程
        if (VideoCache.isCacheableUrl(mediaUrl) && cacheMode == 3) {
            // A valid cache file replaces playUrl with its local path and marks the cache status
            // as 1. Otherwise a background cache thread is started for the remote URL.
            cacheTask = new VideoCache(activity, mediaUrl);
            if (cacheTask.isCacheValid()) {
                playUrl = cacheTask.getCacheFilePath();
                logger.info(this, "cache is valid,update url:" + playUrl);
                playbackRecord.setCacheStatus(1);
            } else {
                cacheTask.initCacheThread();
                logger.info(this, "cache is invalid, init a new thread for cache");
            }
        }

        logger.info(this, "updateUrl: " + playUrl);

        mediaStatus = -1;
        ready = false;
        // The cacheability check uses playUrl, which may already be the local cache path.
        if (VideoCache.isCacheableUrl(playUrl)) {
            if (cacheMode == 2 || cacheMode == 3) {
                vlc.setCacheMode(2);
            } else {
                vlc.setCacheMode(cacheMode);
            }
        } else {
            vlc.setCacheMode(0);
        }
        logger.info(this, "player cache mode: " + cacheMode);

        // If the native player is still playing, the new URL is not started, although the
        // statistics objects were already replaced.
        if (vlc.isPlaying()){
            logger.error(this, "play url fail, media=" + playUrl + ",libvlc is Playing! Stop it first");
        }else{
            if (vlc != null) {
                vlc.playMRL(LibVLC.PathToURI(playUrl), autoStart);
            }
            // 包含旋转滤镜，且支持旋转时，只使用旋转滤镜
            if ((videoType == 2 || videoType == 7) && rotateEnabled) {
                vlc.setFilterFlag(true);
                vlc.setRotate(90);
            } else if (filterEnabled || flipped) {
                vlc.setFilterFlag(true);
            } else {
                vlc.setFilterFlag(false);
            }
            if(rate!=1){
                vlc.setRate(rate);
            }

            playStarted = false;
        }
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * Reports false when no native player exists.
     */
    public boolean isPlaying() {
        if (vlc != null) {
            return vlc.isPlaying();
        }
        return false;
    }

    /**
     * Releases the cache thread first. Statistics are stopped only after a session was set up, and
     * always in the order start, buffering, timer.
     */
    public void stop() {
        releaseCacheThread();
        if (vlc != null) {
            logger.info(this, "stopPlay cmd call, vlc status: " + vlc.getStats());
            if (this.startStats != null) {
                this.startStats.stop();
                this.bufferStats.stop();
                this.playTimer.stop();
            }
            vlc.stop();
        }

    }

    /**
     * Acts only when a cache task exists and has a handler.
     */
    public void releaseCacheThread() {
        if (this.cacheTask != null && this.cacheTask.getHandler() != null) {
            logger.info(this, "releaseCacheThread called");
            cacheTask.quitCacheThread();
        }
    }

    /**
     * Returns 0 when no native player exists.
     */
    public long getTime() {
        if (vlc != null) {
            return vlc.getTime();
        }
        return 0;
    }

    public void setStartPosition(long time) {
        startPosition = time;
    }

    /**
     * Does nothing if an initialized player already exists. Otherwise it gets the LibVLC instance,
     * configures decoding, audio, video, chroma, network and DNS, registers eventHandler and
     * restarts the library with the activity. Exceptions are logged, not thrown.
     */
    public void createPlayer() {
        try {
            if (vlc != null && vlc.isInitialize()) {
                return;
            }
            vlc = LibVLC.getInstance();
            vlc.setHardwareAcceleration(hardwareAcceleration);
            vlc.setSubtitlesEncoding("");
            // The audio output setting depends on the device check in HWDecoderUtil.
            if (HWDecoderUtil.checkIsLePhone()) {
                vlc.setAout(0);
            } else {
                vlc.setAout(-1);
            }
            vlc.setVout(0);
            vlc.setTimeStretching(true);
            // devices with broken hardware decoding fall back to software decoding
            if (HWDecoderUtil.checkInValidDevice()) {
                hardwareAcceleration = 0;
                vlc.setHardwareAcceleration(hardwareAcceleration);
                if (chromaType == 1) {
                    vlc.setChroma("RV32");
                } else {
                    vlc.setChroma("RV16");
                }
            } else {
                if (chromaType == 1) {
                    vlc.setChroma("RV32");
                } else {
                    vlc.setChroma("RV16");
                }
            }
            vlc.setHttpReconnect(true);
            vlc.setNetworkCaching(networkCaching);
            vlc.setVerboseMode(false);
            vlc.eventVideoPlayerActivityCreated(true);
            // Registering eventHandler lets native player events reach this object.
            EventHandler.getInstance().addHandler(eventHandler);
            LibVLC.restart(activity);
            if (debugBuffer) {
                vlc.startDebugBuffer(debugBufferSize);
            }
            vlc.useHttpDns(useHttpDns);
            if (useHttpDns) {
                b_2.a(true);
                b_2.a(300000L);
            }

            // The worker thread is created only once, and it survives releaseVlc.
            if (handlerThread == null && workHandler == null) {
                handlerThread = new HandlerThread("BasePlayer");
                handlerThread.start();
                workHandler = new Handler(handlerThread.getLooper());
            }
            logger.info(this, "createPlayer success.");
        } catch (Exception e) {
            logger.error(this, "createPlayer fail: " + e.getMessage());
        }
    }

    /**
     * The recovery is posted to eventHandler with no delay, so it runs on that handler's thread
     * rather than in the caller. It ends by replaying mediaUrl.
     */
    @Override
    public void eventHardwareAccelerationError() {
        eventHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If playback had started, or autoStart is on, the player is only released and
                // replayed. Otherwise the position is saved, software decoding is chosen, and that
                // choice is stored in preferences.
                if (playStarted || autoStart) {
                    logger.info(this, "eventHardwareAccelerationError: release player");
                    releaseVlc();
                } else {
                    // Only the position from the first error is kept, because later errors find
                    // lastPlayTime already set.
                    if (lastPlayTime == 0) {
                        synchronized (BasePlayer.class) {
                            lastPlayTime = getTime();
                        }
                    }
                    logger.info(this, "eventHardwareAccelerationError: release player");
                    releaseVlc();
                    // remember to use software decoding from now on
                    hardwareAcceleration = 0;
                    // commit() writes the preference synchronously, before the replay starts.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("hardwareAcceleration", hardwareAcceleration);
                    editor.commit();
                }
                logger.info(this, "eventHardwareAccelerationError: playUrl:" + mediaUrl);
                // The replay calls createPlayer again. In the first branch hardwareAcceleration is
                // -1, set by releaseVlc, and in the second it is 0.
                play(mediaUrl, autoStart);
            }
        }, 0);
    }

    /**
     * Does nothing without an initialized player. Otherwise it stops playback, which sends
     * statistics, then unregisters eventHandler, detaches the surface, closes audio, destroys the
     * player and clears vlc.
     */
    private void releaseVlc() {
        if (vlc == null || !vlc.isInitialize()) {
            return;
        }

        synchronized (BasePlayer.class) {

            // The next createPlayer starts from -1 unless the caller changes it afterwards.
            hardwareAcceleration = -1;
            stop();
            eventHandler.removeCallbacksAndMessages(null);
            EventHandler.getInstance().removeHandler(eventHandler);
            vlc.eventVideoPlayerActivityCreated(false);
            logger.info(this, "------detachSurface-----");
            vlc.detachSurface();
            logger.info(this, "------closeAout-----");
            vlc.closeAout();
            logger.info(this, "------destroy---begin--");
            vlc.destroy();
            logger.info(this, "------destroy---end--");

            if (debugBuffer) {
                vlc.stopDebugBufferSafe();
            }
            vlc = null;
        }
    }

    /**
     * Does everything releaseVlc does, then clears pending eventHandler messages, quits the worker
     * thread and flushes the logs.
     */
    public void releasePlayer() {
        logger.info(this, "releasePlayer cmd call, player has been released");
        releaseVlc();
        eventHandler.removeCallbacksAndMessages(null);
        if (handlerThread != null) {
            workHandler.removeCallbacksAndMessages(null);
            handlerThread.quit();
            handlerThread = null;
            workHandler = null;
        }

        Logger2.flushLogs();
    }

    /**
     * Ignores any call where width times height or sar_num times sar_den is zero. Message -1 is
     * always sent. Message -3 is sent only when the size changed and the layout is not locked.
     * Example: width 1280, height 720, displays 4 and bar_size 3 give arg1 1706 (1280 times 4
     * divided by 3) and arg2 720.
     */
    @Override
    public void setSurfaceLayout(final int width, final int height, final int sar_num, final int sar_den, final int displays, final int bar_size) {
                if (width * height == 0 || sar_num * sar_den == 0) {
                    return;
                }

                logger.info(this,
                        "setSurfaceLayout: " + width + "x" + height + " .preview layout = " + previewWidth + "x"
                                + previewHeight);
                final boolean changed = width != previewWidth || height != previewHeight;
                previewHeight = height;
                previewWidth = width;
                layoutWidth = sar_num;
                layoutHeight = sar_den;
                sarNum = displays;
                sarDen = bar_size;

                Message msg = eventHandler.obtainMessage(-1);
                eventHandler.sendMessage(msg);
                if (changed && !layoutLocked) {
                    msg = eventHandler.obtainMessage(-3);
                    msg.arg1 = (int) ((double) width * sarNum / sarDen);
                    msg.arg2 = height;

                    eventHandler.sendMessage(msg);
                }
    }

    /**
     * Returns -1 on ICS or later or for a null surface, 0 for a zero area, and 1 otherwise.
     */
    @Override
    public int configureSurface(Surface surface, int width, int height, int hal) {
        if (LibVlcUtil.isICSOrLater() || surface == null) {
            return -1;
        } else if (width * height == 0) {
            return 0;
        } else {
            logger.info(this, "configureSurface: " + width + "x" + height);
            return 1;
        }
    }
}
