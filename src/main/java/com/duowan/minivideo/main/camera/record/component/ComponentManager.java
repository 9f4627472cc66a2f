/*
 * Keeps the record screen's components in a map keyed by each component's getName(). It gives
 * every component the shared model, presenter and activity, and a back-reference to itself. Then
 * it broadcasts lifecycle and recording callbacks to all of them. Components find their siblings
 * through getComponent using those names. The map is a HashMap, so the order in which components
 * are notified is unspecified and can't be relied on.
 */
package com.duowan.minivideo.main.camera.record.component;

import android.view.View;

import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.duowan.minivideo.main.camera.record.presenter.RecordPresenter;

import java.util.HashMap;

public class ComponentManager {

    /**
     * A second component with an existing name replaces the first in the map, and the replaced one
     * gets no further callbacks.
     */
    private HashMap<String, BaseRecordComponent> components = new HashMap<>();

    private RecordModel model;

    private RecordPresenter presenter;

    private View view;

    private BaseActivity activity;

    /**
     * All four references are fixed here, and every component added later gets these same objects.
     */
    public ComponentManager(RecordModel model,RecordPresenter presenter,View view,BaseActivity activity){
        this.model = model;
        this.presenter = presenter;
        this.view = view;
        this.activity = activity;
    }

    public void addComponent(BaseRecordComponent component) {
        // The component goes into the map first, then is wired, then gets onViewCreated. Its own
        // view setup can therefore use the manager, model and presenter, and it can already be
        // found by name.
        components.put(component.getName(), component);
        component.setComponentManager(this);
        component.setRecordModel(model);
        component.setRecordPresenter(presenter);
        component.setActivity(activity);
        component.onViewCreated(view);
    }

    /**
     * Returns null for an unknown name; callers cast the result to the concrete component class.
     */
    public BaseRecordComponent getComponent(String name) {
        return components.get(name);
    }

    public BaseRecordComponent get(String name) {
        return getComponent(name);
    }

    /**
     * 录制状态重置时通知所有组件
     */
    public void resetComponents() {
        for (BaseRecordComponent c : components.values()) {
            c.onReset();
            c.onRecordReset();
            c.showButtons();
        }
    }

    /**
     * Only empties the map; it calls no component callbacks.
     */
    public void clearComponents() {
        components.clear();
    }

    public void onCreate() {
        for (BaseRecordComponent c : components.values()) {
            c.onCreate();
        }
    }

    public void onPause() {
        for (BaseRecordComponent c : components.values()) {
            c.onPause();
        }
    }


    public void onPostResume() {
        for (BaseRecordComponent c : components.values()) {
            c.onPostResume();
        }
    }


    public void onDestroy() {
        for (BaseRecordComponent c : components.values()) {
            c.onDestroy();
        }
        // After destroy the map is empty, so later broadcasts reach nobody and getComponent
        // returns null.
        clearComponents();
    }


    public void refreshComponents() {
        for (BaseRecordComponent c : components.values()) {
            c.onRefresh();
        }
    }

    public void onRecordStart() {
        for (BaseRecordComponent c : components.values()) {
            c.onRecordStart();
        }
    }

    public void onSegmentRecorded(){
        for (BaseRecordComponent c : components.values()) {
            c.onSegmentRecorded();
        }
    }

    public void onRecordStop(){
        for (BaseRecordComponent c : components.values()) {
            c.onRecordStop();
        }
    }

    public void onSegmentDeleted(){
        for (BaseRecordComponent c : components.values()) {
            c.onSegmentDeleted();
        }
    }

    public void onActivityResult(){
        for (BaseRecordComponent c : components.values()) {
            c.onActivityResult();
        }
    }

    /**
     * Each component gets restore, then resume-record, then ready, before the next component is
     * visited.
     */
    public void restoreComponents(){
        for (BaseRecordComponent c : components.values()) {
            c.onRestore();
            c.onResumeRecord();
            c.onReady();
        }
    }

    /**
     * Gives each component a hook at which getComponent can find every component added so far.
     */
    public void onComponentsRegistered(){
        for (BaseRecordComponent c : components.values()) {
            c.onComponentsRegistered();
        }
    }
}
