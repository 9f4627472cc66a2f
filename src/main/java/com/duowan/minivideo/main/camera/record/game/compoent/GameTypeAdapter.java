/*
 * Pager adapter that makes one GameTypeComponent page for each game group and builds the custom
 * tab views for PagerSlidingTabStrip. It keeps its own list of groups and the per-type item map.
 * It passes itself to each page as DataSource2, so a page pulls its items by type id when it
 * builds its view. setData replaces both and calls notifyDataSetChanged. Tab selection is stored
 * on the GameGroupItem objects and redrawn through updateTabSelection.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.game.data.GameGroupItem;
import com.duowan.minivideo.main.camera.record.game.data.GameItem;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

public class GameTypeAdapter extends FixedFragmentStatePagerAdapter implements GameTypeComponent.DataSource2, PagerSlidingTabStrip.CustomTabProvider {

    /**
     * A separate list, so the page count changes only through the constructor or setData and not
     * when the caller's list changes.
     */
    private List<GameGroupItem> types = new ArrayList<>();
    /**
     * Item lists keyed by type id, the same value a group gives through getIndex. It is null until
     * setData is first called.
     */
    private SparseArray<List<GameItem>> itemsByType;
    private Context context;

    public GameTypeAdapter(Context context, FragmentManager fm, List<GameGroupItem> datas) {
        super(fm);
        this.context = context;
        if (datas != null) {
            types.addAll(datas);
        }
    }

    /**
     * A null group list keeps the old groups but still replaces the map, so pages built afterwards
     * read the new items.
     */
    public void setData(List<GameGroupItem> datas, SparseArray<List<GameItem>> map) {
        MLog.info("GameTypeAdapter", "setDatas mGameItemSparseArray:" + map);
        itemsByType = map;
        if (datas != null) {
            types.clear();
            types.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // The name and type id go into the page's arguments, and the page reads them in
        // onCreateView. With no groups, a blank Fragment is returned instead.
        if (types.size() != 0) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_TYPE_NAME", types.get(position).getGroupName());
            bundle.putInt("KEY_TYPE_ID", types.get(position).getIndex());
            GameTypeComponent gameTypeComponent = GameTypeComponent.newInstance(bundle);
            gameTypeComponent.setDataSource(this);
            return gameTypeComponent;
        } else {
            return new Fragment();
        }
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return types.get(position).getGroupName();
    }


    /**
     * The empty override ignores saved state handed back by the pager, so pages are built fresh
     * through getItem.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public View getPageViewLayout(int position) {
        // Returns null when there are no groups to show.
        if (types == null || types.size() <= 0) {
            return null;
        }
        return createTabView(types.get(position));
    }

    private View createTabView(GameGroupItem song) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_game_tab, null, false);
        bindTab(rootView, song);
        return rootView;
    }

    private void bindTab(View rootView, GameGroupItem song) {
        TextView tabText = rootView.findViewById(R.id.tv_tab_name);
        String text = song.getGroupName();
        tabText.setText(text);
        // The tab's text colour depends only on the group's selected flag.
        if (song.isSelected()) {
            tabText.setTextColor(Color.parseColor("#01FCBE"));
        } else {
            tabText.setTextColor(Color.parseColor("#AAFFFFFF"));
        }
    }


    public void updateTabSelection(View child, int position, boolean selected) {
        // Indexes outside the list are ignored. The flag is written to the group object, so tab
        // views built later by createTabView show the same state.
        if (!FP.empty(types) && position >= 0 && position < types.size()) {
            GameGroupItem type = types.get(position);
            type.setSelected(selected);
            bindTab(child, type);
        }
    }

    @Override
    public List<GameItem> getItems(int typeid) {
        // Returns null when no map has been set or when the type is absent. The page treats null
        // the same as an empty list.
        return itemsByType == null ? null : itemsByType.get(typeid);
    }
}
