/*
 * Builds the topic home list as a RecyclerView adapter whose rows are either topic modules or a
 * banner carousel, picked by each item's type string. A topic row shows the topic's name and work
 * count, an optional rank link, and a horizontal list of videos from VideoAdapter inside a refresh
 * layout. Pulling that layout's header asks for camera and audio permission and then opens
 * recording. Pulling its footer opens the topic page. While the list scrolls, each newly revealed
 * video index is reported as browsed. The banner row keeps a reference in the adapter, so
 * pauseBanner and resumeBanner reach the last banner created, and autoPlay controls both those
 * calls and the first row's top margin.
 */
package com.duowan.minivideo.main.home.topic.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.basesdk.SdkConstants;
import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.schemelaunch.SchemeType;
import com.duowan.basesdk.schemelaunch.SchemeUriHandler;
import com.duowan.basesdk.schemelaunch.SodaUriServiceImpl;
import com.duowan.basesdk.util.RecordUriUtils;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.banner.ConvenientBanner;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.data.bean.BannerInfo;
import com.duowan.minivideo.data.bean.Topic;
import com.duowan.minivideo.data.bean.TopicModule;
import com.duowan.minivideo.data.bean.TopicTypeData;
import com.duowan.minivideo.data.bean.Video;
import com.duowan.minivideo.data.statistic.StatisticManager;
import com.duowan.minivideo.data.statistic.VideoSquareStatisticReporter;
import com.duowan.minivideo.data.model.TVideoInfo;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.utils.CountFormatUtils;
import com.duowan.minivideo.utils.ViewLayoutUtils;
import com.duowan.minivideo.widget.TopicVideoFooterView;
import com.duowan.minivideo.widget.TopicVideoHeaderView;
import com.duowan.minivideo.widget.refreshlayout.ScrollPositionRecyclerView;
import com.duowan.minivideo.widget.refreshlayout.VHRefreshLayout;
import com.duowan.minivideo.widget.xrecyclerview.BaseViewHolder;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerViewAdapter;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

public class TopicAdapter extends XRecyclerViewAdapter<TopicTypeData> {

    private static final String TAG = "TopicAdapter";
    /**
     * Comes from casting the constructor's context, so the adapter must be built with a
     * BaseActivity or the cast throws ClassCastException; topic rows use it to request recording
     * permissions.
     */
    private BaseActivity activity;
    /**
     * Set by each BannerItemViewHolder as it is created and stays null until then, which makes
     * pauseBanner and resumeBanner do nothing before any banner row exists.
     */
    private ConvenientBanner banner;
    /**
     * When true, pause and resume reach the banner and every topic row gets a zero top margin;
     * when false, the banner calls are skipped and the first row is pushed down.
     */
    private boolean autoPlay;

    /**
     * Sends holder creation straight to onCreateItemViewHolder, which chooses the holder from the
     * view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
        return onCreateItemViewHolder(group, i);
    }

    public TopicAdapter(Context context) {
        super(context);
        activity = (BaseActivity) context;

    }

    /**
     * Maps the item's type string to a view type: "topicModule" gives 1 and "bannerModule" gives
     * 2. A null item or any other string gives -1 and is drawn by ErrorViewHolder.
     */
    @Override
    public int getItemViewType(int i) {
        TopicTypeData item = items.get(i);
        if (item == null) {
            return -1;
        } else if (FP.eq(item.type, "topicModule")) {
            return 1;
        } else if (FP.eq(item.type, "bannerModule")) {
            return 2;
        } else {
            MLog.error(TAG, "getItemViewType with unknown type: " + item.type);
            return -1;
        }
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        BaseViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 1:
                holder = new TopicViewHolder(inflater.inflate(R.layout.item_topic, viewGroup, false));
                break;
            case 2:
                holder = new BannerItemViewHolder(inflater.inflate(R.layout.item_topic_banner, viewGroup, false));
                break;
            // Reached for -1 and any other unknown type; the error row is collapsed to zero
            // height, so a bad item takes up no space.
            default:
                MLog.error(TAG, "FunTabAdapter, onCreateViewHolder with error view type: " + viewType);
                holder = new ErrorViewHolder(inflater.inflate(R.layout.item_topic_error, viewGroup, false));
                break;
        }
        return holder;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Runs only when autoPlay is on and a banner row has been created.
     */
    public void pauseBanner() {
        if (!autoPlay || banner == null) {
            return;
        }
        banner.a();
    }

    /**
     * Has the same guards as pauseBanner and passes the same 5500 ms value that the banner holder
     * sets at creation.
     */
    public void resumeBanner() {
        if (!autoPlay || banner == null) {
            return;
        }
        banner.a(5500L);
    }

    /**
     * Holds one topic module row. Its views and listeners are rebuilt on every bind because the
     * holder is recycled across topics.
     */
    class TopicViewHolder extends BaseViewHolder {

        private RelativeLayout topLayout;
        private TextView topicName;
        private TextView countText;
        TextView rankName;
        VHRefreshLayout refreshLayout;
        ScrollPositionRecyclerView videoList;
        VideoAdapter videoAdapter;
        View emptyView;

        private View container;
        private RelativeLayout rankLayout;
        private ImageView rankIcon;
        private Topic topic;
        /**
         * prevFirst and prevLast mark the edges of the video range already reported as browsed;
         * bind resets both to 0 for each newly bound topic.
         */
        private int prevFirst = 0;
        private int prevLast = 0;

        TopicViewHolder(View view) {
            super(view);
            container = view;
            topLayout = view.findViewById(R.id.rl_top);
            rankLayout = view.findViewById(R.id.rl_rank);
            topicName = view.findViewById(R.id.tv_topic);
            countText = view.findViewById(R.id.tv_count);
            rankIcon = view.findViewById(R.id.img_rank);
            rankName = view.findViewById(R.id.tv_rank_name);
            refreshLayout = view.findViewById(R.id.vhrl_video);
            videoList = view.findViewById(R.id.rv_video);
            emptyView = view.findViewById(R.id.layout_empty_topic);

            refreshLayout.setHeaderView(new TopicVideoHeaderView(context));
            refreshLayout.setFooterView(new TopicVideoFooterView(context));
            // Lays the inner video list out horizontally and blocks vertical scrolling, so
            // vertical drags go to the outer topic list.
            videoList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            ViewLayoutUtils.setScaledMargins(topicName, 12, 0, 80, 0);
            ViewLayoutUtils.setScaledMargins(topLayout, 28, 24, 28, 0);
            ViewLayoutUtils.setScaledHeight(topLayout, 80f);
            // Fixes the inner list's height at 280 scaled units, which matches the 280 scaled
            // height of a topicType 0 video cell in VideoAdapter.
            ViewLayoutUtils.setScaledHeight(refreshLayout, 280f);

            // Each topic row owns its own VideoAdapter, and bind swaps its items when the holder
            // is reused.
            videoAdapter = new VideoAdapter(context);
            videoList.setAdapter(videoAdapter);
        }

        @Override
        public void bind(int position) {
            // Only the first row gets a top margin, and only when autoPlay is off. The margin is a
            // fixed fraction of the screen's short side plus 4, and from Lollipop on the status
            // bar height is added as well. Every other case resets the margin to 0 so a recycled
            // holder does not keep it.
            if (!autoPlay) {
                if (position == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ViewLayoutUtils.setTopMargin(container, ScreenUtils.getInstance().percentOfShortSide(0.11733333f) + ScreenUtils.getInstance().getStatusBarHeight() + 4);
                    } else {
                        ViewLayoutUtils.setTopMargin(container, ScreenUtils.getInstance().percentOfShortSide(0.11733333f) + 4);
                    }
                } else {
                    ViewLayoutUtils.setTopMargin(container, 0f);
                }
            } else {
                ViewLayoutUtils.setTopMargin(container, 0f);
            }

            // A module without data is only logged; nothing is bound, so the views keep whatever
            // the holder last showed.
            TopicModule module = items.get(position).data;
            if (module == null) {
                MLog.error(TAG, "TopicVH init data, topicInfo is null, FunVideoData: %s", module);
            } else {
                topic = module.topicInfo;

                // The rank link is shown only when rankInfo exists and both its rankUrl and
                // rankIcon are non-empty.
                boolean hasRank = module.rankInfo != null && !module.rankInfo.rankUrl.equals("") && !module.rankInfo.rankIcon.equals("");
                if (hasRank) {
                    rankName.setVisibility(View.VISIBLE);
                    // The rank name is cut to about five wide characters by truncateTitle before
                    // it is shown.
                    String rankStr = truncateTitle(module.rankInfo.rankName);
                    rankName.setText(rankStr);
                    rankIcon.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(module.rankInfo.rankIcon, rankIcon);
                    // Tapping the rank name or the rank area parses rankUrl and passes it to the
                    // app's URI service.
                    rankName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse(module.rankInfo.rankUrl);
                            SodaUriServiceImpl.getInstance().handleUri(uri);
                        }
                    });
                    rankLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse(module.rankInfo.rankUrl);
                            SodaUriServiceImpl.getInstance().handleUri(uri);
                        }
                    });
                } else {
                    rankIcon.setVisibility(View.GONE);
                    rankName.setVisibility(View.GONE);
                }
                if (topic != null) {
                    topicName.setText(topic.name);
                    MLog.info("Topic", "TopicName: " + topic.name);
                    countText.setText(CountFormatUtils.formatCount(topic.workCount));
                    // Replaces the inner list's videos with this module's works.
                    videoAdapter.setItems(module.works);
                    // Clears the browse-report edges so the new topic's videos are reported from
                    // index 0.
                    prevFirst = 0;
                    prevLast = 0;
                    videoAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, Object data) {
                            Video video = (Video) data;
                            HashMap<String, Object> params = new HashMap<>();
                            // Passes play source 3, the video's resource type and the current
                            // video list, so the player can scroll through this topic's videos.
                            params.put("extra_key_play_from", 3);
                            params.put("extra_key_play_label_type", video.getResourceType());
                            params.put("key_small_video_list_for_scroll", videoAdapter.getItems());
                            NavigationUtils.playShortVideoWithInfo(context, video.resid, video.playUrl, video.resUrlH265, 0.75f,
                                    params, video.snapshoturl, view, video.owneruid, 1, 20, 0L,
                                    1, topic.getName(), "", "");
                        }
                    });
                    // Clears any leftover header or footer pull state from the topic this holder
                    // showed before.
                    refreshLayout.resetHeader();
                    refreshLayout.resetFooter();
                    refreshLayout.setRefreshListener(new VHRefreshLayout.RefreshListener() {
                        @Override
                        public void onRefresh() {
                            // Asks for camera and audio permission together. Only when both are
                            // granted does it open recording and set enterRecordFrom to "3"; a
                            // denial is just logged.
                            activity.requestCameraPermissions(
                                    new BaseActivity.CameraPermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            openRecord();
                                            SdkConstants.enterRecordFrom = "3";
                                        }

                                        @Override
                                        public void onDenied() {
                                            MLog.warn(TAG, "go record but no permission!");
                                        }
                                    }, android.Manifest.permission.CAMERA,
                                    android.Manifest.permission.RECORD_AUDIO);

                        }

                        // Pulling the footer past the end of the list opens the full topic page,
                        // the same call used by the top area and the count text.
                        @Override
                        public void onLoadMore() {
                            NavigationUtils.openTopicPage(context, topic.name, 2, -1);
                        }
                    });
                    topLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NavigationUtils.openTopicPage(context, topic.name, 2, -1);
                        }
                    });
                    countText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NavigationUtils.openTopicPage(context, topic.name, 2, -1);
                        }
                    });
                    // Reports each video index as browsed once it scrolls into view, keeping
                    // reported ranges in prevFirst and prevLast. Trace: (0,2) reports 0 to 2 and
                    // sets prevLast to 3 and prevFirst to -1. Then (2,4) reports 3 and 4 and sets
                    // prevFirst to 1 and prevLast to 5. Scrolling back to (0,2) reports 0 and 1
                    // and sets prevLast to 3 and prevFirst to -1.
                    videoList.setScrollPositionListener(new ScrollPositionRecyclerView.ScrollPositionListener() {
                        @Override
                        public void onPositionChanged(int first, int last) {
                            //当last大于当前的last
                            if (last > prevLast) {
                                // Reached when the right edge moves past what has been reported.
                                // prevFirst is reset to one before the new first item, and if the
                                // view jumped beyond the old edge, reporting starts at the first
                                // visible item instead.
                                prevFirst = first - 1;
                                if (first > prevLast) {
                                    prevLast = first;
                                }
                                for (int index = prevLast; index <= last; index++) {
                                    //1.3 标识顺序位置，从0开始
                                    VideoSquareStatisticReporter.getInstance().addBrowseInfo(new TVideoInfo(module.getWorks().get(index).resid, 3, "0", index, 0));
                                }
                                // From here on, prevLast is the first index to the right that has
                                // not been reported yet.
                                prevLast = last + 1;
                            }

                            //当first小于当前的first
                            if (first < prevFirst) {
                                // Reached when the left edge moves before prevFirst. prevLast is
                                // reset so scrolling forward again reports items past last, and a
                                // jump wholly before prevFirst reports only up to last.
                                prevLast = last + 1;
                                if (last < prevFirst) {
                                    prevFirst = last;
                                }
                                // Reports from the new first item up to prevFirst inclusive, and
                                // both indices are taken from the list's visible range.
                                for (int index = first; index <= prevFirst; index++) {
                                    //1.3 标识顺序位置，从0开始
                                    VideoSquareStatisticReporter.getInstance().addBrowseInfo(new TVideoInfo(module.getWorks().get(index).resid, 3, "0", index, 0));
                                }
                                // prevFirst becomes one before the leftmost visible item, so only
                                // items further left are reported on the next move back.
                                prevFirst = first - 1;
                            }
                        }
                    });
                    // The empty placeholder shows when the module has no works and hides
                    // otherwise.
                    emptyView.setVisibility(FP.empty(module.getWorks()) ? View.VISIBLE : View.GONE);
                }
            }

        }

        /**
         * Reports the event, then hands the URI service a record URI built from the topic name, so
         * recording starts tagged with this topic.
         */
        private void openRecord() {
            StatisticManager.reportEvent("20303", "0003");
            Uri uri = RecordUriUtils.buildRecordUri(topic.getName(), -1, "", 0);
            SodaUriServiceImpl.getInstance().handleUri(uri);
        }
    }

    /**
     * Holds the banner carousel row. Its style, indicators and listeners are set once in the
     * constructor, and bind only supplies the pages.
     */
    class BannerItemViewHolder extends BaseViewHolder {

        private ConvenientBanner banner;

        BannerItemViewHolder(View view) {
            super(view);
            banner = view.findViewById(R.id.convenientBanner);
            // Publishes this banner to the adapter so pauseBanner and resumeBanner can reach it; a
            // later banner holder replaces it.
            TopicAdapter.this.banner = banner;
            ViewLayoutUtils.setScaledHeight(banner, 421f);
            banner.a(5500L)
                    .a(true)
                    .a(new int[]{R.drawable.shape_home_banner_indicator_normal, R.drawable.shape_home_banner_indicator_selected})
                    .a(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL.CENTER_HORIZONTAL)
                    .a(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Reports each page that becomes selected, with its position.
                            StatisticManager.reportEvent("20603", "0001", "", "" + position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    })
                    .a(position -> {
                        // A banner with an empty jumpUrl does nothing when tapped.
                        BannerInfo data = (BannerInfo) banner.getDatas().get(position);
                        if (!TextUtils.isEmpty(data.jumpUrl)) {
                            Uri uri = Uri.parse(data.jumpUrl);
                            SchemeUriHandler handler = SodaUriServiceImpl.getInstance();
                            String resourceType = "0";
                            // Only material URIs carry a resource type, taken from the materialId
                            // query parameter. Any exception while reading it is logged and the
                            // type stays "0".
                            if (handler.matchUriCode(uri) == SchemeType.MATERIAL) {
                                try {
                                    resourceType = uri.getQueryParameter("materialId");
                                } catch (Exception e) {
                                    MLog.error(this, "resourceType get error:" + e.getMessage());
                                }
                            }
                            HashMap<String, Object> params = new HashMap<>();
                            // Tags the navigation as coming from here with topic_from 3, then
                            // reports the tap with the resource type and page position.
                            params.put("topic_from", 3);
                            handler.handleUriWithParams(uri, params);
                            StatisticManager.reportEvent("20603", "0002", resourceType, "" + position);
                            SdkConstants.enterRecordFrom = "8";
                        }
                    });
        }

        @Override
        public void bind(int position) {
            // Looping is allowed only with more than one banner, so a single banner does not loop.
            banner.setCanLoop(items.get(position).data.getBanner().size() > 1);
            banner.a(items.get(position).data.getBanner().size() > 1);
            // Pages are built by BannerHolderView, which gets a new instance from each call of the
            // factory.
            banner.a(() -> new BannerHolderView(), items.get(position).data.getBanner());
            banner.b();
        }
    }

    class ErrorViewHolder extends BaseViewHolder {

        ErrorViewHolder(View view) {
            super(view);
            // A zero scaled height makes unknown items take no space, and bind leaves the row
            // empty.
            ViewLayoutUtils.setScaledHeight(view, 0f);
        }

        @Override
        public void bind(int position) {
        }
    }

    /**
     * Builds a prefix of title by display width. A character for which isWideChar is true counts 1
     * and any other counts 0.5, and the loop stops once the total reaches 5. Five wide characters
     * or ten narrow ones are kept, and a shorter title is returned whole.
     */
    private String truncateTitle(String title) {
        float length = 0;
        String result = "";
        for (int i = 0; i < title.length(); i++) {
            String temp = "" + title.charAt(i);
            if (isWideChar(temp)) {
                length++;
                result += temp;
            } else {
                length += 0.5;
                result += temp;
            }
            // The check runs after the character is added, so the character that reaches the limit
            // is kept.
            if (length >= 5) {
                break;
            }
        }
        return result;
    }

    private boolean isWideChar(String s) {
        String regExp = "";
        return s.matches(regExp);
    }

}
