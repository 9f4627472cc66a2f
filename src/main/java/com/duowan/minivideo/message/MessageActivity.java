/*
 * Shows one paged message list, chosen by the type extra. onCreate reads the type and picks the
 * title. For follow messages it also swaps in its own callback and subscribes to follow-state
 * events, all before it sends the first query. Pull-to-refresh calls reload, and load-more sends
 * the next query with the current cursor. For follows, each page starts a follow-status check for
 * its senders; those replies, and the follow and unfollow results, update rows in place through
 * FollowMessageAdapter.
 */
package com.duowan.minivideo.message;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.data.bean.MsgFollowBean;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.subscribe.ISubscribePresenter;
import com.duowan.minivideo.subscribe.data.StatusMapEvent;
import com.duowan.minivideo.subscribe.data.UserOnlineEvent;
import com.duowan.minivideo.subscribe.data.UserStatusEvent;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerViewAdapter;
import com.yy.mobile.util.log.MLog;
import com.yy.sv.msgcenter.bean.proto.nano.MsgCenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One kind of message-center message (extra KEY_MSG_TYPE): comments, follows, mentions or likes. Paging and empty-state handling come from MsgCommonActivity; follow rows also carry
 * whether the signed-in user follows the sender back.
 */
@Route(path = "/MESSAGE/DETAIL/")
public class MessageActivity extends MsgCommonActivity {
    /**
     * Intent extra read in both onCreate and createAdapter; when it is missing, the type is
     * TYPE_COMMENT.
     */
    public static final String KEY_MSG_TYPE = "msg_type";

    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_FOLLOW = 2;
    public static final int TYPE_AITE = 3;
    public static final int TYPE_LIKE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msgType = getIntent().getIntExtra(KEY_MSG_TYPE, TYPE_COMMENT);
        setTitleText(titleOf(msgType));
        if (msgType == TYPE_FOLLOW) {
            // Must be set before the first query below, so that follow pages are built as
            // MsgFollowBeans; every other type keeps the callback from MsgCommonActivity.
            callback = followCallback;
            // Subscribed before any page is requested, so the status replies that a page triggers
            // always find a listener.
            observeFollowState();
        }
        MsgRepository.getInstance().queryMessages(msgType, offset, pageSize, lastTime, true, callback);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                reload();
            }

            @Override
            public void onLoadMore() {
                // Once the end is known, no request is sent and the footer is only told again that
                // there is no more.
                if (noMore) {
                    recyclerView.setNoMore(true);
                } else {
                    MsgRepository.getInstance().queryMessages(msgType, offset, pageSize, lastTime, true, callback);
                }
            }
        });
        // Shows the type's empty view at once, before the first reply arrives; updateEmptyState
        // runs again after every reply.
        showError(emptyIcon(), emptyText());
    }

    private static int titleOf(int type) {
        switch (type) {
            case TYPE_FOLLOW:
                return R.string.attention;
            case TYPE_AITE:
                return R.string.msg_aite;
            case TYPE_LIKE:
                return R.string.like;
            // TYPE_COMMENT and any unknown type share the comment title.
            default:
                return R.string.comment;
        }
    }

    private int emptyIcon() {
        switch (msgType) {
            case TYPE_FOLLOW:
                return R.drawable.none_people;
            case TYPE_LIKE:
                return R.drawable.none_like;
            // Mentions have no icon of their own and share the comment icon with comments and
            // unknown types.
            default:
                return R.drawable.none_comment;
        }
    }

    private String emptyText() {
        switch (msgType) {
            case TYPE_FOLLOW:
                return "还没有收到关注哟";
            case TYPE_AITE:
                return "还没有人@你哟";
            case TYPE_LIKE:
                return "还没有收到赞哟";
            default:
                return "还没有收到评论哟";
        }
    }

    @Override
    public void updateEmptyState() {
        // An empty list clears the no-more state, so no footer shows under the empty view; a
        // filled list that has reached its end shows the footer with the item count.
        if (adapter.getItemCount() == 0) {
            recyclerView.setNoMore(false);
        } else if (noMore) {
            recyclerView.showNoMore(true, adapter.getItemCount());
        }
        showError(emptyIcon(), emptyText());
    }

    /**
     * Called from super.onCreate, before msgType is set, so the type is read from the intent.
     */
    @Override
    protected XRecyclerViewAdapter createAdapter() {
        switch (getIntent().getIntExtra(KEY_MSG_TYPE, TYPE_COMMENT)) {
            case TYPE_FOLLOW:
                return new FollowMessageAdapter(this);
            case TYPE_AITE:
                return new AiteMessageAdapter(this);
            case TYPE_LIKE:
                return new NoticeMessageAdapter(this);
            default:
                return new ReportableMessageAdapter(this);
        }
    }

    /**
     * Follow messages are shown as MsgFollowBeans, not followed until the status reply for their
     * senders says otherwise.
     */
    private final MsgRepository.Callback followCallback = new MsgRepository.Callback() {
        @Override
        public void onSuccess(MsgCenter.MsgBean[] msgBeans) {
            finishLoading();
            // With pageSize 20, a page of 20 may have more behind it, while 19, 0 or null marks
            // the end.
            if (msgBeans == null || msgBeans.length < pageSize) {
                recyclerView.setNoMore(true);
                noMore = true;
            }
            if (msgBeans != null && msgBeans.length != 0) {
                List<MsgFollowBean> page = new ArrayList<>();
                List<Long> uids = new ArrayList<>();
                for (MsgCenter.MsgBean bean : msgBeans) {
                    // Senders without a fromUser still get a row, but they are left out of the
                    // status check.
                    page.add(new MsgFollowBean(bean, false));
                    if (bean.fromUser != null) {
                        uids.add(bean.fromUser.uid);
                    }
                }
                if (!initialized) {
                    initialized = true;
                    adapter.setItems(page);
                } else {
                    adapter.addItems(page);
                }
                // offset counts the rows received and lastTime takes the last message's time;
                // together they form the cursor of the next query.
                offset += msgBeans.length;
                lastTime = msgBeans[msgBeans.length - 1].time;
                // The status check runs only when a user is signed in with a positive uid and the
                // page named at least one sender.
                if (!uids.isEmpty() && AccountUtils.getUid() > 0) {
                    ServiceLocator.getService(ISubscribePresenter.class).checkSubscribeStatus(AccountUtils.getUid(), uids);
                }
            }
            updateEmptyState();
        }

        @Override
        public void onFail(int code, String msg) {
            // A failure leaves the cursor and the items unchanged, so the next load-more asks for
            // the same page again.
            finishLoading();
            MLog.info(TAG, "onFail code:" + code + ",msg:" + msg);
            ToastUtil.show(R.string.str_network_less);
            updateEmptyState();
        }
    };

    private void observeFollowState() {
        addDisposable(EventBus.getInstance().observe(StatusMapEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // Replies for another account are ignored, as are replies without a map; an
                    // entry whose value is null or false counts as not followed.
                    if (event.uid != AccountUtils.getUid() || event.statusMap == null) {
                        return;
                    }
                    // The cast holds because createAdapter returns a FollowMessageAdapter for
                    // TYPE_FOLLOW, and these subscriptions are made only for that type.
                    for (Map.Entry<Long, Boolean> entry : event.statusMap.entrySet()) {
                        ((FollowMessageAdapter) adapter).updateFollowState(entry.getKey(), Boolean.TRUE.equals(entry.getValue()));
                    }
                }, e -> MLog.error(TAG, e)));
        addDisposable(EventBus.getInstance().observe(UserStatusEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // Only a followed result updates a row; any other result leaves the row as it
                    // is and shows a toast.
                    if (event.isFollowed()) {
                        ((FollowMessageAdapter) adapter).updateFollowState(event.getUid(), true);
                    } else {
                        ToastUtil.show("关注失败");
                    }
                }, e -> MLog.error(TAG, e)));
        addDisposable(EventBus.getInstance().observe(UserOnlineEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // Mirror of the follow case: an unfollow result marks the row as not followed,
                    // and any other result only shows a toast.
                    if (event.isUnfollowed()) {
                        ((FollowMessageAdapter) adapter).updateFollowState(event.getUid(), false);
                    } else {
                        ToastUtil.show("取消关注失败");
                    }
                }, e -> MLog.error(TAG, e)));
    }
}
