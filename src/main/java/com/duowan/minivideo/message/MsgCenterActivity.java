/*
 * Shows the notice list below four buttons that open the per-type message lists. Paging state
 * lives in offset, lastTime, initialized and noMore. onCreate sends the first query, onLoadMore
 * sends the next one with the cursor from the last reply, and reload resets all four and starts
 * over. Every reply, success or failure, goes through the shared callback, which stops both
 * spinners, updates the adapter and then recomputes the empty view.
 */
package com.duowan.minivideo.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.basesdk.util.DisplayUtils;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.baseui.widget.ExceptionView;
import com.duowan.minivideo.data.bean.MsgFollowBean;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView;
import com.yy.mobile.util.log.MLog;
import com.yy.sv.msgcenter.bean.proto.nano.MsgCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The message center: entries to the comment, like, follow and mention lists (/MESSAGE/DETAIL/)
 * above the paged list of notices (message type 5), newest first.
 */
@Route(path = "/MESSAGE/CENTER/")
public class MsgCenterActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "MsgCenterActivity";

    public static final int TYPE_NOTICE = 5;

    private XRecyclerView recyclerView;
    private ExceptionView exceptionView;
    private MessageCenterAdapter adapter;
    /**
     * Count of messages received so far, sent as the offset of the next page.
     */
    private int offset;
    /**
     * Time of the last message received, the cursor for the next page; 0 asks for the newest
     * messages.
     */
    private long lastTime;
    /**
     * False until a non-empty reply arrives after a start or a reload; that first page replaces
     * the adapter's items, and later pages are appended.
     */
    private boolean initialized;
    private boolean noMore;
    private int pageSize = 20;

    private final MsgRepository.Callback callback = new MsgRepository.Callback() {
        @Override
        public void onSuccess(MsgCenter.MsgBean[] msgBeans) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            // A short page means the server has no more: with pageSize 20, a reply of 7 sets
            // noMore, and a null array counts as the end too.
            if (msgBeans == null || msgBeans.length < pageSize) {
                recyclerView.setNoMore(true);
                noMore = true;
            }
            if (msgBeans != null && msgBeans.length != 0) {
                List<MsgFollowBean> page = new ArrayList<>();
                for (MsgCenter.MsgBean bean : msgBeans) {
                    page.add(new MsgFollowBean(bean, false));
                }
                if (!initialized) {
                    initialized = true;
                    adapter.setItems(page);
                } else {
                    adapter.addItems(page);
                }
                offset += msgBeans.length;
                // Replies are newest first, so the last element carries the oldest time and
                // becomes the cursor for the next page.
                lastTime = msgBeans[msgBeans.length - 1].time;
            }
            updateEmptyState();
        }

        @Override
        public void onFail(int code, String msg) {
            // Both completions are called because the same callback answers refreshes and
            // load-mores, and either spinner may be showing.
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            MLog.info(TAG, "onFail code:" + code + ",msg:" + msg);
            ToastUtil.show(R.string.str_network_less);
            updateEmptyState();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.initWindow(this);
        setContentView(R.layout.activity_msg_center);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_msg_comment).setOnClickListener(this);
        findViewById(R.id.tv_msg_like).setOnClickListener(this);
        findViewById(R.id.tv_msg_follow).setOnClickListener(this);
        findViewById(R.id.tv_msg_aite).setOnClickListener(this);
        exceptionView = findViewById(R.id.ev_nodata);

        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new MessageCenterAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                reload();
            }

            @Override
            public void onLoadMore() {
                // Once the end is known, no request is sent; the footer is just told again that
                // there is no more.
                if (noMore) {
                    recyclerView.setNoMore(true);
                } else {
                    MsgRepository.getInstance().queryMessages(TYPE_NOTICE, offset, pageSize, lastTime, true, callback);
                }
            }
        });
        MsgRepository.getInstance().queryMessages(TYPE_NOTICE, offset, pageSize, lastTime, true, callback);
    }

    /**
     * Clears the cursor and the flags, so the next reply is treated as the first page and replaces
     * the list instead of being appended to it.
     */
    private void reload() {
        recyclerView.setNoMore(false);
        noMore = false;
        initialized = false;
        offset = 0;
        lastTime = 0;
        MsgRepository.getInstance().queryMessages(TYPE_NOTICE, offset, pageSize, lastTime, true, callback);
    }

    /**
     * A non-empty list hides the exception view and, once the end is reached, shows the no-more
     * footer with the item count. An empty list shows either the no-notice view or, when offline,
     * a no-network view that reloads when tapped.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() > 0) {
            if (noMore) {
                recyclerView.showNoMore(true, adapter.getItemCount());
            }
            exceptionView.setVisibility(View.GONE);
            return;
        }
        exceptionView.setVisibility(View.VISIBLE);
        if (isNetworkAvailable()) {
            exceptionView.showException(R.drawable.none_list, "还没有通知哟");
        } else {
            exceptionView.showException(R.drawable.none_network, getString(R.string.no_net), getString(R.string.click_refresh));
            exceptionView.setOnExceptionClickCallback(new ExceptionView.OnExceptionClickCallback() {
                @Override
                public void onExceptionClick() {
                    reload();
                }
            });
        }
    }

    /**
     * Every entry opens the same routed page; only the KEY_MSG_TYPE extra tells it which list to
     * show.
     */
    private void openDetail(int msgType) {
        ARouter.getInstance().build("/MESSAGE/DETAIL/")
                .withInt(MessageActivity.KEY_MSG_TYPE, msgType)
                .navigation(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back) {
            finish();
        } else if (id == R.id.tv_msg_comment) {
            openDetail(MessageActivity.TYPE_COMMENT);
        } else if (id == R.id.tv_msg_like) {
            openDetail(MessageActivity.TYPE_LIKE);
        } else if (id == R.id.tv_msg_follow) {
            openDetail(MessageActivity.TYPE_FOLLOW);
        } else if (id == R.id.tv_msg_aite) {
            openDetail(MessageActivity.TYPE_AITE);
        }
    }
}
