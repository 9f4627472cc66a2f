/*
 * Follow-notification screen that loads each page in two steps. The message query stores the page
 * in userItems, then asks SubscribeCore whether the current user follows each sender. Only when
 * the BookAnchorBatchEvent for the logged-in user arrives are the items shown and offset and
 * lastTime advanced. Follow and unfollow events later flip the follow state of matching rows. Bus
 * events are bound at the start of onCreate and unbound in onDestroy.
 */
package com.duowan.minivideo.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.widget.ExceptionView;
import com.duowan.basesdk.core.CoreManager;
import com.duowan.basesdk.login.LoginState;
import com.duowan.basesdk.util.DisplayUtils;
import com.duowan.basesdk.util.NetworkUtils;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.subscribe.SubscribeCore;
import com.duowan.minivideo.subscribe.event.BookAnchorBatchEvent;
import com.duowan.minivideo.subscribe.event.FollowEvent;
import com.duowan.minivideo.subscribe.event.UnfollowEvent;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.sv.msgcenter.bean.proto.nano.MsgCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/MESSAGE/FOLLOW/")
public class MsgFollowActivity extends BaseActivity implements EventCompat {
    public static final String TAG = MsgFollowActivity.class.getSimpleName();

    protected XRecyclerView recyclerView;
    protected ExceptionView exceptionView;
    protected FollowMsgAdapter adapter;
    protected int offset;
    protected long lastTime;
    /**
     * Decides whether the next completed page replaces the adapter data or is appended to it.
     */
    protected boolean loaded;
    protected int msgType;
    private TextView titleView;
    protected int pageSize = 20;
    protected boolean noMore = false;
    /**
     * The page waiting for its follow state; each new message page replaces it.
     */
    private ArrayList<FollowMsgItem> userItems;
    private EventBinder eventBinder;

    /**
     * Set when a batch follow query is sent and cleared by the first result, so any later
     * BookAnchorBatchEvent is ignored.
     */
    private boolean waitingBookQuery = false;

    protected MsgRepository.Callback callback = new MsgRepository.Callback() {
        @Override
        public void onSuccess(MsgCenter.MsgBean[] msgBeans) {

            hideRefresh();
            // Same end-of-paging rule as the other message lists: with pageSize 20, any page
            // shorter than 20 sets noMore.
            if (msgBeans == null || msgBeans.length < pageSize) {
                recyclerView.setNoMore(true);
                noMore = true;
            }
            // A non-empty page is not shown yet; it waits for the follow-state result.
            if (msgBeans != null && msgBeans.length > 0) {
                userItems = new ArrayList<>();
                List<Long> userIds = new ArrayList<>();

                for (int i = 0; i < msgBeans.length; i++) {
                    FollowMsgItem userItem = new FollowMsgItem();
                    userItem.msgBean = msgBeans[i];
                    userItems.add(userItem);
                    // The uid list is built in the same order as userItems, one entry per message.
                    userIds.add(msgBeans[i].fromUser.uid);
                }
                queryBookAnchors(userIds);
            } else {
                // An empty or null page has no follow state to fetch, so the empty state is
                // updated straight away.
                updateEmptyState();
            }
        }


        @Override
        public void onFail(int code, String msg) {
            hideRefresh();
            Logger.i(TAG, "onFail code:" + code + ",msg:" + msg);
            ToastUtil.show(R.string.str_network_less);
            updateEmptyState();
        }
    };

    /**
     * An empty adapter clears the end-of-list footer; a non-empty one shows it once noMore is set.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() == 0) {//空白页
            recyclerView.setNoMore(false);
        } else if (noMore) {
            recyclerView.showNoMore(true, adapter.getItemCount());
        }
        showEmptyView("还没有收到关注哟");
    }


    protected void setTitleText(int id) {
        titleView.setText(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Bound before super.onCreate, so the follow-state events for the first query can already
        // be received.
        onEventBind();
        super.onCreate(savedInstanceState);
        DisplayUtils.initWindow(this);
        setContentView(R.layout.activity_msg_common);
        recyclerView = findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FollowMsgAdapter(this);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.ll_back).setOnClickListener(view -> finish());
        titleView = findViewById(R.id.tv_title_name);
        setTitleText(R.string.attention);
        msgType = MessageActivity.TYPE_FOLLOW;
        // The first page is requested with offset 0 and lastTime 0.
        MsgRepository.getInstance().queryMessages(msgType, offset, pageSize, lastTime, true, callback);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                reload();
            }

            @Override
            public void onLoadMore() {
                // After a short page, load-more only re-shows the footer.
                if (noMore) {
                    recyclerView.setNoMore(true);
                } else {
                    MsgRepository.getInstance().queryMessages(msgType, offset, pageSize, lastTime, true, callback);
                }
            }
        });

        exceptionView = findViewById(R.id.ev_nodata);

        showEmptyView("还没有收到关注哟");
    }

    /**
     * Stops whichever of the refresh and load-more indicators is running.
     */
    protected void hideRefresh() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    /**
     * Offline reloads keep the list and paging state and only update the spinners and empty view.
     */
    protected void reload() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.show("网络连接失败",R.drawable.toast_ico_failure,Toast.LENGTH_SHORT);
            hideRefresh();
            updateEmptyState();
            return;
        }

        recyclerView.setNoMore(false);
        noMore = false;
        // Cleared so the first page after a reload replaces the old data.
        loaded = false;
        lastTime = 0;
        offset = 0;
        MsgRepository.getInstance().queryMessages(msgType, offset, pageSize, lastTime, true, callback);
    }

    /**
     * Called with the sender uids of one page; the answer arrives later as a BookAnchorBatchEvent.
     */
    public void queryBookAnchors(List<Long> anchorUids) {

        Logger.e(TAG, "queryBookAnchorBatchReq");

        // Raised before the request so a result delivered during the call is still accepted.
        waitingBookQuery = true;

        CoreManager.getCore(SubscribeCore.class).queryBookAnchorBatch(LoginState.getUserId(), anchorUids);
    }


    /**
     * Runs synchronously on the posting thread.
     */
    @BusEvent (sync = true)
    public void onBookAnchorBatchResult(BookAnchorBatchEvent event) {

        if (waitingBookQuery) {
            // Cleared before the checks below, so a null map or a result for another user drops
            // the pending page. In that case paging does not advance.
            waitingBookQuery = false;

            long anchorUid = event.uid;
            Map<Long, Boolean> localFriendMap = event.friendMap;

            if (localFriendMap != null) {
                Logger.e(TAG, "onQueryBookAnchorBatchResult uid:" + anchorUid + " userId:" + LoginState.getUserId() + " friendList:" + localFriendMap);
                // Only a result for the logged-in user is applied to the pending items.
                if (anchorUid == LoginState.getUserId()) {
                    for (int i = 0; i < userItems.size(); i++) {
                        // Looks up each sender's follow state in the result map by that sender's
                        // uid.
                        userItems.get(i).followed = localFriendMap.get(userItems.get(i).msgBean.fromUser.uid);
                    }

                    if (loaded == false) {
                        loaded = true;

                        adapter.setData(userItems);
                    } else {
                        adapter.addData(userItems);
                    }
                    // For example, two full pages move offset from 0 to 20 and then to 40.
                    offset += userItems.size();
                    // The next query continues after the time of the last message in this page.
                    lastTime = userItems.get(userItems.size() - 1).msgBean.time;
                    updateEmptyState();
                }

            }
        }

    }

    @BusEvent
    public void onFollowResult(FollowEvent event) {
        // Only follow events with no extra are handled here; events that carry an extra are
        // skipped.
        if (event.getExtra() == null || event.getExtra().isEmpty()) {
            if (event.isSuccess()) {
                // Marks every row from that uid as followed.
                adapter.updateFollowState(event.getUid(), true);
            } else {
                ToastUtil.show("关注失败");
            }
        }
    }

    @BusEvent
    public void onUnfollowResult(UnfollowEvent event) {

        // Unlike follow events, every unfollow event is handled, whatever it carries.
        if (event.isSuccess()) {
            adapter.updateFollowState(event.getUid(), false);
        } else {
            ToastUtil.show("取消关注失败");
        }
    }

    @Override
    public void onEventBind() {
        // Created once and reused for each bind.
        if (eventBinder == null) {
            eventBinder = new MsgFollowActivityBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (null != eventBinder) {
            eventBinder.unBindEvent();
        }
    }

    @Override
    protected void onDestroy() {
        // Unbound before the activity is torn down, so no event handler runs after destruction.
        onEventUnBind();
        super.onDestroy();
    }

    //显示空白界面
    public void showEmptyView(String error) {
        // The empty view is shown only when the adapter has no data; otherwise it is hidden.
        if (!CollectionUtils.isEmpty(adapter.dataList)) {
            if (exceptionView.getVisibility() == View.VISIBLE) {
                exceptionView.setVisibility(View.GONE);
            }
            return;
        }
        exceptionView.setVisibility(View.VISIBLE);
        if (isNetworkAvailable()) {
            exceptionView.showException(R.drawable.none_people, error);
        } else {
            exceptionView.showException(R.drawable.none_network, getString(R.string.no_net), getString(R.string.click_refresh));
            exceptionView.setOnExceptionClickCallback(new ExceptionView.OnExceptionClickCallback() {
                @Override
                public void onExceptionClick() {
                    // Retries with the current paging values, so the same page is requested again.
                    MsgRepository.getInstance().queryMessages(msgType, offset, pageSize, lastTime, true, callback);
                }
            });
        }

    }

}
