// Stand-in for the closed transvod player SDK (com.yy.transvod.yyplayer): one player message (type, params, source url).
package com.yy.transvod.yyplayer;

public class MsgParamsEventArgs {

    /**
     * 1 play, 2 stop, 3 progress, 4 pause, 5 buffer, 6 end, 7 error, 15 first frame, 19 prepared,
     * 20 meta data; other values as VodPlayer sets them.
     */
    public int type;
    public long param1;
    public long param2;
    /**
     * The url the message belongs to.
     */
    public String param3;
    public Object paramObj;
}
