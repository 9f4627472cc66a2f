/*
 * Comment-notification screen built on MsgCommonActivity. The base class builds the list and
 * adapter, and this class sets the title and message type. It then requests the first page and
 * wires pull-to-refresh to reload and load-more to the next page.
 */
package com.duowan.minivideo.message;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerViewAdapter;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView;

/**
 * Registered with ARouter under this path, so other screens open it by path.
 */
@Route(path = "/MESSAGE/COMMENT/")
public class MsgCommentActivity extends MsgCommonActivity {
    public static final String TAG2 = MsgCommentActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.comment);
        // Must be set before the first query; the callback, reload and the retry button all reuse
        // msgType.
        msgType = MessageActivity.TYPE_COMMENT;
        // On first entry, offset and lastTime are 0, so this requests the first page.
        MsgRepository.getInstance().queryMessages(msgType, offset, pageSize, lastTime, true, callback);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                reload();
            }

            @Override
            public void onLoadMore() {
                // Once a short page has been received, load-more only re-shows the end-of-list
                // footer and sends no request.
                if (noMore) {
                    recyclerView.setNoMore(true);
                } else {
                    MsgRepository.getInstance().queryMessages(msgType, offset, pageSize, lastTime, true, callback);
                }
            }
        });

        // Shown right away while the adapter is still empty; showError hides the view again once
        // items arrive.
        showError(R.drawable.none_comment, "还没有收到评论哟");
    }

    @Override
    public void updateEmptyState() {
        // An empty list clears the end-of-list footer so that only the empty view shows.
        if (adapter.getItemCount() == 0) {//空白页
            recyclerView.setNoMore(false);
        } else if (noMore) {
            recyclerView.showNoMore(true, adapter.getItemCount());
        }
        showError(R.drawable.none_comment, "还没有收到评论哟");
    }

    @Override
    protected XRecyclerViewAdapter createAdapter() {
        // Called from the base onCreate before this class's onCreate body runs.
        return new ReportableMessageAdapter(this);
    }
}
