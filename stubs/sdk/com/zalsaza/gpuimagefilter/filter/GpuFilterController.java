// Stand-in for the closed zalsaza media SDK (com.zalsaza.gpuimagefilter.filter): loads and runs AR games in the effects engine; game ids are handed out, no game runs and no game event is sent.
package com.zalsaza.gpuimagefilter.filter;

import com.zalsaza.gpuimagefilter.a.r;

import java.util.concurrent.atomic.AtomicInteger;

public class GpuFilterController {

    private final AtomicInteger nextGameId = new AtomicInteger(1);
    private boolean filterEnabled = true;

    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
    }

    public int loadGame(String gamePath) {
        return nextGameId.getAndIncrement();
    }

    public void bindCallback(int gameId, r.a callback) {
    }

    public void setGameState(int gameId, int state) {
    }

    public void releaseGame(int gameId) {
    }
}
