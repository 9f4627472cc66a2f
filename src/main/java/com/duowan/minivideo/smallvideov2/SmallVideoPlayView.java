/*
 * Drives one short-video page: it inflates a single-play or list layout, caches the child views
 * and forwards each play info to the user-info, description and bottom subviews. Data first
 * arrives through updateData from the local list, then again when the presenter's detail query
 * calls onVideoDetailLoaded or onVideoDetailFailed, which re-enter updateData with the network
 * flag set. The cover image is loaded with Glide, and the resId kept as shadeView's tag stops the
 * same cover from being requested twice. prepareVideo needs playInfo to be set first, and
 * setActivityInteractor supplies the callback used for login, stopping the player and checking the
 * current URL.
 */
package com.duowan.minivideo.smallvideov2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.PreloadManager;
import com.duowan.minivideo.data.bean.RecommendVideoTag;
import com.duowan.minivideo.data.statistic.StatisticManager;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.statistic.Inspiration;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.smallvideoplayv2.SmallVideoPlayPresenter;
import com.duowan.minivideo.smallvideoplayv2.SmallVideoPlayView2;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.smallvideov2.subview.InspireShowView;
import com.duowan.minivideo.smallvideov2.subview.SmallVideoInfoView;
import com.duowan.minivideo.smallvideov2.subview.SmallVideoPlayBottomView;
import com.duowan.minivideo.smallvideov2.subview.UserInfoView;
import com.duowan.minivideo.smallvideov2.videoview.stats.VideoPlayStatistic;
import com.duowan.minivideo.smallvideov2.widget.InspireTipsPopup;
import com.duowan.minivideo.utils.ViewLayoutUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.handmark.pulltorefresh.library.extras_view.DynamicHeightImageView;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.sv.videoinfo.bean.proto.nano.Videoinfo;

import java.util.List;

public class SmallVideoPlayView extends RelativeLayout implements SmallVideoPlayView2 {

    /**
     * Starts as the inflating context; cover loads cast it to Activity, so it must be an Activity
     * by the time a cover is requested.
     */
    private Context activityContext = null;
    /**
     * Chooses between the two layouts in initView; it is only set by the boolean constructor.
     */
    private boolean singlePlay = false;
    private LinearLayout contentLayout;
    private FlexboxLayout topicLayout;
    private FlexboxLayout tagLayout;
    private DynamicHeightImageView coverImage;
    private ProgressBar progressBar;
    public UserInfoView userInfoView;
    private SmallVideoPlayBottomView bottomView;
    private SmallVideoInfoView infoView;
    private SmallVideoPlayPresenter presenter;
    private ImageView playPauseIcon;
    private ViewStub retryStub;
    private View retryView;
    private RelativeLayout retryLayout;
    private TextView retryText;
    private ImageView retryIcon;

    /**
     * Its tag holds the resId whose cover was last requested, or -1L after a continuous slide
     * reset it, so cover loads can be skipped for the same video.
     */
    private View shadeView;
    private SmallVideoPlayInfo playInfo;
    private SmallVideoPlayCallback callback;

    /**
     * When true and playStatistic is set, a successful detail load starts a play statistic with
     * qualityLevel and bitrate.
     */
    private boolean statisticsEnabled = false;
    private VideoPlayStatistic playStatistic;
    private int qualityLevel;
    private int bitrate;
    /**
     * Holds the last Glide request so cancelCoverLoad can clear it before a different cover is
     * requested into the same ImageView.
     */
    private Target glideTarget;
    private InspireShowView inspireShowView;
    private InspireTipsPopup tipsPopup;

    private PlayInfoListener playInfoListener;

    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    boolean flagEnabled = true;

    public SmallVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, false);
    }

    public SmallVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, false);
    }

    /**
     * The only constructor that can choose the single-play layout; the XML constructors always use
     * the list layout.
     */
    public SmallVideoPlayView(Context context, boolean singlePlay) {
        super(context);
        this.singlePlay = singlePlay;
        initView(context, singlePlay);
    }

    /**
     * Replaces the context and pushes it to the three subviews; each subview is only updated if
     * initView found it.
     */
    public void setActivityContext(Context context) {
        this.activityContext = context;
        if (bottomView != null) {
            bottomView.setActivityContext(activityContext);
        }
        if (userInfoView != null) {
            userInfoView.setActivityContext(activityContext);
        }
        if (infoView != null) {
            infoView.setActivityContext(activityContext);
        }
    }

    /**
     * Runs once per instance from every constructor, so all views below are looked up before any
     * public method can be used.
     */
    private void initView(Context context, boolean singlePlay) {
        activityContext = context;
        LayoutInflater.from(context).inflate(singlePlay ?
                R.layout.layout_small_video_play_v2_for_single_play :
                R.layout.layout_small_video_play_v2, this);
        // The retry layout stays an unexpanded stub until inflateRetryLayout is first called.
        retryStub = (ViewStub) findViewById(R.id.play_retry_layout);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        shadeView = findViewById(R.id.v_shade);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        tagLayout = (FlexboxLayout) findViewById(R.id.fbl_tag);
        topicLayout = (FlexboxLayout) findViewById(R.id.fbl_topic);
        userInfoView = (UserInfoView) findViewById(R.id.view_user_info);
        infoView = (SmallVideoInfoView) findViewById(R.id.view_small_video_info);
        coverImage = (DynamicHeightImageView) findViewById(R.id.iv_play_cover);
        // Starts with the default cover so nothing stale shows before the first load.
        coverImage.setImageResource(R.drawable.bg_default_cover);
        bottomView = (SmallVideoPlayBottomView) findViewById(R.id.view_bottom_view);
        inspireShowView = (InspireShowView) findViewById(R.id.view_inspire_show);
        // The inspire button toggles the inspiration panel between VISIBLE and GONE, dismisses the
        // one-time tips popup if it was created, and reports a statistic event.
        bottomView.setInspireViewClickListener(v -> {
            int visibility = inspireShowView.getVisibility() == VISIBLE ? GONE : VISIBLE;
            inspireShowView.setVisibility(visibility);
            if (tipsPopup != null) {
                tipsPopup.dismiss();
            }
            StatisticManager.reportEvent("20201", "0012");
        });
        playPauseIcon = (ImageView) findViewById(R.id.iv_play_pause);
    }

    public void setInspireShowViewVisibilityListener(InspireShowView.VisibilityListener listener) {
        if (inspireShowView != null) {
            inspireShowView.setOnVisibilityListener(listener);
        }
    }

    /**
     * Inflates the stub at most once; a non-null retryView marks it done, and later calls leave
     * the existing views as they are.
     */
    public void inflateRetryLayout() {
        if (retryView == null) {
            retryView = retryStub.inflate();
            retryLayout = findViewById(R.id.rl_play_retry);
            retryIcon = findViewById(R.id.iv_play_retry);
            retryText = findViewById(R.id.tv_play_retry);
            if (retryText != null) {
                retryText.setText("视频加载失败\n点击重试");
            }
            // Places the retry icon at a fixed scaled top margin.
            ViewLayoutUtils.setTopMargin(retryIcon, 475.0F);
        }
    }

    public void setCallback(PlayInfoListener listener) {
        this.playInfoListener = listener;
    }

    /**
     * Readies the page for playback. playInfo must already be set, because it is read without a
     * null check. The inspire panel is cleared and its button hidden until the presenter reports
     * inspirations again.
     */
    public void prepareVideo(boolean isInPaused, boolean isGlobleScroll,
                             SmallVideoPlayPresenter presenter, boolean isResume) {
        userInfoView.register();
        bottomView.refreshBottomView(false);
        this.presenter = presenter;
        infoView.onPause();
        if (inspireShowView != null) {
            inspireShowView.clearInspires();
        }
        hideInspireButton();
        // Videos waiting to publish or already deleted skip the detail query, so the presenter is
        // neither attached nor asked for data.
        if (!playInfo.isWaitPublish && !playInfo.isVideoDeleted) {
            presenter.attachView(this);
            presenter.queryVideoDetailInfo(playInfo);
            infoView.bindData(playInfo);
            if (isResume) {
                infoView.startInteraction();
            }
        }

        // Reloads the cover only when not paused and the shade tag already holds a different
        // resId; a null tag is left for updateData to handle.
        if (!isInPaused && shadeView.getTag() != null && !shadeView.getTag().equals(playInfo.resId)) {
            cancelCoverLoad();
            shadeView.setTag(playInfo.resId);
            glideTarget = Glide.with((Activity) activityContext).load(playInfo.snapshotUrl).apply(RequestOptions.placeholderOf(R.drawable.bg_default_cover)).into(coverImage);
        }
    }

    public void setStatisticsEnabled(boolean enabled) {
        this.statisticsEnabled = enabled;
    }

    public void setStatistic(VideoPlayStatistic statistic, int qualityLevel, int bitrate) {
        this.playStatistic = statistic;
        this.qualityLevel = qualityLevel;
        this.bitrate = bitrate;
    }

    public String getTvOwnerName() {
        if (userInfoView == null) {
            return "";
        }
        return userInfoView.getTvOwnerName();
    }


    /**
     * Returns the page to an idle state when it leaves the screen. With cancelLoading the cover is
     * shown again so the next video does not reveal an old frame.
     */
    public void resetView(boolean cancelLoading) {
        if (cancelLoading) {
            showCoverView(getDpi());
        }
        userInfoView.unregister();
        bottomView.reset();
        infoView.hideInteractInfo();
        hideLoading();
        hideInspireButton();
        if (tipsPopup != null) {
            tipsPopup.dismiss();
        }
        if (inspireShowView != null) {
            inspireShowView.setVisibility(GONE);
            inspireShowView.clearInspires();
        }
    }

    public void startInteraction() {
        infoView.startInteraction();
    }

    /**
     * Binds a play info to all subviews. Local data for the resId already shown is ignored, while
     * network data is always applied, because it carries the full detail for the same resId.
     */
    public void updateData(final SmallVideoPlayInfo playInfo, boolean isDataFromNetQuery, boolean isContinuousSlide) {
        MLog.info("SmallVideoPlayView", "this =" + this + "  updateData continuousSlide =" + isContinuousSlide + " isDataFromNetQuery : " + isDataFromNetQuery + " info=" + playInfo);
        if (playInfo == null) {
            MLog.error("SmallVideoPlayView", "updateData, play info is null, return");
            return;
        }
        if (this.playInfo != null && this.playInfo.resId == playInfo.resId && !isDataFromNetQuery) {
            MLog.info("SmallVideoPlayView", " updateData repeat date ");
            return;
        }
        this.playInfo = playInfo;
        // The loading bar is hidden only for local data, so a network refresh during playback
        // leaves the progress bar alone.
        if (!isDataFromNetQuery) {
            hideLoading();
        }
        if (isDataFromNetQuery) {
            if (callback != null) {
                // The callback gets empty strings instead of null for the avatar URL and owner
                // name.
                callback.onInfoUpdated(playInfo.ownerId,
                        playInfo.userLogoUrl == null ? "" : playInfo.userLogoUrl,
                        playInfo.ownerName == null ? "" : playInfo.ownerName);
            }
        }

        infoView.bindData(playInfo);
        userInfoView.updateData(playInfo, isDataFromNetQuery);
        bottomView.setVideoInfo(playInfo, isDataFromNetQuery, isContinuousSlide);
        fillTopics();
        fillTags();
        // Cover choice, e.g. local data for resId 42: a preloaded first frame for resId 42 is used
        // directly; otherwise Glide loads the snapshot only if the shade tag is not 42. Network
        // data never touches the cover.
        if (!isContinuousSlide) {
            if (!isDataFromNetQuery) {
                if (PreloadManager.INSTANCE.getFirstBitmap() != null && PreloadManager.INSTANCE.getResID() == this.playInfo.resId) {
                    coverImage.setImageBitmap(PreloadManager.INSTANCE.getFirstBitmap());
                } else if (shadeView.getTag() == null || !shadeView.getTag().equals(this.playInfo.resId)) {
                    cancelCoverLoad();
                    shadeView.setTag(playInfo.resId);
                    glideTarget = Glide.with((Activity) activityContext).load(playInfo.snapshotUrl).apply(RequestOptions.placeholderOf(R.drawable.bg_default_cover)).into(coverImage);
                }
                // The preloaded frame is cleared after any local bind, so it can be used at most
                // once.
                PreloadManager.INSTANCE.setFirstBitmapNull();
            }
        } else {
            // During a continuous slide no cover is fetched; the tag becomes -1L so the next
            // non-sliding bind of any resId triggers a fresh load.
            cancelCoverLoad();
            shadeView.setTag(-1L);
            coverImage.setImageResource(R.drawable.bg_default_cover);
            glideTarget = null;
        }

        // For local data the cover is shown unless the callback reports this URL as the one it
        // already has.
        if (!isDataFromNetQuery && (callback == null || !callback.isCurrentUrl(playInfo.getCurUrl()))) {
            showCoverView(getDpi());
        }
    }

    /**
     * Only clears a request that is still running; a finished request keeps its image in
     * coverImage.
     */
    private void cancelCoverLoad() {
        if (glideTarget == null || glideTarget.getRequest() == null) {
            return;
        }
        if (!glideTarget.getRequest().isComplete()) {
            glideTarget.getRequest().clear();
        }
    }

    public void hideLoading() {
        progressBar.setVisibility(GONE);
    }

    /**
     * Removing all views first lets a repeated bind replace the topics instead of adding copies;
     * FP.size treats a null array as size zero.
     */
    private void fillTopics() {
        topicLayout.removeAllViews();
        if (playInfo == null || FP.size(playInfo.topics) <= 0) {
            return;
        }
        for (final Videoinfo.Topic topic : playInfo.topics) {
            if (!topic.equals(playInfo.songName)) {
                View tagView = LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_topic_item, topicLayout, false);
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each topic chip opens the topic page with its name and the play source
                        // of the info bound when it was created.
                        NavigationUtils.openTopicPage(activityContext, topic.name,
                                1, playInfo.playFrom);
                    }
                });
                TextView title = (TextView) tagView.findViewById(R.id.tv_video_topic);
                title.setText(topic.name);
                title.setSingleLine(true);
                title.setEllipsize(TextUtils.TruncateAt.END);
                topicLayout.addView(tagView);
            }
        }
    }

    public void clearBottomInfo() {
        bottomView.setFlShotInfo(null);
    }

    public void showInspireButton() {
        bottomView.showInspire();
        StatisticManager.reportEvent("20201", "0011");
    }

    public void hideInspireButton() {
        if (bottomView != null) {
            bottomView.hideInspire();
        }
    }

    /**
     * Rebuilds the tag row; each tag's array index is passed as its position.
     */
    private void fillTags() {
        tagLayout.removeAllViews();
        if (playInfo == null || FP.size(playInfo.tags) <= 0) {
            return;
        }
        for (int i = 0; i < playInfo.tags.length; ++i) {
            addTag(playInfo.tags[i], i);
        }
    }

    public void setPlayInfo(final SmallVideoPlayInfo newPlayInfo) {
        playInfo = newPlayInfo;
    }

    /**
     * Only the two tag ids below produce a view; any other tag adds nothing to the row.
     */
    public void addTag(final Videoinfo.TagInfo tagData, int position) {
        // Text tag
        if (tagData.id == 2758) {
            View tagView = LayoutInflater.from(getContext()).inflate(
                    R.layout.layout_tag_item, tagLayout, false);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object itemData = v.getTag(R.id.item_data);
                    Object itemPosition = v.getTag(R.id.item_position);
                    if (itemData != null && itemData instanceof RecommendVideoTag) {
                        RecommendVideoTag tagData = (RecommendVideoTag) itemData;
                        int position = (Integer) itemPosition;
                    }
                }
            });
            TextView title = (TextView) tagView.findViewById(R.id.tv_tag);
            title.setText(tagData.name);
            title.setSingleLine(true);
            title.setTag(R.id.item_data, tagData);
            title.setTag(R.id.item_position, position);
            tagLayout.addView(tagView);
        } else if (tagData.id == 3337) {
            // "New" icon tag
            ImageView newTag = new ImageView(activityContext);
            newTag.setTag(R.id.item_data, tagData);
            newTag.setTag(R.id.item_position, position);
            newTag.setImageResource(R.drawable.ico_new);
            newTag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object itemData = v.getTag(R.id.item_data);
                    Object itemPosition = v.getTag(R.id.item_position);
                    if (itemData != null && itemData instanceof RecommendVideoTag) {
                        RecommendVideoTag tagData = (RecommendVideoTag) itemData;
                        int position = (Integer) itemPosition;
                    }
                }
            });
            tagLayout.addView(newTag);
            ViewLayoutUtils.setScaledSize(newTag, 64.0F, 34.0F);
        }
    }

    /**
     * Increments the play count on the bottom bar and the user info together.
     */
    public void countPlay() {
        bottomView.increasePlayCount();
        userInfoView.countPlay();
    }

    /**
     * The same interactor is stored for this view's own login, stop and URL checks and given to
     * all three subviews.
     */
    public void setActivityInteractor(SmallVideoPlayCallback interactor) {
        callback = interactor;
        userInfoView.setActivityInteractor(interactor);
        bottomView.setActivityInteractor(interactor);
        infoView.setActivityInteractor(interactor);
    }

    public SmallVideoPlayInfo getPlayInfo() {
        return playInfo;
    }

    /**
     * Logs the state, then makes the cover INVISIBLE only if it is VISIBLE, so the layout space is
     * kept.
     */
    private void hideCoverView() {
        if (playInfo == null) {
            MLog.info("SmallVideoPlayView", "stateLog hideCoverView, resId is null");
        } else {
            MLog.info("SmallVideoPlayView", "stateLog hideCoverView, name:" + getOwnerName() + " resId:" + playInfo.resId + " Cover =" + coverImage);
        }
        if (coverImage.getVisibility() == VISIBLE) {
            coverImage.setVisibility(INVISIBLE);
        }
    }

    /**
     * Sets the cover's height ratio before showing it. A ratio above 1.5 is replaced by the real
     * screen height over the short side; e.g. a 2340 by 1080 screen gives about 2.17. Ratios up to
     * 1.5 are used as given.
     */
    private void showCoverView(float dpi) {
        if (playInfo == null) {
            MLog.info("SmallVideoPlayView", "stateLog showCoverView, resId is null");
        } else {
            MLog.info("SmallVideoPlayView", "stateLog showCoverView, resId:" + playInfo.resId + " Cover =" + coverImage);
        }
        if (dpi > 1.5) {
            // Multiplying by 1.0f makes the division floating point instead of integer.
            dpi = ScreenUtils.getInstance().getRealHeight() / (ScreenUtils.getInstance().getShortSide() * 1.0f);
        }
        coverImage.setHeightRatio(dpi);
        coverImage.setVisibility(VISIBLE);
    }

    private String getOwnerName() {
        return playInfo == null ? "" : playInfo.ownerName;
    }

    @Override
    public void onVideoDetailLoaded(SmallVideoPlayInfo info) {
        // A result is accepted when nothing is bound, when it is null, or when its resId matches;
        // otherwise it belongs to a video already swiped away and is dropped. A null info reaches
        // updateData, which logs and returns.
        if (playInfo == null || info == null || info.resId == playInfo.resId) {
            if (presenter != null && info != null && info.existCreateScript) {
                presenter.queryVideoCreateScript(info.resId);
            }
            if (statisticsEnabled && playStatistic != null && info != null) {
                // Duration is scaled by 1000 before the statistic starts, so a duration of 15 is
                // passed as 15000.
                playStatistic.startPlay(info.resId, info.duration * 1000, qualityLevel, bitrate);
            }
            updateData(info, true, false);
            if (playInfoListener != null) {
                playInfoListener.onInfoSelected(info);
            }
            if (bottomView != null) {
                bottomView.setFlShotInfo(info);
            }
        } else {
            MLog.error("SmallVideoPlayView", "onReqVideoInfoSuccess too late ,drop");
            return;
        }
    }

    @Override
    public void onVideoDetailFailed(SmallVideoPlayInfo info) {
        // Even on failure the info is rebound as network data, so subviews refresh with whatever
        // the request object holds.
        updateData(info, true, false);
    }

    /**
     * Shows the inspire button, hands the list to the panel and may show the first-time tip.
     */
    @Override
    public void showInspirations(List<Inspiration> inspirations) {
        showInspireButton();
        inspireShowView.setData(inspirations);
        showInspireTips();
    }

    private void showInspireTips() {
        // The tip appears once per stored preference; the flag is written right after the popup is
        // scheduled, so later videos skip it.
        if (!AppPrefs.getInstance().getBoolean("showInspireTips", false)) {
            tipsPopup = new InspireTipsPopup(getContext());
            tipsPopup.setTipsText("点击了解视频制作秘密获得创作灵感");
            tipsPopup.showDelayed(bottomView.getInspireImage(), 3, 2000L);
            AppPrefs.getInstance().putBoolean("showInspireTips", true);
        }
    }

    /**
     * The bar appears only for videos with duration above 25 and then stays until hideLoading. For
     * example, 30 shows it, while 20 leaves it hidden unless it was already visible. playInfo must
     * be set.
     */
    public void updateProgress(int allProgress, int curProgress) {
        if (playInfo.duration > 25 && progressBar.getVisibility() == GONE) {
            progressBar.setVisibility(VISIBLE);
        }
        if (progressBar.getVisibility() == VISIBLE) {
            progressBar.setMax(allProgress);
            progressBar.setProgress(curProgress);
        }
        // An open inspiration panel follows playback by receiving the current position on every
        // tick.
        if (inspireShowView.getVisibility() == VISIBLE) {
            inspireShowView.showInspiresAt(curProgress);
        }
    }

    /**
     * Ignored unless the event is for the bound video. Setting isVideoDeleted makes a later
     * prepareVideo skip the detail query for it.
     */
    @Override
    public void onVideoDeleted(SmallVideoPlayInfo info) {
        if (playInfo == null || info == null || playInfo.resId != info.resId) {
            MLog.error("SmallVideoPlayView", "onVideoDeleted, play info is null");
            return;
        }
        if (callback != null) {
            callback.stopPlayer();
        }
        ToastUtil.showShortResource(R.string.video_deleted_tips);
        playInfo.isVideoDeleted = true;
        showCoverView(getDpi());
        if (playInfoListener != null) {
            playInfoListener.onClear();
        }
    }

    /**
     * Needs the presenter passed to prepareVideo; before that call the field is null.
     */
    public void setPlayFrom(int playFrom) {
        presenter.setPlayFrom(playFrom);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops the presenter from calling back into a view that has left the window.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * Pauses the music animation together with showing the pause icon; onResume and onShow restart
     * it.
     */
    public void showPlayPause() {
        bottomView.pauseMusicRotation();
        playPauseIcon.setVisibility(VISIBLE);
    }

    /**
     * Hides any retry prompt and restarts the music rotation when the page resumes.
     */
    public void onResume() {
        hideRetryLayout();
        bottomView.startMusicRotation();
    }

    public void onShow() {
        hideRetryLayout();
        bottomView.startMusicRotation();
    }

    public boolean handleTouch(MotionEvent event) {
        boolean statisticClick = true;
        // While no user is logged in, the touch asks for a login and is reported as not counted.
        // Otherwise it performs a like and returns true.
        if (callback != null && !callback.isLoggedIn()) {
            statisticClick = false;
            callback.loginForResult(4, 4);
        } else {
            bottomView.performLike();
        }
        return statisticClick;
    }

    /**
     * Falls back to 1 when nothing is bound, so showCoverView keeps a square ratio.
     */
    private float getDpi() {
        return playInfo == null ? 1 : playInfo.dpi;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void hideCover() {
        hideCoverView();
    }

    public void showCover() {
        showCoverView(getDpi());
    }

    /**
     * False until the retry layout has been inflated and shown.
     */
    public boolean isRetryVisible() {
        return retryLayout != null && retryLayout.getVisibility() == VISIBLE;
    }

    /**
     * Inflates the retry views on first use, then shows them.
     */
    public void showRetryLayout() {
        inflateRetryLayout();
        if (retryLayout != null) {
            retryLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the inflated layout keeps its space.
     */
    public void hideRetryLayout() {
        if (retryLayout != null && retryLayout.getVisibility() == VISIBLE) {
            retryLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Hides the pause icon only if it is visible, keeping its layout space.
     */
    public void hidePlayPause() {
        if (playPauseIcon != null && playPauseIcon.getVisibility() == VISIBLE) {
            playPauseIcon.setVisibility(INVISIBLE);
        }
    }

    /**
     * Same as hideRetryLayout, under the name callers use.
     */
    public void dismissRetry() {
        hideRetryLayout();
    }
}
