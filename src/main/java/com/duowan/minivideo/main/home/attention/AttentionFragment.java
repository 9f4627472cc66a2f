/*
 * Shows the attention page layout and listens for attention query results and errors on the bus.
 * The listener is bound in onViewCreated and unbound in onDestroyView, so events reach it only
 * while the view exists. Both handlers only log what arrives. loadData(true) is called on every
 * resume.
 */
package com.duowan.minivideo.main.home.attention;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.minivideo.event.AttentionErrorEvent;
import com.duowan.minivideo.event.AttentionQueryEvent;
import com.duowan.minivideo.data.bean.AttentionInfo;
import com.duowan.minivideo.main.R;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.log.Logger;

import java.util.List;

public class AttentionFragment extends BaseFragment {

    private int offset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_attention, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData(true);
    }

    public void loadData(boolean isRefresh) {
    }

    /**
     * Delivered synchronously on the named bus; it only logs and leaves the view as it is.
     */
    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onAttentionErrorEvent(AttentionErrorEvent event) {
        Logger.e("AttentionFragment", "onQueryShenquAttentionError");
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onAttentionQueryEvent(AttentionQueryEvent event) {
        // This local shadows the offset field, so the handler never changes the field.
        int offset = event.getOffset();
        int counts = event.getCounts();
        List<AttentionInfo> attentionInfoList = event.getAttentionInfoList();

        // Logs the list size, or the word null when the event carries no list, so a missing list
        // cannot throw here.
        Logger.e("AttentionFragment", "[onQueryShenquAttentionSuccess] offset=" + offset + ", counts=" + counts
                + " attentionInfoList = " + (attentionInfoList == null ? "null" : attentionInfoList.size()));
    }

    /**
     * Created once and reused, so a fragment whose view is rebuilt binds the same binder again.
     */
    private EventBinder eventBinder;

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Guards the case where the view is torn down before onViewCreated ever created a binder.
        if (null != eventBinder) {
            eventBinder.unBindEvent();
        }
    }

    @Override
    protected void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding happens on every view creation, matching the unbind in onDestroyView.
        if (null == eventBinder) {
            eventBinder = new AttentionFragmentBinder<>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }
}
