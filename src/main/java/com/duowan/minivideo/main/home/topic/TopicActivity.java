/*
 * Shows a topic page with a collapsing header, two tabs of topic videos and a join button that
 * starts recording. initViewPager creates a hot list and a recent list; only the hot list's
 * callback fills the header, through showUserInfo (which ends in showBanner), showIntroduction and
 * showJoinButton. Tapping join asks for camera and audio permission, then joinTopic either opens
 * the topic's scheme URI or builds a record URI from the topic name. When a signed-in user views
 * another user's topic, observeFollowEvents keeps the shared followed flag and the follow text in
 * step with bus events. Statistics go out on resume, on tab changes and on join, and exposure
 * statistics go out on stop once a topic id is known.
 */
package com.duowan.minivideo.main.home.topic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.duowan.basesdk.SdkConstants;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.image.ImageLoader3;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.schemelaunch.SchemeType;
import com.duowan.basesdk.schemelaunch.SodaUriServiceImpl;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.basesdk.util.RecordUriUtils;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.viewpager.MyFragmentPagerAdapter;
import com.duowan.baseapi.user.UserInfoStore;
import com.duowan.minivideo.data.statistic.StatisticManager;
import com.duowan.minivideo.data.bean.CertInfo;
import com.duowan.minivideo.data.bean.Emoticon;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.personal.PersonalActivityBundle;
import com.duowan.minivideo.main.videotopic.hottopic.HotTopicCore;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.smallvideov2.videoview.SmallVideoPlayerManager;
import com.duowan.minivideo.subscribe.ISubscribePresenter;
import com.duowan.minivideo.subscribe.data.StatusMapEvent;
import com.duowan.minivideo.subscribe.data.UserStatusEvent;
import com.duowan.minivideo.subscribe.data.UserOnlineEvent;
import com.duowan.minivideo.utils.BlurTransformation;
import com.duowan.minivideo.utils.ViewLayoutUtils;
import com.duowan.minivideo.widget.IconCircleImageView;
import com.duowan.utils.AtModel;
import com.duowan.utils.AtTextParser;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Reached through this router path; callers pass the topic_name, topic_from and
 * extra_key_play_from extras, which onCreate reads once.
 */
@Route(path = "/Topic/Activity/")
public class TopicActivity extends BaseActivity {
    /**
     * Starts as "" and is replaced by the topic_name extra when extras exist; it is the title,
     * both fragments' group_topic argument and a field of every statistics event.
     */
    private String topicName = "";
    private String resourceType = "";
    /**
     * Stays -1 until the hot list callback picks an emoticon id; joinTopic builds an expression
     * record URI only when this is positive and resourceType is non-empty.
     */
    private long materialId = -1;
    private ImageView bannerImage;
    private RelativeLayout detailLayout;
    private ImageView bannerBgImage;
    private LinearLayout joinNumLayout;
    private View titleHolder;
    private View shadowBanner;
    private View lineLeft;
    private View lineRight;

    /**
     * Stays 0 until the first topic load, so onStop sends exposure statistics only for a page
     * whose topic actually loaded.
     */
    private long topicId;
    /**
     * Overwritten on every topic load; when non-empty, joinTopic hands it to the URI service
     * instead of building a record URI.
     */
    private String schemeUrl;
    /**
     * Parsed from the topic's uid in showUserInfo; the follow calls, the bus event filters and the
     * personal page all use it.
     */
    private long userId;
    /**
     * Makes joinTopic run at most once per resume, so repeated taps launch recording only once;
     * onResume clears it.
     */
    private boolean joinReported;
    /**
     * Updated by the status-map and subscribe bus events; the follow click unsubscribes when it is
     * true and subscribes otherwise.
     */
    private boolean followed;
    private List<Emoticon> emoticons;
    /**
     * Set by showBanner; the avatar load listener reads it to decide whether to paint a blurred
     * avatar behind the header.
     */
    private boolean hasBanner;
    /**
     * 0 when the intent has no extras at all, -1 when extras exist but lack topic_from; onResume
     * reports it as a string.
     */
    private int topicFrom;
    /**
     * A value of 2 makes join statistics carry the current player's play id and uid; any other
     * value sends empty strings.
     */
    private int playFrom;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private RelativeLayout toolbarLayout;
    private RelativeLayout titleLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout tabContainer;
    private AppBarLayout appBarLayout;
    private ViewPager viewPager;
    private TextView titleView;
    private TextView descView;
    private TextView countView;
    private TextView joinView;
    private TextView nameView;
    private TextView followView;
    private View shadeView;
    private View shadeBlurView;
    /**
     * Tab underline drawn as a separate view, moved by translationX in onPageSelected rather than
     * by the TabLayout.
     */
    private View indicatorView;
    private ImageView joinButton;
    private ImageView backButton;
    private ImageView shareButton;
    private IconCircleImageView avatarView;
    private ImageView identifyIcon;

    private enum CollapsingToolbarLayoutState {
        EXPANDED,           // 完全展开
        COLLAPSED,          // 折叠
        INTERNEDIATE        // 中间状态
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent status bar lets the header draw beneath it; titleHolder, sized to the
        // status bar height below, covers that strip as the bar collapses.
        ScreenUtils.setStatusBarColorIfSupported(this, ContextCompat.getColor(this, R.color.transparent));
        setContentView(R.layout.activity_topic);
        // Extras are read only when a bundle exists; without one, topicName stays "" and both int
        // fields keep their default 0.
        if (getIntent().getExtras() != null) {
            topicName = getIntent().getExtras().getString("topic_name");
            topicFrom = getIntent().getIntExtra("topic_from", -1);
            playFrom = getIntent().getIntExtra("extra_key_play_from", -1);
        }
        tabLayout = findViewById(R.id.tablayout);
        toolbar = findViewById(R.id.toolbar);
        toolbarLayout = findViewById(R.id.rl_toolbar);
        titleLayout = findViewById(R.id.rl_title);
        contentLayout = findViewById(R.id.rl_content);
        tabContainer = findViewById(R.id.rl_tab);
        descView = findViewById(R.id.tv_desc);
        followView = findViewById(R.id.tv_follow);
        countView = findViewById(R.id.tv_count);
        joinView = findViewById(R.id.tv_join);
        nameView = findViewById(R.id.tv_name);
        appBarLayout = findViewById(R.id.appbar);
        titleView = findViewById(R.id.title);
        viewPager = findViewById(R.id.viewpager);
        shadeView = findViewById(R.id.shade);
        shadeBlurView = findViewById(R.id.shade_blur);
        indicatorView = findViewById(R.id.indicator);
        joinButton = findViewById(R.id.join);
        backButton = findViewById(R.id.img_back);
        shareButton = findViewById(R.id.img_share);
        avatarView = findViewById(R.id.img_avatar);
        identifyIcon = findViewById(R.id.iv_ico_identify);

        bannerImage = findViewById(R.id.iv_banner);
        detailLayout = findViewById(R.id.rl_detail);
        bannerBgImage = findViewById(R.id.iv_bg_banner);
        joinNumLayout = findViewById(R.id.ll_join_num);
        titleHolder = findViewById(R.id.titleholder);
        shadowBanner = findViewById(R.id.shadow_banner);
        lineLeft = findViewById(R.id.line_left);
        lineRight = findViewById(R.id.line_right);

        // The title shows the topic name at once, before any topic data has loaded.
        titleView.setText(topicName);
        // tab text colors: normal, selected
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.white_half_apha), ContextCompat.getColor(this, R.color.white));
        // Toolbar, tab strip, indicator, margins and the join button go through ViewLayoutUtils'
        // scaled setters; the status-bar-based heights and margins use the unscaled ones.
        ViewLayoutUtils.setScaledHeight(toolbarLayout, 96.0f);
        ViewLayoutUtils.setHeight(titleHolder,  ScreenUtils.getInstance().getStatusBarHeight());
        // The detail block starts 156 below the status bar height, leaving room for the toolbar
        // above it.
        ViewLayoutUtils.setTopMargin(detailLayout,  ScreenUtils.getInstance().getStatusBarHeight()  + 156);
        ViewLayoutUtils.setScaledHeight(tabContainer, 90.0f);
        ViewLayoutUtils.setScaledWidth(indicatorView, 60.0f);
        // A scaled left margin of 159 puts the indicator under the first tab; onPageSelected
        // shifts it for the second.
        ViewLayoutUtils.setScaledMargins(indicatorView, 159, 0, 0, 0);
        ViewLayoutUtils.setScaledMargins(backButton, 28, 0, 0, 0);
        ViewLayoutUtils.setScaledMargins(descView,28, 14, 28, 0);
        ViewLayoutUtils.setScaledMargins(shareButton,0, 0, 28, 0);
        ViewLayoutUtils.setScaledSize(joinButton, 140.0f, 140.0f);
        ViewLayoutUtils.setScaledBottomMargin(joinButton, 50.0f);

        // The offset runs from 0 when expanded to minus totalScrollRange when collapsed, so the
        // ratio goes from 0 to 1; titleHolder and the shade fade in while the content fades out.
        // With a range of 400 and an offset of -100, the holder and shade get 0.25 alpha and the
        // content 0.75. The 1.0f factor forces float division; integer division would give 0 until
        // fully collapsed.
        appBarLayout.addOnOffsetChangedListener((appBarLayout, offset) -> {
            titleHolder.setAlpha(-offset / (appBarLayout.getTotalScrollRange() * 1.0f));
            shadeView.setAlpha(-offset / (appBarLayout.getTotalScrollRange() * 1.0f));
            contentLayout.setAlpha(1 - (-offset / (appBarLayout.getTotalScrollRange() * 1.0f)));
        });
        // Builds the tabs and sets the hot list callback that later fills the header and shows the
        // join button.
        initViewPager();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, so after coming back from recording the join button can launch
        // again.
        joinReported = false;
        // Page-view event; topicFrom is sent as text, so a missing extra shows up as "-1" and
        // missing extras as "0".
        StatisticManager.reportEvent("20312", "0001", topicFrom + "", topicName);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Skipped while topicId is still 0, meaning no load callback has arrived.
        if (topicId > 0) {
            ServiceLocator.getService(HotTopicCore.class).sendExposeStatistics(topicId);
        }
    }

    /**
     * Both fragments get the same topic name and differ only in topic_type, 1 for hot and 2 for
     * recent. List order fixes page indices 0 and 1, which onPageSelected and the play-from values
     * 4 and 5 rely on.
     */
    private void initViewPager() {
        List<Fragment> fragmentsList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        Bundle hotBundle = new Bundle();
        hotBundle.putString("group_topic", topicName);
        hotBundle.putInt("topic_type", 1);
        TopicVideoFragment hotTopicList = TopicVideoFragment.newInstance(hotBundle);
        Bundle recentBundle = new Bundle();
        recentBundle.putString("group_topic", topicName);
        recentBundle.putInt("topic_type", 2);
        TopicVideoFragment recentTopicList = TopicVideoFragment.newInstance(recentBundle);
        fragmentsList.add(hotTopicList);
        fragmentsList.add(recentTopicList);

        // Only the hot list gets a callback, so header data comes from its loads; loads of the
        // recent list never touch the header.
        hotTopicList.setCallback(new TopicVideoFragment.TopicListener() {
            @Override
            public void onTopicLoaded(long id, String showType, String introduction, String title, String sch, int vedioCount, String uid, String name, String headIconUrl, String schemeUrl, int certType, CertInfo certInfo, String bannerUrl, String bannerScheme) {
                // Runs first because it ends in showBanner, which sets hasBanner before the avatar
                // listener reads it.
                showUserInfo(uid, name, headIconUrl, certType, certInfo, bannerUrl, bannerScheme);
                TopicActivity.this.schemeUrl = schemeUrl;
                topicId = id;
                // When this condition holds, the ids of emoticons whose resourceType equals
                // showType are gathered and one is chosen at random; with three matches,
                // nextInt(3) returns index 0, 1 or 2. With no match, materialId keeps its previous
                // value.
                if (TextUtils.isEmpty(showType) && !FP.empty(emoticons)) {
                    List<Long> emoticonsId = new ArrayList<>();
                    for (Emoticon emoticon : emoticons) {
                        if (showType.equals(emoticon.resourceType)) {
                            emoticonsId.add(emoticon.id);
                        }
                    }
                    if (!FP.empty(emoticonsId)) {
                        Random random = new Random();
                        int x = random.nextInt(emoticonsId.size());
                        TopicActivity.this.materialId = emoticonsId.get(x);
                    }
                }
                // showIntroduction fills only views that are still empty, so later load callbacks
                // leave the first values in place.
                showIntroduction(introduction, title, sch, vedioCount);
                // The join button stays hidden until the first load finishes, whether it succeeds
                // or fails.
                showJoinButton();
            }

            @Override
            public void onLoadError() {
                // Even a failed load shows the join button, so recording is still reachable
                // without topic details.
                showJoinButton();
            }
        });

        titleList.add(getString(R.string.hot));
        titleList.add(getString(R.string.recent));
        // The adapter gets parallel fragment and title lists; setupWithViewPager then builds the
        // tabs from the adapter's titles.
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList, titleList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 reports event 0003 and returns the indicator to 0. Page 1 reports 0005
                // and shifts it by half the screen's short side, e.g. 540 px on a 1080 px wide
                // screen, which is under the second tab.
                if (i == 0) {
                    StatisticManager.reportEvent("20312", "0003", topicName);
                    indicatorView.setTranslationX(0);
                } else if (i == 1) {
                    StatisticManager.reportEvent("20312", "0005", topicName);
                    indicatorView.setTranslationX(ScreenUtils.getInstance().getShortSide() / 2);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Reports the starting hot tab here, because onPageSelected does not fire for the page
        // shown first.
        StatisticManager.reportEvent("20312", "0003", topicName);
    }

    /**
     * Called on every load or error callback; each call sets a new click listener in place of the
     * old one.
     */
    private void showJoinButton() {
        joinButton.setVisibility(View.VISIBLE);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both camera and record-audio permission must be granted before joinTopic runs; a
                // denial only logs a warning.
                requestCameraPermissions(new CameraPermissionCallback() {
                    @Override
                    public void onGranted() {
                        joinTopic();
                        if (topicFrom == 2) {
                            SdkConstants.mode = "";
                        } else {
                            SdkConstants.mode = "";
                        }
                    }

                    @Override
                    public void onDenied() {
                        MLog.warn("TopicActivity", "go record but no permission!");
                    }
                }, "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
            }
        });
    }

    /**
     * Either follows the topic's scheme URL or builds a record URI from the topic name, and
     * reports event 0007 in both cases.
     */
    private void joinTopic() {
        MLog.info("TopicActivity", "trace: showJoin materialId=%d resorceType=%d", materialId, resourceType);
        // Set before any navigation, so a second tap in the same resume returns here without
        // launching again.
        if (joinReported) {
            return;
        }
        joinReported = true;

        // On the scheme path, the materialId query parameter is reported only when the URI matches
        // the RECORD scheme type; any other URI reports "0".
        if (!TextUtils.isEmpty(schemeUrl)) {
            Uri uri = Uri.parse(schemeUrl);
            int code = SodaUriServiceImpl.getInstance().matchUriCode(uri);
            String rt = "0";
            if (code == SchemeType.RECORD) {
                try {
                    rt = uri.getQueryParameter("materialId");
                } catch (Exception e) {
                    MLog.error(this, "resourceType get error:"+ e.getMessage());
                }
            }
            // A playFrom of 2 adds the current play id and uid from SmallVideoPlayerManager;
            // otherwise those two fields are sent empty.
            if (playFrom == 2) {
                StatisticManager.reportEvent("20312", "0007", topicName,
                        String.valueOf(SmallVideoPlayerManager.getInstance().getPlayId()),
                        String.valueOf(SmallVideoPlayerManager.getInstance().getCurrentUid()), rt);
            } else {
                StatisticManager.reportEvent("20312", "0007", topicName, "", "", rt);
            }
            // Statistics are sent before the URI service takes over navigation.
            SodaUriServiceImpl.getInstance().handleUri(uri);
        } else {
            // Without a scheme, a positive materialId together with a non-empty resourceType opens
            // an expression record URI, with resourceType converted through StringUtils2.parseInt.
            // Otherwise a plain record URI is built with -1 and an empty type.
            if (materialId > 0 && !TextUtils.isEmpty(resourceType)) {
                SodaUriServiceImpl.getInstance().handleUri(RecordUriUtils.buildRecordUri(topicName, (int) materialId, "expression", StringUtils2.parseInt(resourceType)));
            } else {
                // For resourceType 1, 2, 3, 4, 7 or 8, a "not supported" toast appears before the
                // plain recording URI opens.
                if ("1".equals(resourceType) ||
                        "2".equals(resourceType) ||
                        "3".equals(resourceType) ||
                        "4".equals(resourceType) ||
                        "7".equals(resourceType) ||
                        "8".equals(resourceType)) {
                    Toast.makeText(this, R.string.not_support, Toast.LENGTH_SHORT).show();
                }
                SodaUriServiceImpl.getInstance().handleUri(RecordUriUtils.buildRecordUri(topicName, -1, "", 0));
            }
            // The reported material is materialId as text, so "-1" when no emoticon was picked.
            if (playFrom == 2) {
                StatisticManager.reportEvent("20312", "0007", topicName, String.valueOf(SmallVideoPlayerManager.getInstance().getPlayId()),
                        String.valueOf(SmallVideoPlayerManager.getInstance().getCurrentUid()), materialId + "");
            } else {
                StatisticManager.reportEvent("20312", "0007", topicName, "", "", materialId + "");
            }
        }
    }

    /**
     * Fills the video count and the description at most once each, guarding on empty text, so
     * later topic callbacks keep the first values.
     */
    private void showIntroduction(String introduction, String title, String scheme, int videoCount) {
        if (TextUtils.isEmpty(countView.getText())) {
            // The count row is visible only when videoCount is above 0. The text "0" is still set,
            // so the empty-text guard blocks any later count.
            countView.setVisibility(videoCount > 0 ? View.VISIBLE : View.GONE);
            joinView.setVisibility(videoCount > 0 ? View.VISIBLE : View.GONE);
            lineLeft.setVisibility(videoCount > 0 ? View.VISIBLE : View.GONE);
            lineRight.setVisibility(videoCount > 0 ? View.VISIBLE : View.GONE);
            countView.setText(videoCount + "");
            // Runs only once per view because of the guard above, so the asset typeface is loaded
            // a single time.
            countView.setTypeface(Typeface.createFromAsset(this.getAssets(), "DinPro-Condensed.otf"));
        }
        // The description is built only while its text is empty and the introduction has content.
        if (TextUtils.isEmpty(descView.getText()) && !TextUtils.isEmpty(introduction)) {
            descView.setVisibility(View.VISIBLE);
            try {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(introduction);
                try {
                    // replace raw @-mention markup with clickable "@nickname"
                    final List<AtModel> list = AtTextParser.parseAll(introduction);
                    if (!FP.empty(list)) {
                        for (final AtModel model : list) {
                            int start = introduction.indexOf(model.rawText);
                            introduction = introduction.replace(model.rawText, "@" + model.nickName);
                            int end = start + ("@" + model.nickName).length();

                            spannableStringBuilder.replace(start, start + model.rawText.length(), "@" + model.nickName);
                            // The mention gets a yellow color span and a clickable span that opens
                            // the mentioned uid's personal page; updateDrawState turns off the
                            // underline.
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#fff222")), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            spannableStringBuilder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    NavigationUtils.openPersonalPage((Activity) getHostContext(), new PersonalActivityBundle(model.uid, "", "", false));
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setUnderlineText(false);
                                }
                            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }

                    // A title link is appended only when title and scheme are non-empty and the
                    // scheme has the app prefix. The two spaces place the color and size spans at
                    // introduction.length()+2; an intro of length 10 with title "Go" gives a
                    // builder length of 14 and spans from 12 to 14. The clickable span starts at
                    // introduction.length(), so it also covers the spaces.
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(scheme) && scheme.startsWith("sodamobile")) {
                        spannableStringBuilder.append("  " + title);
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#fff222")), introduction.length() + 2, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        // The second argument true makes the 13 a size in dip rather than pixels.
                        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(13, true), introduction.length() + 2, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        spannableStringBuilder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View v) {
                                MLog.info("TopicActivity", "trace spannable Click" + v.getId());
                                // For a scheme the service handles, the page is passed
                                // extra_key_play_from 4 when the hot tab is current at click time
                                // and 5 otherwise; other schemes use the simple handler.
                                if (SodaUriServiceImpl.getInstance().isHandledUriString(scheme)) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("extra_key_play_from", viewPager.getCurrentItem() == 0 ? 4 : 5);
                                    SodaUriServiceImpl.getInstance().handleUriStringWithParams(scheme, map);
                                } else {
                                    SodaUriServiceImpl.getInstance().handleUriStringSimple(scheme);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setUnderlineText(false);
                            }
                        }, introduction.length(), spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                } catch (IndexOutOfBoundsException ex) {
                    descView.setText(introduction);
                }
                // LinkMovementMethod is needed for the ClickableSpans to receive taps; the
                // transparent highlight hides the press background.
                descView.setMovementMethod(LinkMovementMethod.getInstance());
                descView.setHighlightColor(Color.TRANSPARENT);
                descView.setText(spannableStringBuilder);
            } catch (Exception ex) {
                // Any other failure is only logged, and the description view is left visible with
                // whatever text it had.
                MLog.info("TopicActivity", "introduction ex =" + ex);
            }
        }
    }

    /**
     * isUserInfo is true when the author's cert type is 0. That case shows the banner, or only the
     * background image when no banner URL exists; any other type shows the detail layout with an
     * optional cert badge.
     */
    private void showBanner(boolean isUserInfo, CertInfo certInfo, String bannerUrl, String bannerScheme) {
        hasBanner = isUserInfo;
        if (isUserInfo) {
            bannerImage.setVisibility(View.VISIBLE);
            shadowBanner.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
            // With no banner URL, the background image takes the banner's place, the join-count
            // row is pushed to the status bar height plus 180, and the app bar turns transparent.
            if (FP.empty(bannerUrl)) {
                bannerBgImage.setVisibility(View.VISIBLE);
                bannerImage.setVisibility(View.GONE);
                shadowBanner.setVisibility(View.GONE);
                ViewLayoutUtils.setTopMargin(joinNumLayout, ScreenUtils.getInstance().getStatusBarHeight() + 180);
                appBarLayout.setBackgroundResource(R.color.transparent);
            } else {
                // With a banner URL, the app bar gets a dark solid background and the join-count
                // row moves up to a 50 margin below the banner.
                appBarLayout.setBackgroundResource(R.color.bg_0d0012);
                ViewLayoutUtils.setTopMargin(joinNumLayout, 50.0f);
                ImageLoader3.loadImage(bannerImage, bannerUrl, R.drawable.bg_default_cover);
                bannerImage.setOnClickListener(v -> {
                    // Banner taps act only on app-prefixed schemes, with the same 4 or 5 play-from
                    // value, taken from the current tab, as the description link.
                    if (!TextUtils.isEmpty(bannerScheme) && bannerScheme.startsWith("sodamobile")) {
                        if (SodaUriServiceImpl.getInstance().isHandledUriString(bannerScheme)) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("extra_key_play_from", viewPager.getCurrentItem() == 0 ? 4 : 5);
                            SodaUriServiceImpl.getInstance().handleUriStringWithParams(bannerScheme, map);
                        } else {
                            SodaUriServiceImpl.getInstance().handleUriStringSimple(bannerScheme);
                        }
                    }
                });
            }
        } else {
            bannerImage.setVisibility(View.GONE);
            shadowBanner.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
            // certInfo is read here without a null check. The badge shows only when both its icon
            // URL and description are non-empty, with ico_v28 as the placeholder.
            if (!FP.empty(certInfo.iconUrl) && !FP.empty(certInfo.description)) {
                identifyIcon.setVisibility(View.VISIBLE);
                ImageLoader3.loadImage(identifyIcon, certInfo.iconUrl, R.drawable.ico_v28);
            } else {
                identifyIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * All user views are filled only when both uid and name are non-empty, and uid must parse as a
     * long or parseLong throws. The banner decision at the end runs in every case.
     */
    private void showUserInfo(String uid, String name, String headIconUrl, int authentType, CertInfo certInfo, String bannerUrl, String bannerScheme) {
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(name)) {
            userId = Long.parseLong(uid);
            nameView.setText(name);
            // The name and the avatar both open the personal page, passing whether the avatar
            // already has a cached icon.
            nameView.setOnClickListener(v -> NavigationUtils.openPersonalPage(TopicActivity.this, new PersonalActivityBundle(userId, name, headIconUrl, true, avatarView.hasIconCache())));
            avatarView.loadAvatarWithListener(headIconUrl, R.drawable.default_portrait, new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    // Runs once the round avatar has loaded; hasBanner as set by showBanner
                    // decides whether a blurred copy becomes the header background, and user ids
                    // equal to either of the two listed values are left out.
                    if (!hasBanner) {
                        RequestOptions requestOptions = new RequestOptions().
                                diskCacheStrategy(DiskCacheStrategy.NONE);
                        requestOptions.fitCenter();
                        if (userId != 1101217508L &&
                                userId != 2171203377L) {
                            // blurred avatar as the app bar background
                            shadeBlurView.setVisibility(View.VISIBLE);
                            // Loads the avatar again as a bitmap blurred with radius 30, sized to
                            // screen short side by total scroll range so it matches the header;
                            // submit() needs no view target, so the listener sets the bitmap as
                            // the app bar background itself.
                            Glide.with(TopicActivity.this).
                                    asBitmap().
                                    load(headIconUrl).apply(RequestOptions.bitmapTransform(new BlurTransformation(30))).listener(new RequestListener() {
                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    return onBitmapReady((Bitmap) resource, model, target, dataSource, isFirstResource);
                                }

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                    return false;
                                }

                                public boolean onBitmapReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource,
                                                              boolean isFirstResource) {
                                    appBarLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
                                    return false;
                                }
                            }).submit(ScreenUtils.getInstance().getShortSide(), appBarLayout.getTotalScrollRange());
                        }
                    }
                    // Returning false lets Glide go on to put the avatar into its view as usual.
                    return false;
                }
            });
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationUtils.openPersonalPage(TopicActivity.this, new PersonalActivityBundle(userId, name, headIconUrl, true, avatarView.hasIconCache()));
                }
            });

            // Signed out, the button reads "follow" and a tap leads to login; for another user,
            // status is observed and queried; on the viewer's own topic the button is hidden.
            if (!AccountUtils.isSignedIn()) {
                followView.setText(getString(R.string.follow));
            } else if (AccountUtils.getUid() != userId) {
                // The observers are registered before the status query is sent, so a reply posted
                // on the bus finds them already in place.
                observeFollowEvents();
                ServiceLocator.getService(ISubscribePresenter.class).checkSingleSubscribeStatus(userId);
            } else {
                followView.setVisibility(View.GONE);
            }

            // With no network only a toast appears; a signed-in user toggles follow based on
            // followed, and anyone else is sent to login.
            followView.setOnClickListener(v -> {
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.showTextForDuration("", 0);
                } else {
                    if (getCurrentUserId() > 0) {
                        if (followed) {
                            ServiceLocator.getService(ISubscribePresenter.class).unsubscribe(userId);
                        } else {
                            ServiceLocator.getService(ISubscribePresenter.class).subscribe(userId);
                        }
                    } else {
                        AccountUtils.loginForResult(this, 0, 2);
                    }
                }
            });
        }
        // Runs even when uid or name is missing, so the banner or detail layout is always chosen.
        showBanner(authentType == 0, certInfo, bannerUrl, bannerScheme);
    }

    /**
     * Adds three bus subscriptions, each ended on DESTROY and tracked through addDisposable, and
     * each delivered on the main thread because it updates views. showUserInfo calls this on every
     * topic load that meets its condition, and each call adds another set.
     */
    private void observeFollowEvents() {
        addDisposable(EventBus.getInstance().observe(StatusMapEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StatusMapEvent>() {
                    @Override
                    public void accept(StatusMapEvent event) throws Exception {
                        onStatusMap(event);
                    }

                    public void onStatusMap(StatusMapEvent event) throws Exception {
                        // Only status maps for the signed-in account count; followed changes only
                        // when the map holds userId, but the button text is refreshed from the
                        // current flag either way.
                        if (isCurrentUser(event.uid)) {
                            if (!FP.empty(event.statusMap) && event.statusMap.containsKey(userId)) {
                                followed = event.statusMap.get(userId);
                            }
                            followView.setText(getString(followed ? R.string.followed : R.string.follow));
                        }
                    }
                }));

        addDisposable(EventBus.getInstance().observe(UserStatusEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserStatusEvent>() {
                    @Override
                    public void accept(UserStatusEvent event) throws Exception {
                        onUserStatus(event);
                    }

                    public void onUserStatus(UserStatusEvent event) throws Exception {
                        // Events with an error are logged and dropped, and events for other uids
                        // are ignored; a success marks the user as followed.
                        if (event.getError() != null && !event.getError().isEmpty()) {
                            MLog.error("TopicActivity", "onSubscribeResult error = " + event.getError());
                            return;
                        }
                        if (event.getUid() != userId) {
                            return;
                        }
                        if (event.isSuccess()) {
                            followed = true;
                            followView.setText(getString(R.string.followed));
                        } else {
                            ToastUtil.showShortText("");
                        }
                    }
                }));

        addDisposable(EventBus.getInstance().observe(UserOnlineEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserOnlineEvent>() {
                    @Override
                    public void accept(UserOnlineEvent event) throws Exception {
                        onUserOnline(event);
                    }

                    // For this user's uid, a success clears followed, resets the button text to
                    // "follow" and asks UserInfoStore to query the profile again; a failure only
                    // shows a toast.
                    public void onUserOnline(UserOnlineEvent event) throws Exception {
                        if (event.getUid() != userId) {
                            return;
                        }
                        if (event.isSuccess()) {
                            followed = false;
                            followView.setText(getString(R.string.follow));
                            ServiceLocator.getService(UserInfoStore.class).queryProfile(userId);
                        } else {
                            ToastUtil.showShortText("");
                        }
                    }
                }));
    }
}
