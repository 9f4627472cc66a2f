/*
 * Holds one lazily created MediaPlayer behind a process-wide singleton, so a single music file can
 * be loaded, positioned, started or paused, and torn down. Callers set a path and then call
 * prepare. prepare checks that the path is non-empty and that the file exists, then resets the
 * player and loads the file synchronously. seekTo and setPlaying act only once a player exists.
 * release stops and frees the player and clears the path, so the next prepare builds a new player.
 */
package com.duowan.minivideo.main.camera.record.setting;

import android.media.MediaPlayer;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;

public class MusicPlayer {

    private String musicPath;
    private static MusicPlayer instance;
    private MediaPlayer mediaPlayer;

    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;

    private MusicPlayer() {
    }

    /**
     * Creates the shared instance on first use. The second null check inside the lock stops two
     * threads that both passed the outer check from each building an instance.
     */
    public static MusicPlayer getInstance() {
        if (instance == null) {
            synchronized (MusicPlayer.class) {
                if (instance == null) {
                    instance = new MusicPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Only stores the path and returns this, so calls can chain as
     * setMusicPath(p).prepare().seekTo(0). Nothing is loaded until prepare runs.
     */
    public MusicPlayer setMusicPath(String musicPath) {
        this.musicPath = musicPath;
        return this;
    }

    public MusicPlayer prepare() {
        if (StringUtils.isEmpty(musicPath)) {
            MLog.info("TimerAudioPlayerHelper", "[playMusic] invalid musicPlayPath = " + musicPath);
        } else if (!YYFileUtils.isFileExisted(musicPath)) {
            MLog.info("TimerAudioPlayerHelper", "[playMusic] musicPlayFile does not exist = " + musicPath);
        } else {
            // Listeners are attached only when the player is first built. Later prepares reuse
            // that player and its listeners.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                if (preparedListener != null) {
                    mediaPlayer.setOnPreparedListener(preparedListener);
                }
                if (completionListener != null) {
                    mediaPlayer.setOnCompletionListener(completionListener);
                }
            }

            try {
                // reset returns the player to the idle state, so setDataSource is allowed even if
                // an earlier file was loaded or playing. Any failure is only logged, which leaves
                // the player unprepared while the method still returns this.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(musicPath);
                mediaPlayer.prepare();
            } catch (Throwable t) {
                MLog.error("TimerAudioPlayerHelper", "playMusic exception = " + t);
            }
        }
        return this;
    }

    public MusicPlayer seekTo(int position) {
        try {
            if (mediaPlayer != null) {
                // Negative positions are ignored. Calls made before any prepare are no-ops.
                if (position >= 0) {
                    mediaPlayer.seekTo(position);
                }
            }
        } catch (Throwable t) {
            MLog.error("TimerAudioPlayerHelper", "tester-musicstore getDuration exception = " + t);
        }
        return this;
    }

    /**
     * true starts or resumes playback directly. false pauses only when something is actually
     * playing.
     */
    public void setPlaying(boolean isPlaying) {
        if (mediaPlayer != null) {
            if (isPlaying) {
                mediaPlayer.start();
            } else {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
        }
    }

    public String getPlayingPath() {
        return musicPath;
    }

    public void release() {
        if (mediaPlayer != null) {
            try {
                // stop can throw IllegalStateException in some player states, for example after a
                // failed prepare. It is caught so that release and the null reset still run.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                MLog.error("TimerAudioPlayerHelper", "stop exception = " + e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (preparedListener != null) {
            preparedListener = null;
        }

        // After release, getPlayingPath returns an empty string rather than the old path.
        this.musicPath = "";
    }
}
