/*
 * Shows a user's videos and drafts as a three-column grid of covers, one cell per
 * ShenquDraftHolder in the list given to the constructor. onCreateViewHolder inflates a cell, and
 * onBindViewHolder hands it to AnchorViewHolder.bind and then to adjustItemLayout, which sets the
 * cover width and margins by column. A draft cell shows its cover and a draft marker. A published
 * video shows its tags, formatted watch count and cover. Clicking a video gathers the listed
 * details and opens the player with a page number derived from pageSize, while clicking a draft
 * opens SmallVideoSketchActivity.
 */
package com.duowan.minivideo.main.personal;

import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.duowan.baseapi.shenqu.ShenquKeys;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.image.ImageLoader3;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.shenqu.PlayVideoInfo;
import com.duowan.minivideo.shenqu.ShenquTagInfoUtils;
import com.duowan.minivideo.data.statistic.StatisticManager;
import com.duowan.minivideo.utils.LongCountFormatUtils;
import com.duowan.minivideo.utils.ViewLayoutUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.yy.mobile.image.DynamicHeightImageView;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.sv.videoinfo.bean.proto.nano.Videoinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class AnchorListAdapter extends RecyclerView.Adapter<AnchorListAdapter.AnchorViewHolder> {
    public static final String LOG_TAG = AnchorListAdapter.class.getSimpleName();

    private FragmentActivity activity = null;

    /**
     * Holds the caller's list itself rather than a copy, so getItemCount and the click handler
     * always see its current contents, and the caller must notify the adapter after changing it.
     */
    private List<ShenquDraftHolder> anchors = null;

    private int pageSize = 21; // 单次请求数目
    /**
     * Stays -1 until setCurrentUserId is called, and is compared with AccountUtils.getUid() on
     * click to choose the play-from value.
     */
    private long currentUserId = -1;

    /**
     * Loaded once per adapter from the bundled font asset and applied to each watch-count label on
     * bind.
     */
    private Typeface typeface;

    AnchorListAdapter(FragmentActivity activity, List<ShenquDraftHolder> anchors, int pageSize) {
        this.activity = activity;
        this.anchors = anchors;
        this.pageSize = pageSize;
        typeface = Typeface.createFromAsset(activity.getAssets(), "DinPro-Condensed.otf");
    }

    public void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
    }

    @Override
    public AnchorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AnchorViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public AnchorViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anchor_list, parent, false);
        return new AnchorViewHolder(view);
    }

    /**
     * A null entry is only logged and the recycled holder keeps its previous content, but
     * adjustItemLayout still runs, so the cell stays aligned in the grid.
     */
    public void bindHolder(AnchorViewHolder holder, int position) {
        ShenquDraftHolder niNiData = anchors.get(position);
        if (null != niNiData) {
            holder.bind(niNiData, position);
        } else {
            MLog.error(LOG_TAG, "AnchorAdapter onBindViewHolder position = " + position);
        }
        adjustItemLayout(holder, position);
    }

    // Three columns: outer items get a margin only on their inner side
    private void adjustItemLayout(AnchorViewHolder holder, int position) {
        // Width is the short screen side minus four 4-unit gaps, split three ways by integer
        // division; for example, 1080 gives (1080 - 16) / 3 = 354.
        int screenWidth = ScreenUtils.getInstance().getShortSide();
        ViewLayoutUtils.setWidth(holder.coverImage, (screenWidth - 4 * 4) / 3);
        // Positions 0, 3, 6 give remainder 1 and form the left column, and positions 2, 5, 8 give
        // 0 and form the right column; the rest fall in the middle and get margins on both sides.
        if ((position + 1) % 3 == 1) {
            ViewLayoutUtils.setLeftMargin(holder.coverImage, 0);
            ViewLayoutUtils.setRightMargin(holder.coverImage, 4);
        } else if ((position + 1) % 3 == 0) {
            ViewLayoutUtils.setLeftMargin(holder.coverImage, 4);
            ViewLayoutUtils.setRightMargin(holder.coverImage, 0);
        } else {
            ViewLayoutUtils.setLeftMargin(holder.coverImage, 4);
            ViewLayoutUtils.setRightMargin(holder.coverImage, 4);
        }
        ViewLayoutUtils.setTopMargin(holder.coverImage, 4);
        ViewLayoutUtils.setBottomMargin(holder.coverImage, 4);
    }

    @Override
    public int getItemCount() {
        return anchors.size();
    }

    /**
     * Clears the container before adding because holders are recycled; without this, tags from an
     * earlier item would remain. An empty list leaves the container empty.
     */
    private void addTags(FlexboxLayout container, ShenquDetailMarshall shenquDetailMarshall) {
        List<Videoinfo.TagInfo> list = ShenquTagInfoUtils.getTagInfoList(shenquDetailMarshall);

        container.removeAllViews();

        if (FP.size(list) > 0) {
            for (int index = 0; index < list.size(); index++) {
                addTagView(container, list.get(index));
            }
        }
    }

    /**
     * Inflates one single-line tag view per TagInfo with the activity as context and appends it,
     * so tags appear in list order.
     */
    public void addTagView(FlexboxLayout container, Videoinfo.TagInfo tagInfo) {
        View convertView = LayoutInflater.from(activity).inflate(R.layout.layout_tag_item, container, false);
        TextView tagText = convertView.findViewById(R.id.tv_tag);
        tagText.setText(tagInfo.name);
        tagText.setSingleLine(true);
        container.addView(convertView);
    }

    class AnchorViewHolder extends RecyclerView.ViewHolder {
        FrameLayout coverContainer;
        TextView playCountText;
        FlexboxLayout tagLayout;
        View draftView;
        DynamicHeightImageView coverImage;

        private ShenquDraftHolder anchorInfo;

        AnchorViewHolder(View itemView) {
            super(itemView);
            coverContainer = itemView.findViewById(R.id.fl_anchor);
            playCountText = itemView.findViewById(R.id.tv_play_count);
            draftView = itemView.findViewById(R.id.ll_draft);
            coverImage = itemView.findViewById(R.id.dhiv_icon);
            coverImage.setWidthHeightRatio(0.75);
            tagLayout = itemView.findViewById(R.id.fbl_video_tag);
        }

        public void bind(final ShenquDraftHolder anchor, final int position) {

            // Drafts take priority: a holder with a draft is drawn as a draft even if it also
            // carries a detail, and the detail is then not read here.
            boolean isDraft = anchor.draft != null;
            playCountText.setVisibility(isDraft ? View.GONE : View.VISIBLE);
            draftView.setVisibility(isDraft ? View.VISIBLE : View.GONE);

            anchorInfo = anchor;

            if (isDraft) {
                // Tags are hidden explicitly because a recycled holder may have shown them for a
                // video.
                tagLayout.setVisibility(View.GONE);
                ImageLoader3.loadImage(coverImage, anchor.draft.coverUrl, R.drawable.bg_default_video, false);
            } else {
                tagLayout.setVisibility(View.VISIBLE);
                addTags(tagLayout, anchor.detail);

                try {
                    // The watch count is converted to a long and formatted; if either step throws,
                    // the raw value is shown instead, so a non-numeric count does not break
                    // binding.
                    playCountText.setText(LongCountFormatUtils.formatCount(Long.valueOf(anchor.detail.getWatchCount())));
                } catch (Exception e) {
                    playCountText.setText(anchor.detail.getWatchCount());
                }
                playCountText.setTypeface(typeface);

                // A non-empty extend value under KEY_1228 is loaded as the cover through
                // ImageLoader2; otherwise the snapshot URL goes through ImageLoader3. Both calls
                // pass bg_default_video.
                if (FP.empty(anchor.detail.extend.get(ShenquKeys.ExtendKeys.KEY_1228))) {
                    ImageLoader3.loadImage(coverImage, anchor.detail.snapshoturl, R.drawable.bg_default_video);
                } else {
                    ImageLoader2.loadImage(anchor.detail.extend.get(ShenquKeys.ExtendKeys.KEY_1228), coverImage, R.drawable.bg_default_video);
                }
            }

            // The listener captures this bind's anchor and position, and each bind replaces the
            // listener, so a recycled cell never opens an item it showed earlier.
            coverContainer.setOnClickListener(v -> {
                if (anchor != null) {
                    if (anchor.detail != null) {
                        // When offline, the handler shows a toast and returns before building any
                        // player arguments.
                        if (!NetworkUtil.isNetworkAvailable(activity.getApplication())) {
                            ToastUtil.showTextForDuration("网络不给力", Toast.LENGTH_SHORT);
                            return;
                        }
                        PlayVideoInfo playVideoInfo = PlayVideoInfo.toPlayVideoInfo(anchor.detail);
                        HashMap<String, Object> extra = new HashMap<>();
                        MLog.info("ShenquMeSquareAdapter", "playVideoInfo videoLabelType = " + playVideoInfo.videoLabelType + " resId = " + playVideoInfo.resId);
                        extra.put("extra_key_play_label_type", playVideoInfo.videoLabelType);
                        extra.put("extra_key_play_label_name", playVideoInfo.videoLabelTypeName);
                        extra.put("extra_key_click_position", position + 1); // 点击位置从1开始
                        // Passes 8 when the logged-in uid equals currentUserId and 10 otherwise.
                        extra.put("extra_key_play_from", (AccountUtils.getUid() == currentUserId) ? 8 : 10);

                        // index ends equal to the number of details added to videoInfos, and index
                        // / pageSize + 1 becomes the page argument; for example, 45 details with
                        // pageSize 21 give 45 / 21 + 1 = 3.
                        int index = 0;
                        List<ShenquDetailMarshall> videoInfos = new ArrayList<>();
                        for (ShenquDraftHolder temp : anchors) {
                            if (anchor.draft == null && temp.detail != null) {
                                videoInfos.add(temp.detail);
                                index++;
                            }
                        }
                        extra.put("key_small_video_list_for_scroll", videoInfos);

                        NavigationUtils.playShortVideoWithInfo(activity,
                                playVideoInfo.resId,
                                playVideoInfo.resurl,
                                playVideoInfo.highUrl,
                                playVideoInfo.ratio,
                                extra,
                                playVideoInfo.snapshoturl,
                                v,
                                playVideoInfo.ownerId,
                                index / pageSize + 1,
                                pageSize,
                                0L,
                                0,
                                "",
                                "",
                                "");
                    } else if (anchor.draft != null) {
                        // Reached only for a holder with no detail: instead of playing, it opens
                        // the sketch screen and reports two statistic events.
                        SmallVideoSketchActivity.start(activity);
                        StatisticReporter.reportRecordPause();
                        StatisticManager.reportEvent("20601", "0001");
                    }
                }
            });
        }
    }
}
