/*
 * Shows a user's videos as a three-column grid of cover cards and opens the player when a card is
 * tapped. onBindViewHolder fills a card through AnchorViewHolder.bind, then layoutItem sizes it
 * and sets its margins by column. bind stores the item as the card's view tag, loads the cover,
 * rebuilds the tag chips and installs a click listener that passes every non-null item to the
 * player for scrolling. currentUserId, set through setCurrentUserId, decides the play source code
 * and the statistic value sent on each tap.
 */
package com.duowan.minivideo.main.personal;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.baseapi.user.Account;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.image.ImageLoader3;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.data.bean.FavorTinyVideoDetail;
import com.duowan.minivideo.data.statistic.StatisticManager;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.shenqu.PlayVideoInfo;
import com.duowan.minivideo.shenqu.ShenquTagInfoUtils;
import com.duowan.minivideo.utils.LongCountFormatUtils;
import com.duowan.minivideo.utils.ViewLayoutUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.yy.mobile.image.DynamicHeightImageView;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.sv.videoinfo.bean.proto.nano.Videoinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnchorListAdapter2 extends RecyclerView.Adapter {
    public final static String TAG = AnchorListAdapter2.class.getSimpleName();
    private FragmentActivity activity = null;
    private List<FavorTinyVideoDetail> items = null;
    /**
     * The constructor replaces this value; it is the divisor that turns the count of playable
     * items into the value passed to the player.
     */
    private int spanCount = 21;

    /**
     * -1 means no user has been set; the statistic sent on a tap treats -1 like the current user's
     * own list.
     */
    private long currentUserId = -1;

    public void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
    }

    /**
     * True only when an account is logged in, its userId equals the argument and the argument is
     * positive, so -1 or 0 never counts as the current user.
     */
    public boolean isCurrentUser(long currentUserId){
        Account account = AccountUtils.getAccount();
        return account != null && account.userId == currentUserId && currentUserId > 0;
    }

    public AnchorListAdapter2(FragmentActivity activity, List<FavorTinyVideoDetail> items, int spanCount) {
        this.activity = activity;
        this.items = items;
        this.spanCount = spanCount;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int position) {
        return createAnchorViewHolder(parent,position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position) {
        bindViewHolder((AnchorViewHolder) holder,position);
    }
    public AnchorViewHolder createAnchorViewHolder(ViewGroup parent,int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anchor_list, parent, false);
        return new AnchorViewHolder(view);
    }

    /**
     * A null item is only logged; layoutItem still runs, so the recycled card keeps the grid
     * sizing.
     */
    public void bindViewHolder(AnchorViewHolder holder, int position){
        FavorTinyVideoDetail item  =  items.get(position);
        if (item != null) {
            holder.bind(item, position);
        } else {
            MLog.error(TAG,"AnchorAdapter onBindViewHolder position = "+position);
        }
        layoutItem(holder, position);
    }

    private static final Uint32 TYPE_ID = new Uint32("1228");

    private void layoutItem(AnchorViewHolder holder, int position) {
        // The width is a third of the screen's short side after subtracting 16; for a short side
        // of 1080 that is (1080 - 16) / 3 = 354 with integer division.
        ViewLayoutUtils.setWidth(holder.coverImage, (ScreenUtils.getInstance().getShortSide() - 16) / 3);
        // The column comes from (position + 1) % 3: position 0 gives 1 (first column, no left
        // margin), position 2 gives 0 (last column, no right margin) and position 1 gives 2
        // (middle column, both margins 4).
        if ((position+1)%3 == 1){
            ViewLayoutUtils.setLeftMargin(holder.coverImage, 0.0F);
            ViewLayoutUtils.setRightMargin(holder.coverImage, 4);
        }else if ((position+1)%3 == 0){
            ViewLayoutUtils.setLeftMargin(holder.coverImage, 4);
            ViewLayoutUtils.setRightMargin(holder.coverImage, 0.0F);
        }else{
            ViewLayoutUtils.setLeftMargin(holder.coverImage, 4);
            ViewLayoutUtils.setRightMargin(holder.coverImage, 4);
        }
        ViewLayoutUtils.setTopMargin(holder.coverImage, 4);
        ViewLayoutUtils.setBottomMargin(holder.coverImage, 4);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class AnchorViewHolder extends RecyclerView.ViewHolder {

        DynamicHeightImageView coverImage;

        TextView playCountView;

        FrameLayout thumbnailContainer;

        FlexboxLayout tagLayout;

        View draftLabel;

        AnchorViewHolder(View itemView) {
            super(itemView);
            thumbnailContainer = (FrameLayout) itemView.findViewById(R.id.fl_anchor);
            playCountView = (TextView) itemView.findViewById(R.id.tv_play_count);
            draftLabel = itemView.findViewById(R.id.ll_draft);
            coverImage = (DynamicHeightImageView) itemView.findViewById(R.id.dhiv_icon);
            // Passes 0.75 as the cover's width-height ratio; layoutItem sets the width itself
            // later.
            coverImage.setWidthHeightRatio(0.750);
            tagLayout = (FlexboxLayout) itemView.findViewById(R.id.fbl_video_tag);
        }

        public void bind(FavorTinyVideoDetail info, int position) {
            // Holders are reused, so the draft marker is hidden on every bind.
            draftLabel.setVisibility(View.GONE);
            // The click listener reads the item back from this tag, so a click uses the data of
            // the latest bind.
            thumbnailContainer.setTag(info);
            playCountView.setText(LongCountFormatUtils.formatCount(info.watchCount));
            String coverUrl = info.dynamicSnapshotUrl;
            // Prefers the dynamic snapshot through ImageLoader2 and falls back to the static
            // snapshot through ImageLoader3 when FP.empty reports it empty; both use
            // bg_default_video as the placeholder.
            if (FP.empty(coverUrl)) {
                ImageLoader3.load(coverImage, info.snapshoturl, R.drawable.bg_default_video);
            } else {
                ImageLoader2.load(coverUrl, coverImage, R.drawable.bg_default_video);
            }

            bindTags(tagLayout, info);
            thumbnailContainer.setOnClickListener(view -> {
                FavorTinyVideoDetail mItem = (FavorTinyVideoDetail) view.getTag();
                if (mItem != null) {
                    //跳转
                    if (!NetworkUtil.isNetworkAvailable(activity.getApplication())) {
                        ToastUtil.showTextForDuration("网络不给力", Toast.LENGTH_SHORT);
                    } else {
                        PlayVideoInfo playVideoInfo = PlayVideoInfo.toPlayVideoInfo(mItem);
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        MLog.info("ShenquMeSquareAdapter", "playVideoInfo videoLabelType = " + playVideoInfo.videoLabelType+" resId = "+playVideoInfo.resId);
                        params.put("extra_key_play_label_type", playVideoInfo.videoLabelType);
                        params.put("extra_key_play_label_name", playVideoInfo.videoLabelTypeName);
                        params.put("extra_key_click_position", position+1);
                        // The play source is 7 when the logged-in uid equals currentUserId and 9
                        // otherwise.
                        params.put("extra_key_play_from", AccountUtils.getUid() == currentUserId ? 7 : 9);
                        List details = new ArrayList();
                        // count is the number of non-null items added to details, so the scroll
                        // list has no gaps. The player gets count / spanCount: for example, 45
                        // items with spanCount 21 give 2.
                        int count = 0;
                        for (FavorTinyVideoDetail item : items) {
                            if (item != null) {
                                details.add(item.getShenquDetail());
                                count++;
                            }

                        }
                        params.put("key_small_video_list_for_scroll", details);
                        NavigationUtils.playShortVideoWithInfo(activity,
                                playVideoInfo.resId, playVideoInfo.resurl, playVideoInfo.highUrl, playVideoInfo.ratio, params,
                                playVideoInfo.snapshoturl, view, currentUserId, count / spanCount, spanCount,
                                0L,0, "","","");
                        // Reports "1" when the list belongs to the logged-in user or currentUserId
                        // is still -1, and "2" otherwise.
                        StatisticManager.reportEvent("20403", "0002", !isCurrentUser(currentUserId) && currentUserId != -1 ? "2" : "1");
                    }
                }
            });
        }

    }
    /**
     * Removes the previous chips first because the container belongs to a reused holder; when no
     * tags are parsed, the container stays empty.
     */
    private void bindTags(FlexboxLayout container, FavorTinyVideoDetail info) {
        List<Videoinfo.TagInfo> tagInfoList = ShenquTagInfoUtils.parseTagInfoList(info.tagInfo);
        container.removeAllViews();
        if (FP.size(tagInfoList) > 0) {
            for (int i = 0; i < tagInfoList.size(); i++) {
                addTagView(container, tagInfoList.get(i));
            }
        }
    }

    public void addTagView(FlexboxLayout container, Videoinfo.TagInfo tagInfo) {
        // Each chip is inflated with the container as parent for its layout params but is attached
        // only by addView.
        View itemlayout = LayoutInflater.from(activity).inflate(R.layout.layout_tag_item, container, false);
        TextView textView = (TextView) itemlayout.findViewById(R.id.tv_tag);
        textView.setText(tagInfo.name);
        textView.setSingleLine(true);
        container.addView(itemlayout);
    }
}
