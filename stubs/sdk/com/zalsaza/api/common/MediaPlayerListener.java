// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.common): the preview player's state messages (msg.what is one of the MSG_ values).
package com.zalsaza.api.common;

import android.os.Message;

public interface MediaPlayerListener {

    int MSG_PLAY_ERROR = -1;
    int MSG_PLAY_BUFFERING_START = 1;
    int MSG_PLAY_BUFFERING_END = 2;
    int MSG_PLAY_PREPARED = 3;
    int MSG_PLAY_COMPLETED = 4;
    int MSG_PLAY_BUFFERING_UPDATE = 5;
    int MSG_PLAY_SEEK_COMPLETED = 6;
    int MSG_PLAY_PLAYING = 7;

    void onMessage(Message msg);
}
