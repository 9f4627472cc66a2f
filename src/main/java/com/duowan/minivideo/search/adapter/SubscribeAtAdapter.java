/*
 * Lists SubscribeData entries under a hint row for choosing a user to @. It reuses
 * SearchAtAdapter's view types, layouts and holder classes. Position 0 is the hint and position i
 * shows subscribes[i - 1]. A tap rejects uids in excludedUids. Otherwise it finishes the host
 * Activity with RESULT_OK and an Intent carrying AtUid and AtName, the same extras SearchAtAdapter
 * returns.
 */
package com.duowan.minivideo.search.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.util.ActivityUtils;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.subscribe.SubscribeData;
import com.yy.mobile.util.FP;

import java.util.ArrayList;
import java.util.List;

public class SubscribeAtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SubscribeData> subscribes = new ArrayList<>();
    /**
     * Uids that cannot be picked again; null or empty excludes none.
     */
    private long[] excludedUids;

    public SubscribeAtAdapter() {}

    /**
     * Counts entries only, without the hint row.
     */
    public int getSubscribeCount() {
        return subscribes != null? subscribes.size() : 0;
    }

    /**
     * Appends after the current entries and refreshes every row.
     */
    public void addSubscribes(List<SubscribeData> items) {
        if(subscribes != null) {
            subscribes.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the current entries with the contents of the given list.
     */
    public void setSubscribes(List<SubscribeData> items) {
        if(subscribes != null) {
            subscribes.clear();
            subscribes.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void setExcludedUids(long[] uids) {
        this.excludedUids = uids;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch(viewType) {
            case SearchAtAdapter.VIEW_TYPE_HINT: {
                holder = new SearchAtAdapter.AtHintHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_at_content_hint, parent, false));
                break;
            }
            default: {
                holder = new SearchAtAdapter.AtUserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_at_user_item, parent, false));
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder u, int pos) {
        // Position 0 is the header row; users start at position 1
        if(pos == 0 && u instanceof SearchAtAdapter.AtHintHolder) {
            ((SearchAtAdapter.AtHintHolder) u).hintText.setText("你关注的好友");
        } else if(pos > 0 && u instanceof SearchAtAdapter.AtUserHolder) {
            final SearchAtAdapter.AtUserHolder holder = (SearchAtAdapter.AtUserHolder) u;
            if (subscribes != null && subscribes.get(pos - 1) != null) {
                final SubscribeData data = subscribes.get(pos - 1);

                // The 144 head URL is used when present, and headIconUrl otherwise.
                String headUrl = FP.empty(data.headIconUrl144) ? data.headIconUrl : data.headIconUrl144;
                ImageLoader2.load(headUrl, holder.avatar, R.drawable.default_portrait,
                        true, true, null);
                // An isV of 0 hides the badge. Any other value shows it and loads it from an empty
                // URL, with ico_v28 as the fallback drawable.
                if(data.isV == 0) {
                    holder.avatarV.setVisibility(View.GONE);
                } else {
                    holder.avatarV.setVisibility(View.VISIBLE);
                    ImageLoader2.load("", holder.avatarV, R.drawable.ico_v28,
                            true, true, null);
                }
                if(!FP.empty(data.name)) {
                    holder.nameText.setText(data.name);
                }
                if(!FP.empty(data.sign)) {
                    holder.signatureText.setText(data.sign);
                } else {
                    holder.signatureText.setText("本宝宝暂时还没想到牛逼的签名");
                }

                // data.uid is already numeric here, so no parsing step comes before the checks.
                holder.itemView.setOnClickListener(v -> {
                    if(excludedUids != null && excludedUids.length > 0) {
                        for (long excludedUid: excludedUids) {
                            // Linear scan: with excludedUids {3, 7} and uid 7, the already-@ toast
                            // is shown and the tap stops.
                            if(data.uid == excludedUid) {
                                ToastUtil.showShortText("你已经@过ta啦");
                                return;
                            }
                        }
                    }
                    Activity activity = ActivityUtils.getActivity(v.getContext());
                    // Nothing happens without an Activity or with a uid that is not positive.
                    if(activity != null && data.uid > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("AtUid", data.uid);
                        intent.putExtra("AtName", data.name);
                        activity.setResult(Activity.RESULT_OK,intent);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.slide_stay_still, R.anim.slide_exit_from_top);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the hint row, so an empty list still shows the hint.
        return subscribes != null? subscribes.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int pos) {
        return pos == 0? SearchAtAdapter.VIEW_TYPE_HINT : SearchAtAdapter.VIEW_TYPE_USER;
    }
}
