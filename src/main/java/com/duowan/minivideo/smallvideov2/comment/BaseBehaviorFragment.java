/*
 * Fragment base holding a weak reference to a FragmentBehaviorManager and one pending pop command.
 * flushPending hands that command to the manager's pop listener and clears it.
 */
package com.duowan.minivideo.smallvideov2.comment;

import com.duowan.minivideo.shenqu.ShenquBaseFragment;

import java.lang.ref.WeakReference;

public class BaseBehaviorFragment extends ShenquBaseFragment {

    private WeakReference<FragmentBehaviorManager> actionsRef;

    /**
     * Zero means no command is pending.
     */
    private int pendingCommand;

    public void setActions(FragmentBehaviorManager actions) {
        actionsRef = new WeakReference<>(actions);
    }

    public FragmentBehaviorManager getActions() {
        // Returns null both when setActions was never called and when the manager has been garbage
        // collected.
        return actionsRef != null && actionsRef.get() != null ? actionsRef.get() : null;
    }

    public boolean isDialogMode() {
        return false;
    }

    protected void flushPending() {
        if (getActions() != null) {
            // The command is sent at most once and then reset to zero; without a manager it stays
            // pending for a later flush.
            if (pendingCommand != 0) {
                getActions().getPopListener().onPop(pendingCommand);
                pendingCommand = 0;
            }
        }
    }
}
