/*
 * Integer and string constants shared by the player API: display, orientation and rotate modes,
 * player states with their display names, callback message ids, error codes for transport, HTTP
 * and decoding, and track and codec type ids.
 */
package com.yy.transvod.api;

public final class VodConst {
    public static final int DISPLAY_MODE_EXTEND = 0;
    public static final int DISPLAY_MODE_SCALE = 1;
    public static final int DISPLAY_MODE_CROP = 2;
    /**
     * In each of the three mode groups, -1 marks an unknown mode and sits outside the 0-based
     * valid values.
     */
    public static final int DISPLAY_MODE_UNKNOWN = -1;

    public static final int ORIENTATE_MODE_VERTICAL = 0;
    public static final int ORIENTATE_MODE_HORIZONTAL = 1;
    public static final int ORIENTATE_MODE_UNKNOWN = -1;

    /**
     * Values count quarter turns, so the value times 90 gives the degrees in the name:
     * ROTATE_MODE_270 is 3, and 3 × 90 = 270.
     */
    public static final int ROTATE_MODE_NONE = 0;
    public static final int ROTATE_MODE_90  = 1;
    public static final int ROTATE_MODE_180 = 2;
    public static final int ROTATE_MODE_270 = 3;
    public static final int ROTATE_MODE_UNKNOWN = -1;

    public static final String ACT_TINYVIDEO_PLAYER = "tinyvideoplayer";

    /**
     * Indexed by the PLAYER_* values below, whose names run in the same order from 0 to 10, so
     * PLAYER_PAUSED (4) gives "Paused"; a new state needs its name added at the matching index.
     */
    public static final String[] PLAYER_STATE_TXT = {"Ready", "Buffering", "Playing", "Ended", "Paused", "Stopped", "Error", "Preparing", "Resume", "Invalid", "Fatal"};
    public static final int PLAYER_READY     = 0;
    public static final int PLAYER_BUFFERING = 1;
    public static final int PLAYER_PLAYING   = 2;
    public static final int PLAYER_ENDED     = 3;
    public static final int PLAYER_PAUSED    = 4;
    public static final int PLAYER_STOPPED   = 5;
    public static final int PLAYER_ERROR     = 6;
    public static final int PLAYER_PREPARING = 7;
    public static final int PLAYER_RESUME    = 8;
    public static final int PLAYER_INVALID   = 9;
    public static final int PLAYER_FATAL     = 10;

    /**
     * Callback message ids are not contiguous: 5006 to 5008 are unused here, 5011 is declared
     * after 5012, and a second group starts at 5100. Read each value rather than counting from the
     * first.
     */
    public static final int MET_CALLBACK_PLAYER_STATE_CHANGE = 5000;
    public static final int MET_CALLBACK_PLAYER_BUFFERING_CHANGE = 5001;
    public static final int MET_CALLBACK_PLAYER_TOTAL_TIME = 5002;
    public static final int MET_CALLBACK_PLAYER_PLAYED_TIME_CHANGE = 5003;
    public static final int MET_CALLBACK_PLAYER_CACHE_TIME_CHANGE = 5004;
    public static final int MET_CALLBACK_PLAYER_RESOURCE_TOTAL_SIZE = 5005;
    public static final int MET_CALLBACK_PLAYER_STATICS             = 5009;
    public static final int MET_CALLBACK_PLAYER_ERROR           = 5010;

    public static final int MET_CALLBACK_PLAYER_CACHE_REACH_INTERVAL = 5012;
    public static final int MET_CALLBACK_PLAYER_STREAM_NOTIFY = 5011;
    public static final int MET_CALLBACK_PLAYER_DOWNLOAD_SPEED = 5013;

    public static final int MET_CALLBACK_PLAYER_HARD_DECODER_ERROR = 5100;
    public static final int MET_CALLBACK_PLAYER_DOWNLOAD_COMPLETED = 5101;

    /**
    * 播放成功
    */
       public static final int TR_ERR_SUCC = 10000;

    /**
    * 协议层错误码，http连接错误码
    */
    public static final int TR_ERR_HTTP_SUCC = 200;
    /**
     * Most TR_ERR_HTTP_* values equal the HTTP status code of the same name, such as 404 for not
     * found; TR_ERR_HTTP_ERROR is the exception, with the value 4.
     */
    public static final int TR_ERR_HTTP_VERSION_NOT_SUPP = 505;
    public static final int TR_ERR_HTTP_GATEWAY_TIME_OUT = 504;
    public static final int TR_ERR_HTTP_SERV_UNAVILABLE = 503;
    public static final int TR_ERR_HTTP_BAD_GATEWAY = 502;
    public static final int TR_ERR_HTTP_SERVER_ERROR = 500;
    public static final int TR_ERR_HTTP_TMP_REDIRECT = 307;
    public static final int TR_ERR_HTTP_PROXY_AUTH_REQ = 407;
    public static final int TR_ERR_HTTP_REQ_TIMEOUT = 408;
    public static final int TR_ERR_HTTP_METHOD_NOT_ALLOWED = 405;
    public static final int TR_ERR_HTTP_NOT_FOUND = 404;
    public static final int TR_ERR_HTTP_FORBIDDEN = 403;
    public static final int TR_ERR_HTTP_BAD_REQUEST = 400;
    public static final int TR_ERR_HTTP_ERROR = 4;
    public static final int TR_ERR_HTTP_UNAUTHORIZED = 401;
    public static final int TR_ERR_HTTP_NOT_ACCEPTED = 406;
    public static final int TR_ERR_HTTP_NO_CONTENT = 204;
    public static final int TR_ERR_HTTP_USE_PROXY = 305;
    /**
     * Transport error codes run from 0 to 8, with 4 taken by TR_ERR_HTTP_ERROR above, so they stay
     * clear of the HTTP status values and the decoder codes from 50.
     */
    public static final int TR_ERR_DNSRESOLVE = 0;
    public static final int TR_ERR_CONNECT = 1;
    public static final int TR_ERR_CONNECT_TIMEOUT = 2;
    public static final int TR_ERR_RESPONSE_TIMEOUT = 3;
    public static final int TR_ERR_PROBE = 5;
    public static final int TR_ERR_READ_HEADER = 6;
    public static final int TR_ERR_READ_FRAME = 7;
    public static final int TR_ERR_SEEK = 8;

    //decoder
    public static final int TR_ERR_CREATE_DEC_FAILED = 50;
    /**
     * Decoder error codes occupy 50 to 52.
     */
    public static final int TR_ERR_DECODE_FAILED = 51;
    public static final int TR_ERR_DESTROY_DEC_FAILED = 52;

    public static final int VIDEO_TRACK = 0;
    public static final int AUDIO_TRACK = 1;

    /**
     * 0 means no codec type; 1 and 2 pick MediaCodec or FFmpeg.
     */
    public static final int CODEC_TYPE_NONE = 0;
    public static final int CODEC_TYPE_MEDIACODEC = 1;
    public static final int CODEC_TYPE_FFMPEG = 2;
}
