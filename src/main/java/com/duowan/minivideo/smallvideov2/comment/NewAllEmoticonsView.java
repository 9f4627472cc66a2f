/*
 * Builds a GridView inside the given layout and fills it on selectTab with one emoji per code
 * point of the chosen range. A tap passes the item's text to insert, which first builds the text
 * the input would hold, lets the interceptor veto it, and only then edits the input's Editable.
 * Until a valid selectTab call the grid has no adapter and shows nothing.
 */
package com.duowan.minivideo.smallvideov2.comment;

import android.app.Activity;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoticon panel under the comment input: a grid of emoji filled into the given layout. A tap
 * inserts the emoji at the cursor unless the input interceptor rejects the resulting text.
 */
public class NewAllEmoticonsView {

    /**
     * Gets the text the input would hold after the insert; true rejects the insert.
     */
    public interface InputInterceptor {
        boolean intercept(String content);
    }

    /**
     * Tabs of the panel; 0 is the emoji of the smileys block (U+1F600 to U+1F64F).
     */
    private static final int[][] TABS = {{0x1F600, 0x1F64F}};
    private static final int COLUMNS = 8;

    private final Activity activity;
    private final EditText input;
    private final View panel;
    private final GridView gridView;
    private InputInterceptor inputInterceptor;
    /**
     * -1 means no tab shown yet, so the first selectTab(0) always builds the grid.
     */
    private int selectedTab = -1;

    public NewAllEmoticonsView(Activity activity, View emoticonLayout, EditText input) {
        this.activity = activity;
        this.input = input;
        this.panel = emoticonLayout;
        this.gridView = new GridView(activity);
        gridView.setNumColumns(COLUMNS);
        gridView.setGravity(Gravity.CENTER);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                insert((String) parent.getItemAtPosition(position));
            }
        });
        // A layout that is not a ViewGroup cannot hold the grid, so no taps ever arrive; the
        // visibility calls still act on it.
        if (emoticonLayout instanceof ViewGroup) {
            ((ViewGroup) emoticonLayout).addView(gridView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Visibility of the layout the panel fills.
     */
    public int getPanelVisibility() {
        return panel != null ? panel.getVisibility() : View.GONE;
    }

    public void setPanelVisibility(int visibility) {
        if (panel != null) {
            panel.setVisibility(visibility);
        }
    }

    public void setInputInterceptor(InputInterceptor inputInterceptor) {
        this.inputInterceptor = inputInterceptor;
    }

    public void selectTab(int tab) {
        // Out-of-range and already shown tabs return early, so reselecting does not rebuild the
        // adapter.
        if (tab < 0 || tab >= TABS.length || tab == selectedTab) {
            return;
        }
        selectedTab = tab;
        List<String> emoji = new ArrayList<>();
        // The range is inclusive: U+1F600 to U+1F64F gives 80 emoji, 10 rows of 8; toChars yields
        // a surrogate pair for these code points, so each item is a two-char String.
        for (int codePoint = TABS[tab][0]; codePoint <= TABS[tab][1]; codePoint++) {
            emoji.add(new String(Character.toChars(codePoint)));
        }
        gridView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, emoji));
    }

    private void insert(String emoji) {
        Editable text = input.getText();
        // getSelectionStart is -1 when the input has no selection, so the insert falls back to
        // position 0; end is lifted to at least start, so a reversed selection becomes an insert
        // at start.
        int start = Math.max(0, input.getSelectionStart());
        int end = Math.max(start, input.getSelectionEnd());
        String result = new StringBuilder(text).replace(start, end, emoji).toString();
        // The interceptor sees the whole text after the insert, e.g. "ab" with the cursor at 1 and
        // an emoji E gives "aEb"; a true answer leaves the input unchanged.
        if (inputInterceptor != null && inputInterceptor.intercept(result)) {
            return;
        }
        text.replace(start, end, emoji);
    }
}
