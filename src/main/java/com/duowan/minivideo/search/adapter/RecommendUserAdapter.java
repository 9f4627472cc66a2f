/*
 * Shows recommended users under one hint row in a RecyclerView, and lets each row follow or
 * unfollow its user or open that user's personal page. setUsers wraps each server
 * RecommendUserInfo in a RecommendUserItem and replaces the list. getItemCount adds one and
 * getItemViewType reserves position 0, so every adapter position above 0 maps to users index pos -
 * 1. Follow taps go through the subscribe presenter from ServiceLocator and store the key it
 * returns on the item. Row taps record selectedPosition and selectedUid before navigating, so
 * callers can read which user was opened.
 */
package com.duowan.minivideo.search.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.util.ActivityUtils;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.main.personal.PersonalActivityBundle;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.subscribe.ISubscribePresenter;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.util.NetworkUtils;
import com.yy.sv.recommend.biz.bean.proto.nano.RecommendBiz;

import java.util.ArrayList;
import java.util.List;

public class RecommendUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned by getItemViewType; onCreateViewHolder tests only VIEW_TYPE_HINT and builds a user
     * row for any other value.
     */
    public static final int VIEW_TYPE_HINT = 49;
    public static final int VIEW_TYPE_USER = 50;

    /**
     * Backing list where index i is shown at adapter position i + 1; getUsers hands out this same
     * instance, so changes made through it appear only after the adapter is notified.
     */
    private List<RecommendUserItem> users = new ArrayList<>();
    /**
     * Held for callers and only read or written through its accessors in this class.
     */
    private String subscribeStatusKey;
    /**
     * Index into users of the row whose tap last opened a personal page; -1 until that happens.
     */
    private int selectedPosition = -1;
    /**
     * Uid of that same user; 0 until a row has been opened.
     */
    private long selectedUid = 0;

    public RecommendUserAdapter() {
    }

    /**
     * Counts users only, unlike getItemCount, which also counts the hint row.
     */
    public int getCount(){
        return users != null ? users.size() : 0;
    }

    public List<RecommendUserItem> getUsers() {
        return users;
    }

    /**
     * Replaces the whole list and marks every item unfollowed with no keys; an empty array is
     * ignored and the old users stay shown. For example, three infos become items at adapter
     * positions 1, 2 and 3.
     */
    public void setUsers(RecommendBiz.RecommendUserInfo[] infos) {
        if(users != null && infos.length > 0) {
            users.clear();
            for(RecommendBiz.RecommendUserInfo info : infos) {
                RecommendUserItem item = new RecommendUserItem(info, false, null, null);
                users.add(item);
            }
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public long getSelectedUid() {
        return selectedUid;
    }

    public String getSubscribeStatusKey() {
        return subscribeStatusKey;
    }

    public void setSubscribeStatusKey(String subscribeStatusKey) {
        this.subscribeStatusKey = subscribeStatusKey;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any view type other than VIEW_TYPE_HINT gets a user row.
        switch(viewType) {
            case VIEW_TYPE_HINT: {
                holder = new RecommendHintHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_at_content_hint, parent, false));
                break;
            }
            default: {
                holder = new RecommendUserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_user_recommend_item, parent, false));
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder u, int pos) {
        // Position 0 is the header row; users start at position 1
        if(pos == 0 && u instanceof RecommendHintHolder) {
            ((RecommendHintHolder) u).hintText.setText("达人推荐");
        } else if(pos > 0 && u instanceof RecommendUserHolder) {
            RecommendUserHolder holder = (RecommendUserHolder) u;
            // Adapter position 1 reads users.get(0), position 2 reads users.get(1), and so on.
            if (users != null && users.get(pos - 1) != null) {
                RecommendBiz.RecommendUserInfo data = users.get(pos - 1).info;
                ImageLoader2.load(data.avatarUrl, holder.avatar, R.drawable.default_portrait,
                        true, true, null);
                // Visibility is set in both branches because holders are recycled, and a badge
                // left visible by an earlier row would otherwise remain.
                if(TextUtils.isEmpty(data.iconUrl)) {
                    holder.avatarV.setVisibility(View.GONE);
                } else {
                    holder.avatarV.setVisibility(View.VISIBLE);
                    ImageLoader2.load(data.iconUrl, holder.avatarV, R.drawable.ico_v28,
                            true, true, null);
                }
                // Placeholder texts stand in for a missing nickname or description.
                if(!TextUtils.isEmpty(data.nickName)) {
                    holder.nameText.setText(data.nickName);
                } else {
                    holder.nameText.setText("用户名");
                }
                if(!TextUtils.isEmpty(data.desc)) {
                    holder.signatureText.setText(data.desc);
                } else {
                    holder.signatureText.setText("本宝宝暂时还没想到牛逼的签名");
                }

                holder.fansText.setText("粉丝:" + data.fansCount);
                holder.worksText.setText("作品:" + data.videoCount);

                // The button's selected state and text follow the item's followed flag as it is at
                // bind time.
                if(users.get(pos - 1).followed) {
                    holder.followButton.setSelected(true);
                    holder.followButton.setText("已关注");
                } else {
                    holder.followButton.setSelected(false);
                    holder.followButton.setText("关注");
                }
                // Follows or unfollows the user and keeps the returned key on the item
                holder.followButton.setOnClickListener(v -> {
                    // Checks run in order: with no network a toast is shown; a signed-out user is
                    // sent to login; only a signed-in user reaches the follow or unfollow call.
                    if(!NetworkUtils.isNetworkAvailable(BasicConfig.getInstance().getAppContext())) {
                        ToastUtil.showShortText("无网络");
                    }else if(!AccountUtils.isSignedIn()){
                        FragmentActivity activity = ActivityUtils.getFragmentActivity(holder.itemView.getContext());
                        // Login starts only if the context resolves to a FragmentActivity, with
                        // the request values passed through as given.
                        if(activity != null) AccountUtils.loginForResult(activity, 14, 2);
                    } else if(!users.get(pos - 1).followed){
                        // The presenter returns a key for this request, and the key is stored on
                        // the item; the followed flag is not changed in this listener.
                        String key = ServiceLocator.get(ISubscribePresenter.class).subscribe(data.uid);
                        users.get(pos - 1).subscribeKey = key;
                        StatisticReporter.reportVoicePlay();
                    } else {
                        // Unfollow mirrors the follow branch and stores its key in unsubscribeKey
                        // instead.
                        String key = ServiceLocator.get(ISubscribePresenter.class).unsubscribe(data.uid);
                        users.get(pos - 1).unsubscribeKey = key;
                        StatisticReporter.reportVoiceSave();
                    }
                });
                holder.itemView.setOnClickListener(v -> {
                    Activity activity = ActivityUtils.getActivity(holder.itemView.getContext());
                    // A row opens only with a positive uid and a non-null nickname, and otherwise
                    // shows a parse-error toast. The selection fields change only when an Activity
                    // is found, just before navigation.
                    if(data.uid > 0 && data.nickName != null) {
                        if(activity != null) {
                            selectedPosition = pos - 1;
                            selectedUid = data.uid;
                            // A null icon URL is passed as an empty string.
                            NavigationUtils.openPersonalPage(activity, new PersonalActivityBundle(data.uid, data.nickName, data.iconUrl == null? "" : data.iconUrl, true));
                            StatisticReporter.reportVoiceStop();
                        }
                    } else {
                        ToastUtil.showShortText("解析用户信息出错");
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the hint row, so with no users the list still shows the hint alone.
        return users != null? users.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int pos) {
        return pos == 0? VIEW_TYPE_HINT : VIEW_TYPE_USER;
    }

    /**
     * Pairs the server info with a local follow flag and the keys returned by the subscribe and
     * unsubscribe calls.
     */
    public static class RecommendUserItem {
        public RecommendBiz.RecommendUserInfo info;
        public boolean followed;
        public String subscribeKey, unsubscribeKey;

        public RecommendUserItem(RecommendBiz.RecommendUserInfo info, boolean followed, String subscribeKey, String unsubscribeKey) {
            this.info = info;
            this.followed = followed;
            this.subscribeKey = subscribeKey;
            this.unsubscribeKey = unsubscribeKey;
        }
    }

    public static class RecommendHintHolder extends RecyclerView.ViewHolder{
        TextView hintText;

        public RecommendHintHolder(View view) {
            super(view);
            this.hintText = view.findViewById(R.id.search_content_hint);
        }
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class RecommendUserHolder extends RecyclerView.ViewHolder {
        View itemView;
        CircleImageView avatar, avatarV;
        TextView nameText, signatureText, fansText, worksText;
        Button followButton;

        public RecommendUserHolder(View view) {
            super(view);
            this.itemView = view;
            this.avatar = view.findViewById(R.id.user_avatar);
            this.avatar.setDetachResetDrawableFlag(false);
            this.avatarV = view.findViewById(R.id.user_avatar_v);
            this.avatarV.setDetachResetDrawableFlag(false);
            this.nameText = view.findViewById(R.id.user_name);
            this.signatureText = view.findViewById(R.id.user_signature);
            this.fansText = view.findViewById(R.id.user_fans);
            this.worksText = view.findViewById(R.id.user_works);
            this.followButton = view.findViewById(R.id.button_follow);
        }
    }
}
