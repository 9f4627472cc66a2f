/*
 * Base for the recording page's components. ComponentManager hands each one the shared
 * RecordModel, RecordPresenter, activity and itself through the setters, then calls onViewCreated
 * with the root view, which stores it and runs init. Every lifecycle and recording hook is an
 * empty default, so a subclass overrides only the ones it needs. The aliased fields let subclass
 * code use any of several names for one shared object.
 */
package com.duowan.minivideo.main.camera.record.component;

import android.view.View;

import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.duowan.minivideo.main.camera.record.presenter.RecordPresenter;

/**
 * <p>录制页面组件的基类</p>
 *
 * ComponentManager 在 addComponent 时注入 model、presenter、activity 和管理器，然后调用
 * onViewCreated。子类按名称（getName）被管理器保存与查找。
 */
public abstract class BaseRecordComponent {

    /**
     * 录制数据，recordConfig 是同一个对象
     */
    protected RecordModel recordModel;
    /**
     * Always assigned together with recordModel in setRecordModel, so the two never point at
     * different models.
     */
    protected RecordModel recordConfig;

    /**
     * 录制控制，以下几个名称都指向同一个 RecordPresenter
     */
    protected RecordPresenter presenter;
    /**
     * Set only together with presenter in setRecordPresenter; writing one of these five fields
     * anywhere else would make the names disagree.
     */
    protected RecordPresenter recordPresenter;
    protected RecordPresenter playState;
    protected RecordPresenter camera;
    protected RecordPresenter recordView;

    /**
     * 组件管理器，以下几个名称都指向同一个 ComponentManager
     */
    protected ComponentManager componentManager;
    protected ComponentManager recordViewManager;
    protected ComponentManager componentRegistry;

    protected BaseActivity activity;
    protected BaseActivity context;

    /**
     * 录制页面的根布局
     */
    protected View contentView;

    /**
     * 组件名称，默认为 getComponentName
     */
    public String getName() {
        // Overriding getName changes the key the manager stores and finds this component under; by
        // default that key is the simple class name.
        return getComponentName();
    }

    public String getComponentName() {
        return getClass().getSimpleName();
    }

    public void setRecordModel(RecordModel model) {
        this.recordModel = model;
        this.recordConfig = model;
    }

    public void setRecordPresenter(RecordPresenter presenter) {
        this.presenter = presenter;
        this.recordPresenter = presenter;
        this.playState = presenter;
        this.camera = presenter;
        this.recordView = presenter;
    }

    public void setComponentManager(ComponentManager manager) {
        this.componentManager = manager;
        this.recordViewManager = manager;
        this.componentRegistry = manager;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
        this.context = activity;
    }

    /**
     * 组件加入管理器时调用，之后调用 init 绑定控件
     */
    public void onViewCreated(View view) {
        // Stored before init runs, so init and every later hook can reach the root view through
        // contentView.
        this.contentView = view;
        init(view);
    }

    /**
     * Empty by default; subclasses bind their views here.
     */
    public void init(View view) {
    }

    public void onCreate() {
    }

    public void onPostResume() {
    }

    public void onRecordStart() {
    }

    public void onPause() {
    }

    public void onRecordStop() {
    }

    public void onSegmentRecorded() {
    }

    public void onDestroy() {
    }

    public void onActivityResult() {
    }

    /**
     * 录制状态重置（删除全部片段）
     */
    public void onReset() {
    }

    public void onRefresh() {
    }

    public void showButtons() {
    }

    public void onReady() {
    }

    public void onRestore() {
    }

    public void onComponentsRegistered() {
    }

    public void handleRecordStop() {
    }

    public void onRecordPause() {
    }

    public void onRecordReset() {
    }

    public void onResumeRecord() {
    }

    public void onPauseGame() {
    }

    public void onStopGame() {
    }

    public void onShowGame() {
    }

    public void onSegmentDeleted() {
    }
}
