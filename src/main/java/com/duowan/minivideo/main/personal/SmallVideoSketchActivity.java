/*
 * Hosts the drafts fragment and a title-bar checkbox that toggles an edit mode for selecting and
 * deleting drafts. The activity forwards show, hide, select-all and delete actions to
 * SmallVideoSketchFragment under the tag "tag_my_sketch_video". The fragment reports back through
 * TagStateCallback: the selected count, the edit checkbox state and its visibility. Order matters:
 * bindViews creates the fragment and binds the bottom-bar views before initTitleBar, whose
 * exitEditMode uses them. Deletion only happens after the ok/cancel dialog is confirmed.
 */
package com.duowan.minivideo.main.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.dfragment.OkCancelDialogFragment;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.personal.sketch.SketchView;
import com.duowan.minivideo.main.personal.sketch.SmallVideoSketchFragment;
import com.duowan.minivideo.main.personal.sketch.TagStateCallback;
import com.duowan.minivideo.widget.TitleBarView;
import com.yy.mobile.util.StringUtils;

public class SmallVideoSketchActivity extends BaseActivity implements View.OnClickListener, TagStateCallback {


    SmallVideoSketchFragment sketchFragment;
    private TitleBarView titleBar;
    private CheckBox selectModeCheckBox;
    private CheckBox selectAllCheckBox;
    private LinearLayout bottomBar;
    private TextView deleteButton;
    private TextView cancelButton;
    /**
     * Delete label; e.g. a count of 3 renders as "删除(3)".
     */
    private String deleteLabelFormat = "删除(%d)";

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SmallVideoSketchActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColorIfSupported(this, Color.parseColor("#181224"));
        setContentView(R.layout.activity_sketch_small_video);
        bindViews();
        initTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void bindViews() {
        titleBar = findViewById(R.id.title_bar);
        bottomBar = findViewById(R.id.ll_contaier_btn);
        // The empty listener makes the bar clickable, so taps on it are consumed rather than
        // reaching views behind it.
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Called before the select-all listener is attached, because that listener uses
        // sketchFragment.
        initFragment();
        cancelButton = findViewById(R.id.btn_cancel_select);
        cancelButton.setOnClickListener(this);
        deleteButton = findViewById(R.id.btn_del_selected);
        deleteButton.setOnClickListener(this);
        selectAllCheckBox = findViewById(R.id.chk_select_all);
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectAllCheckBox.setText("取消全选");
                } else {
                    selectAllCheckBox.setText("全选");
                }
                // Forwards the select-all state to the fragment, which checks or unchecks every
                // draft.
                sketchFragment.onTagChanged("tag_my_sketch_video", isChecked);
            }
        });
        selectAllCheckBox.setChecked(false);
    }

    private void initFragment() {
        sketchFragment = SmallVideoSketchFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        // The launching intent's extras, if any, become the fragment's arguments.
        if (getIntent() != null && getIntent().getExtras() != null)
            sketchFragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss lets the transaction go through even after state has been saved,
        // at the cost of possibly losing it.
        fm.beginTransaction().replace(R.id.small_sketch_video_fragment, sketchFragment,
                "small_video_sketch_fragment").commitAllowingStateLoss();
        // Lets the fragment call back into updateTagCount, setTagChecked and setTagEnabled.
        sketchFragment.setTagStateCallback(this);
    }

    private void initTitleBar() {
        setupTitleRightCheckBox();
    }

    @Override
    public void onClick(View v) {
        // The fragment is driven only through its SketchView interface here.
        SketchView sketchView = sketchFragment;
        if (v.getId() == R.id.btn_cancel_select) {
            // Unchecking fires the title checkbox listener, which runs exitEditMode and hides the
            // bottom bar.
            selectModeCheckBox.setChecked(false);
            sketchView.onTagHidden("tag_my_sketch_video");
        } else if (v.getId() == R.id.btn_del_selected) {
            //先弹确认删除
            OkCancelDialogFragment.showOkCancel("是否删除所选视频?", "确认", "取消", true, true, new OkCancelDialogFragment.OkCancelListener() {
                @Override
                public void onOk() {
                    // Deletion runs only when the dialog is confirmed; onCancel does nothing.
                    sketchView.onTagDeleted("tag_my_sketch_video");
                }

                @Override
                public void onCancel() {

                }
            }, getSupportFragmentManager());
        }
    }

    private void setupTitleRightCheckBox() {
        titleBar.setTitle("草稿箱")
                .setLeftButton(false, View.GONE)
                .setRightButtonVisibility(View.VISIBLE);

        selectModeCheckBox = findViewById(R.id.chk_title_right);
        selectModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //全选按钮根据删除选项变化，需要还原成为非全选状态
                selectAllCheckBox.setChecked(false);
                if (isChecked) { //编辑模式点击
                    enterEditMode();
                } else { //退出编辑模式点击
                    exitEditMode();
                }
            }
        });
        // Starts in view mode; bottomBar and sketchFragment already exist because bindViews ran
        // first.
        exitEditMode();
    }

    private void enterEditMode() {
        bottomBar.setVisibility(View.VISIBLE);
        // Delete starts disabled and dimmed with a count of 0 until the fragment reports a
        // selection through updateTagCount.
        deleteButton.setText(String.format(deleteLabelFormat, 0));
        deleteButton.setClickable(false);
        deleteButton.setTextColor(Color.parseColor("#4cffffff"));
        selectModeCheckBox.setText("完成");
        // Both calls clear the checkbox background, so only the "完成" text shows in edit mode.
        selectModeCheckBox.setBackgroundDrawable(null);
        selectModeCheckBox.setBackgroundResource(0);
        // Tells the fragment to show its per-item selection state.
        sketchFragment.onTagShown("tag_my_sketch_video");
        // A missing tag counts as true. setTagChecked stores false before checking the box, and
        // this resets it to true once edit mode is entered.
        boolean clicked = selectModeCheckBox.getTag(R.id.video_sketch_checkbox_clicked) != null ? (boolean) selectModeCheckBox.getTag(R.id.video_sketch_checkbox_clicked) : true;
        if (!clicked) {
            selectModeCheckBox.setTag(R.id.video_sketch_checkbox_clicked, true);
        }
    }

    private void exitEditMode() {
        bottomBar.setVisibility(View.GONE);
        // Leaving edit mode clears select-all, which also tells the fragment to uncheck
        // everything.
        selectAllCheckBox.setChecked(false);
        selectModeCheckBox.setVisibility(View.VISIBLE);
        selectModeCheckBox.setText("编辑");
        if (sketchFragment != null) {
            sketchFragment.onTagHidden("tag_my_sketch_video");
        }
    }

    @Override
    public void updateTagCount(String tag, int totalCnt, boolean isAllCheck) {
        // Zero selected disables delete and dims it; e.g. a count of 2 enables it, turns the text
        // yellow and shows "删除(2)".
        if (totalCnt == 0) {
            deleteButton.setClickable(false);
            deleteButton.setTextColor(Color.parseColor("#4cffffff"));
            deleteButton.setText(String.format(deleteLabelFormat, 0));
        } else {
            deleteButton.setClickable(true);
            deleteButton.setTextColor(Color.parseColor("#fff222"));
            deleteButton.setText(String.format(deleteLabelFormat, totalCnt));
        }
    }

    @Override
    public void setTagChecked(String tag, boolean checked) {
        if (selectModeCheckBox != null) {
            if (checked) {
                // The flag is stored before setChecked, because setChecked runs the listener, and
                // enterEditMode reads the flag.
                selectModeCheckBox.setTag(R.id.video_sketch_checkbox_clicked, false);
                selectModeCheckBox.setChecked(true);
            } else {
                selectModeCheckBox.setChecked(false);
            }
        }
    }

    @Override
    public void setTagEnabled(String tag, boolean enabled) {
        // Only the drafts tag affects the edit checkbox; other tags are ignored.
        if (StringUtils.equal("tag_my_sketch_video", tag)) {
            if (selectModeCheckBox != null) {
                if (enabled) {
                    selectModeCheckBox.setVisibility(View.VISIBLE);
                } else {
                    selectModeCheckBox.setVisibility(View.GONE);
                }
            }
        }
    }
}
