/*
 * Lets the user pick a province and then a city from one list, and returns the choice to the
 * caller. A single adapter serves both levels and switches on showingProvinces. Tapping a province
 * row flips the adapter to that province's cities. Tapping a city row puts the names and numeric
 * ids into the result intent and closes the screen. The hardware back key and the title-bar back
 * button both go through goBack, which steps from cities back to provinces before it closes
 * anything.
 */
package com.duowan.minivideo.main.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.main.R;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.provincecity.Province;
import com.yy.mobile.util.provincecity.ProvinceCityUtil;

import java.util.List;

public class SelectProvinceCityActivity extends BaseActivity {

    private class ProvinceCityAdapter extends BaseAdapter {

        /**
         * Public so the activity's goBack can switch the list back to provinces; every adapter
         * method branches on it.
         */
        public boolean showingProvinces = true;
        /**
         * Index into provinces of the last tapped province row; only read while showingProvinces
         * is false.
         */
        private int selectedProvinceIndex = 0;

        private List<Province> provinces;
        private Context context;

        ProvinceCityAdapter(Context context, List<Province> provinces) {
            this.context = context;
            this.provinces = provinces;
        }

        @Override
        public int getCount() {
            if (showingProvinces) {
                return provinces.size();
            } else {
                // In city mode the count is the chosen province's city total, e.g. a province with
                // 11 cities gives 11 rows.
                return provinces.get(selectedProvinceIndex).getCityList().size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (showingProvinces) {
                // Items are plain name strings, which getView shows through toString.
                return provinces.get(position).getName();
            } else {
                return provinces.get(selectedProvinceIndex).getCityList().get(position).getName();
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater;
            // Prefers the stored context for inflating, falls back to the parent's, and returns no
            // row when neither exists.
            if (context == null) {
                if (parent == null) {
                    return null;
                } else {
                    inflater = LayoutInflater.from(parent.getContext());
                }
            } else {
                inflater = LayoutInflater.from(context);
            }

            if (convertView == null) {
                ViewHolder holder = new ViewHolder();

                // Inflated without a parent, and the holder is cached in the tag so recycled rows
                // skip the findViewById lookups.
                convertView = inflater.inflate(R.layout.layout_select_province_city_item, null);
                holder.nameView = convertView.findViewById(R.id.item_name);
                holder.iconView = convertView.findViewById(R.id.item_icon);

                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            // INVISIBLE rather than GONE keeps the icon's space, so names line up the same way in
            // both modes.
            holder.iconView.setVisibility(showingProvinces ? View.VISIBLE : View.INVISIBLE);
            holder.nameView.setText(getItem(position).toString());

            // The listener is set again on every bind, capturing the current position, so a
            // recycled row never acts on the position it had before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showingProvinces) {
                        showingProvinces = false;
                        // E.g. tapping the third province row stores index 2, and the refresh then
                        // redraws the list as that province's cities.
                        selectedProvinceIndex = position;
                        notifyDataSetChanged();
                    } else {
                        // Bounds check on both indexes; if it fails no result is set, but the
                        // screen still closes below.
                        if (selectedProvinceIndex < provinces.size() && position < provinces.get(selectedProvinceIndex).getCityList().size()) {
                            Intent intent = new Intent();
                            intent.putExtra("selected_province_str", provinces.get(selectedProvinceIndex).getName());
                            intent.putExtra("selected_province_int", Integer.parseInt(provinces.get(selectedProvinceIndex).getId()));
                            intent.putExtra("selected_city_str", provinces.get(selectedProvinceIndex).getCityList().get(position).getName());
                            intent.putExtra("selected_city_int", Integer.parseInt(provinces.get(selectedProvinceIndex).getCityList().get(position).getId()));
                            // Callers receive result code 1 together with the four extras.
                            setResult(1, intent);
                        }
                        finish();
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {
            TextView nameView;
            View iconView;
        }
    }

    private ProvinceCityAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made transparent before setContentView so the layout draws behind the status bar.
        ScreenUtils.setTransparentStatusBar(this);

        setContentView(R.layout.layout_select_province_city);

        ListView list_province = findViewById(R.id.lv_province);
        // The province list is loaded once here and shared by both levels of the list.
        adapter = new ProvinceCityAdapter(this, ProvinceCityUtil.instance(this).getProvinces());
        list_province.setAdapter(adapter);

        SimpleTitleBar fragmentHeader = findViewById(R.id.title_bar);
        fragmentHeader.setLeftBtn(R.drawable.ic_back, view -> goBack());
        fragmentHeader.setBg(R.color.bg_mine);
        fragmentHeader.setTitlte("选择所在地", Color.parseColor("#ffffff"));
    }

    // From the city list, going back returns to the province list; from the province list it closes.
    public void goBack() {
        if (adapter.showingProvinces) {
            finish();
        }
        else
        {
            adapter.showingProvinces = true;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Only the back key is routed to goBack.
            case KeyEvent.KEYCODE_BACK:
                goBack();
                break;
        }

        // Returns true for every key, so each key event counts as handled here.
        return true;
    }
}
