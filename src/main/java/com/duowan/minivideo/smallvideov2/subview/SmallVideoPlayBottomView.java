/*
 * Builds the bottom action panel of a short-video play screen: like, comment and share buttons
 * with counters, a spinning music disc, an optional shooting entry and an inspire entry.
 * setVideoInfo fills the counters from a SmallVideoPlayInfo, refreshBottomView attaches the three
 * presenters and queries the like state, and reset detaches them and clears the disc and the
 * shooting entry. Clicks go through onClick to handlers that check the host SmallVideoPlayCallback
 * (pending publish, deleted video, network, login) before they change local state and call a
 * presenter. Presenter results come back through the BottomView, CommentCountView and
 * LikeView2.LikeStateListener callbacks, which write into the shared playInfo and the labels.
 * setActivityContext must run before setVideoInfo, because updateMusicView uses the music views
 * that it inflates.
 */
package com.duowan.minivideo.smallvideov2.subview;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.duowan.baseapi.service.share.wrapper.BasePlatform;
import com.duowan.baseapi.service.share.wrapper.SharePlatform;
import com.duowan.baseapi.service.share.wrapper.ShareRequest;
import com.duowan.baseapi.share.ShareInfo;
import com.duowan.basesdk.SdkConstants;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.basesdk.schemelaunch.SodaUriServiceImpl;
import com.duowan.basesdk.util.ActivityUtils;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.dialog.ConfirmDialog;
import com.duowan.baseui.widget.BottomSelectDialog;
import com.duowan.baseui.widget.SelectDialogItem;
import com.duowan.minivideo.data.statistic.StatisticManager;
import com.duowan.minivideo.data.statistic.VideoPlayStatisticReporter;
import com.duowan.minivideo.expose.publish.PublishTask;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.smallvideoplayv2.bottom.BottomPresenter;
import com.duowan.minivideo.smallvideoplayv2.bottom.BottomView;
import com.duowan.minivideo.smallvideoplayv2.comment.CommentCountPresenter;
import com.duowan.minivideo.smallvideoplayv2.comment.CommentCountView;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.smallvideoplayv2.presenter.LikePresenter;
import com.duowan.minivideo.smallvideoplayv2.presenter.LikeView2;
import com.duowan.minivideo.smallvideov2.DownloadVideoDialogFragment;
import com.duowan.minivideo.smallvideov2.SmallVideoPlayCallback;
import com.duowan.minivideo.smallvideov2.SmallVideoPlayView;
import com.duowan.minivideo.smallvideov2.action.ActionCallback;
import com.duowan.minivideo.smallvideov2.comment.CommentListActivity;
import com.duowan.minivideo.smallvideov2.videoview.SmallVideoPlayerManager;
import com.duowan.minivideo.uri.UriProvider;
import com.duowan.minivideo.utils.ClickThrottle;
import com.duowan.minivideo.utils.PermissionUtils;
import com.duowan.share.ShareInfoFactory;
import com.duowan.share.dialog.ShareDialog;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SmallVideoPlayBottomView extends FrameLayout implements View.OnClickListener, BottomView, CommentCountView, LikeView2.LikeStateListener {


    /**
     * Holds the constructor context until setActivityContext replaces it. It is used for
     * inflating, starting activities and showing dialogs, and is cast to Activity, BaseActivity or
     * FragmentActivity in several places, so the host must be of that type.
     */
    private Context activityContext;
    /**
     * Created lazily by startMusicRotation and reused for later videos. While it is null, reset
     * and pauseMusicRotation leave the SVGA music image alone as well.
     */
    private ObjectAnimator musicAnimator;
    private ImageView coverImage;
    private FrameLayout musicLayout;
    private SmallVideoPlayInfo playInfo;
    /**
     * Makes addMusicView inflate the music layout and add it to musicContainer only once per view,
     * even if setActivityContext is called again.
     */
    private boolean initialized = false;

    /**
     * 外部交互统一接口
     */
    private SmallVideoPlayCallback activityInteractor;
    private ActionCallback likeListener;
    private LikePresenter likeController;
    private BottomPresenter videoController;
    private CommentCountPresenter fetchController;
    private boolean likeTriggered;

    /**
     * Optional. When it is set, the save-to-album bundle takes the owner name from its text view
     * instead of playInfo.ownerName.
     */
    private SmallVideoPlayView smallVideoPlayView = null;
    private TextView likeCountText;
    private TextView commentCountText;
    private TextView shareCountText;
    private ImageView likeImage;
    private ImageView inspireImage;
    private TextView inspireText;
    private ViewGroup musicContainer;
    private SVGAImageView musicSvgaImage;
    private SVGAImageView likeSvgaImage;
    private ImageView shareImage;

    /**
     * Its tag holds a FlShotInfo while a shooting entry is set up and null otherwise. The click
     * handler reads only the tag, so the tag and the visibility must be changed together.
     */
    private LinearLayout flShotLayout;
    private ImageView flShotIcon;

    public void setSmallVideoPlayView(SmallVideoPlayView smallVideoPlayView) {
        this.smallVideoPlayView = smallVideoPlayView;
    }

    public void setActivityContext(Context context) {
        this.activityContext = context;
        addMusicView();
    }

    public Context getActivityContext() {
        return activityContext;
    }

    private void addMusicView() {
        if (!initialized) {
            initialized = true;
            // Inflated with no parent and then added to musicContainer, the vg_music group found
            // in initViews. The local variable hides the field of the same name inside this block.
            View musicContainer = LayoutInflater.from(activityContext).inflate(R.layout.layout_small_video_bottom_music_view, null);
            musicLayout = musicContainer.findViewById(R.id.fl_music);
            coverImage = musicContainer.findViewById(R.id.img_cover);
            musicSvgaImage = musicContainer.findViewById(R.id.svga_music);
            // Both the disc frame and the SVGA overlay go to onClick, which opens the music topic
            // for either one.
            musicLayout.setOnClickListener(this);
            musicSvgaImage.setOnClickListener(this);
            this.musicContainer.addView(musicContainer);
        }
    }


    public SmallVideoPlayBottomView(Context context) {
        this(context, null);
    }

    public SmallVideoPlayBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Presenters are created here but stay detached until onAttachedToWindow or refreshBottomView
     * attaches them.
     */
    public SmallVideoPlayBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        initControllers();
        initState();
    }


    private void initViews(Context context) {
        // Starts as the constructor context so the inflation and casts below work before
        // setActivityContext is ever called.
        activityContext = context;
        View.inflate(context, R.layout.layout_small_video_bottom_view_opt, this);
        musicContainer = findViewById(R.id.vg_music);
        likeSvgaImage = findViewById(R.id.svga_like);
        likeImage = findViewById(R.id.img_like);
        shareImage = findViewById(R.id.img_share);
        commentCountText = findViewById(R.id.tv_comment_count);
        likeCountText = findViewById(R.id.tv_like_count);
        shareCountText = findViewById(R.id.tv_share_count);
        flShotLayout = findViewById(R.id.ll_play_way);
        flShotIcon = findViewById(R.id.iv_play_way);

        flShotLayout.setOnClickListener(v -> {
            // A null tag means no shooting entry is set for the current video, so the tap is
            // ignored.
            if (flShotLayout.getTag() == null) {
                return;
            }
            FlShotInfo flShotInfo = (FlShotInfo) flShotLayout.getTag();
            // Nothing happens unless the host is a BaseActivity that can request the camera
            // permission and the stored command is non-empty.
            if (activityContext instanceof BaseActivity && flShotInfo != null && !FP.empty(flShotInfo.flShotCmd)) {
                PermissionUtils.requestCameraPermission((BaseActivity) activityContext, new BaseActivity.CameraPermissionCallback() {
                    @Override
                    public void onGranted() {
                        // After permission is granted, the command string goes to the URI service
                        // and one event is reported. When playFrom is 2, the event also carries
                        // the player's media type and play id.
                        SodaUriServiceImpl.getInstance().handleUriStringSimple(flShotInfo.flShotCmd);
                        if (playInfo.playFrom == 2) {
                            StatisticManager.reportEvent("20309", "0001", String.valueOf(flShotInfo.materialId),
                                    String.valueOf(SmallVideoPlayerManager.getInstance().getMediaType()), String.valueOf(SmallVideoPlayerManager.getInstance().getPlayId()));
                        } else {
                            StatisticManager.reportEvent("20309", "0001", String.valueOf(flShotInfo.materialId));
                        }

                        // Writes a process-wide static field after the launch. Other code that
                        // reads SdkConstants.mode sees this value from then on.
                        SdkConstants.mode = "6";
                    }

                    @Override
                    public void onDenied() {
                        MLog.warn("SmallVideoPlayBottomView", "go record but no permission!");
                    }
                });
            }
        });

        // Like, comment and share are handled in this class's onClick. The inspire views get an
        // outside listener through setInspireViewClickListener instead.
        findViewById(R.id.img_like).setOnClickListener(this);
        findViewById(R.id.img_comment).setOnClickListener(this);
        findViewById(R.id.img_share).setOnClickListener(this);
        inspireImage = findViewById(R.id.img_inspire);
        inspireText = findViewById(R.id.tv_inspire);
    }

    private void initControllers() {
        likeController = new LikePresenter();
        videoController = new BottomPresenter();
        fetchController = new CommentCountPresenter();
    }

    private void initState() {
    }

    /**
     * 刷新底部view
     */
    public void refreshBottomView(boolean isResumeFromPause) {
        // The disc rotation restarts only for a fresh display. When resuming from pause it is not
        // started here.
        if (!isResumeFromPause) {
            startMusicRotation();
        }
        // Presenters are attached on every refresh and detached by reset. onAttachedToWindow also
        // attaches them, so attach can run more than once for the same presenter.
        registerControllers();
        // getResId returns 0 when no video is set. For example, with playInfo null the panel
        // becomes GONE and no like query is sent.
        if (getResId() > 0) {
            likeController.setResId(getResId());
            likeController.queryIsLikeVideo(getResId());
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * 重置ui
     */
    public void reset() {
        if (musicAnimator != null) {
            musicAnimator.cancel();
            musicSvgaImage.stopAnimation(true);
        }
        // Detaching stops presenter results for the old video from reaching this view after it is
        // reused.
        unregisterControllers();
        // Hidden with its tag cleared, so a tap before setFlShotInfo runs for the next video does
        // nothing.
        flShotLayout.setVisibility(INVISIBLE);
        flShotLayout.setTag(null);
        likeImage.setImageResource(R.drawable.side_btn_like_nor);
    }

    /**
     * 开始播放音乐view旋转
     */
    public void startMusicRotation() {
        // The disc spins only for videos with a song id. Otherwise the animator and the SVGA image
        // are left as they are.
        if (playInfo == null || FP.empty(playInfo.songId)) {
            return;
        }
        if (musicAnimator == null) {
            // setFrameDelay is a static setting on ValueAnimator, so it affects every animator in
            // the process. It is set only when this animator is first built.
            ObjectAnimator.setFrameDelay(17L);//17毫秒
            // One full turn, 0 to 360 degrees, every 4800 ms at a linear rate and repeated without
            // end, which is 75 degrees per second.
            musicAnimator = ObjectAnimator.ofFloat(coverImage, "rotation", 0f, 360f);
            musicAnimator.setDuration(4800);
            musicAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            musicAnimator.setInterpolator(new LinearInterpolator());

        }

        // The isRunning check stops a second call, such as updateMusicView followed by
        // refreshBottomView for the same video, from restarting the disc at 0 degrees.
        if (!musicAnimator.isRunning()) {
            musicAnimator.start();
            musicSvgaImage.startAnimation();
        }
    }

    public void pauseMusicRotation() {
        if (musicAnimator != null) {
            // Uses cancel rather than pause, so the next startMusicRotation turns the disc from 0
            // degrees again. The SVGA image, by contrast, is only paused.
            musicAnimator.cancel();
            musicSvgaImage.pauseAnimation();
        }
    }

    private void registerControllers() {
        videoController.attachView(this);
        likeController.attachView(this);
        fetchController.attachView(this);
    }

    private void unregisterControllers() {
        videoController.detachView();
        likeController.detachView();
        fetchController.detachView();
    }

    public void setActivityInteractor(SmallVideoPlayCallback activityInteractor) {
        this.activityInteractor = activityInteractor;
    }

    public void setVideoInfo(SmallVideoPlayInfo info, boolean isPersonal, boolean default2Keyboard) {
        // Blank info is ignored, and the panel keeps showing the previous video.
        if (!BlankUtil.isBlank(info)) {
            // 保留之前的点赞状态
            if (playInfo != null) {
                info.isLiked = playInfo.isLiked;
            }

            this.playInfo = info;
            // The replay counter restarts for each new info, so increasePlayCount swaps the share
            // icon only on this video's third replay.
            this.playInfo.playCount = 0;
            videoController.setPlayInfo(playInfo);
            MLog.info("SmallVideoPlayBottomView", "resId:" + playInfo.resId + ",queryLikeCount:" + playInfo.likeCount);
            long likeCount = info.likeCount;
            // Counts of zero or less show "0". Positive counts are formatted by
            // StringUtils2.formatCount.
            likeCountText.setText(likeCount > 0 ? StringUtils2.formatCount(likeCount) : "0");
            // Positive share counts are formatted. A zero count shows an empty label on the
            // viewer's own video and "0" on anyone else's.
            shareCountText.setText(info.shareCount > 0 ? StringUtils2.formatCount(info.shareCount) : playInfo.ownerId == AccountUtils.getUid() ? "" : "0");
            // The owner sees the more icon, because the share dialog adds a delete option for the
            // owner.
            shareImage.setImageResource(info.ownerId == AccountUtils.getUid() ? R.drawable.side_btn_more : R.drawable.side_btn_share);
            // Sets the initial comment label and also stores the count back into playInfo.
            onCountLoaded(info.commentCount);
            // Goes through updateLikeState, so a signed-out user always sees the unliked icon.
            updateLikeState(playInfo.isLiked);

            updateMusicView();

            fetchController.setResId(playInfo.resId);
            // With default2Keyboard true, only the resId is set and no comment count query is sent
            // here.
            if (!default2Keyboard) {
                fetchController.queryCommentCount();
            }
        }
    }

    /**
     * 点赞
     */
    public boolean performLike() {
        // Calls handleLikeClick with false. This path can only add a like, never cancel one, and
        // plays no SVGA animation. On an already liked video it changes nothing but still returns
        // true.
        likeTriggered = true;
        return handleLikeClick(false);
    }


    private void updateMusicView() {
        // For example, song "A" by "B" gives "A - B". Because " - " is always added, the tag is
        // non-empty whenever the song id is, and an empty song id hides the disc.
        String musicTag = (playInfo != null && !FP.empty(playInfo.songId)) ? playInfo.songName + " - " + playInfo.songArtist : "";
        if (!FP.empty(musicTag)) {
            musicLayout.setVisibility(VISIBLE);
            // Casts the context to Activity, which only works once the host context is an
            // Activity.
            ImageLoader2.loadImage((Activity) getActivityContext(), playInfo.musicCover, coverImage);
            startMusicRotation();
        } else {
            musicLayout.setVisibility(GONE);
        }
    }

    public void setFlShotInfo(SmallVideoPlayInfo info) {
        // Both the command and the icon URL are needed. If either is missing, the entry is hidden
        // and its tag cleared.
        if (info == null || FP.empty(info.flShotCmd) || FP.empty(info.flShotIconUr)) {
            flShotLayout.setVisibility(INVISIBLE);
            flShotLayout.setTag(null);
            return;
        }
        // The tag is set before the icon loads, so a tap still works while the entry is invisible.
        // Note that resourceType is narrowed to int here.
        flShotLayout.setTag(new FlShotInfo(info.flShotCmd, (int) info.resourceType, info.materialId));
        // The entry becomes visible only after the icon has loaded. On failure it stays in its
        // earlier state. Returning false lets Glide still put the drawable into the target.
        ImageLoader2.loadImage(info.flShotIconUr, flShotIcon, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                flShotLayout.setVisibility(VISIBLE);
                return false;
            }
        });
    }

    public void showInspire() {
        inspireImage.setVisibility(VISIBLE);
        inspireText.setVisibility(VISIBLE);
    }

    public View getInspireImage() {
        return inspireImage;
    }

    public void hideInspire() {
        inspireImage.setVisibility(GONE);
        inspireText.setVisibility(GONE);
    }

    public void setInspireViewClickListener(OnClickListener listener) {
        inspireImage.setOnClickListener(listener);
        inspireText.setOnClickListener(listener);
    }

    private void updateLikeState(boolean isLiked) {
        // Calls setLiked in both branches, so this also writes false into playInfo.isLiked for a
        // signed-out user.
        if (isLiked && AccountUtils.isSignedIn()) {
            setLiked(true);
        } else {
            setLiked(false);
        }
    }

    private void openComments() {
        if (activityInteractor != null) {
            // The comment list opens only when activityInteractor.checkNetworkAvailable() returns
            // true. A video still waiting to publish only shows a toast.
            if (playInfo != null && playInfo.isWaitPublish) {
                activityInteractor.showToastRes(R.string.wait_publish);
            } else if (activityInteractor != null && activityInteractor.checkNetworkAvailable()) {
                // The extra keys are used as spelled, including "owerId". Renaming one changes
                // what the started activity finds under that key.
                Intent intent = new Intent(activityContext, CommentListActivity.class);
                intent.putExtra("resId", playInfo.resId);
                intent.putExtra("owerId", playInfo.ownerId);
                intent.putExtra("videoPosition", activityInteractor.getClickPosition());
                intent.putExtra("playFrom", playInfo.playFrom);
                activityContext.startActivity(intent);
                // Comments are marked as shown after the comment list starts.
                activityInteractor.setCommentShown(true);
            }
        }
    }

    /**
     * Checks run in a fixed order: host present, pending publish, deleted video, network, login.
     * Each one that fails returns false before any state changes. With the flag true, the tap
     * toggles the like state. With it false, it can only add a like.
     */
    private boolean handleLikeClick(boolean reportHostException) {
        if (activityInteractor == null) {
            MLog.info("SmallVideoPlayBottomView", "onClickLikeButton mActivityInteractor is null");
            return false;
        }

        // The action callback is stopped before any check, so even a rejected like stops it.
        if (likeListener != null) {
            likeListener.onStop();
        }

        if (playInfo != null && playInfo.isWaitPublish) {
            activityInteractor.showToastRes(R.string.wait_publish);
            return false;
        }
        // The host receives playInfo as it stands, which may be null.
        if (activityInteractor.checkVideoDeleted(playInfo)) {
            return false;
        }

        if (!activityInteractor.checkNetworkAvailable()) {
            MLog.info("SmallVideoPlayBottomView", "onClickLikeButton checkNetToast return false");
            return false;
        }
        // If no user is logged in, the host gets loginForResult(4, 3) in place of a like.
        if (!activityInteractor.isLoggedIn()) {
            activityInteractor.loginForResult(4, 3);
            return false;
        }

        if (playInfo != null) {
            long resId = playInfo.resId;
            // The UI changes before the request returns. The label shows likeCount + 1 while
            // playInfo.likeCount stays as it was until onLikeAdded. For example, with 9 likes the
            // label shows "10" at once, and onLikeAdded then stores 10.
            if (!playInfo.isLiked) {//添加點贊
                StatisticManager.reportEvent("20201", "0002", "" + resId,
                        "" + activityInteractor.getClickPosition(), String.valueOf(playInfo.playFrom));
                playInfo.isLiked = true;
                setLiked(true);
                long currentCount = playInfo.likeCount + 1;
                likeCountText.setText(StringUtils2.formatCount(currentCount));
                MLog.info("SmallVideoPlayBottomView", "reqAddVideoLike");
                // Two requests are sent for a like: one adds the video to favorites and one adds
                // the like. Cancelling sends the matching pair in reverse order.
                likeController.addVideoToFavorites(getResId());
                likeController.addVideoLike(getResId());
                // The reporter records 1 for an added like and 2 for a cancelled one.
                VideoPlayStatisticReporter.getInstance().setLiked(1);
                // The SVGA like animation plays only for button taps, not for performLike.
                if (reportHostException) {
                    playLikeAnimation();
                }
            } else if (reportHostException) {//取消點贊
                StatisticManager.reportEvent("20201", "0009", "" + resId,
                        "" + activityInteractor.getClickPosition(), String.valueOf(playInfo.playFrom));
                setLiked(false);
                // The shown count stops at zero, so 0 likes shows "0" and not -1. The stored count
                // is changed later, in onLikeCancelled.
                long currentCount = playInfo.likeCount > 0 ? playInfo.likeCount - 1 : 0;
                likeCountText.setText(StringUtils2.formatCount(currentCount));
                MLog.info("SmallVideoPlayBottomView", "reqCancelVideoLike");
                likeController.cancelVideoLike(getResId());
                likeController.removeVideoFromFavorites(getResId());
                VideoPlayStatisticReporter.getInstance().setLiked(2);
            }
        }
        return true;
    }

    public void playLikeAnimation() {
        // The static icon is hidden while the SVGA view plays. The asset is parsed asynchronously
        // and starts once the parse completes.
        likeSvgaImage.setVisibility(View.VISIBLE);
        likeSvgaImage.startAnimation();
        likeImage.setVisibility(GONE);
        SVGAParser svgaParser = new SVGAParser(getActivityContext());
        svgaParser.parse("like_right.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                likeSvgaImage.setImageDrawable(drawable);
                likeSvgaImage.startAnimation();
                likeSvgaImage.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onFinished() {

                    }

                    // When the first loop ends, the animation is stopped and cleared, and the
                    // static icon comes back in the liked state.
                    @Override
                    public void onRepeat() {
                        likeSvgaImage.stopAnimation(true);
                        setLiked(true);
                        likeImage.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onStep(int i, double v) {

                    }
                });
            }

            @Override
            public void onError() {
                setLiked(true);
            }
        });
    }

    private void openShareDialog() {
        if (activityInteractor != null) {
            if (playInfo != null && playInfo.isWaitPublish) {
                activityInteractor.showToastRes(R.string.wait_publish);
            } else {
                FragmentActivity activity = ActivityUtils.getFragmentActivity(getActivityContext());
                if (activity != null && playInfo != null) {
                    // Type 2 is passed to ShareInfoFactory for the owner's own video and 1 for
                    // anyone else's.
                    int shareType = (playInfo.ownerId == AccountUtils.getUid()) ? 2 : 1;
                    String owerName = playInfo.ownerName;
                    String coverDesc = playInfo.resDesc;
                    // A null description is replaced with "" before it reaches the factory.
                    if (coverDesc == null) {
                        coverDesc = "";
                    }

                    ShareRequest shareRequest = new ShareRequest();
                    ShareInfo info = ShareInfoFactory.getInstance().buildShareInfo(5, playInfo.materialId, shareType, coverDesc, owerName, playInfo.resId, playInfo.videoUrl);
                    shareRequest.title = info.shareTitle;
                    shareRequest.text = info.shareSummary;
                    // When the factory returns no URL, both URLs fall back to sharePlayUrl
                    // followed by the resId.
                    shareRequest.titleUrl = FP.empty(info.url) ? UriProvider.sharePlayUrl + playInfo.resId : info.url;
                    shareRequest.url = FP.empty(info.url) ? UriProvider.sharePlayUrl + playInfo.resId : info.url;
                    shareRequest.imageUrl = playInfo.snapshotUrl;
                    // The factory's control type and mini-app fields are copied into these request
                    // fields as they stand. Keep the pairing if either side changes.
                    shareRequest.videoWidth = info.shareControlType;
                    shareRequest.shareDesc = info.miniAppUsername;
                    shareRequest.shareUrl = info.miniAppPath;
                    shareRequest.subTitle = info.miniAppTitle;
                    shareRequest.appName = info.miniAppSummary;

                    // The orientation comes from clientExtend under "snapshotOrientation". A
                    // missing or empty value becomes "1". A value that is not a number makes the
                    // parse throw, and oriInt stays 1. PublishTask then turns the orientation into
                    // degrees for coverRotation.
                    String oriString = "";
                    if (!FP.empty(playInfo.clientExtend)) {
                        oriString = playInfo.clientExtend.get("snapshotOrientation");
                    }
                    String oriVal = TextUtils.isEmpty(oriString) ? String.valueOf(1) : oriString;
                    int oriInt = 1;
                    try {
                        oriInt = Integer.valueOf(oriVal);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    shareRequest.coverRotation = PublishTask.orientationToDegrees(oriInt);
                    ShareDialog shareDialog = new ShareDialog()
                            .setUserId(playInfo.ownerId)
                            .setVideoId(playInfo.resId)
                            .setShareText(shareRequest.title)
                            .setShareUrl(shareRequest.url)
                            .setShareRequest(shareRequest)
                            .setDialogType(2)
                            .setReportClickListener(new DebouncingOnClickListener() {
                                @Override
                                public void doClick(View v) {
                                    // The report button opens the report reason dialog.
                                    showReportDialog();
                                }
                            })
                            .setShareListener(new ShareDialog.PlatformClickListener() {

                                @Override
                                public void onPlatformSelected(SharePlatform platform) {
                                    // Each platform choice reports one event with its own fourth
                                    // argument. Copy link also reports the 0003 event at once.
                                    // Every choice then reports the 20201 event with the resId,
                                    // position and play source.
                                    if (platform.equals(SharePlatform.WechatMoments)) {
                                        StatisticManager.reportEvent("20702", "0002", "1", "3");
                                    } else if (platform.equals(SharePlatform.SinaWeibo)) {
                                        StatisticManager.reportEvent("20702", "0002", "1", "1");
                                    } else if (platform.equals(SharePlatform.QZone)) {
                                        StatisticManager.reportEvent("20702", "0002", "1", "5");
                                    } else if (platform.equals(SharePlatform.QQ)) {
                                        StatisticManager.reportEvent("20702", "0002", "1", "4");
                                    } else if (platform.equals(SharePlatform.Wechat)) {
                                        StatisticManager.reportEvent("20702", "0002", "1", "2");
                                    } else if (platform.equals(SharePlatform.COPY_URL)) {
                                        StatisticManager.reportEvent("20702", "0002", "1", "6");
                                        StatisticManager.reportEvent("20702", "0003", "1", "6");
                                    }
                                    StatisticManager.reportEvent("20201", "0003", "" + playInfo.resId,
                                            "" + activityInteractor.getClickPosition(), String.valueOf(playInfo.playFrom));
                                }
                            });
                    // 如果是视频主播本人，则显示删除按钮弹出删除框
                    if (AccountUtils.getUid() > 0 && playInfo.ownerId == AccountUtils.getUid()) {
                        shareDialog.setDialogType(3);
                        shareDialog.setDeleteClickListener(new DebouncingOnClickListener() {
                            @Override
                            public void doClick(View v) {
                                showDeleteConfirm();
                                shareDialog.dismiss();
                            }
                        });
                    }

                    // Saving reports two events first. It needs a BaseActivity host. A signed-in
                    // user gets DownloadVideoDialogFragment with the video URLs and metadata, and
                    // a signed-out user is sent to login.
                    shareDialog.setSaveClickListener(view -> {
                        StatisticManager.reportEvent("20702", "0002", "1", "7");
                        StatisticManager.reportEvent("20702", "0003", "1", "7");
                        if (activityContext instanceof BaseActivity) {
                            if (AccountUtils.getUid() > 0) {
                                DownloadVideoDialogFragment.newInstance(((BaseActivity) activityContext).getSupportFragmentManager(),
                                        new DownloadVideoDialogFragment.DownloadVideoDialogFragmentBundle(playInfo.resId, playInfo.ownerId, playInfo.videoUrl, playInfo.highUrl, smallVideoPlayView != null ? smallVideoPlayView.getTvOwnerName() : playInfo.ownerName,
                                                activityInteractor.getClickPosition(), playInfo.playFrom, playInfo.duration));
                            } else {
                                AccountUtils.loginForResult((BaseActivity) activityContext, 0, -1);
                            }
                        } else {
                            MLog.error("SmallVideoPlayBottomView", "settv_save_to_albumListener");
                        }
                    });

                    shareDialog.setShareCallback(new ShareDialog.ShareCallback() {
                        @Override
                        public void onComplete(BasePlatform basePlatform, int i, HashMap<String, Object> hashMap) {
                            // After a completed share, the local count and label go up by one, so
                            // the label is never empty here. Each platform name then maps to a
                            // share target code, for example QZone to 3 and Wechat to 5.
                            playInfo.shareCount++;
                            shareCountText.setText(playInfo.shareCount > 0 ? StringUtils2.formatCount(playInfo.shareCount) : "");
                            String platformName = basePlatform.getName();
                            if (platformName.equals(SharePlatform.WechatMoments.name())) {
                                StatisticManager.reportEvent("20702", "0003", "1", "3");

                                VideoPlayStatisticReporter.getInstance().setShareTarget(4);

                            } else if (platformName.equals(SharePlatform.SinaWeibo.name())) {
                                StatisticManager.reportEvent("20702", "0003", "1", "1");

                                VideoPlayStatisticReporter.getInstance().setShareTarget(1);
                            } else if (platformName.equals(SharePlatform.QZone.name())) {
                                StatisticManager.reportEvent("20702", "0003", "1", "5");
                                VideoPlayStatisticReporter.getInstance().setShareTarget(3);
                            } else if (platformName.equals(SharePlatform.QQ.name())) {
                                StatisticManager.reportEvent("20702", "0003", "1", "4");
                                VideoPlayStatisticReporter.getInstance().setShareTarget(2);
                            } else if (platformName.equals(SharePlatform.Wechat.name())) {
                                StatisticManager.reportEvent("20702", "0003", "1", "2");
                                VideoPlayStatisticReporter.getInstance().setShareTarget(5);
                            }
                        }

                        @Override
                        public void onError(BasePlatform basePlatform, int i, Throwable throwable) {
                            // A failed or cancelled share resets the share target to 0.
                            VideoPlayStatisticReporter.getInstance().setShareTarget(0);
                        }

                        @Override
                        public void onCancel(BasePlatform basePlatform, int i) {
                            VideoPlayStatisticReporter.getInstance().setShareTarget(0);
                        }
                    });
                    // Reported every time the dialog opens, before it is shown.
                    StatisticManager.reportEvent("20702", "0001", "1");
                    shareDialog.showDialog(activity);
                }
            }
        }
    }

    private void openMusicPlayer() {
        if (playInfo != null) {


            MusicStoreInfoData musicStoreInfoData = new MusicStoreInfoData();
            // The song id string is parsed with StringUtils2.parseLong. The last argument is 2
            // when playFrom is 2 and 3 in every other case.
            musicStoreInfoData.id = StringUtils2.parseLong(playInfo.songId);
            musicStoreInfoData.name = playInfo.songName;
            musicStoreInfoData.singer = playInfo.songArtist;
            activityInteractor.openMusicTopic(getActivityContext(), playInfo.songName, musicStoreInfoData, 0,
                    playInfo.playFrom == 2 ? 2 : 3);
        }
    }

    public void showReportDialog() {
        // Six reasons are offered. The tag numbers do not follow the list order: voice violation
        // records 6 and "other" records 5. Each choice records its tag and shows the success
        // toast.
        List<SelectDialogItem> items = new ArrayList<>();
        items.add(new SelectDialogItem(getActivityContext().getString(R.string.report_politics), () -> {
            VideoPlayStatisticReporter.getInstance().setReportTag(1);
            showReportSuccess();
        }));
        items.add(new SelectDialogItem(getActivityContext().getString(R.string.report_pornographic), () -> {
            VideoPlayStatisticReporter.getInstance().setReportTag(2);
            showReportSuccess();
        }));
        items.add(new SelectDialogItem(getActivityContext().getString(R.string.report_ad), () -> {
            VideoPlayStatisticReporter.getInstance().setReportTag(3);
            showReportSuccess();
        }));
        items.add(new SelectDialogItem(getActivityContext().getString(R.string.report_personal_attack), () -> {
            VideoPlayStatisticReporter.getInstance().setReportTag(4);
            showReportSuccess();
        }));
        items.add(new SelectDialogItem(getActivityContext().getString(R.string.report_voice_violation), () -> {
            VideoPlayStatisticReporter.getInstance().setReportTag(6);
            showReportSuccess();
        }));
        items.add(new SelectDialogItem(getActivityContext().getString(R.string.report_other), () -> {
            VideoPlayStatisticReporter.getInstance().setReportTag(5);
            showReportSuccess();
        }));
        // Shown with an empty title and a cancel button. Tapping outside closes it.
        BottomSelectDialog bottomSelectDialog = new BottomSelectDialog(activityContext, "",
                items, getStringById(R.string.str_cancel));
        bottomSelectDialog.setCancelable(true);
        bottomSelectDialog.setCanceledOnTouchOutside(true);
        bottomSelectDialog.show();
    }

    public void showReportSuccess() {
        activityInteractor.showToastRes(R.string.report_success);
    }

    private void showDeleteConfirm() {
        // Tapping outside does not close this dialog. showSafely needs the context cast to
        // FragmentActivity.
        new ConfirmDialog.ConfirmBuilder()
                .canceledOnTouchOutside(false)
                .title(activityContext.getString(R.string.delete_video))
                .confirmListener(new ConfirmDialog.ConfirmBuilder.ConfirmActionListener() {
                    @Override
                    public void onConfirm() {
                        // A deletion is sent only when activityInteractor.checkNetworkAvailable()
                        // is true and a video is loaded. The host context must be a
                        // FragmentActivity.
                        if (activityInteractor.checkNetworkAvailable() && playInfo != null) {
                            // BottomPresenter deletes the video set through setPlayInfo in
                            // setVideoInfo. The result arrives in onDeleteSuccess or
                            // onDeleteFailed.
                            videoController.deleteVideo();
                        }
                    }
                })
                .build()
                .showSafely((FragmentActivity) getActivityContext());
    }

    private String getStringById(int id) {
        return getActivityContext().getString(id);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_comment) {//打开评论
            openComments();
        } else if (id == R.id.img_like) {//点赞
            // ClickThrottle ignores a second tap within 1000 ms and only logs it.
            likeTriggered = false;
            if (ClickThrottle.isFastClick(1000)) {
                MLog.info("SmallVideoPlayBottomView", "doubleClick");
            } else {
                handleLikeClick(true);
            }
        } else if (id == R.id.img_share) {//打开分享
            openShareDialog();

        } else if (id == R.id.fl_music) {
            openMusicPlayer();
        } else if (id == R.id.svga_music) {
            openMusicPlayer();

        }
    }

    @Override
    public void setLiked(boolean liked) {
        // Writes the flag into playInfo as well as the icon, so it needs a video to be set.
        playInfo.isLiked = liked;
        likeImage.setImageResource(liked ? R.drawable.side_btn_like_sel : R.drawable.side_btn_like_nor);
    }

    @Override
    public void onLikeAdded() {
        // The server has confirmed the like, so the stored count now matches the + 1 label shown
        // at tap time.
        playInfo.likeCount++;
        likeCountText.setText(StringUtils2.formatCount(playInfo.likeCount));
        setLiked(true);
        // The version key joins the local version name and the version code with "_". If the
        // per-user stored value is blank or different, the per-user red-state key is set to
        // "show". The keys are the uid followed by a fixed suffix, so uid 123 reads
        // "123my_favor_video_like_red_last_version".
        String version = VersionUtil.getLocalName(activityContext) + "_" + VersionUtil.getVersionCode(BasicConfig.getInstance().getAppContext());
        String lastLikeVersion = AppPrefs.getInstance().getString(AccountUtils.getUid() + "my_favor_video_like_red_last_version");
        MLog.info("SmallVideoPlayBottomView", "onAddVideoLikeSuccess version=" + version + ", lastLikeVersion=" + lastLikeVersion + ", ver=" + VersionUtil.getLocalVer(activityContext) + ",currentCount:" + playInfo.likeCount);
        if (StringUtils2.isBlank(lastLikeVersion) || (!lastLikeVersion.equals(version))) {
            AppPrefs.getInstance().storeString(AccountUtils.getUid() + "my_favor_video_red_state", "show");
        }
    }

    @Override
    public void onLikeCancelled() {
        // The stored count does not go below zero. The label is not rewritten here because the tap
        // already updated it.
        if (playInfo.likeCount > 0) {
            playInfo.likeCount--;
        }
        MLog.info("SmallVideoPlayBottomView", "onCancelVideoLikeSuccess currentCount:" + playInfo.likeCount);
        setLiked(false);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaches when the view joins a window. Detaching below happens before super, in the
        // reverse order.
        registerControllers();
    }

    @Override
    protected void onDetachedFromWindow() {
        unregisterControllers();
        super.onDetachedFromWindow();
    }

    private long getResId() {
        return playInfo != null ? playInfo.resId : 0;
    }


    @Override
    public void onVideoStatus(int videoStatus) {

    }

    @Override
    public void onDeleteSuccess(long resId) {
        // After a confirmed deletion, the host shows a toast and stops the player.
        MLog.info("SmallVideoPlayBottomView", "onDeleteVideoSuccess: %d", resId);
        activityInteractor.showToastRes(R.string.delete_success);
        activityInteractor.stopPlayer();
    }

    @Override
    public void onDeleteFailed(long resId) {
        activityInteractor.showToastRes(R.string.delete_failure);
    }

    @Override
    public void onCountLoaded(int count) {
        // Stores the count in playInfo and formats the label, so a video must be set before this
        // runs.
        playInfo.commentCount = count;
        commentCountText.setText(StringUtils2.formatCount(count));
    }

    @Override
    public void onCountQueryFailed() {

    }

    public void increasePlayCount() {
        if (playInfo != null) {
            playInfo.playCount++;
            // Only the exact third replay swaps in the wechat icon. Later replays keep it, and
            // setVideoInfo resets both the counter and the icon.
            if (playInfo.playCount == 3) {
                shareImage.setImageResource(R.drawable.side_btn_wechat);
            }
        }
    }

    /**
     * Holds the command, resource type and material id as the shooting entry's tag. The click
     * handler uses the command and the material id.
     */
    public class FlShotInfo {
        public String flShotCmd = "";
        public int resourceType = 0;
        public int materialId = 0;

        public FlShotInfo(String cmd, int type, int materialId) {
            this.flShotCmd = cmd;
            this.resourceType = type;
            this.materialId = materialId;
        }
    }

}
