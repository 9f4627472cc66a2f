/*
 * Keeps one activity's fragments keyed by id, wires each behavior fragment back to this manager,
 * and can re-apply them after the activity is rebuilt. The activity and its FragmentManager are
 * held weakly, so every use goes through getFragmentManager and is skipped once that returns null.
 * A stack of weakly held Behavior objects is trimmed by the pop listener, which removes the top
 * entry only when its hash code matches the one reported.
 */
package com.duowan.minivideo.smallvideov2.comment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class FragmentBehaviorManager {

    private WeakReference<FragmentActivity> activityRef;
    private WeakReference<FragmentManager> fragmentManagerRef;

    /**
     * Keyed by the id passed to addFragment; restoreFragments uses that id as the container view
     * id in replace, so for a BaseBehaviorFragment it must name a container view.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();

    private Stack<WeakReference<Behavior>> backStack = new Stack<>();

    public FragmentBehaviorManager(FragmentActivity activity) {
        activityRef = new WeakReference<FragmentActivity>(activity);
        fragmentManagerRef = new WeakReference<FragmentManager>(activity.getSupportFragmentManager());
    }

    private FragmentManager getFragmentManager() {
        return fragmentManagerRef != null && fragmentManagerRef.get() != null ? fragmentManagerRef.get() : null;
    }

    /**
     * Adding under an id that is already present replaces the previous entry.
     */
    public void addFragment(int activeId, Fragment fragment) {
        fragments.put(activeId, fragment);

        if (fragment instanceof BaseBehaviorDialogFragment) {
            ((BaseBehaviorDialogFragment) fragment).setActions(this);
            if (getFragmentManager() != null) {
                ((BaseBehaviorDialogFragment) fragment).setFragmentManager(getFragmentManager());
            }
        } else if (fragment instanceof BaseBehaviorFragment) {
            ((BaseBehaviorFragment) fragment).setActions(this);
        }
    }

    public void restoreFragments() {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.valueAt(i);
            if (fragment instanceof BaseBehaviorDialogFragment) {
                if (((BaseBehaviorDialogFragment) fragment).allowsDismiss() && ((BaseBehaviorDialogFragment) fragment).isDialogShowing()) {
                    ((BaseBehaviorDialogFragment) fragment).dismissDialog();
                }
            } else if (fragment instanceof BaseBehaviorFragment) {
                if (getFragmentManager() != null) {
                    // commitAllowingStateLoss lets these transactions run after the activity has
                    // saved its state, where commit would throw. A dialog-mode fragment is
                    // re-added and then hidden in a second transaction.
                    getFragmentManager().beginTransaction().replace(fragments.keyAt(i), fragment).commitAllowingStateLoss();
                    if (((BaseBehaviorFragment) fragment).isDialogMode()) {
                        getFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
                    }
                }
            }
        }
    }

    private FragmentPopListener popListener = new FragmentPopListener() {

        @Override
        public void onPop(int hashCode) {
            // A value of -1 is ignored, and a hash code that does not belong to the top entry
            // leaves the stack unchanged, as does a top reference that has been cleared.
            if (hashCode == -1 || backStack.isEmpty()) {
                return;
            }
            WeakReference weakReference = backStack.peek();
            Behavior behavior = (Behavior) weakReference.get();
            if (behavior != null && behavior.hashCode() == hashCode) {
                backStack.pop();
            }
        }
    };

    public FragmentPopListener getPopListener() {
        return popListener;
    }
}
