/*
 * Shared base for paginated message lists. onCreate builds the list, the adapter from
 * createAdapter and the title view. Subclasses then set msgType and the title and issue the first
 * query. Every query reports to the one callback: it appends the page, advances offset and
 * lastTime, and sets noMore when a page comes back short. reload resets that paging state to start
 * again from the first page.
 */
package com.duowan.minivideo.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.baseui.util.ToastUtil;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.widget.ExceptionView;
import com.duowan.basesdk.util.DisplayUtils;
import com.duowan.basesdk.util.NetworkUtils;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerViewAdapter;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.sv.msgcenter.bean.proto.nano.MsgCenter;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class MsgCommonActivity extends BaseActivity {
    public static final String TAG = MsgCommonActivity.class.getSimpleName();

    protected XRecyclerView recyclerView;
    protected ExceptionView exceptionView;
    protected XRecyclerViewAdapter adapter;
    /**
     * Number of messages loaded so far, sent as the paging offset of the next query.
     */
    protected int offset;
    /**
     * Time of the last message received, sent with the offset as a second paging cursor; 0 means
     * start from the beginning.
     */
    protected long lastTime;
    /**
     * Decides whether the next successful page replaces the list or is appended to it.
     */
    protected boolean initialized;
    protected int msgType;
    protected int pageSize = 20;
    protected boolean noMore = false;
    private TextView titleView;

    protected MsgRepository.Callback callback = new MsgRepository.Callback() {
        @Override
        public void onSuccess(MsgCenter.MsgBean[] msgBeans) {

            finishLoading();
            // A page shorter than pageSize ends paging: with pageSize 20, a page of 13 sets
            // noMore. A page of exactly 20 does not, so one more request is made, and that one may
            // return empty.
            if (msgBeans == null || msgBeans.length < pageSize) {
                recyclerView.setNoMore(true);
                noMore = true;
            }
            if (msgBeans != null && msgBeans.length != 0) {
                if (!initialized) {
                    initialized = true;
                    // Copied into an ArrayList because Arrays.asList returns a fixed-size list.
                    adapter.setItems(new ArrayList<>(Arrays.asList(msgBeans)));
                } else {
                    adapter.addItems(Arrays.asList(msgBeans));
                }

                // For example, pages of 20 and then 15 leave offset at 35, with lastTime taken
                // from the 35th message.
                offset += msgBeans.length;
                lastTime = msgBeans[msgBeans.length - 1].time;
            }

            updateEmptyState();
        }


        @Override
        public void onFail(int code, String msg) {
            // Paging state is left untouched, so the next load or retry asks for the same page
            // again.
            finishLoading();
            Logger.i(TAG, "onFail code:" + code + ",msg:" + msg);
            ToastUtil.show(R.string.str_network_less);
            updateEmptyState();
        }
    };

    public abstract void updateEmptyState();

    /**
     * titleView is assigned only in onCreate, so subclasses must call this after super.onCreate.
     */
    protected void setTitleText(int id) {
        titleView.setText(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        DisplayUtils.initWindow(this);
        setContentView(R.layout.activity_msg_common);
        recyclerView = findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The subclass factory runs here, before the subclass's own onCreate body.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        findViewById(R.id.ll_back).setOnClickListener(view -> finish());
        titleView = findViewById(R.id.tv_title_name);

        exceptionView = findViewById(R.id.ev_nodata);
    }

    protected abstract XRecyclerViewAdapter createAdapter();

    /**
     * Ends both the refresh and the load-more indicators, whichever one is running.
     */
    protected void finishLoading() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    protected void reload() {
        // When offline, the current list and paging state are kept and only the spinners and empty
        // state are updated.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.show("网络连接失败",R.drawable.toast_ico_failure,Toast.LENGTH_SHORT);
            finishLoading();
            updateEmptyState();
            return;
        }

        recyclerView.setNoMore(false);
        noMore = false;
        // Clearing initialized makes the first page after a reload replace the old items instead
        // of adding to them.
        initialized = false;
        lastTime = 0;
        offset = 0;
        MsgRepository.getInstance().queryMessages(msgType, offset, pageSize, lastTime, true, callback);
    }

    public void showError(int imgId, String error) {
        // The empty view is shown only while the adapter holds no items; otherwise it is hidden
        // and nothing else changes.
        if (!CollectionUtils.isEmpty(adapter.items)) {
            if (exceptionView.getVisibility() == View.VISIBLE) {
                exceptionView.setVisibility(View.GONE);
            }
            return;
        }
        exceptionView.setVisibility(View.VISIBLE);
        if (isNetworkAvailable()) {
            exceptionView.showException(imgId, error);
        } else {
            // Offline variant: tapping it retries the query with the current offset and lastTime.
            exceptionView.showException(R.drawable.none_network, getString(R.string.no_net), getString(R.string.click_refresh));
            exceptionView.setOnExceptionClickCallback(new ExceptionView.OnExceptionClickCallback() {
                @Override
                public void onExceptionClick() {
                    MsgRepository.getInstance().queryMessages(msgType, offset, pageSize, lastTime, true, callback);
                }
            });
        }

    }
}
