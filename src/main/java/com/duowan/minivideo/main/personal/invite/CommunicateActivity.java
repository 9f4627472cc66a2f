/*
 * Shows a paged list of message-center messages, with a follow button for each sender. bindViews
 * builds the list, subscribes to the follow events, then loads page one. loadMessages asks
 * MessageManager for a page, keeps it in msgList and queries ISubscribePresenter for every
 * sender's follow status. Rows reach the adapter only when the StatusMapEvent reply arrives; the
 * reply pairs each message with its status and then either replaces or appends. UserStatusEvent
 * and UserOnlineEvent then flip single senders to followed or unfollowed. finishLoading ends both
 * spinners and switches between the list and the empty or network-error view.
 */
package com.duowan.minivideo.main.personal.invite;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.widget.ExceptionView;
import com.duowan.minivideo.data.bean.MsgFollowBean;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.message.MessageManager;
import com.duowan.minivideo.subscribe.data.StatusMapEvent;
import com.duowan.minivideo.subscribe.data.UserOnlineEvent;
import com.duowan.minivideo.subscribe.data.UserStatusEvent;
import com.duowan.minivideo.subscribe.ISubscribePresenter;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.sv.msgcenter.bean.proto.nano.MsgCenter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommunicateActivity extends BaseActivity implements View.OnClickListener{
    XRecyclerView recyclerView;
    ExceptionView exceptionView;
    CommunicateAdapter adapter;

    /**
     * Number of messages received since the last refresh, sent as the request offset.
     */
    private int msgOffset;//消息分页偏移
    /**
     * Time of the last message in the previous page, sent with the next request; 0 after a
     * refresh.
     */
    private long lastMsgTime;//用于分页加载消息
    /**
     * False means the next status reply replaces the adapter rows, and true means it appends them.
     * onLoadMore sets it, and so does the first page once it is shown.
     */
    private boolean loadingMore;
    /**
     * True while a status query sent by loadMessages is pending. The StatusMapEvent handler acts
     * only then, and clears it, so each query fills one page.
     */
    private boolean awaitingBookQuery;

    /**
     * Holds only the most recent non-empty page; the status reply turns it into rows.
     */
    private ArrayList<MsgCenter.MsgBean> msgList;

    /**
     * msgId of the first message in the latest non-empty page, sent with every request.
     */
    private String lastMsgId = "";

    private int pageSize = 20;//每页显示20条数据

    /**
     * When set, onLoadMore only shows the no-more footer instead of requesting; a refresh clears
     * it.
     */
    private boolean noMoreData = false;//没有更多的数据了


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setTransparentStatusBar(this);
        bindViews();

    }

    /**
     * 初始化界面并加载第一页消息
     */
    private void bindViews(){
        setContentView(R.layout.activity_communicate);
        findViewById(R.id.ll_back).setOnClickListener(this);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        exceptionView = (ExceptionView) findViewById(R.id.ev_nodata);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CommunicateAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging from offset 0.
                loadMessages(false);
            }

            @Override
            public void onLoadMore() {
                if (noMoreData) {
                    recyclerView.setNoMore(true);
                } else {
                    // Set before the request so the status reply for this page appends instead of
                    // replacing.
                    loadingMore = true;
                    loadMessages(true);
                }
            }
        });
        // Subscribes before the first load so the StatusMapEvent for page one has a listener.
        observeFollowEvents();
        loadMessages(false);
    }
    /**
     * 获取通讯消息列表(刷新或加载更多)
     */
    private void loadMessages(boolean isLoadMore) {
        // Only a refresh checks the network and resets the paging state; a load-more goes straight
        // to the request and relies on onError.
        if (!isLoadMore) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil.showImageToastForDuration("网络连接失败",  R.drawable.toast_ico_failure, 0);
                finishLoading();
                return;
            }
            recyclerView.setNoMore(false);
            noMoreData = false;
            loadingMore = false;
            lastMsgTime = 0;
            msgOffset = 0;
        }
        MessageManager.getInstance().getMessageList(0, msgOffset, pageSize, lastMsgTime, true, lastMsgId, new MessageManager.MessageListCallback() {
            @Override
            public void onSuccess(MsgCenter.MsgBean[] msgBeans) {
                // A short page ends paging. With pageSize 20, a reply of 7 beans sets noMoreData,
                // while exactly 20 leaves paging open, so the next load-more may return 0 beans.
                if (msgBeans == null || msgBeans.length < pageSize) {
                    recyclerView.setNoMore(true);
                    noMoreData = true;
                }
                // An empty or null reply leaves msgList, the offsets and the pending flag
                // unchanged.
                if (!(msgBeans == null || msgBeans.length == 0)) {
                    final List<Long> uidList = new ArrayList<>();
                    msgList = new ArrayList<>();
                    for (int i = 0; i < msgBeans.length; i++) {
                        msgList.add(msgBeans[i]);
                        // Sender uids keep message order and duplicates, one per message.
                        uidList.add(msgBeans[i].fromUser.uid);
                    }
                    // Raised before the query so the StatusMapEvent handler accepts the reply.
                    awaitingBookQuery = true;
                    ServiceLocator.getService(ISubscribePresenter.class).checkSubscribeStatus(AccountUtils.getUid(), uidList);
                    // Example: after two full pages msgOffset is 40, and lastMsgTime is the time
                    // of the 40th message, the last one in the second page.
                    msgOffset += msgBeans.length;
                    lastMsgTime = msgBeans[msgBeans.length - 1].time;
                    lastMsgId = msgBeans[0].msgId;
                }
                // Runs before any rows are added; finishLoading runs again when the status reply
                // or its error arrives.
                finishLoading();
            }

            @Override
            public void onError(int status, String e) {
                finishLoading();
                MLog.error("BaseActivity", "onFail code:" + status + ",msg:" + e);
                ToastUtil.showShortResource(R.string.str_network_less);
            }
        });
    }

    /**
     * 结束刷新与加载，并根据数据显示或隐藏空视图
     */
    protected void finishLoading() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();

        // With no rows, the no-more footer is switched off.
        if (adapter.getItemCount() == 0) {
            recyclerView.setNoMore(false);
        } else {
            // When paging has ended and rows exist, the list is told that loading is complete,
            // along with the current row count.
            if (noMoreData) {
                recyclerView.setLoadMoreComplete(true, adapter.getItemCount());
            }
        }
        // Any rows hide the exception view; no rows show it with a message chosen by network
        // state.
        if (!FP.empty(adapter.items)) {
            if (exceptionView.getVisibility() == View.VISIBLE) {
                exceptionView.setVisibility(View.GONE);
            }
        } else {
            exceptionView.setVisibility(View.VISIBLE);
            // With the network available, an empty list shows the no-contacts text. Otherwise it
            // shows the network-error view, whose click runs a refresh.
            if (this.isNetworkStrictlyAvailable()) {
                exceptionView.show(R.drawable.none_people, "还没有通讯录好友加入");
            } else {
                exceptionView.show(R.drawable.none_network, getString(R.string.no_net), getString(R.string.click_refresh));
                exceptionView.setOnExceptionClickCallback(new ExceptionView.OnExceptionClickCallback() {
                    @Override
                    public void onExceptionClick() {
                        loadMessages(false);
                    }
                });
            }
        }
    }



    /**
     * 订阅关注状态查询结果以及关注、取消关注结果
     */
    private void observeFollowEvents() {
        // Events are received on the io scheduler but handled on the main thread, where the
        // adapter and views may be changed.
        addDisposable(EventBus.getInstance().observe(StatusMapEvent.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StatusMapEvent>() {
                    @Override
                    public void accept(StatusMapEvent statusMapEvent) throws Exception {
                        // The flag is cleared before any check, so a reply that is then discarded
                        // still ends the pending query and later events are ignored until the next
                        // page.
                        if (awaitingBookQuery) {
                            awaitingBookQuery = false;
                            long uid = statusMapEvent.uid;
                            Map<Long, Boolean> isBookAnchors = statusMapEvent.statusMap;
                            // An empty status map or page adds no rows.
                            if (FP.empty(isBookAnchors) || FP.empty(msgList)) {
                                return;
                            }
                            MLog.info("BaseActivity", "onQueryBookAnchorBatchResult uid:" + uid
                                    + " userId:" + AccountUtils.getUid() + " friendList:" + isBookAnchors);
                            // A reply for an account other than the current one is dropped; the
                            // page loaded for it stays without rows.
                            if (uid != AccountUtils.getUid()) {
                                return;
                            }
                            List<MsgFollowBean> retList = new ArrayList<>();
                            for (MsgCenter.MsgBean msgBean : msgList) {
                                // Each message in msgList is paired with the status looked up by
                                // its sender uid, keeping message order.
                                retList.add(new MsgFollowBean(msgBean, isBookAnchors.get(Long.valueOf(msgBean.fromUser.uid))));
                            }
                            // The first page after a refresh replaces the rows and sets
                            // loadingMore, so later pages append until a refresh resets it.
                            if (!loadingMore) {
                                loadingMore = true;
                                adapter.setItems(retList);
                            } else {
                                adapter.addItems(retList);
                            }
                            finishLoading();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A stream error also ends the pending query and closes the spinners.
                        awaitingBookQuery = false;
                        Log.i("throwable", throwable.toString());
                        finishLoading();
                    }
                }));
        addDisposable(EventBus.getInstance().observe(UserStatusEvent.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserStatusEvent>() {
                    @Override
                    public void accept(UserStatusEvent userStatusEvent) throws Exception {
                        // Only events whose extra is null or empty are handled. On success, every
                        // row from that uid is marked followed; on failure, a "follow failed"
                        // toast is shown.
                        if (userStatusEvent.getExtra() == null || userStatusEvent.getExtra().isEmpty()) {
                            if (userStatusEvent.isSuccess()) {
                                adapter.updateFollowState(userStatusEvent.getUid(), true);
                            } else {
                                ToastUtil.showShortText("关注失败");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.i("throwable", throwable.toString());
                        ToastUtil.showShortText("关注失败");
                    }
                }));
        addDisposable(EventBus.getInstance().observe(UserOnlineEvent.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserOnlineEvent>() {
                    @Override
                    public void accept(UserOnlineEvent userOnlineEvent) throws Exception {
                        // On success, every row from that uid is marked unfollowed; on failure, an
                        // "unfollow failed" toast is shown.
                        if (userOnlineEvent.isSuccess()) {
                            adapter.updateFollowState(userOnlineEvent.getUid(), false);
                        } else {
                            ToastUtil.showShortText("取消关注失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.i("throwable", throwable.toString());
                        ToastUtil.showShortText("取消关注失败");
                    }
                }));

    }
    @Override
    public void onClick(View v) {
       int id = v.getId();
       if (id == R.id.ll_back) {//返回
           finish();
       }
    }
}
