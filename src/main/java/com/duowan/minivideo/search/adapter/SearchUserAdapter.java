/*
 * Shows user search results with no header row, highlights the keyword in nicknames and IDs, and
 * opens a tapped user's personal page. Positions map straight to items indexes. onCreateViewHolder
 * and onBindViewHolder delegate to createUserHolder and bindUserHolder, which are public and can
 * also be called directly. Items come from setItems or addItems, and the keyword must be set
 * before rows are bound for the highlight to show.
 */
package com.duowan.minivideo.search.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.util.ActivityUtils;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.main.personal.PersonalActivityBundle;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.search.model.SearchUserItem;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Raw Adapter type, so onBindViewHolder casts each holder to SearchUserHolder itself.
 */
public class SearchUserAdapter extends RecyclerView.Adapter {
    private static final String LOG_TAG = SearchUserAdapter.class.getSimpleName();

    private List<SearchUserItem> items = new ArrayList<>();
    private String keyword;

    public SearchUserAdapter() {
    }

    public void addItems(List<SearchUserItem> userItems) {
        if (items != null) {
            items.addAll(userItems);
            notifyDataSetChanged();
        }
    }

    public void setItems(List<SearchUserItem> userItems) {
        if (items != null) {
            items.clear();
            items.addAll(userItems);
            notifyDataSetChanged();
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * viewType is ignored, and every row uses the same layout.
     */
    public SearchUserHolder createUserHolder(ViewGroup parent, int viewType) {
        return new SearchUserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_user_item, parent, false));
    }

    /**
     * pos indexes items directly because this adapter has no hint row.
     */
    public void bindUserHolder(SearchUserHolder holder, int pos) {
        if (items != null && items.get(pos) != null) {
            SearchUserItem data = items.get(pos);

            ImageLoader2.load(data.getHeadUrl(), holder.avatar, R.drawable.default_portrait,
                    true, true, null);
            if (TextUtils.isEmpty(data.getVIconUrl())) {
                holder.avatarV.setVisibility(View.GONE);
            } else {
                holder.avatarV.setVisibility(View.VISIBLE);
                ImageLoader2.load(data.getVIconUrl(), holder.avatarV, R.drawable.ico_v28,
                        true, true, null);
            }
            if (!FP.empty(data.getNick())) {
                holder.nameText.setText(highlightKeyword(data.getNick(), keyword));
            }
            if (!FP.empty(data.getYyid())) {
                // The ID: prefix is part of the highlighted text, so a keyword can match it too;
                // keyword ID colors the first two characters.
                holder.idText.setText(highlightKeyword("ID:" + data.getYyid(), keyword));
            }
            // The counts are set only when the item carries them.
            if (!FP.empty(data.getFansCount())) {
                holder.fansText.setText("粉丝:" + data.getFansCount());
            }
            if (!FP.empty(data.getVideoCount())) {
                holder.worksText.setText("作品:" + data.getVideoCount());
            }

            // Opens the tapped user's personal page
            holder.itemView.setOnClickListener(v -> {
                // The statistic is reported before any check, so it counts taps that never
                // navigate as well.
                StatisticReporter.reportEffectClose();
                Activity activity = ActivityUtils.getActivity(holder.itemView.getContext());
                String nickName = data.getNick();
                String headIcon = data.getHeadUrl();
                long uid = 0;
                // A uid that fails to parse shows a parse-error toast and stops the tap.
                try {
                    uid = Long.parseLong(data.getUid());
                } catch (Exception e) {
                    ToastUtil.showShortText("解析用户信息出错");
                    return;
                }
                // Navigation needs an Activity, a nickname and a positive uid; without all three
                // the tap does nothing more.
                if (activity != null && !TextUtils.isEmpty(nickName) && uid > 0) {
                    NavigationUtils.openPersonalPage(activity, new PersonalActivityBundle(uid, nickName, headIcon, true));
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder u, int pos) {
        // Every position is a user row, so each holder from onCreateViewHolder is a
        // SearchUserHolder.
        bindUserHolder((SearchUserHolder) u, pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // No extra row, unlike the @ adapters.
        return items != null ? items.size() : 0;
    }

    // Colors every occurrence of ref inside main; returns an empty text when either is empty
    private Spannable highlightKeyword(String main, String ref) {
        Spannable sp;
        if (TextUtils.isEmpty(ref) || TextUtils.isEmpty(main)) {
            sp = new SpannableString("");
        } else {
            sp = new SpannableString(main);
            try {
                // Same escaping as in SearchAtAdapter: ref a|b becomes a\|b and matches those
                // three characters literally instead of either letter.
                Pattern pattern = Pattern.compile(ref.replace("\\", "\\\\").replace("+", "\\+").replace("*", "\\*").replace("|", "\\|"));
                Matcher matcher = pattern.matcher(main);
                while (matcher.find()) {
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor("#00ffc0")), matcher.start(),
                            matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                MLog.error(LOG_TAG, "matchError:" + e.getMessage());
            }
        }
        return sp;
    }

    /**
     * Holds the views one result row binds, looked up once per inflated row.
     */
    public static class SearchUserHolder extends RecyclerView.ViewHolder {
        View itemView;
        CircleImageView avatar, avatarV;
        TextView nameText, idText, fansText, worksText;

        public SearchUserHolder(View view) {
            super(view);
            this.itemView = view;
            this.avatar = view.findViewById(R.id.user_avatar);
            this.avatar.setDetachResetDrawableFlag(false);
            this.avatarV = view.findViewById(R.id.user_avatar_v);
            this.avatarV.setDetachResetDrawableFlag(false);
            this.nameText = view.findViewById(R.id.user_name);
            this.idText = view.findViewById(R.id.user_id);
            this.fansText = view.findViewById(R.id.user_fans);
            this.worksText = view.findViewById(R.id.user_works);
        }
    }
}
