/*
 * Lists user search results under a hint row for choosing a user to @, and highlights the search
 * keyword in names and signatures. Callers fill the list with setItems or addItems and set the
 * keyword and the already-chosen uids before rows are bound. Position 0 is the hint and position i
 * shows items[i - 1]. A tap parses the row's uid and rejects uids in excludedUids and the
 * signed-in user's own uid. Otherwise it finishes the host Activity with RESULT_OK and an Intent
 * carrying AtUid and AtName.
 */
package com.duowan.minivideo.search.adapter;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.Toast;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.util.ActivityUtils;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.search.model.at.SearchAtUserItem;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchAtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = SearchAtAdapter.class.getSimpleName();
    /**
     * SubscribeAtAdapter reuses these constants together with both holder classes below.
     */
    public static final int VIEW_TYPE_HINT = 2;
    public static final int VIEW_TYPE_USER = 1;

    private List<SearchAtUserItem> items = new ArrayList<>();
    /**
     * Read at bind time, so a new keyword shows only on rows bound after it is set.
     */
    private String keyword;
    /**
     * Uids that cannot be picked again; null or empty excludes none.
     */
    private long[] excludedUids;

    public SearchAtAdapter() {}

    /**
     * Appends after the current items and refreshes every row.
     */
    public void addItems(List<SearchAtUserItem> userItems) {
        if(items != null) {
            items.addAll(userItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the current items with the contents of the given list.
     */
    public void setItems(List<SearchAtUserItem> userItems) {
        if(items != null) {
            items.clear();
            items.addAll(userItems);
            notifyDataSetChanged();
        }
    }

    public void setExcludedUids(long[] uids) {
        this.excludedUids = uids;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch(viewType) {
            case VIEW_TYPE_HINT: {
                holder = new AtHintHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_at_content_hint, parent, false));
                break;
            }
            default: {
                holder = new AtUserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_at_user_item, parent, false));
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder u, int pos) {
        // Position 0 is the header row; users start at position 1
        if(pos == 0 && u instanceof AtHintHolder) {
            ((AtHintHolder) u).hintText.setText("搜索结果");
        } else if(pos > 0 && u instanceof AtUserHolder) {
            AtUserHolder holder = (AtUserHolder) u;
            if (items != null && items.get(pos - 1) != null) {
                SearchAtUserItem data = items.get(pos - 1);
                ImageLoader2.load(data.getHeadUrl(), holder.avatar, R.drawable.default_portrait,
                        true, true, null);
                if(TextUtils.isEmpty(data.getVIconUrl())) {
                    holder.avatarV.setVisibility(View.GONE);
                } else {
                    holder.avatarV.setVisibility(View.VISIBLE);
                    ImageLoader2.load(data.getVIconUrl(), holder.avatarV, R.drawable.ico_v28,
                            true, true, null);
                }
                if(!FP.empty(data.getNick())) {
                    // The name and signature both go through highlightKeyword with the current
                    // keyword.
                    holder.nameText.setText(highlightKeyword(data.getNick(), keyword));
                }
                if(!FP.empty(data.getSign())) {
                    holder.signatureText.setText(highlightKeyword(data.getSign(), keyword));
                } else {
                    holder.signatureText.setText("本宝宝暂时还没想到牛逼的签名");
                }

                holder.itemView.setOnClickListener(v -> {
                    long selfUid = 0;
                    long uid = 0;
                    // A uid that fails to parse ends the tap after its stack trace is printed.
                    try {
                        uid = Long.parseLong(data.getUid());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // Linear scan: with excludedUids {5, 9} and uid 9, the already-@ toast is
                    // shown and the tap stops.
                    if(excludedUids != null && excludedUids.length > 0) {
                        for (long excludedUid: excludedUids) {
                            if(uid == excludedUid) {
                                ToastUtil.showShortText("你已经@过ta啦");
                                return;
                            }
                        }
                    }
                    Activity activity = ActivityUtils.getActivity(v.getContext());
                    // Nothing happens when no Activity is found or the uid is not positive.
                    if(activity != null && uid > 0) {
                        selfUid = AccountUtils.getUid();
                        // Choosing one's own uid is refused with a toast.
                        if (uid==selfUid ){
                            ToastUtil.showTextForDuration("不能@自己哦",Toast.LENGTH_SHORT);
                        }else {
                            // The choice goes back to the caller as the Activity result, then the
                            // Activity closes with a slide-out animation.
                            Intent intent = new Intent();
                            intent.putExtra("AtUid", uid);
                            intent.putExtra("AtName", data.getNick());
                            activity.setResult(Activity.RESULT_OK,intent);
                            activity.finish();
                            activity.overridePendingTransition(R.anim.slide_stay_still, R.anim.slide_exit_from_top);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the hint row.
        return items != null? items.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int pos) {
        return pos == 0? VIEW_TYPE_HINT : VIEW_TYPE_USER;
    }

    // Colors every occurrence of ref inside main; returns an empty text when either is empty
    private Spannable highlightKeyword(String main, String ref) {
        Spannable sp;
        if(TextUtils.isEmpty(ref) || TextUtils.isEmpty(main)) {
            sp = new SpannableString("");
        } else {
            sp = new SpannableString(main);
            try {
            // Backslash is escaped first so the escapes added after it are not doubled. Only +, *
            // and | are escaped besides it, and any other pattern error is caught below and
            // logged, which leaves the text unhighlighted. For example, keyword a+b becomes a\+b
            // and matches literally.
            Pattern pattern = Pattern.compile(ref.replace("\\", "\\\\").replace("+", "\\+").replace("*","\\*").replace("|", "\\|"));
            Matcher matcher = pattern.matcher(main);
            // Each match gets its own span: with main abab and ref ab, characters 0-2 and 2-4 are
            // colored.
            while (matcher.find()) {
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#00ffc0")), matcher.start(),
                        matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            } catch(Exception e) {
                MLog.error(LOG_TAG, "matchError:" + e.getMessage());
            }
        }
        return sp;
    }

    /**
     * Also built by SubscribeAtAdapter for its hint row.
     */
    public static class AtHintHolder extends RecyclerView.ViewHolder{
        View itemView;
        TextView hintText;

        public AtHintHolder(View view) {
            super(view);
            this.itemView = view;
            this.hintText = view.findViewById(R.id.search_content_hint);
        }
    }

    public static class AtUserHolder extends RecyclerView.ViewHolder {
        View itemView;
        CircleImageView avatar, avatarV;
        TextView nameText, signatureText;

        public AtUserHolder(View view) {
            super(view);
            this.itemView = view;
            this.avatar = view.findViewById(R.id.user_avatar);
            this.avatar.setDetachResetDrawableFlag(false);
            this.avatarV = view.findViewById(R.id.user_avatar_v);
            this.avatarV.setDetachResetDrawableFlag(false);
            this.nameText = view.findViewById(R.id.user_name);
            this.signatureText = view.findViewById(R.id.user_signature);
        }
    }
}
