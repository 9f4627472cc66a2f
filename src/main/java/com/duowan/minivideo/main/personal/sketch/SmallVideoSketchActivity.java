/*
 * Hosts the draft-box list fragment and drives its edit mode from a title-bar check box and a
 * bottom bar of select-all, cancel and delete controls. onCreate builds the fragment first and
 * then wires the title bar, whose check box listener switches between showEditMode and
 * showNormalMode. The activity also serves as the fragment's SketchView. The fragment reports
 * selected counts, select-mode changes and edit-button visibility back to it, and the activity
 * forwards user actions through the fragment's SketchManager methods, always with the tag
 * "tag_my_sketch_video".
 */
package com.duowan.minivideo.main.personal.sketch;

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

import com.duowan.basesdk.util.StatusBarUtil;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.dfragment.OkCancelDialogFragment;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.widget.TitleBarView;
import com.yy.mobile.util.StringUtils;

/**
 * 草稿箱
 */
public class SmallVideoSketchActivity extends BaseActivity implements View.OnClickListener, SketchView {

    private CheckBox selectAllCheckBox;
    private TextView cancelButton;
    private TextView deleteButton;
    private LinearLayout bottomContainer;

    private CheckBox titleRightCheckBox;
    private TitleBarView titleBar;
    SmallVideoSketchFragment fragment;

    /**
     * Filled with the selected count, so 3 gives "删除(3)"; both showEditMode and
     * onSelectedCountChanged format it.
     */
    private String deleteTextFormat = "删除(%d)";

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SmallVideoSketchActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, Color.parseColor("#181224"));
        setContentView(R.layout.activity_sketch_small_video);
        // initViews must run before initTitleBar because the title setup ends in showNormalMode,
        // which uses bottomContainer and the fragment created there, and the check box listeners
        // call into that fragment.
        initViews();
        initTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        bottomContainer = findViewById(R.id.ll_contaier_btn);
        // swallow clicks so they do not reach the list below
        bottomContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

            }
        });
        initFragment();
    }

    private void initFragment() {
        fragment = SmallVideoSketchFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        /**传入参数*/
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Extras from the launching intent become the fragment's arguments, so they are in
            // place before the fragment is attached.
            fragment.setArguments(getIntent().getExtras());
        }
        // commitAllowingStateLoss does not throw if state was already saved, and the commit runs
        // asynchronously, so setSketchView below may reach a fragment that is not yet attached.
        fragmentManager.beginTransaction().replace(R.id.small_sketch_video_fragment, fragment, "small_video_sketch_fragment").commitAllowingStateLoss();
        fragment.setSketchView(this);
    }

    private void initTitleBar() {
        cancelButton = findViewById(R.id.btn_cancel_select);
        cancelButton.setOnClickListener(this);
        deleteButton = findViewById(R.id.btn_del_selected);
        deleteButton.setOnClickListener(this);
        selectAllCheckBox = findViewById(R.id.chk_select_all);
        // Toggling select-all flips its label between 取消全选 and 全选 and tells the fragment to select
        // or clear every item.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    selectAllCheckBox.setText("取消全选");
                } else {
                    selectAllCheckBox.setText("全选");
                }
                fragment.selectAll("tag_my_sketch_video", isChecked);
            }
        });
        // Sets the initial unchecked state; the listener fires only if this actually changes the
        // checked state.
        selectAllCheckBox.setChecked(false);

        setupTitleRightCheckBox();
    }

    @Override
    public void onClick(final View v) {
        // The fragment is used through its SketchManager interface, and the dialog listener below
        // captures this reference.
        final SketchManager manager = fragment;
        if (v.getId() == R.id.btn_cancel_select) {
            // Unchecking the title box fires its listener, which runs showNormalMode; exitEditMode
            // is then also called here directly, so it runs even if the box was already unchecked.
            titleRightCheckBox.setChecked(false);
            manager.exitEditMode("tag_my_sketch_video");
        } else if (v.getId() == R.id.btn_del_selected) {
            // Deletion happens only when the dialog is confirmed; cancelling does nothing.
            OkCancelDialogFragment.show("是否删除所选视频?", "确认", "取消", true, true, new OkCancelDialogFragment.OkCancelListener() {
                @Override
                public void onOk() {
                    // 删除选中
                    manager.deleteSelected("tag_my_sketch_video");
                }

                @Override
                public void onCancel() {
                }
            }, getSupportFragmentManager());
        }
    }

    private void setupTitleRightCheckBox() {
        // Hides the left button and shows the right layout that holds the edit/done check box.
        titleBar.setTitle("草稿箱")
                .setLeftButton(false, View.GONE)
                .setRightLayoutVisibility(View.VISIBLE);
        titleRightCheckBox = findViewById(R.id.chk_title_right);
        titleRightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Every toggle clears select-all, and if it was checked, its own listener then
                // tells the fragment to deselect all.
                selectAllCheckBox.setChecked(false);
                if (isChecked) {
                    showEditMode();
                } else {
                    showNormalMode();
                }
            }
        });

        // Starts in normal mode; titleRightCheckBox must already be assigned because
        // showNormalMode sets its text.
        showNormalMode();
    }

    private void showEditMode() {
        bottomContainer.setVisibility(View.VISIBLE);

        // Edit mode opens with nothing selected, so the delete button starts as "删除(0)", not
        // clickable, in the dimmed colour used for zero selections.
        deleteButton.setText(String.format(deleteTextFormat, 0));
        deleteButton.setClickable(false);
        deleteButton.setTextColor(Color.parseColor("#4cffffff"));

        titleRightCheckBox.setText("完成");
        // Both calls clear the check box background while it reads 完成.
        titleRightCheckBox.setBackgroundDrawable(null);
        titleRightCheckBox.setBackgroundResource(0);
        fragment.enterEditMode("tag_my_sketch_video");

        // The clicked tag counts as true when unset; onSelectModeChanged stores false before
        // checking the box, and this resets it to true once edit mode is shown.
        boolean state = true;
        if (titleRightCheckBox.getTag(R.id.video_sketch_checkbox_clicked) != null) {
            state = (boolean) titleRightCheckBox.getTag(R.id.video_sketch_checkbox_clicked);
        }
        if (!state) {
            titleRightCheckBox.setTag(R.id.video_sketch_checkbox_clicked, true);
        }
    }

    private void showNormalMode() {
        bottomContainer.setVisibility(View.GONE);
        // Clearing select-all also makes its listener deselect all in the fragment if it was
        // checked.
        selectAllCheckBox.setChecked(false);

        titleRightCheckBox.setVisibility(View.VISIBLE);
        titleRightCheckBox.setText("编辑");
        final SketchManager manager = fragment;
        // Guards the case where no fragment has been created yet.
        if (null != manager) {
            manager.exitEditMode("tag_my_sketch_video");
        }
    }

    @Override
    public void onSelectedCountChanged(final String tag, final int selectedItemCount, final boolean isAsyncUploading) {
        // Only the count decides the button state: zero disables and dims it as "删除(0)", while 2,
        // for example, makes it clickable, yellow and "删除(2)".
        if (selectedItemCount == 0) {
            deleteButton.setClickable(false);
            deleteButton.setTextColor(Color.parseColor("#4cffffff"));
            deleteButton.setText(String.format(deleteTextFormat, 0));
        } else {
            deleteButton.setClickable(true);
            deleteButton.setTextColor(Color.parseColor("#fff222"));
            deleteButton.setText(String.format(deleteTextFormat, selectedItemCount));
        }
    }

    @Override
    public void onSelectModeChanged(final String tag, final boolean isSelectedMode) {
        // Checking the title box fires its listener and so runs showEditMode, which enters edit
        // mode in the fragment; the null check covers callbacks that arrive before
        // setupTitleRightCheckBox has run.
        if (titleRightCheckBox != null) {
            if (isSelectedMode) {
                titleRightCheckBox.setTag(R.id.video_sketch_checkbox_clicked, false);
                titleRightCheckBox.setChecked(true);
            } else {
                titleRightCheckBox.setChecked(false);
            }
        }
    }

    @Override
    public void onEditButtonVisibilityChanged(final String tag, final boolean isShow) {
        // Only the tag for this list changes the visibility of the edit check box.
        if (StringUtils.equal("tag_my_sketch_video", tag) && titleRightCheckBox != null) {
            if (isShow) {
                titleRightCheckBox.setVisibility(View.VISIBLE);
            } else {
                titleRightCheckBox.setVisibility(View.GONE);
            }
        }
    }

}
