/*
 * Shows a paged list of the accounts that a given user follows, opened by intent or router with a
 * UserCareActivityBundle carrying that user's id and gender. onCreate builds the list and adapter,
 * calls refreshSubscribes and binds eventBinder17 so that onSubscribeResult receives FansListEvent
 * results. Each request goes through ISubscribePresenter and starts a timeout timer; either a
 * result or the timeout calls cancelLoading to stop the indicators. Results are merged into
 * subscribeList with duplicate uids dropped, and pageNum and noMore are recomputed for the next
 * load-more. A pull-to-refresh resets all paging state and starts again from page 1.
 */
package com.duowan.minivideo.main.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.subscribe.ISubscribePresenter;
import com.duowan.minivideo.subscribe.SubscribeData;
import com.duowan.minivideo.subscribe.data.FansListEvent;
import com.duowan.minivideo.userinfo.Gender;
import com.duowan.minivideo.widget.IconCircleImageView;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@Route(path = "/UserCare/Activity")
public class UserCareActivity extends BaseActivity {
    public static final String LOG_TAG = UserCareActivity.class.getSimpleName();

    TextView titleView;
    XRecyclerView subscribeListView;

    int unSubscribeColor;
    int subscribeColor;
    String handlingText;
    private Disposable timerDisposable;

    /**
     * Read from the intent in onCreate, and its userId is used by every request and by the result
     * filter, so the activity expects the extra to be present.
     */
    private UserCareActivityBundle bundle;
    private EventBinder eventBinder17;

    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Once set, this blocks further page requests until refreshSubscribes resets it on refresh.
     */
    private boolean noMore = false;

    private UserCareSubscribeAdapter adapter = null;
    /**
     * Mirrors the uids in subscribeList and is used to skip repeats; refreshSubscribes clears both
     * collections together.
     */
    private Set<Long> loadedUids = new HashSet<>();
    private List<SubscribeData> subscribeList = new ArrayList<>();

    /**
     * Serializable so it can travel as an intent extra or router argument under TAG; start and
     * startByRouter both use that key, and onCreate reads it back.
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

    public static void start(Activity activity, UserCareActivityBundle bundle) {
        Intent intent = new Intent(activity, UserCareActivity.class);
        intent.putExtra(UserCareActivityBundle.TAG, bundle);
        activity.startActivity(intent);
    }

    public static void startByRouter(UserCareActivityBundle bundle) {
        ARouter.getInstance().build("/UserCare/Activity")
                .withSerializable(UserCareActivityBundle.TAG, bundle)
                .navigation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColorIfSupported(this, Color.parseColor("#181224"));
        setContentView(R.layout.activity_user_care);

        bundle = (UserCareActivityBundle) getIntent().getSerializableExtra(UserCareActivityBundle.TAG);

        adapter = new UserCareSubscribeAdapter();

        titleView = findViewById(R.id.tv_title);
        subscribeListView = findViewById(R.id.xr_subscribe);

        unSubscribeColor = getResources().getColor(R.color.un_subscribe_color);
        subscribeColor = getResources().getColor(R.color.subscribe_color);
        handlingText = getResources().getString(R.string.handling);

        // Uses the self form when isCurrentUser matches the bundle's user, and otherwise chooses
        // by gender; any gender other than Male, including Unknown, gets the female form.
        String title = (isCurrentUser(bundle.userId)) ? "我的关注" : (bundle.gender == Gender.Male) ? "他的关注" : "她的关注";
        titleView.setText(title);

        findViewById(R.id.ll_back).setOnClickListener(v -> {
            finish();
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        subscribeListView.setEmptyHint("还没有关注哟~！", R.drawable.none_people);
        subscribeListView.setLayoutManager(layoutManager);
        subscribeListView.setPullRefreshEnabled(true);
        subscribeListView.setArrowImageView(R.drawable.icon_refresh);
        subscribeListView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                refreshSubscribes();
            }

            @Override
            public void onLoadMore() {
                // Load-more passes true, so the footer indicator keeps running until a result or
                // the timeout calls cancelLoading.
                requestSubscribes(10000L, true);
            }
        });
        subscribeListView.setAdapter(adapter);

        refreshSubscribes();

        if (eventBinder17 == null) {
            eventBinder17 = new UserCareActivityBinder();
        }
        eventBinder17.bindEvent(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 如果列表空了，需要重新请求
        if (subscribeList.size() < 1) {
            subscribeListView.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelLoading must run before the list is nulled because it calls into
        // subscribeListView; it also disposes any pending timeout.
        cancelLoading();
        if (subscribeListView != null) {
            subscribeListView.destroy();
            subscribeListView = null;
        }
        if (eventBinder17 != null) {
            eventBinder17.unBindEvent();
        }
    }

    /**
     * Returns true when offline, after ending the refresh indicator, switching the empty view to
     * the network hint and showing no-more. When online it only restores the default empty hint,
     * which an earlier offline check may have replaced.
     */
    private boolean checkNetworkError() {
        boolean isNetError = !NetworkUtil.isNetworkAvailable(this);
        if (isNetError) {
            ToastUtil.showImageToastForDuration("网络连接失败", R.drawable.toast_ico_failure, Toast.LENGTH_SHORT);
            subscribeListView.refreshComplete();
            subscribeListView.setEmptyHint("网络不好", R.drawable.none_network);
            subscribeListView.updateEmptyView();
            subscribeListView.showNoMore(true, adapter.getItemCount());
        } else {
            subscribeListView.setEmptyHint("还没有关注哟~！", R.drawable.none_people);
        }
        return isNetError;
    }

    /**
     * Resets paging and empties both collections before asking for page 1, so rows from the new
     * request are not dropped as duplicates of old ones. When offline, nothing is reset and the
     * old rows stay.
     */
    private void refreshSubscribes() {
        if (checkNetworkError()) {
            return;
        }

        // 初始化数据，准备申请最新数据
        subscribeListView.setNoMore(false);
        noMore = false;
        pageNum = 1;
        pageSize = 20;
        subscribeList.clear();
        loadedUids.clear();
        adapter.notifyDataSetChanged();

        requestSubscribes(10000L, false);
    }

    /**
     * With showToast false, as on refresh, the pull and load-more indicators end at once instead
     * of waiting for a result. Any pending timeout is disposed first, so at most one timer is
     * live, and the request is then skipped when offline or when noMore is set.
     */
    private void requestSubscribes(long delay, boolean showToast) {
        if (!showToast) {
            subscribeListView.refreshComplete();
            subscribeListView.loadMoreComplete();
        }
        if (null != timerDisposable && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
        if (checkNetworkError()) {
            return;
        }
        if (noMore) {
            return;
        }
        ServiceLocator.getService(ISubscribePresenter.class).getSubscribeList(bundle.userId, pageNum, pageSize);
        // The timer is bound to DESTROY so it never fires after the activity is gone. A result
        // that arrives first disposes it through cancelLoading.
        timerDisposable = Observable.timer(delay, TimeUnit.MILLISECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                compose(bindUntilEvent(ActivityEvent.DESTROY)).
                subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Runs after delay ms without a result; both callers pass 10000, so this
                        // is ten seconds. It stops the indicators and shows a timeout toast.
                        cancelLoading();
                        ToastUtil.showTextForDuration("网络超时", Toast.LENGTH_SHORT);
                    }
                }, throwable -> MLog.error(LOG_TAG, throwable));
    }

    /**
     * Shared by the result handler, the timeout and onDestroy. It ends both list indicators and
     * disposes the timer, so a result that arrives in time suppresses the timeout toast.
     */
    private void cancelLoading() {
        subscribeListView.refreshComplete();
        subscribeListView.loadMoreComplete();
        if (null != timerDisposable && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    @BusEvent
    public void onSubscribeResult(FansListEvent fansListEvent) {
        // cancelLoading runs before the uid check, so even a result for another user stops the
        // indicators and the timeout.
        cancelLoading();
        if (fansListEvent.uid != bundle.userId) {
            return;
        }
        boolean listChanged = false;
        // Rows are appended in arrival order and an already-loaded uid is skipped, so re-fetching
        // an overlapping page adds nothing twice.
        for (SubscribeData data : fansListEvent.list) {
            if (!loadedUids.contains(data.uid)) {
                loadedUids.add(data.uid);
                subscribeList.add(data);
                listChanged = true;
            }
        }
        if (listChanged) {
            adapter.notifyDataSetChanged();
            // The next page comes from the row count: 40 rows with pageSize 20 give 40 / 20 + 1 =
            // 3, and 45 rows also give 3, so the partial third page is requested again and its
            // known uids are dropped.
            pageNum = subscribeList.size() / pageSize + 1;
        }

        // 判断list列表中是否已经加载所有数据，依据：返回的fansList长度是否小于每页数量
        noMore =  fansListEvent.pageSize < pageSize;
        // For example, an event pageSize of 12 against 20 sets noMore and shows the footer, which
        // blocks requestSubscribes until a refresh; a full 20 leaves loading open.
        if (noMore) {
            subscribeListView.showNoMore(true, subscribeList.size());
        }
    }

    class UserCareSubscribeAdapter extends RecyclerView.Adapter<UserCareSubscribeAdapter.SubscribeViewHolder> {

        @Override
        public SubscribeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(SubscribeViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        public SubscribeViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_subscribe_list_item, parent, false);
            return new SubscribeViewHolder(view);
        }

        public void bindHolder(SubscribeViewHolder holder, int position) {
            SubscribeData niNiData = subscribeList.get(position);
            if (null != niNiData) {
                holder.bind(niNiData);
            } else {
                MLog.error(LOG_TAG, "AnchorAdapter onBindViewHolder position = " + position);
            }
        }

        @Override
        public int getItemCount() {
            return subscribeList.size();
        }

        class SubscribeViewHolder extends RecyclerView.ViewHolder {
            LinearLayout container;
            IconCircleImageView headIcon;
            TextView nameText;
            TextView signText;

            SubscribeViewHolder(View itemView) {
                super(itemView);

                container = itemView.findViewById(R.id.ll_subscribe);
                headIcon = itemView.findViewById(R.id.civ_head);
                nameText = itemView.findViewById(R.id.tv_name);
                signText = itemView.findViewById(R.id.tv_sign);
            }

            public void bind(SubscribeData data) {
                // The data is stored as the row's tag so that the click handler reads the row
                // currently bound, not one captured earlier.
                container.setTag(data);

                // The 144 URL is preferred, and the plain URL is used when it is empty; the click
                // handler repeats the same choice for the profile portrait.
                String headUrl = FP.empty(data.headIconUrl144) ? data.headIconUrl : data.headIconUrl144;
                loadHeadIcon(headUrl, data.plusVIconUrl);

                String name = FP.empty(data.name) ?
                        UserCareActivity.this.getResources().getString(R.string.nickname_default) : data.name;
                nameText.setText(name);

                String sign = FP.empty(data.sign) ?
                        UserCareActivity.this.getResources().getString(R.string.sign_default) : data.sign;
                signText.setText(sign);

                container.setOnClickListener(v -> {
                      SubscribeData subscribeData = (SubscribeData) v.getTag();
                    if (subscribeData != null){
                        String portraitUrl = FP.empty(subscribeData.headIconUrl144) ? subscribeData.headIconUrl : subscribeData.headIconUrl144;
                        // Opens the profile with the tapped user's uid, name, the chosen portrait
                        // URL and the head view's hasIconCache result.
                        PersonalActivity.start(UserCareActivity.this,
                                new PersonalActivityBundle(subscribeData.uid, subscribeData.name, portraitUrl, headIcon.hasIconCache())
                        );

                    }
                });
            }

            private void loadHeadIcon(String headUrl, String identityUrl) {
                // With an identity URL, both the badge and the avatar are loaded and the badge is
                // sized to 37 by 37; without one, only the avatar loads. Both paths use
                // default_portrait as the placeholder.
                if (!TextUtils.isEmpty(identityUrl)) {
                    headIcon.loadIdentifyAndAvatar(headUrl, identityUrl, R.drawable.default_portrait);
                    headIcon.setIdentifySize(37F, 37F);
                } else {
                    headIcon.loadAvatar(headUrl, R.drawable.default_portrait);
                }
            }
        }

    }
}
