/*
 * Shows expression types as a row of tabs over a swipeable pager, inside a bottom-anchored dialog
 * 230dp tall, where each page is an ExpressionComponent built for one type id. onCreate seeds
 * expressionTypes from ExpressionManager's current type infos, and onCreateView styles the tab
 * strip and builds the adapter. If that list is empty and the network is up, setupPager asks the
 * manager to load the types. The answer arrives through the ExpressionContainerBinder bound in
 * onEventBind, as onExpressionTypesLoaded (replaces both the local list and the adapter's copy) or
 * onExpressionTypesFailed. Every dismissal posts FlagEventArgs(false) on PluginBus.
 */
package com.duowan.minivideo.main.camera.record.expression;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.baseui.component.PopupComponent;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.events.ExpressionTypeErrorEventArgs;
import com.duowan.minivideo.main.events.ExpressionTypeListEventArgs;
import com.duowan.minivideo.main.events.FlagEventArgs;
import com.duowan.minivideo.main.expression.ExpressionManager;
import com.duowan.minivideo.main.expression.ExpressionTypeInfo;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.ui.widget.ControlTouchViewPager;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

public class ExpressionContainerComponent extends PopupComponent implements EventCompat {

    private static final String TAG = "ExpressionContainerComponent";

    private EventBinder eventBinder;

    private FilterStickerPagerAdapter pagerAdapter;
    private ControlTouchViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private PagerSlidingTabStrip.OnClickCallBack tabClickCallback;
    private View rootView;

    /**
     * Read by the tab decorator and replaced on a successful load. The adapter keeps its own copy
     * in items, so both are updated together.
     */
    private ArrayList<ExpressionTypeInfo> expressionTypes = new ArrayList<>();
    /**
     * Index of the selected tab, written by pageChangeListener. getPageViewLayout reads it to
     * choose the selected or unselected icon.
     */
    private int currentPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        ExpressionManager expressionManager = ServiceLocator.getService(ExpressionManager.class);
        // Filling the list before the view exists lets setupPager skip the network request when
        // the manager already holds types.
        expressionTypes.addAll(expressionManager.getTypeInfos());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_expression_container_layout, container, false);
        initViews(rootView);
        setupPager();
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setCanceledOnTouchOutside(true);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Full screen width by 230dp, converted to pixels for the device density.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                (int) ResolutionUtils.convertDpToPixel(230f, this.getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    private void initViews(View view) {
        viewPager = (ControlTouchViewPager) view.findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabStrip.setTypeface(null, Typeface.NORMAL);
        tabStrip.setShouldExpand(false);
        tabStrip.setTabBackground(R.drawable.nav_white_bg);
        tabStrip.setZoomMax(0.1f);
        tabStrip.setTextColor(this.getResources().getColor(R.color.social_color_9_transparent_30));
        tabStrip.setPressTextColor(this.getResources().getColor(R.color.social_color_10));
        tabStrip.setUnderlineColor(Color.TRANSPARENT);
        tabStrip.setTextSize(DimenConverter.sp2px(this.getActivity(), 13f));

        // The size check skips positions the list does not cover, for example after onDestroy
        // clears it. Any exception while loading the icon is logged, not thrown.
        tabStrip.setTabDecorator((position, scale, view1) -> {
            try {
                if (view1 != null) {
                    if (null != expressionTypes && expressionTypes.size() > position) {
                        bindTabIcon(view1, expressionTypes.get(position), scale);
                    }
                }
            } catch (Throwable ex) {
                MLog.error(TAG, ex);
            }
        });
        // Tab clicks deliberately do nothing beyond the strip's own handling of the click.
        tabClickCallback = position -> {
        };
        tabStrip.setOnClickCallBack(tabClickCallback);
    }

    private void requestExpressionTypes() {
        ExpressionManager expressionManager = ServiceLocator.getService(ExpressionManager.class);
        // No result is returned here. The outcome comes back later as a bus event handled by
        // onExpressionTypesLoaded or onExpressionTypesFailed.
        expressionManager.requestExpressionList("0");
    }

    /**
     * Removes a child fragment tagged "STATUS_TAG" if one exists. commitAllowingStateLoss lets
     * this run even after state is saved, and failures are only logged.
     */
    private void removeStatusFragment() {
        try {
            Fragment statusFragment = getChildFragmentManager().findFragmentByTag("STATUS_TAG");
            if (statusFragment != null) {
                getChildFragmentManager().beginTransaction().remove(statusFragment).commitAllowingStateLoss();
            }
        } catch (Throwable ex) {
            MLog.error(TAG, ex);
        }
    }

    public void setupPager() {
        removeStatusFragment();
        // Requests types only when none are cached and the network is strictly available.
        // Otherwise the pager starts empty until some later load event arrives.
        if (expressionTypes.size() == 0 && NetworkUtils.isNetworkStrictlyAvailable(getContext())) {
            requestExpressionTypes();
        }
        // The adapter copies the list at this moment, so a later change reaches it only through
        // updateItems.
        pagerAdapter = new FilterStickerPagerAdapter(getChildFragmentManager(), expressionTypes);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCanScroll(true);
        tabStrip.setViewPager(viewPager);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        tabStrip.setOnPageChangeListener(pageChangeListener);
    }

    private PagerSlidingTabStrip.SlidingTabListener pageChangeListener = new PagerSlidingTabStrip.SlidingTabListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position, int index) {
            // Stores the new index for getPageViewLayout, then tells the adapter its data changed.
            currentPosition = index;
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onExpressionTypesLoaded(ExpressionTypeListEventArgs expressionTypeListEvent) {
        ArrayList<ExpressionTypeInfo> newTypes = expressionTypeListEvent.getExpressionTypes();
        MLog.info(TAG, "onExpressionTypeSuccess ");
        removeStatusFragment();
        // Replaces the contents of the list in place rather than swapping the reference, because
        // the tab decorator reads this same list object.
        expressionTypes.clear();
        expressionTypes.addAll(newTypes);
        if (pagerAdapter != null) {
            pagerAdapter.updateItems(newTypes);
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onExpressionTypesFailed(ExpressionTypeErrorEventArgs event) {
        MLog.info(TAG, "onExpressionTypeError ");
        // On failure the status fragment is removed and the pager keeps whatever types it already
        // had.
        removeStatusFragment();
    }

    private class FilterStickerPagerAdapter extends FixedFragmentStatePagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

        /**
         * This is the adapter's private copy of the types, separate from expressionTypes.
         */
        private ArrayList<ExpressionTypeInfo> items = new ArrayList<>();

        FilterStickerPagerAdapter(FragmentManager fm, ArrayList<ExpressionTypeInfo> filterTypes) {
            super(fm);
            if (filterTypes != null)
                items.addAll(filterTypes);
        }

        /**
         * A null list keeps the current items, but the pager and tab strip are still refreshed.
         */
        public void updateItems(List<ExpressionTypeInfo> types) {
            if (types != null) {
                items.clear();
                items.addAll(types);
            }
            notifyDataSetChanged();
            // The tab strip rebuilds its tabs separately from the pager, so it needs its own
            // notification.
            tabStrip.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Falls back to a blank Fragment when items is empty.
            if (items.size() != 0) {
                Bundle bundle = new Bundle();
                // Each page fragment receives the type's id in its arguments under "type_key".
                bundle.putString("type_key", items.get(position).id);
                fragment = ExpressionComponent.newInstance(bundle);
            } else {
                fragment = new Fragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).name;
        }

        /**
         * Saved adapter state is ignored, because this override does not call the superclass.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public View getPageViewLayout(int position) {
            if (null != items && items.size() > 0) {
                // The tab at currentPosition is built with the selected icon. With no items, no
                // view is returned.
                return createTabView(items.get(position), position == currentPosition);
            }
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the click callback and the pager's views. Emptying expressionTypes makes the
        // decorator's size check skip any later icon binding.
        if (tabStrip != null) {
            tabStrip.setOnClickCallBack(null);
        }
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
        expressionTypes.clear();
    }

    /**
     * Inflates a fresh tab layout for every call and binds its icon.
     */
    private View createTabView(ExpressionTypeInfo expressionTypeInfo, boolean scale) {
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_expression_tab, null, false);
        bindTabIcon(view, expressionTypeInfo, scale);
        return view;
    }

    private void bindTabIcon(View view, ExpressionTypeInfo expressionTypeInfo, boolean scale) {
        ImageView imageView = (ImageView) view.findViewById(R.id.image_icon);
        // A false value loads imgUrlUnSelected, and a true value loads imgUrlSelected.
        if (!scale) {
            ImageLoader2.loadImage(expressionTypeInfo.imgUrlUnSelected, imageView);
        } else {
            ImageLoader2.loadImage(expressionTypeInfo.imgUrlSelected, imageView);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This posts on every dismissal, whether the user touched outside or the dialog was closed
        // from code.
        PluginBus.INSTANCE.get().post(new FlagEventArgs(false));
    }

    @Override
    public void onEventBind() {
        super.onEventBind();
        // The binder is created once and reused. Its bound flag makes a repeated onEventBind
        // without an unbind in between do nothing.
        if (null == eventBinder) {
            eventBinder = new ExpressionContainerBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        if (null != eventBinder) {
            // Disposing the subscriptions stops the two @BusEvent handlers from being called until
            // the next onEventBind.
            eventBinder.unBindEvent();
        }
    }
}
