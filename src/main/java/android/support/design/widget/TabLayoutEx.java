/*
 * TabLayout subclass whose tabs are instances of c, so each tab holds a tip string beside the
 * usual tag and text. Short a, b and c methods wrap the TabLayout calls for creating, adding,
 * finding, clearing and selecting tabs, and cast results back to c. Selection callbacks are
 * forwarded to an a listener with the tab already cast. setNeedIndicator hides the selection
 * indicator by setting its height to zero, and can later restore a remembered height.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TabLayout whose tabs also carry a tip text, and whose selection indicator can be switched off.
 * Members: a() new tab, a(c, boolean) add, a(int) tab at, b() remove all, c(int) select,
 * a(a) add selection listener.
 */
public class TabLayoutEx extends TabLayout {

    /**
     * Height restored when the indicator is shown again; stays -1 until the indicator has first
     * been hidden.
     */
    private int indicatorHeight = -1;

    public TabLayoutEx(Context context) {
        super(context);
    }

    public TabLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A tab with a tag, a text and a tip.
     */
    public static class c extends TabLayout.Tab {

        /**
         * Held only on this object and returned by d(); it is not passed to the TabLayout.
         */
        private String tips;

        /** Sets the tag. */
        public c a(Object tag) {
            setTag(tag);
            return this;
        }

        /** Sets the text. */
        public c a(CharSequence text) {
            setText(text);
            return this;
        }

        /** Sets the tip. */
        public c a(String tips) {
            this.tips = tips;
            return this;
        }

        /** The tag. */
        public Object a() {
            return getTag();
        }

        /** The tip. */
        public String d() {
            return tips;
        }

        /** The position in the layout. */
        public int e() {
            return getPosition();
        }

        /** The text. */
        public CharSequence f() {
            return getText();
        }
    }

    /**
     * a: selected, b: unselected, c: reselected.
     */
    public interface a {

        void a(c tab);

        void b(c tab);

        void c(c tab);
    }

    @Override
    protected Tab createTabFromPool() {
        // Every tab this layout creates is a c, which the casts in a() and in the forwarded
        // listener calls rely on.
        return new c();
    }

    /** A new tab of this layout. */
    public c a() {
        return (c) newTab();
    }

    /** Adds the tab at the end, selected or not. */
    public void a(c tab, boolean setSelected) {
        addTab(tab, setSelected);
    }

    /** The tab at the index, or null. */
    public c a(int index) {
        Tab tab = getTabAt(index);
        // instanceof also yields null for an out-of-range index, since getTabAt then returns null.
        return tab instanceof c ? (c) tab : null;
    }

    /** Removes all tabs. */
    public void b() {
        removeAllTabs();
    }

    /** Selects the tab at the index. */
    public void c(int index) {
        Tab tab = getTabAt(index);
        // An index with no tab is ignored rather than failing.
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Wraps the listener in an OnTabSelectedListener; each callback casts the tab to c, which
     * holds because createTabFromPool makes every tab a c.
     */
    public void a(final a listener) {
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                listener.a((c) tab);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                listener.b((c) tab);
            }

            @Override
            public void onTabReselected(Tab tab) {
                listener.c((c) tab);
            }
        });
    }

    /**
     * Hiding (need false) records the height to restore, fixed at 2 dp, for example 6 px at
     * density 3.0, then sets zero. Showing restores that height only if the indicator was hidden
     * before; otherwise it leaves the indicator as it is.
     */
    public void setNeedIndicator(boolean need) {
        if (need) {
            if (indicatorHeight >= 0) {
                setSelectedTabIndicatorHeight(indicatorHeight);
            }
        } else {
            // Stored once, so hiding twice keeps the first value.
            if (indicatorHeight < 0) {
                indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
            }
            setSelectedTabIndicatorHeight(0);
        }
    }
}
