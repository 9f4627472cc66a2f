/*
 * Shows one user's fans as a pull-to-refresh list loaded a page at a time. onCreate reads the
 * launch bundle and issues the first request. refresh resets paging and calls loadFans, which asks
 * FansListService for a page and starts a timeout timer. The reply arrives through the @BusEvent
 * handler onUserFansListRsp, which stops loading, merges new fans into fansList by uid, and works
 * out the next page and the end-of-list flag. FansAdapter draws fansList, and tapping a row opens
 * that fan's profile.
 */
package com.duowan.minivideo.main.personal.fanscare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.basesdk.core.ServiceCenter;
import com.duowan.basesdk.util.NetworkUtils;
import com.duowan.basesdk.util.StatusBarUtil;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.toast.ToastUtils;
import com.duowan.minivideo.artist.FansData;
import com.duowan.minivideo.artist.FansListService;
import com.duowan.minivideo.artist.events.IArtistClient_onUserFansListRsp_EventArgs;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.personal.person.PersonalActivity;
import com.duowan.minivideo.main.personal.person.PersonalActivityBundle;
import com.duowan.minivideo.userinfo.Gender;
import com.duowan.minivideo.widget.IconCircleImageView;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The route path matches the one startByRouter builds, so router launches open this screen.
 */
@Route(path = "/Fans/Activity/")
public class FansActivity extends BaseActivity {

    public static final String LOG_TAG = FansActivity.class.getSimpleName();

    /**
     * Taken from the launching intent in onCreate. Its userId picks whose fans are requested and
     * which replies are kept.
     */
    private FansActivityBundle bundle;
    /**
     * The 1-based page for the next request. refresh sets it to 1, and each reply that adds rows
     * recomputes it.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Set once a reply returns fewer than pageSize entries. While it is true, loadFans sends
     * nothing until refresh clears it.
     */
    private boolean noMore = false;
    FansActivity.FansAdapter adapter = null;
    /**
     * Uids already in fansList, so pages that overlap add each fan only once. refresh clears this
     * set together with fansList.
     */
    private Set<Long> userIds = new HashSet<>();
    private List<FansData> fansList = new ArrayList<>();
    private EventBinder eventBinder;

    TextView titleView;
    XRecyclerView recyclerView;
    int unSubscribeColor;
    int subscribeColor;
    String fansCountText;
    /**
     * Timeout timer for the request in flight. loadFans and cancelLoading dispose any older timer,
     * so at most one is pending.
     */
    private Disposable disposable;

    /**
     * Both launchers store the bundle under FansActivityBundle.TAG, which is the key onCreate
     * reads back.
     */
    public static void start(Activity activity, FansActivityBundle bundle) {
        Intent intent = new Intent(activity, FansActivity.class);
        intent.putExtra(FansActivityBundle.TAG, bundle);
        activity.startActivity(intent);
    }

    public static void startByRouter(FansActivityBundle bundle) {
        ARouter.getInstance().build("/Fans/Activity/").withSerializable(FansActivityBundle.TAG, bundle).navigation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#181224"));
        setContentView(R.layout.activity_fans);
        // Must come before the title, empty tip and refresh below, because they all read
        // bundle.userId.
        bundle = (FansActivityBundle) getIntent().getSerializableExtra(FansActivityBundle.TAG);
        adapter = new FansActivity.FansAdapter();
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (XRecyclerView) findViewById(R.id.xr_fans);
        unSubscribeColor = getResources().getColor(R.color.un_subscribe_color);
        subscribeColor = getResources().getColor(R.color.subscribe_color);
        fansCountText = getResources().getString(R.string.str_fans_count);

        findViewById(R.id.ll_back).setOnClickListener(view -> finish());

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setArrowImageView(R.drawable.icon_refresh);
        // Pull-down restarts from page 1. Reaching the end asks for the current page with a 10 s
        // timeout, and the load-more footer stays up until a reply or the timer ends it.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh(); // 重新刷新
            }

            @Override
            public void onLoadMore() {
                loadFans(10000L, true);
            }
        });

        recyclerView.setAdapter(adapter);

        // For anyone but the signed-in user the title is gendered, and every gender other than
        // Male, Unknown included, gets the 她 form.
        titleView.setText(isCurrentUser(bundle.userId) ? "我的粉丝" : bundle.gender == Gender.Male ? "他的粉丝" : "她的粉丝");
        if(isCurrentUser(bundle.userId)){
            recyclerView.setEmptyTip("还没有粉丝！去拍视频攒人气~！", R.drawable.none_people);
        }else{
            recyclerView.setEmptyTip("还没有粉丝哟~！", R.drawable.none_people);
        }

        // The first request goes out here. The binder is created once and bound so that
        // onUserFansListRsp receives replies, and onDestroy unbinds it.
        refresh();

        if (eventBinder == null) {
            eventBinder = new FansEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fansList.size() < 1) { // 有数据则不再刷新
            recyclerView.startRefresh();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelLoading uses recyclerView, so it has to run before the view is destroyed and
        // nulled. It also drops the pending timer.
        cancelLoading();
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    /**
     * Returns true when offline. In that case it shows a toast, stops the pull indicator, and
     * swaps in the 网络不好 empty view with the no-more footer. When online it puts back the usual
     * empty tip, so a later empty list doesn't keep showing the offline message.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showWithIcon("网络连接失败", R.drawable.toast_ico_failure, 0);
            recyclerView.refreshComplete();
            recyclerView.setEmptyTip("网络不好", R.drawable.none_network);
            recyclerView.showEmptyView();
            recyclerView.showNoMore(true, adapter.getItemCount());
            return true;
        }
        if(isCurrentUser(bundle.userId)){
            recyclerView.setEmptyTip("还没有粉丝！去拍视频攒人气~！", R.drawable.none_people);
        }else{
            recyclerView.setEmptyTip("还没有粉丝哟~！", R.drawable.none_people);
        }
        return false;
    }

    /**
     * Offline, nothing is cleared and the old rows stay. Online, the paging state, rows and seen
     * uids are reset before page 1 is requested.
     */
    private void refresh() {
        if (!checkNetwork()) {
            recyclerView.setNoMore(false);
            noMore = false;
            page = 1;
            pageSize = 20;
            fansList.clear();
            userIds.clear();
            adapter.notifyDataSetChanged();
            loadFans(10 * 1000L, false);
        }
    }

    /**
     * timeout is in milliseconds. A first-page load ends both indicators before sending, so the
     * pull spinner doesn't wait for the reply, while a load-more keeps its footer until
     * cancelLoading. The older timer is dropped first so it can't fire over this request.
     */
    private void loadFans(long timeout, boolean loadMore) {
        if (!loadMore) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }

        if (disposable != null && !disposable.isDisposed()) { // self timeout
            disposable.dispose();
            disposable = null;
        }

        // Offline, or past the last page, no request is sent and no timer starts.
        if (checkNetwork() || noMore) {
            return;
        }

        ServiceCenter.getService(FansListService.class).requestUserFansList(this.bundle.userId, page, pageSize);
        // The timer fires on the main thread and ends with the activity. On expiry it stops the
        // indicators and shows a 网络超时 toast. The request isn't withdrawn and the handler has no
        // timeout check, so a late reply is still merged.
        disposable = Observable.timer(timeout, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).compose
                (bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // self timeout
                cancelLoading();
                ToastUtils.show("网络超时", 0);
            }
        });
    }

    /**
     * Called by the reply handler, the timer and onDestroy. It stops both indicators and drops the
     * timer, and does nothing more when no timer is pending.
     */
    private void cancelLoading() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Loading stops for every reply, even one for another uid. Only replies for the shown user are
     * merged, and uids already held are skipped.
     */
    @BusEvent
    public void onUserFansListRsp(IArtistClient_onUserFansListRsp_EventArgs model) {
        cancelLoading();
        if (model.mUid == bundle.userId) {
            boolean update = false;
            for (FansData data : model.mFansDataList) {
                if (!userIds.contains(data.uid)) {
                    userIds.add(data.uid);
                    fansList.add(data);
                    update = true;
                }
            }
            if (update) {
                adapter.notifyDataSetChanged();
                // The next page comes from the row count. With pageSize 20, 40 rows give page 3,
                // while 35 rows give 35/20+1 = 2, so the partly filled page is asked for again and
                // userIds drops its repeats. If nothing new was added, page stays unchanged.
                page = fansList.size() / pageSize + 1;
            }
            // A short page, such as 12 of 20, ends the list, while a full page keeps it open. So
            // when the total is an exact multiple of 20, the list ends only after one more, empty,
            // reply.
            noMore = model.mListSize < pageSize ? true : false;
            if (noMore) {
                recyclerView.showNoMore(true, fansList.size());
            }
        }
    }

    /**
     * Reads fansList directly. refresh and the reply handler call notifyDataSetChanged after each
     * change.
     */
    class FansAdapter extends RecyclerView.Adapter<FansActivity.FansAdapter.FansViewHolder> {
        @Override
        public void onBindViewHolder(FansActivity.FansAdapter.FansViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public FansActivity.FansAdapter.FansViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onViewAttachedToWindow(FansViewHolder holder) {
            fixIconOnAttach(holder);
        }

        public FansActivity.FansAdapter.FansViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_fans_list_item,
                    parent, false);
            return new FansViewHolder(view);
        }

        public void bindHolder(FansActivity.FansAdapter.FansViewHolder holder, int position) {
            FansData data = fansList.get(position);
            if (data != null) {
                holder.bind(data);
            } else {
                MLog.error(LOG_TAG, "AnchorAdapter onBindViewHolder position = " + position);
            }
        }

        /**
         * Below Android N, an attached row whose avatar isn't loaded reloads it from the URLs that
         * bind stored as view tags. A row with no icon tag is left alone, and any error is logged
         * and swallowed.
         */
        public void fixIconOnAttach(FansActivity.FansAdapter.FansViewHolder holder) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    if (holder.headIcon != null && !holder.headIcon.isIconLoaded()) {
                        String isVUrl = null;
                        if (holder.headIcon.getTag(R.id.plus_v_url) != null) {
                            isVUrl = (String) holder.headIcon.getTag(R.id.plus_v_url);
                        }
                        if (holder.headIcon.getTag(R.id.user_icon_url) != null) {
                            String iconUrl = (String) holder.headIcon.getTag(R.id.user_icon_url);
                            holder.loadIcon(iconUrl, isVUrl);
                        }
                    }
                }
            } catch (Throwable e) {
                MLog.error(LOG_TAG, "onViewAttachedToWindow error");
            }
        }

        @Override
        public int getItemCount() {
            return fansList.size();
        }

        class FansViewHolder extends RecyclerView.ViewHolder {
            LinearLayout itemLayout;
            IconCircleImageView headIcon;
            TextView nameText;
            TextView signText;

            FansViewHolder(View view) {
                super(view);
                itemLayout = (LinearLayout) view.findViewById(R.id.ll_fans);
                headIcon = (IconCircleImageView) view.findViewById(R.id.civ_head);
                nameText = (TextView) view.findViewById(R.id.tv_name);
                signText = (TextView) view.findViewById(R.id.tv_sign);
            }

            /**
             * Uses the 144 avatar unless it is empty, in which case it uses headIconUrl. Both URLs
             * are stored as tags for fixIconOnAttach, and an empty name or sign falls back to a
             * default string.
             */
            public void bind(FansData data) {
                itemLayout.setTag(data);
                String iconUrl = FP.empty(data.headIconUrl144) ? data.headIconUrl : data.headIconUrl144;
                headIcon.setTag(R.id.user_icon_url, iconUrl);
                headIcon.setTag(R.id.plus_v_url, data.plusVIconUrl);
                loadIcon(iconUrl, data.plusVIconUrl);
                nameText.setText(FP.empty(data.name) ? getResources().getString(R.string.nickname_default) : data.name);
                signText.setText(FP.empty(data.sign) ? getResources().getString(R.string.sign_default) : data.sign);
                // Reads the fan from the row tag set above and opens their profile, passing
                // whether the avatar is already cached.
                itemLayout.setOnClickListener(view -> {
                    FansData tag = (FansData) view.getTag();
                    if (tag != null) {
                        PersonalActivity.start(FansActivity.this, new PersonalActivityBundle(tag.uid, tag.name,
                                FP.empty(data.headIconUrl144) ? data.headIconUrl : data.headIconUrl144, headIcon.hasIconCache()));
                    }
                });
            }

            /**
             * A non-empty plus-V URL loads the avatar with that badge, and otherwise the plain
             * avatar loads. Both use default_portrait as the placeholder.
             */
            public void loadIcon(String iconUrl, String isVUrl) {
                if (!TextUtils.isEmpty(isVUrl)) {
                    headIcon.loadIconWithPlusV(iconUrl, isVUrl, R.drawable.default_portrait);
                }else{
                    headIcon.loadIcon(iconUrl, R.drawable.default_portrait);
                }
            }
        }
    }

    /**
     * Serializable so it can travel as an intent extra. The constructor always replaces the -1 and
     * Unknown defaults.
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
