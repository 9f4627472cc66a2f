/*
 * Shows a paged list of a user's fans. Callers open it through start or navigate with a
 * FansActivityBundle, and onCreate reads that bundle, sets up the list and calls refreshFans,
 * which resets paging and then calls loadFans. loadFans sends queryFansList to the ArtistCallback
 * service and starts a timeout timer. The answer arrives later as a bus event in onFansListRsp,
 * which stops the timer, merges new fans by uid into fansDataList and works out the next page.
 * pageNo, noMore, userIdSet and fansDataList are shared by these steps, and the adapter reads
 * fansDataList directly.
 */
package com.duowan.minivideo.main.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.artist.ArtistCallback;
import com.duowan.minivideo.artist.FansData;
import com.duowan.minivideo.artist.events.IArtistClient_onUserFansListRsp_EventArgs;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.userinfo.Gender;
import com.duowan.minivideo.widget.IconCircleImageView;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * ARouter resolves this path, which is the same string navigate builds, so the two must stay
 * equal.
 */
@Route(path = "/Fans/Activity/")
public class FansActivity extends BaseActivity {

    public static final String TAG = FansActivity.class.getSimpleName();

    /**
     * The bundle travels as a Serializable extra under FansActivityBundle.TAG, the key onCreate
     * reads back. onCreate uses bundle.userId without a null check, so callers must pass a bundle.
     */
    public static void start(Activity context, FansActivityBundle bundle) {
        Intent intent = new Intent(context, FansActivity.class);
        intent.putExtra(FansActivityBundle.TAG, bundle);
        context.startActivity(intent);
    }

    /**
     * Same hand-off as start, but through ARouter, so it needs no Activity; the extra key matches
     * the one onCreate reads.
     */
    public static void navigate(FansActivityBundle bundle) {
        ARouter.getInstance()
                .build("/Fans/Activity/")
                .withSerializable(FansActivityBundle.TAG, bundle)
                .navigation();
    }

    TextView titleView;
    XRecyclerView fansRecycler;
    int unsubscribeColor;
    int subscribeColor;
    String fansCountText;
    private FansActivityBundle bundle;
    /**
     * Timeout timer for the request in flight; it is null or disposed when no request is waiting.
     */
    private io.reactivex.disposables.Disposable loadDisposable;

    private EventBinder eventBinder11;

    /**
     * pageNo is the next page to ask for, starting at 1. noMore turns true when a response holds
     * fewer than pageSize entries; after that loadFans sends nothing until refreshFans resets it.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private boolean noMore = false;

    FansAdapter adapter = null;
    /**
     * Holds the uids already in fansDataList so fans repeated across pages are dropped; it is
     * cleared together with the list.
     */
    private Set<Long> userIdSet = new HashSet<>();
    private List<FansData> fansDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenUtils.setStatusBarColor(this, Color.parseColor("#181224"));

        setContentView(R.layout.activity_fans);
        this.bundle = (FansActivityBundle) getIntent().getSerializableExtra(FansActivityBundle.TAG);
        adapter = new FansAdapter();
        titleView = findViewById(R.id.tv_title);
        fansRecycler = findViewById(R.id.xr_fans);

        unsubscribeColor = getResources().getColor(R.color.un_subscribe_color);
        subscribeColor = getResources().getColor(R.color.subscribe_color);
        fansCountText = getResources().getString(R.string.str_fans_count);

        findViewById(R.id.ll_back).setOnClickListener(v -> finish());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fansRecycler.setLayoutManager(linearLayoutManager);
        fansRecycler.setPullRefreshEnabled(true);
        fansRecycler.setArrowImageView(R.drawable.icon_refresh);
        // Pull-to-refresh restarts from page 1. Load-more passes isRefresh true, so loadFans
        // leaves the footer spinner running until a response, the timer or cancelLoading stops it.
        fansRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshFans();
            }

            @Override
            public void onLoadMore() {
                loadFans(10000, true);
            }
        });

        fansRecycler.setAdapter(adapter);

        // The title uses the own-list text when isCurrentUser holds; otherwise it goes by gender.
        // Only Gender.Male gets the masculine form, so Female and Unknown both get the feminine
        // one.
        titleView.setText(isCurrentUser(bundle.userId) ? "我的粉丝" : bundle.gender == Gender.Male ? "他的粉丝" : "她的粉丝");
        if (isCurrentUser(bundle.userId)) {
            fansRecycler.setEmptyHint("还没有粉丝！去拍视频攒人气~！", R.drawable.none_people);
        } else {
            fansRecycler.setEmptyHint("还没有粉丝哟~！", R.drawable.none_people);
        }

        // The first request goes out before bindEvent below, so its response is handled only if it
        // arrives after binding.
        refreshFans();

        if (eventBinder11 == null) {
            eventBinder11 = new FansActivityBinder<>();
        }
        eventBinder11.bindEvent(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // While nothing is listed, for example after a failed or empty first load, the list view
        // is asked to refresh each time the activity returns to the front.
        if (fansDataList.size() < 1) {
            fansRecycler.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelLoading runs before fansRecycler is set to null, because it calls into the list
        // view without a null check.
        cancelLoading();
        if (fansRecycler != null) {
            fansRecycler.destroy();
            fansRecycler = null;
        }

        if (eventBinder11 != null) {
            eventBinder11.unBindEvent();
        }
    }

    // Returns true when the network is unavailable; updates the empty view either way.
    private boolean checkNetworkError() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showImageToastForDuration("网络连接失败", R.drawable.toast_ico_failure, Toast.LENGTH_SHORT);
            fansRecycler.refreshComplete();
            fansRecycler.setEmptyHint("网络不好", R.drawable.none_network);
            fansRecycler.showEmptyView();
            fansRecycler.setNoMoreFooter(true, adapter.getItemCount());
        } else {
            // Restores the normal empty hint that an earlier network failure replaced with the
            // offline one.
            if (isCurrentUser(bundle.userId)) {
                fansRecycler.setEmptyHint("还没有粉丝！去拍视频攒人气~！", R.drawable.none_people);
            } else {
                fansRecycler.setEmptyHint("还没有粉丝哟~！", R.drawable.none_people);
            }
            return false;
        }
        return true;
    }

    private void refreshFans() {
        // This step runs only when the network is available. It resets to page 1, clears the list
        // and the uid set, and redraws before asking for page 1, so a refresh never mixes old and
        // new entries.
        if (!checkNetworkError()) {
            fansRecycler.setNoMore(false);
            noMore = false;
            pageNo = 1;
            pageSize = 20;
            fansDataList.clear();
            userIdSet.clear();
            adapter.notifyDataSetChanged();
            loadFans(10000, false);
        }
    }

    private void loadFans(long timeout, boolean isRefresh) {
        // On a fresh load the refresh and footer indicators stop at once; on load-more they keep
        // running until cancelLoading.
        if (!isRefresh) {
            fansRecycler.refreshComplete();
            fansRecycler.loadMoreComplete();
        }

        // A newer request replaces the older one's timer, so at most one timeout toast is pending.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
        }

        if (checkNetworkError()) {
            return;
        }

        // Once noMore is set, load-more sends nothing until refreshFans clears the flag.
        if (noMore) {
            return;
        }

        // The answer comes back asynchronously as IArtistClient_onUserFansListRsp_EventArgs to
        // onFansListRsp.
        ServiceLocator.getService(ArtistCallback.class).queryFansList(bundle.userId, pageNo, pageSize);

        // If no answer arrives within timeout ms (both callers pass 10000), the timer stops the
        // indicators and shows a timeout toast. bindUntilEvent drops the timer when the activity
        // is destroyed.
        loadDisposable = Observable.timer(timeout, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        cancelLoading();
                        ToastUtil.showTextForDuration("网络超时", 0);
                    }
                });
    }

    private void cancelLoading() {
        fansRecycler.refreshComplete();
        fansRecycler.loadMoreComplete();

        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
    }

    @BusEvent
    public void onFansListRsp(IArtistClient_onUserFansListRsp_EventArgs args) {
        // The indicators and timer stop before the uid check, so a response for another user also
        // ends the current wait.
        cancelLoading();
        if (args.mUid != bundle.userId) {
            return;
        }

        boolean hasGot = false;
        for (FansData fansData : args.mFansDataList) {
            // 防止重复的关注者
            if (!userIdSet.contains(fansData.uid)) {
                userIdSet.add(fansData.uid);
                fansDataList.add(fansData);
                hasGot = true;
            }
        }

        if (hasGot) {
            adapter.notifyDataSetChanged();
            // The next page follows from the number of fans held. 20 fans give 20/20+1 = 2 and 40
            // give 3. With 35 distinct fans, because some were dropped as repeats, the result is
            // 35/20+1 = 2, so page 2 is asked for again.
            pageNo = fansDataList.size() / pageSize + 1;
        }

        // A page shorter than pageSize ends paging. An mListSize of 12 with a pageSize of 20 sets
        // noMore and shows the no-more footer, while exactly 20 keeps paging open.
        noMore = args.mListSize < pageSize;
        if (noMore) {
            fansRecycler.setNoMoreFooter(true, fansDataList.size());
        }
    }

    /**
     * The adapter reads the activity's fansDataList directly, so every change to that list needs a
     * notify call, as refreshFans and onFansListRsp make.
     */
    class FansAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((FansViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemView(parent, viewType);
        }

        public FansViewHolder inflateItemView(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_fans_list_item, parent, false);
            return new FansViewHolder(itemView);
        }

        public void bindItem(FansViewHolder holder, final int position) {
            // A null entry is only logged, and its row keeps whatever the recycled holder showed
            // before.
            FansData data = fansDataList.get(position);
            if (data != null) {
                holder.bind(data);
            } else {
                MLog.error(TAG, "AnchorAdapter onBindViewHolder position = " + position);
            }
        }

        @Override
        public int getItemCount() {
            return fansDataList.size();
        }

        class FansViewHolder extends RecyclerView.ViewHolder {
            IconCircleImageView avatarView;
            TextView nameText;
            TextView signText;
            LinearLayout container;

            FansViewHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.ll_fans);
                avatarView = itemView.findViewById(R.id.civ_head);
                nameText = itemView.findViewById(R.id.tv_name);
                signText = itemView.findViewById(R.id.tv_sign);
            }

            public void bind(FansData data) {
                // The click handler below reads the bound entry back from this tag.
                container.setTag(data);
                // Prefers headIconUrl144 and falls back to headIconUrl when it is empty. A
                // non-empty plusVIconUrl makes loadAvatar use loadIdentifyAndAvatar instead of
                // loadAvatar.
                loadAvatar(FP.empty(data.headIconUrl144) ? data.headIconUrl : data.headIconUrl144, data.plusVIconUrl);
                nameText.setText(FP.empty(data.name) ? getResources().getString(R.string.nickname_default) : data.name);
                signText.setText(FP.empty(data.sign) ? getResources().getString(R.string.sign_default) : data.sign);
                container.setOnClickListener(v -> {
                    FansData clicked = (FansData) v.getTag();
                    if (clicked != null) {
                        // 跳转页面
                        PersonalActivity.start(FansActivity.this, new PersonalActivityBundle(clicked.uid, clicked.name, FP.empty(data.headIconUrl144) ? data.headIconUrl : data.headIconUrl144, avatarView.hasIconCache()));
                    }
                });
            }

            private void loadAvatar(String url, String identifyUrl) {
                if (!TextUtils.isEmpty(identifyUrl)) {
                    avatarView.loadIdentifyAndAvatar(url, identifyUrl, R.drawable.default_portrait);
                } else {
                    avatarView.loadAvatar(url, R.drawable.default_portrait);
                }
            }
        }
    }


    /**
     * Carries the arguments from callers to onCreate. It is Serializable so it fits both an Intent
     * extra and ARouter's withSerializable. The -1 and Gender.Unknown values are only field
     * defaults, since the sole constructor sets both fields.
     */
    public static class FansActivityBundle implements Serializable {
        public static final String TAG = FansActivityBundle.class.getSimpleName();
        public long userId = -1;
        public Gender gender = Gender.Unknown;

        public FansActivityBundle(long userId, Gender gender) {
            this.userId = userId;
            this.gender = gender;
        }
    }

}
