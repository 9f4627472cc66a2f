// Stand-in for the closed YY push SDK (com.yy.pushsvc): keeps the registered BroadcastActions; no push server sends them anything.
package com.yy.pushsvc;

import java.util.concurrent.CopyOnWriteArrayList;

public class PushAppMsgHandler {

    private static final PushAppMsgHandler sInstance = new PushAppMsgHandler();

    private final CopyOnWriteArrayList<BroadcastAction> mActions = new CopyOnWriteArrayList<BroadcastAction>();

    public static PushAppMsgHandler getInstance() {
        return sInstance;
    }

    public void addBroadcastAction(BroadcastAction action) {
        if (action != null) {
            mActions.addIfAbsent(action);
        }
    }

    public void removeBroadcastAction(BroadcastAction action) {
        mActions.remove(action);
    }
}
