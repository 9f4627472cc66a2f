/*
 * Hosts the local-video list in a VideoLocalListFragment2 and prepares the VideoInfo it works
 * with, setting its resource and video type fields. Results for request codes 1 and 2 are routed
 * to handleActivityResult, which is empty here and protected so subclasses can override it. Back
 * presses and login events are forwarded to the list fragment's clip handling, and destruction
 * refreshes ShenquService.
 */
package com.duowan.minivideo.main.camera.localvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.duowan.baseapi.shenqu.ShenquService;
import com.duowan.baseapi.user.ErrorInfo;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.data.bean.VideoInfo;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.personal.sketch.VideoInfoManager;
import com.duowan.minivideo.utils.PathUtils;

public class VideoLocalActivity extends BaseActivity {
    protected VideoInfo videoInfo;

    protected String localDir;

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    private VideoLocalListFragment2 listFragment;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        initLocalDir();
        // The type fields are set only on a non-null result.
        videoInfo = VideoInfoManager.getInstance().prepareVideoInfo();
        if (videoInfo != null) {
            videoInfo.resourceType = "0";
            videoInfo.videoType = "4";
        }

        setContentView(R.layout.activity_video_local);
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        listFragment = VideoLocalListFragment2.newInstance();
        transaction.replace(R.id.video_fragment_container, listFragment)
            .commitAllowingStateLoss();
        // Runs the commit at once, so listFragment is attached before onCreate returns.
        fragmentManager.executePendingTransactions();
    }

    public void initLocalDir() {
        localDir = PathUtils.getLocalDir();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
            case 2:
                handleActivityResult(resultCode, data);
                break;

            default:
                break;
        }
    }

    protected void handleActivityResult(int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The list's clip is stopped only when the back press actually finishes the activity.
        if (isFinishing()) {
            if (listFragment != null) {
                listFragment.stopClip();
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ServiceLocator.obtain(ShenquService.class).refresh();
    }

    @Override
    public void onLoginEventHook(ErrorInfo info) {
        super.onLoginEventHook(info);
        if (listFragment != null) {
            // A login event resumes the list fragment's clip work.
            listFragment.resumeClip();
        }
    }
}
