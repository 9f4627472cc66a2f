/*
 * Shows a screen after an edited video is exported. A background thread copies the exported video
 * and its cover into shared DCIM folders and registers both with the media store, then the user
 * can close, publish, share or go back to editing. updateArguments drives the flow: it reads the
 * paths and draft id from arguments, may duplicate an editing draft, slides in the bottom bar and
 * starts the copy. The copy's completion sets ready, which close, share and edit check first.
 * Event binding starts in onViewCreated and ends in onDestroyView, so LocalVideoPair2 posts can
 * retarget videoId while the view exists.
 */
package com.duowan.minivideo.main.camera.edit;

import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;

import com.duowan.baseapi.service.expose.IExposeService;
import com.duowan.baseapi.service.login.ILoginService;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.PlayStyleRepository;
import com.duowan.basesdk.hiido.StatisticService2;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.DensityUtil2;
import com.duowan.basesdk.util.FileUtil2;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.draft.DraftModel;
import com.duowan.minivideo.draft.VideoDraftModel;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.edit.effect.EditFragment;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.opt.LocalVideo;
import com.duowan.minivideo.opt.LocalVideoPair2;
import com.duowan.minivideo.utils.PathUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeObserver;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Hosted by the edit activity reached through getEditActivity, whose publish button and
 * hideSaveLocalVideo this fragment drives.
 */
public class SaveLocalVideoFragment extends EditFragment {

    /**
     * Argument keys read by updateArguments; they are public and not final, so callers must build
     * the bundle with these same values.
     */
    public static String KEY_VIDEO_PATH = "VIDEO_PATH";
    public static String KEY_VIDEO_COVER_PATH = "VIDEO_COVER_PATH";
    public static String KEY_VIDEO_ID = "VIDEO_ID";
    public static String KEY_VIDEO_OWNER = "VIDEO_OWNER";
    public static String KEY_VIDEO_DESC = "VIDEO_DESC";
    public static String KEY_VIDEO_MATERIAL_ID = "VIDEO_MATERIAL_ID";

    private String videoPath;
    private String coverPath;
    /**
     * Stays -1 when the bundle has no id; a negative id disables publishing and skips draft
     * deletion on close.
     */
    private long videoId;
    private String videoOwner = "";
    /**
     * Written on the io thread once the copy finishes and read by the share button, so it is null
     * until the first successful copy.
     */
    private String savedVideoPath;
    private String savedCoverPath;
    private String videoDesc;
    private int materialId;

    IExposeService exposeService;

    ILoginService loginService;

    private View rootView;

    private View bottomLayout;
    private EventBinder eventBinder;
    /**
     * Gate for close, share and edit; set true in both the success and the error callback of the
     * copy.
     */
    private boolean ready = false;

    /**
     * Duplicate of the original draft, made either in updateArguments for drafts from editing or
     * lazily in saveAndEdit; publish re-adds it before uploading.
     */
    private LocalVideo draftVideo = null;

    InputMethodManager inputMethodManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // Only obtained while attached; hideKeyboard skips the call when this is still null.
            inputMethodManager = (InputMethodManager) getEditActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_save_local_video, container, false);
        initViews(rootView);
        // Publish only checks this for null before delegating to the activity.
        exposeService = ServiceManager.getInstance().obtain(IExposeService.class);

        return rootView;
    }

    @BusEvent
    public void onLocalVideoPair(LocalVideoPair2 event) {
        // Only a pair whose original is the video shown here is taken; afterwards close, publish
        // and share statistics all work on the copy's id and owner.
        if (event != null && event.copy != null && event.original != null
                && event.original.id == videoId) {
            videoId = event.copy.id;
            videoOwner = event.copy.owner;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces a relayout when returning to a visible fragment, then hides any keyboard left
        // open by the editor.
        if (isVisible()) {
            getView().requestLayout();
        }
        hideKeyboard();
    }

    public void updateArguments(Bundle bundle) {
        // Close, share and edit refuse to act until ready is true, which is set once the background
        // copy finishes, whether it succeeds or fails.
        ready = false;
        // Without a bundle the fields keep the values of the previous call, so a repeated call
        // reuses the last video.
        if (bundle != null) {
            videoPath = bundle.getString(KEY_VIDEO_PATH);
            coverPath = bundle.getString(KEY_VIDEO_COVER_PATH);
            videoId = bundle.getLong(KEY_VIDEO_ID, -1L);
            videoOwner = bundle.getString(KEY_VIDEO_OWNER);
            videoDesc = bundle.getString(KEY_VIDEO_DESC);
            materialId = bundle.getInt(KEY_VIDEO_MATERIAL_ID, -1);
        }

        // Null values become empty strings so the length checks before the copy can run without
        // null tests.
        if (videoPath == null) {
            videoPath = "";
        }

        if (coverPath == null) {
            coverPath = "";
        }

        if (videoDesc == null) {
            videoDesc = "";
        }

        // Cleared first so a copy made for a previous video is never reused for this one.
        draftVideo = null;
        VideoDraftModel draftModel = new VideoDraftModel();
        LocalVideo localVideo = draftModel.getLocalVideo(videoId);
        // drafts coming from editing are duplicated so the original stays untouched
        if (localVideo != null && localVideo.from == 1) {
            // The copy is saved to the draft store at once, with its stage and status changed from
            // the original's.
            draftVideo = new LocalVideo(localVideo);
            draftVideo.stage = 32;
            draftVideo.status = 1;
            draftModel.addDraft(draftVideo);
        }

        slideInBottomBar();

        // Both source paths are required; if either is missing the user gets a toast and ready
        // stays false, so close, share and edit keep refusing.
        if (videoPath.length() > 0 && coverPath.length() > 0) {
            Maybe.create(new MaybeOnSubscribe<Boolean>() {
                @Override
                public void subscribe(MaybeEmitter<Boolean> emitter) throws Exception {

                    boolean videoSuccess = false;
                    // Each target directory counts as available if it exists already or mkdirs
                    // succeeds; the copy only runs when both are available.
                    String videoDirectoryPath = Environment.getExternalStorageDirectory() + "/DCIM/soda/video";
                    File videoDirecoryFile = new File(videoDirectoryPath);
                    if (videoDirecoryFile.exists()) {
                        videoSuccess = true;
                    } else {
                        videoSuccess = videoDirecoryFile.mkdirs() ? true : false;
                    }

                    boolean coverSuccess = false;
                    String coverDirectoryPath = Environment.getExternalStorageDirectory() + "/DCIM/soda/cover";
                    File coverDirecoryFile = new File(coverDirectoryPath);
                    if (coverDirecoryFile.exists()) {
                        coverSuccess = true;
                    } else {
                        coverSuccess = coverDirecoryFile.mkdirs() ? true : false;
                    }

                    if (videoSuccess && coverSuccess) {
                        // One timestamp names both files so the pair matches, e.g. curTime 1700
                        // gives video/1700.mp4 and cover/1700.jpg.
                        long curTime = System.currentTimeMillis();
                        String savedVideoPath = Environment.getExternalStorageDirectory() + "/DCIM/soda/video/" + curTime + ".mp4";
                        String savedCoverPath = Environment.getExternalStorageDirectory() + "/DCIM/soda/cover/" + curTime + ".jpg";
                        try {
                            // The video is copied before the cover; an exception from either one
                            // is turned into an error carrying only its message.
                            copyFileContent(new File(videoPath), new File(savedVideoPath));
                            copyFileContent(new File(coverPath), new File(savedCoverPath));
                        } catch (Exception e) {
                            emitter.onError(new Throwable(e.getMessage()));
                        }
                        // Fields of the fragment are assigned from the io thread; share reads
                        // savedVideoPath later on the main thread.
                        SaveLocalVideoFragment.this.savedVideoPath = savedVideoPath;
                        SaveLocalVideoFragment.this.savedCoverPath = savedCoverPath;
                        // The video gets both a MediaStore row and a scan broadcast, while the
                        // cover only gets the scan broadcast.
                        scanMediaFile(savedVideoPath);
                        scanFile(savedCoverPath);
                        emitter.onSuccess(true);
                    } else {
                        emitter.onError(new Throwable("创建本地视频目录失败"));
                    }
                }
            })
                    .compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MaybeObserver<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Boolean success) {
                            handleSaved(success);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showShortText("保存本地视频失败");
                            // Marks ready even on failure so the user can still leave or go back
                            // to editing.
                            ready = true;
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } else {
            ToastUtil.showShortText("找不到本地视频文件");
            ready = false;
        }
    }

    private void handleSaved(boolean ret) {
        // Sets ready whatever the reported result is.
        ready = true;
    }

    private void slideInBottomBar() {
        // Moves the bottom bar up from 150 dp below its resting place to 0 over 300 ms, speeding
        // up as it goes.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(bottomLayout, "translationY",
                new float[]{DensityUtil2.dpToPx(150f, getContext()), 0f});
        translationY.setDuration(300);
        translationY.setInterpolator(new AccelerateInterpolator());
        translationY.start();

    }

    private void initViews(View view) {
        View btn = view.findViewById(R.id.local_save_close);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing is blocked while the copy runs, so the draft folder is not deleted while
                // files may still be read from it.
                if (!ready) {
                    ToastUtil.showShortText("本地视频准备中,请稍后退出");
                    return;
                }

                Maybe.create(new MaybeOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(MaybeEmitter<Boolean> emitter) throws Exception {
                        try {
                            // Only drafts whose from is not 1 have their draft directory deleted
                            // recursively; drafts from editing were duplicated and are left in
                            // place.
                            if (videoId >= 0) {
                                DraftModel draftModel = new DraftModel();
                                LocalVideo video =draftModel.getLocalVideo(videoId);
                                if (video != null && video.from != 1)
                                    FileUtil2.deleteDirRecursive(video.draftDir, true);
                            }
                        } catch (Exception e) {
                            emitter.onError(new Throwable("delete copied media file failed"));
                        }
                        emitter.onSuccess(true);
                    }
                })
                        .compose(SaveLocalVideoFragment.this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .subscribe(new MaybeObserver<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(Boolean success) {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });

                // Returns to the main tab without waiting for the deletion to finish.
                NavigationUtils.openMainTab(getActivity());

                PlayStyleRepository.getService(StatisticService2.class)
                        .reportTimesEvent(AccountUtils.getUid(),
                                "20315",
                                "0002");
            }
        });

        btn = view.findViewById(R.id.local_save_publish);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: network, then sign-in, then service and video id; each
                // failure stops the click.
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    ToastUtil.showShortText("网络不给力");
                    return;
                }

                if (!AccountUtils.isSignedIn()) {
                    // The login service is fetched lazily on first use and then cached in the
                    // field.
                    if (loginService == null) {
                        loginService = ServiceManager.getInstance().obtain(ILoginService.class);
                    }
                    loginService.loginForResult(getActivity(), 9, 18);
                    return;
                }

                if (exposeService != null && videoId >= 0) {
                    VideoDraftModel draftModel = new VideoDraftModel();
                    // The duplicate is saved to the draft store again before publishing so the
                    // upload works from it.
                    if (draftVideo != null) {
                        draftModel.addDraft(draftVideo);
                    }
                    // Statistics reporting is switched on before the activity's publish handler
                    // runs.
                    StatisticReporter.enabled = true;
                    // Publishing is delegated by clicking the edit activity's own cloud-publish
                    // button, so the upload logic lives there.
                    getEditActivity().findViewById(R.id.edit_publish_cloud).callOnClick();
                } else {
                    ToastUtil.showShortText("上传服务不可用或找不到该视频");
                }
            }
        });

        btn = view.findViewById(R.id.local_save_share);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the field as it is now; shareVideo rejects the call until ready is set
                // and the path is non-empty.
                shareVideo(savedVideoPath);
            }
        });

        btn = view.findViewById(R.id.local_save_edit);
        btn.setOnClickListener(v -> {
            saveAndEdit();

            PlayStyleRepository.getService(StatisticService2.class)
                    .reportTimesEvent(AccountUtils.getUid(),
                            "20315",
                            "0001");

        });

        // Must be found before updateArguments, which animates this view.
        bottomLayout = view.findViewById(R.id.local_save_bottom_lay);
        updateArguments(getArguments());
    }

    /**
     * Used by both the edit button and back press; it hides this screen even when the original
     * draft is not found.
     */
    private void saveAndEdit() {
        if (!ready) {
            ToastUtil.showShortText("本地视频准备中,请稍后");
            return;
        }
        VideoDraftModel draftModel = new VideoDraftModel();
        LocalVideo orgVideo = draftModel.getLocalVideo(videoId);
        if (orgVideo != null) {
            // A duplicate is made here only if updateArguments did not make one, and it also gets
            // a new video name from PathUtils.
            if (draftVideo == null) {
                draftVideo = new LocalVideo(orgVideo);
                draftVideo.stage = 32;
                draftVideo.status = 1;
                draftVideo.record.getTarget().videoName = PathUtils.newVideoName();
                draftModel.addDraft(draftVideo);
            }
            MLog.info("SaveLocalVideoFragment", "old id=" + orgVideo.id + " new id=" + draftVideo.id);
            // The pair carries the copy first and the original second, the same order
            // onLocalVideoPair matches on.
            LocalVideoPair2 pair = new LocalVideoPair2(draftVideo, orgVideo);
            EventBus.getDefault().post(pair);
        }
        getEditActivity().hideSaveLocalVideo();
    }

    /**
     * Copies bytes in 1 KB chunks until read returns -1 at end of file, overwriting the target;
     * both streams are closed in finally whenever they were opened.
     */
    private void copyFileContent(File from, File to) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Inserts a MediaStore row with the file's name, absolute path, size and an mp4 MIME type,
     * then broadcasts a scan request for the same file.
     */
    private void scanMediaFile(String videoPath) {
        if (videoPath == null || videoPath.equals("")) {
            return;
        }

        File file = new File(videoPath);
        // Returns without registering when the file is absent, for example when the copy threw
        // before creating it.
        if (file == null || !file.exists()) {
            return;
        }

        Uri uri = Uri.fromFile(file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.TITLE, file.getName());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.VideoColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.VideoColumns.SIZE, file.length());
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");

        // Both media-store steps are skipped when the fragment is detached, since they need the
        // activity.
        if (getActivity() != null && getActivity().getContentResolver() != null) {
            getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        if (getActivity() != null) {
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Same existence checks as scanMediaFile but only sends the scan broadcast, with no MediaStore
     * row.
     */
    private void scanFile(String filePath) {
        if (filePath == null || filePath.equals("")) {
            return;
        }

        File file = new File(filePath);
        if (file == null || !file.exists()) {
            return;
        }

        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        if (getActivity() != null) {
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back acts like the edit button and returns true so the press is consumed; until ready,
        // it only shows a toast.
        saveAndEdit();
        return true;
    }

    private void shareVideo(String videoPath) {

        if (!ready) {
            ToastUtil.showShortText("本地视频文件还没准备好");
            return;
        }

        if (videoPath == null || videoPath.equals("")) {
            ToastUtil.showShortText("找不到本地视频文件");
            return;
        }

        // Shares a file Uri of the saved copy through a system chooser with an mp4 type.
        Uri uri = Uri.fromFile(new File(videoPath));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("video/mp4");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "分享到"));

        // Page info is keyed by videoId; when an entry or either key is missing, the value
        // reported is -1.
        HashMap<String, Integer> pageInfo = StatisticReporter.pageInfos.get(videoId);
        int fromPage = -1;
        int producetype = -1;
        if (pageInfo != null) {
            if (pageInfo.get("fromPage") != null) {
                fromPage = pageInfo.get("fromPage");
            }
            if (pageInfo.get("produceType") != null) {
                producetype = pageInfo.get("produceType");
            }
        }
        StatisticReporter.reportRecordStats(
                6,
                2,
                fromPage,
                producetype
        );
    }

    private void hideKeyboard() {
        // Skipped when detached, when the view is not yet created or when the input manager was
        // never obtained; any exception is only printed.
        if (getActivity() != null && rootView != null && inputMethodManager != null) {
            try {
                inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding here matches binding in onViewCreated, so bus events stop once the view is
        // gone.
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The binder is created once and reused when the view is recreated; binding happens before
        // super.onViewCreated.
        if (eventBinder == null) {
            eventBinder = new SaveLocalVideoEventBinder<SaveLocalVideoFragment>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }
}
