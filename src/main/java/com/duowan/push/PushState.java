package com.duowan.push;

import com.duowan.basesdk.schemelaunch.NotifyInfo;
import com.yy.mobile.yyprotocol.core.Int64;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PushState {
    private static PushState instance;

    public AtomicInteger titleCount = new AtomicInteger(2000);
    public AtomicInteger imCount = new AtomicInteger(1000);
    public AtomicInteger otherCount = new AtomicInteger(100);  //其它类型的消息

    public int revertCount = 1;
    public int unreadCount = 0;       //onpayload后，储存未读推送消息
    public boolean hasPendingImCount = false;//判断是否已经累计了保活点的未读

    public boolean flagG = false;
    public HashMap<Int64, NotifyInfo> notifyInfos = new HashMap<Int64, NotifyInfo>();

    public boolean flagI = false;
    public boolean flagJ = false;
    public long timestampK = 0;


    public static synchronized PushState getInstance() {
        if (instance == null) {
            instance = new PushState();
        }
        return instance;
    }
}
