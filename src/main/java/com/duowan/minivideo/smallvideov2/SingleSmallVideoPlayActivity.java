/*
 * Hosts one SingleSmallVideoPlayFragment and owns the SmallVideoPlayer that it plays through.
 * attachPlayer creates the player, adds it to playerContainer and hands it to the fragment.
 * releasePlayer runs on onStop and tears the player down; onResume and onNewIntent attach a player
 * again and restart playback. Render start, progress and completion callbacks from the player are
 * forwarded to the fragment, and each touch event is shown to the fragment before normal dispatch.
 */
package com.duowan.minivideo.smallvideov2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.duowan.basesdk.util.WindowUtils;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.main.PageCallback;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.navigation.Navigator;
import com.duowan.minivideo.smallvideov2.videoview.PlayerCallback;
import com.duowan.minivideo.smallvideov2.videoview.SmallVideoPlayer;

public class SingleSmallVideoPlayActivity extends BaseActivity implements PageCallback {
    SingleSmallVideoPlayFragment fragment;
    SmallVideoPlayer player;
    LinearLayout backLayout;
    public RelativeLayout playerContainer;
    /**
     * Read from the intent in onCreate with a default of true. When it is set, the back key opens
     * the main screen before the activity finishes.
     */
    private boolean needBackToMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setupWindow(this);

        initViews();
        needBackToMain = getIntent().getBooleanExtra("NEED_BACK_TO_MAIN", true);
    }

    private void initViews() {
        setContentView(R.layout.single_small_video_play);
        backLayout = findViewById(R.id.ll_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops both the player and the fragment before finishing, in the same way as
                // onBackPressed.
                if (player != null) {
                    player.release();
                }
                fragment.stopPlayback();
                fragment.onExitPage();
                SingleSmallVideoPlayActivity.this.finish();
            }
        });

        fragment = new SingleSmallVideoPlayFragment();
        // Defaults to 1 when the intent has no click position. It is set on the fragment before
        // the fragment is added.
        fragment.setStartPosition(getIntent().getIntExtra("EXTRA_CLICK_POSITION", 1));
        playerContainer = findViewById(R.id.small_video_player_container);
        // playerContainer must be looked up first. Otherwise attachPlayer creates the player
        // without putting it into the layout.
        attachPlayer();


        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fragment_container, fragment);
        ft.commit();


    }


    @Override
    public void onBackPressed() {
        fragment.stopPlayback();
        fragment.onExitPage();
        super.onBackPressed();
    }

    @Override
    public void onPageSelected() {

    }

    @Override
    public void onPageUnselected() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The fragment sees every touch before the views do. Its result does not change what this
        // method returns.
        if (fragment != null) {
            fragment.onDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here: the player is released and cleared, the main screen is opened if
        // needed, and the activity finishes. The event is still passed on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (player != null) {
                player.release();
                player = null;
            }
            if (needBackToMain) {
                Navigator.toMain(this);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A player released by onStop is rebuilt first. The fragment then reads the new intent's
        // extras before it prepares and resumes playback.
        attachPlayer();
        fragment.handleIntent(intent);
        fragment.preparePlayer();
        fragment.resumePlayback();

        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        // onStop releases the player, so each resume builds a fresh one through attachPlayer
        // before the fragment prepares and resumes.
        attachPlayer();
        fragment.preparePlayer();
        fragment.resumePlayback();

        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        releasePlayer();
    }

    /**
     * Teardown order: container views are removed, the fragment detaches, the player is released,
     * then the fragment's and this field's references are cleared so the next attachPlayer builds
     * a new player. A second call does nothing while player is null.
     */
    public void releasePlayer() {
        if (player != null) {
            if (playerContainer != null) {
                playerContainer.removeAllViews();
            }
            fragment.detachPlayer(player);
            player.release();
            fragment.setPlayer((SmallVideoPlayer) null);
            player = null;
        }
    }

    public void attachPlayer() {
        // A player is created only when none exists, so the calls from onCreate, onResume and
        // onNewIntent share one instance until it is released.
        if (player == null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            player = new SmallVideoPlayer(this);
            player.setLayoutParams(layoutParams);
            player.setFitsSystemWindows(true);
            player.setPlayerCallback(playerCallback);
            if (playerContainer != null) {
                playerContainer.addView(player);
            }
            fragment.setPlayer(player);
            fragment.setPlayerView((View) player);
        }
    }

    /**
     * Passes player events on to the fragment. Prepared, stopped, layout and play-state changes
     * are ignored.
     */
    PlayerCallback playerCallback = new PlayerCallback() {
        @Override
        public void onPrepared() {
        }

        @Override
        public void onRenderStart() {
            // When the fragment has no playProgressListener, render-start and progress events are
            // dropped.
            if (fragment.playProgressListener != null) {
                fragment.playProgressListener.onPlayStart();
            }
        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onVideoLayoutChanged(int projectionMode, int layout, int zoom, int whRatio) {

        }

        @Override
        public void onProgress(int currentPosition, int duration, int playableDuration) {
            if (fragment.playProgressListener != null) {
                fragment.playProgressListener.onProgressChanged(currentPosition, duration, playableDuration);
            }
        }

        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                default:
                    return;
            }
        }

        @Override
        public void onPlayCompleted(long resourceId) {
            fragment.onVideoCompleted(resourceId);
        }
    };
}
