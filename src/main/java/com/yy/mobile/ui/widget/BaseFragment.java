/*
 * Keeps three flags in step with the support Fragment callbacks and forwards each callback to one
 * static listener after calling super. Each flag is updated before the listener runs, so a
 * listener that reads isPaused, isHiddened or isSelected gets the new value. A null listener turns
 * reporting off.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Fragment that tracks whether it is paused, hidden and selected (visible to the user in a
 * pager), and reports its lifecycle to one process-wide listener.<br>
 * 带生命周期回调的Fragment基类
 */
public class BaseFragment extends Fragment {

    /**
     * Receives the lifecycle events of every BaseFragment.
     */
    public interface ILifeCycleListener {
        void onResumed(BaseFragment who);

        void onPaused(BaseFragment who);

        void onStoped(BaseFragment who);

        void onDestroyed(BaseFragment who);

        void onAttached(BaseFragment who);

        void onDetached(BaseFragment who);

        void onHiddenChanged(BaseFragment who, boolean hidden);

        void onSelectChanged(BaseFragment who, boolean select);
    }

    /**
     * Static, so one listener serves every BaseFragment in the process; setting it replaces the
     * previous one, which stays referenced until it is replaced.
     */
    private static ILifeCycleListener sLifeCycleListener;

    /**
     * Starts true, so a fragment reads as paused until its first onResume.
     */
    private boolean mPaused = true;
    private boolean mHiddened = false;
    /**
     * Starts true, so a fragment that never gets a visibility hint counts as selected.
     */
    private boolean mSelected = true;

    public static ILifeCycleListener getLifeCycleListener() {
        return sLifeCycleListener;
    }

    public static void setLifeCycleListener(ILifeCycleListener listener) {
        sLifeCycleListener = listener;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public boolean isHiddened() {
        return mHiddened;
    }

    public boolean isSelected() {
        return mSelected;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (sLifeCycleListener != null) {
            sLifeCycleListener.onAttached(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPaused = false;
        if (sLifeCycleListener != null) {
            sLifeCycleListener.onResumed(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPaused = true;
        if (sLifeCycleListener != null) {
            sLifeCycleListener.onPaused(this);
        }
    }

    @Override
    public void onStop() {
        // Stop, destroy and detach change no flag; mPaused is already true from onPause.
        super.onStop();
        if (sLifeCycleListener != null) {
            sLifeCycleListener.onStoped(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sLifeCycleListener != null) {
            sLifeCycleListener.onDestroyed(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (sLifeCycleListener != null) {
            sLifeCycleListener.onDetached(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Comes from show and hide transactions and is independent of the pager selection.
        mHiddened = hidden;
        if (sLifeCycleListener != null) {
            sLifeCycleListener.onHiddenChanged(this, hidden);
        }
    }

    /**
     * A pager tells the fragment here whether it is the current page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only changes are reported: a first hint of true is silent, while a first hint of false
        // reports onSelectChanged(false).
        if (mSelected != isVisibleToUser) {
            mSelected = isVisibleToUser;
            if (sLifeCycleListener != null) {
                sLifeCycleListener.onSelectChanged(this, isVisibleToUser);
            }
        }
    }
}
