/*
 * Fragment pager adapter that removes fragments leaving the pager and saves their state under
 * their fragment tag, handing the state back when the same tag is added again. fragments mirrors
 * pager positions, with null where no fragment is live, while savedStates, containerIds and tags
 * are keyed by tag or by fragment. instantiateItem and destroyItem queue adds and removals in one
 * transaction that finishUpdate commits, following the pager's order of startUpdate, instantiate
 * or destroy, setPrimaryItem, then finishUpdate. saveState and restoreState carry the saved states
 * and the live fragments across recreation in one Bundle.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Pager adapter that, like FragmentStatePagerAdapter, removes fragments that leave the pager and
 * keeps their saved state, but keeps that state under each fragment's tag instead of its position,
 * so a fragment gets its own state back wherever it shows again. It also tells which position and
 * which container a tagged fragment has.
 */
public abstract class FixedFragmentStatePagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * Open transaction shared by instantiateItem and destroyItem during one update; null outside
     * an update.
     */
    private FragmentTransaction curTransaction = null;

    /**
     * Saved state of removed fragments by tag; an entry is taken out when its fragment is added
     * again.
     */
    private final Map<String, Fragment.SavedState> savedStates = new HashMap<>();
    /**
     * Container id by tag, kept after the fragment is removed.
     */
    private final Map<String, Integer> containerIds = new HashMap<>();
    /**
     * Tags this adapter gave to fragments that had none; weak keys, so the map does not keep
     * dropped fragments alive.
     */
    private final Map<Fragment, String> tags = new WeakHashMap<>();
    /**
     * Live fragment per pager position, padded with null.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private Fragment currentPrimaryItem = null;

    public FixedFragmentStatePagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * Returns the fragment for the given position.
     */
    public abstract Fragment getItem(int position);

    /**
     * Position at which the fragment with this tag is shown, or -1 when none is.
     */
    public int getFragmentIndex(String tag) {
        // Linear scan; a null tag, or a tag whose fragment is not live, gives -1.
        if (tag != null) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment != null && tag.equals(fragment.getTag())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Id of the container the fragment with this tag was added to, or 0 when unknown.
     */
    public int getFragmentContainerId(String tag) {
        Integer id = tag == null ? null : containerIds.get(tag);
        return id == null ? 0 : id;
    }

    /**
     * A fragment still in the list keeps its page when the list changes: it moves to the position
     * getItem now gives it before the pager asks getItemPosition.
     */
    @Override
    public void notifyDataSetChanged() {
        ArrayList<Fragment> moved = new ArrayList<>();
        // Example: live [A, B, C] and getItem now giving [B, C, D] leaves [B, C, null]. B and C
        // are then reused at positions 0 and 1, and D is created by instantiateItem.
        for (int i = 0; i < getCount(); i++) {
            Fragment item = getItem(i);
            moved.add(fragments.contains(item) ? item : null);
        }
        fragments.clear();
        fragments.addAll(moved);
        // Calling the super last means the pager sees the rebuilt list when it queries the adapter
        // again.
        super.notifyDataSetChanged();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Tags and add() both use the container id, so a pager with no id cannot be served.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A live fragment at this position is reused without any transaction.
        if (fragments.size() > position) {
            Fragment existing = fragments.get(position);
            if (existing != null) {
                return existing;
            }
        }
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        Fragment fragment = getItem(position);
        // A fragment added before keeps its framework tag. One this adapter tagged earlier gets
        // that tag back from tags, so its saved state is found again.
        String tag = fragment.getTag() != null ? fragment.getTag() : tags.get(fragment);
        if (tag == null) {
            // Example: container id 5 and position 2 give "android:pager:5:2".
            tag = "android:pager:" + container.getId() + ":" + position;
            if (getFragmentIndex(tag) >= 0) {
                // a fragment moved here by a change of the list keeps this position's tag
                tag += ":" + System.identityHashCode(fragment);
            }
            tags.put(fragment, tag);
        }
        // State can only be set before the fragment is added; remove also drops the entry so it is
        // not applied twice.
        if (!fragment.isAdded()) {
            Fragment.SavedState state = savedStates.remove(tag);
            if (state != null) {
                fragment.setInitialSavedState(state);
            }
        }
        // Hidden until setPrimaryItem makes it the current page.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        // Pads so the position exists; for example, size 1 and position 3 add three nulls.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragments.set(position, fragment);
        containerIds.put(tag, container.getId());
        if (!fragment.isAdded()) {
            curTransaction.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        String tag = fragment.getTag();
        // Only a tagged, added fragment has its state saved; any other fragment comes back fresh.
        if (tag != null && fragment.isAdded()) {
            savedStates.put(tag, fragmentManager.saveFragmentInstanceState(fragment));
        }
        // Uses indexOf rather than position, since notifyDataSetChanged may have moved the
        // fragment.
        int index = fragments.indexOf(fragment);
        if (index >= 0) {
            fragments.set(index, null);
        }
        // Only queued here; the removal takes place in finishUpdate.
        curTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Only a change of page flips the flags, and the old page is hidden before the new one is
        // shown.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // Runs the queued adds and removals at once, even after state has been saved, then
            // clears the transaction for the next update.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches by the fragment's own view, which exists once the transaction has run.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = null;
        if (!savedStates.isEmpty()) {
            state = new Bundle();
            for (Map.Entry<String, Fragment.SavedState> entry : savedStates.entrySet()) {
                // Key is "s" plus the tag, e.g. "sandroid:pager:5:2".
                state.putParcelable("s" + entry.getKey(), entry.getValue());
            }
        }
        // Live fragments go under "f" plus their position, e.g. "f1". A Bundle is made only when
        // there is something to save, so null means nothing was kept.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                fragmentManager.putFragment(state, "f" + i, fragment);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state == null) {
            return;
        }
        Bundle bundle = (Bundle) state;
        // The loader lets the bundle unparcel the SavedState values.
        bundle.setClassLoader(loader);
        // Replaces the in-memory state with the bundle's; containerIds and tags are not in it and
        // refill as pages are instantiated.
        savedStates.clear();
        fragments.clear();
        for (String key : bundle.keySet()) {
            if (key.startsWith("s")) {
                Parcelable saved = bundle.getParcelable(key);
                if (saved instanceof Fragment.SavedState) {
                    // Dropping the "s" gives the tag back, e.g. "sandroid:pager:5:2" becomes
                    // "android:pager:5:2".
                    savedStates.put(key.substring(1), (Fragment.SavedState) saved);
                }
            } else if (key.startsWith("f")) {
                // "f1" gives index 1.
                int index = Integer.parseInt(key.substring(1));
                Fragment fragment = fragmentManager.getFragment(bundle, key);
                if (fragment != null) {
                    while (fragments.size() <= index) {
                        fragments.add(null);
                    }
                    // Restored pages stay hidden until setPrimaryItem picks one.
                    fragment.setMenuVisibility(false);
                    fragments.set(index, fragment);
                }
            }
        }
    }
}
