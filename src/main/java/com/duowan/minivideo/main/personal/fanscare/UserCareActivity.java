/*
 * Shows the users that one account follows as a pull-to-refresh list loaded a page at a time.
 * onCreate reads the launch bundle and calls refresh, which resets paging and calls
 * loadSubscribes. That method asks SubscribeListService for a page and starts a timeout timer.
 * Replies reach the @BusEvent handler onSubscribeListRsp, which stops loading, appends unseen
 * users to subscribeList, and sets the next page and the end flag. UserCareAdapter draws
 * subscribeList, and tapping a row opens that user's profile.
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
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.personal.person.PersonalActivity;
import com.duowan.minivideo.main.personal.person.PersonalActivityBundle;
import com.duowan.minivideo.subscribe.SubscribeData;
import com.duowan.minivideo.subscribe.SubscribeListService;
import com.duowan.minivideo.subscribe.events.SubscribeListRspEventArgs;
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
 * Uses the same path string as startByRouter, so router navigation reaches this activity.
 */
@Route(path = "/UserCare/Activity")
public class UserCareActivity extends BaseActivity {

    public static final String LOG_TAG = UserCareActivity.class.getSimpleName();

    /**
     * Set in onCreate from the intent. userId decides both who the request is for and which
     * replies are accepted.
     */
    private UserCareActivityBundle bundle;
    /**
     * The 1-based page of the next request. refresh resets it, and it is recomputed from the row
     * count after each reply that adds rows.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * True after a reply shorter than pageSize. loadSubscribes then sends nothing until refresh
     * resets it.
     */
    private boolean noMore = false;
    private UserCareActivity.UserCareAdapter adapter = null;
    /**
     * Uids already shown, so entries repeated across pages are dropped. It is cleared together
     * with subscribeList on refresh.
     */
    private Set<Long> userIds = new HashSet<>();
    private List<SubscribeData> subscribeList = new ArrayList<>();
    private EventBinder eventBinder;

    TextView titleView;
    XRecyclerView recyclerView;
    int unSubscribeColor;
    int subscribeColor;
    String loadingText;
    /**
     * Timer for the request in flight. Any older timer is disposed before a new one starts and
     * when loading ends.
     */
    private Disposable disposable;

    /**
     * Puts the bundle under UserCareActivityBundle.TAG, the key onCreate reads. startByRouter uses
     * the same key.
     */
    public static void start(Activity activity, UserCareActivityBundle bundle) {
        Intent intent = new Intent(activity, UserCareActivity.class);
        intent.putExtra(UserCareActivityBundle.TAG, bundle);
        activity.startActivity(intent);
    }

    public static void startByRouter(UserCareActivityBundle bundle) {
        ARouter.getInstance().build("/UserCare/Activity").withSerializable(UserCareActivityBundle.TAG, bundle).navigation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#181224"));
        setContentView(R.layout.activity_user_care);
        bundle = (UserCareActivityBundle) getIntent().getSerializableExtra(UserCareActivityBundle.TAG);
        adapter = new UserCareActivity.UserCareAdapter();
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (XRecyclerView) findViewById(R.id.xr_subscribe);
        unSubscribeColor = getResources().getColor(R.color.un_subscribe_color);
        subscribeColor = getResources().getColor(R.color.subscribe_color);
        loadingText = getResources().getString(R.string.handling);
        // The signed-in user sees 我的关注. Others get a gendered title, and every non-Male gender,
        // Unknown included, is shown as 她的关注.
        titleView.setText(isCurrentUser(bundle.userId) ? "我的关注" : bundle.gender == Gender.Male ? "他的关注" : "她的关注");

        findViewById(R.id.ll_back).setOnClickListener(view -> finish());

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setEmptyTip("还没有关注哟~！", R.drawable.none_people);
        recyclerView.setLayoutManager(manager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setArrowImageView(R.drawable.icon_refresh);
        // Pull-down restarts at page 1. Load-more requests the current page with a 10 s timeout,
        // and its footer stays up until a reply or the timer calls cancelLoading.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh(); // 重新刷新
            }

            @Override
            public void onLoadMore() {
                loadSubscribes(10000L, true);
            }
        });

        recyclerView.setAdapter(adapter);

        // Sends the first request. The event binder is then created once and bound so replies
        // reach onSubscribeListRsp, and onDestroy unbinds it.
        refresh();

        if (eventBinder == null) {
            eventBinder = new UserCareEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (subscribeList.size() < 1) { // 有数据则不再刷新
            recyclerView.startRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs before recyclerView is destroyed and nulled, because cancelLoading calls into it.
        // It also disposes the pending timer.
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
     * True means offline: it shows a toast, stops the pull indicator, and shows the 网络不好 empty
     * view with the no-more footer. When online, the normal empty tip is restored so the list
     * isn't left on the offline message.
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
        recyclerView.setEmptyTip("还没有关注哟~！", R.drawable.none_people);
        return false;
    }

    /**
     * While offline it resets nothing and keeps the current rows. Otherwise it clears the page,
     * flags, rows and seen uids, then asks for page 1.
     */
    private void refresh() {
        if (!checkNetwork()) {
            recyclerView.setNoMore(false);
            noMore = false;
            page = 1;
            pageSize = 20;
            subscribeList.clear();
            userIds.clear();
            adapter.notifyDataSetChanged();
            loadSubscribes(10 * 1000L, false);
        }
    }

    /**
     * timeout is in milliseconds. For a first-page load both indicators end before sending, while
     * for load-more they wait for cancelLoading. Disposing the old timer first keeps a stale
     * timeout from ending this request's loading.
     */
    private void loadSubscribes(long timeout, boolean loadMore) {
        if (!loadMore) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
        if (disposable != null && !disposable.isDisposed()) { // self timeout
            disposable.dispose();
            disposable = null;
        }

        // No request is sent and no timer starts when offline or once the last page has arrived.
        if (checkNetwork() || noMore) {
            return;
        }

        ServiceCenter.getService(SubscribeListService.class).requestSubscribeList(bundle.userId
                , page
                , pageSize);

        // The timer runs on the main thread and stops with the activity. On expiry it ends the
        // indicators and shows a 网络超时 toast, but the request stays live and a late reply is still
        // merged.
        disposable = Observable.timer(timeout, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).compose
                (bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // self timeout
                cancelLoading();
                ToastUtils.show("网络超时", 0);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors from the timer stream are only logged.
                MLog.error(LOG_TAG, throwable);
            }
        });
    }

    /**
     * Shared by the reply handler, the timer and onDestroy. It ends both indicators and disposes
     * the timer if one is pending.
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
     * Every reply ends the loading state, even one for another uid. Only the shown user's list is
     * merged, with duplicates removed by uid.
     */
    @BusEvent
    public void onSubscribeListRsp(SubscribeListRspEventArgs model) {
        cancelLoading();
        if (model.uid == bundle.userId) {
            boolean update = false;
            for (SubscribeData data : model.subscribeList) {
                if (!userIds.contains(data.uid)) {
                    userIds.add(data.uid);
                    subscribeList.add(data);
                    update = true;
                }
            }
            if (update) {
                adapter.notifyDataSetChanged();
                // A worked case with pageSize 20: 60 rows give page 4, and 47 rows give 47/20+1 =
                // 3. In the second case the partial page is requested again and userIds filters
                // out the repeats. A reply that adds nothing leaves page unchanged.
                page = subscribeList.size() / pageSize + 1;
            }
            // Fewer than 20 entries, say 5, ends the list. When the total is an exact multiple of
            // 20, one more empty reply is needed to set noMore.
            noMore = model.listSize < pageSize ? true : false;
            if (noMore) {
                recyclerView.showNoMore(true, subscribeList.size());
            }
        }
    }


    /**
     * Binds rows straight from subscribeList. refresh and the reply handler follow their changes
     * to it with notifyDataSetChanged.
     */
    class UserCareAdapter extends RecyclerView.Adapter<UserCareActivity.UserCareAdapter.UserCareViewHolder> {

        @Override
        public void onBindViewHolder(UserCareActivity.UserCareAdapter.UserCareViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public UserCareActivity.UserCareAdapter.UserCareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
        @Override
        public void onViewAttachedToWindow(UserCareViewHolder holder) {
            fixIconOnAttach(holder);
        }

        public UserCareActivity.UserCareAdapter.UserCareViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_subscribe_list_item,
                    parent, false);
            return new UserCareActivity.UserCareAdapter.UserCareViewHolder(view);
        }

        public void bindHolder(UserCareActivity.UserCareAdapter.UserCareViewHolder holder, int position) {
            SubscribeData data = subscribeList.get(position);
            if (data != null) {
                holder.bind(data);
            } else {
                MLog.error(LOG_TAG, "AnchorAdapter onBindViewHolder position = " + position);
            }
        }

        /**
         * On releases before Android N, an attached row whose avatar hasn't loaded reloads it from
         * the URLs that bind stored as tags. Rows without an icon tag are skipped, and errors are
         * logged rather than thrown.
         */
        public void fixIconOnAttach(UserCareViewHolder holder) {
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
            return subscribeList.size();
        }

        class UserCareViewHolder extends RecyclerView.ViewHolder {
            LinearLayout itemLayout;
            IconCircleImageView headIcon;
            TextView nameText;
            TextView signText;

            UserCareViewHolder(View view) {
                super(view);
                itemLayout = view.findViewById(R.id.ll_subscribe);
                headIcon = view.findViewById(R.id.civ_head);
                nameText = view.findViewById(R.id.tv_name);
                signText = view.findViewById(R.id.tv_sign);
            }

            /**
             * Picks headIconUrl144, or headIconUrl when that is empty. It saves both URLs as tags
             * for fixIconOnAttach and fills in default strings for a missing name or sign.
             */
            public void bind(SubscribeData data) {
                itemLayout.setTag(data);
                String iconUrl = FP.empty(data.headIconUrl144) ? data.headIconUrl : data.headIconUrl144;
                headIcon.setTag(R.id.user_icon_url, iconUrl);
                headIcon.setTag(R.id.plus_v_url, data.plusVIconUrl);
                loadIcon(iconUrl, data.plusVIconUrl);
                nameText.setText(FP.empty(data.name) ? getResources().getString(R.string.nickname_default) : data.name);
                signText.setText(FP.empty(data.sign) ? getResources().getString(R.string.sign_default) : data.sign);
                // Opens the profile of the user stored in the row tag, passing their avatar URL
                // and whether the avatar is cached.
                itemLayout.setOnClickListener(view -> {
                    SubscribeData tag = (SubscribeData) view.getTag();
                    if (tag != null) {
                        PersonalActivity.start(UserCareActivity.this, new PersonalActivityBundle(tag.uid, tag.name,
                                FP.empty(tag.headIconUrl144) ? tag.headIconUrl : tag.headIconUrl144, headIcon.hasIconCache()));
                    }
                });
            }

            /**
             * With a non-empty plus-V URL the avatar loads with that badge and the badge size is
             * set. Otherwise a plain avatar loads, and default_portrait is the placeholder either
             * way.
             */
            public void loadIcon(String iconUrl, String isVUrl) {
                if (!TextUtils.isEmpty(isVUrl)){
                    headIcon.loadIconWithPlusV(iconUrl, isVUrl, R.drawable.default_portrait);
                    headIcon.setPlusVSize(37.0F, 37.0F);
                }else{
                    headIcon.loadIcon(iconUrl, R.drawable.default_portrait);
                }
            }
        }

    }


    /**
     * Serializable so it fits in the intent extra. The constructor always overwrites the -1 and
     * Unknown defaults.
     */
    public static class UserCareActivityBundle implements Serializable {
        public static final String TAG = UserCareActivityBundle.class.getSimpleName();
        public long userId = -1;
        public Gender gender = Gender.Unknown;

        public UserCareActivityBundle(long userId, Gender gender) {
            this.userId = userId;
            this.gender = gender;
        }
    }
}
