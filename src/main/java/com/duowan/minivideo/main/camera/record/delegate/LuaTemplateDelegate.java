/*
 * Builds a dynamic control panel, inside the record_right_panel layout of the host view, from a
 * JSON template sent by Lua. The template listener is registered in the constructor. It parses the
 * toolsPanel entries on the calling thread and posts the view work to a main-looper Handler: first
 * clearing the panel, then adding one Button or Slider per entry, then reattaching the preview
 * button. Because the Handler runs posts in order, the clear always comes before the new views.
 * Each control reports user input as a JSON string to RecordPresenter.setGameConfig for
 * model.currentGameID.
 */
package com.duowan.minivideo.main.camera.record.delegate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.duowan.minivideo.json.JsonUtils;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.component.Button;
import com.duowan.minivideo.main.camera.component.DynamicBaseComponent;
import com.duowan.minivideo.main.camera.component.Slider;
import com.duowan.minivideo.main.camera.record.component.preview.RecordPreviewComponent;
import com.duowan.minivideo.main.camera.record.presenter.RecordPresenter;
import com.duowan.minivideo.main.camera.record.lua.LuaCallBackManager;
import com.duowan.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateEvent;
import com.duowan.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateListener;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LuaTemplateDelegate implements EventCompat {
    private LinearLayout panel;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Controls built from the current template, kept so that refreshComponents can reset them; the
     * list is cleared on each template init.
     */
    private List<DynamicBaseComponent> components = new ArrayList<>();
    private RecordModel model;
    private RecordPresenter callback;
    private LuaCallBackManager callBackManager;
    private Context context;
    private LuaUITemplateListener templateListener = new LuaUITemplateListener() {
        @Override
        protected void onTemplateInit(String json) {
            // Posted before any createComponent post, so the old views are removed before the new
            // ones are added.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    panel.removeAllViews();
                    components.clear();
                }
            });
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(json).getAsJsonObject();
            // Each panel is parsed in its own try block, so an error in rootPanel does not stop
            // toolsPanel. An error partway through toolsPanel keeps the controls already queued
            // and skips the rest.
            try {
                //parse rootPanel
                JsonArray rootPanels = jsonObject.getAsJsonArray("rootPanel");
                for (JsonElement item : rootPanels) {
                    if (item != null && item.getAsJsonObject() != null) {
                        JsonElement component = item.getAsJsonObject().getAsJsonPrimitive("component");
                        component.getAsString();
                    }
                }
            } catch (Exception e) {
                MLog.error("LuaTemplateDelegate", "parse rootPanel error :" + e);
            }

            try {
                //parse toolsPanel
                JsonArray toolsPanel = jsonObject.getAsJsonArray("toolsPanel");
                for (JsonElement item : toolsPanel) {
                    if (item != null && item.getAsJsonObject() != null) {
                        JsonElement component = item.getAsJsonObject().getAsJsonPrimitive("component");
                        String name = component.getAsString();
                        createComponent(name, item.getAsJsonObject().toString(), panel);
                    }
                }
            } catch (Exception e) {
                MLog.error("LuaTemplateDelegate", "parse toolsPanel error :" + e);
            }
            // Queued after all the control posts, so this runs once the new controls are in the
            // panel; RecordPreviewComponent is expected to be registered.
            handler.post(() -> {
                RecordPreviewComponent component = (RecordPreviewComponent) model.recordComponentManager.getComponent("RecordPreviewComponent");
                component.attachButtonToGame();
            });
        }

        @Override
        protected void onTemplateUpdate(LuaUITemplateEvent.TemplateUpdate update) {
        }

        @Override
        protected void onTemplateDestroy(LuaUITemplateEvent.TemplateDestroy destroy) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Views are cleared here, but the components list keeps its entries until the
                    // next template init.
                    panel.removeAllViews();
                    if(model.recordComponentManager.getComponent("RecordPreviewComponent") != null) {
                        RecordPreviewComponent component = (RecordPreviewComponent) model.recordComponentManager.getComponent("RecordPreviewComponent");
                        component.attachButtonToGame();
                    }

                }
            });
        }
    };

    public LuaTemplateDelegate(RecordModel model, RecordPresenter callback, LuaCallBackManager callBackManager, View panelHoster, Context context) {
        this.model = model;
        this.callback = callback;
        this.callBackManager = callBackManager;
        this.callBackManager.addListener(templateListener);
        this.context = context;
        initPanel(panelHoster);
        onEventBind();
    }

    private void initPanel(View panelHoster) {
        panel = (LinearLayout) panelHoster.findViewById(R.id.record_right_panel);
    }

    public void onShow() {

    }

    public void destroy() {
        // A null token removes every pending post, including any queued control creation and
        // preview reattach.
        handler.removeCallbacksAndMessages(null);
        onEventUnBind();
    }

    public void addView(View v) {
        panel.addView(v);
    }

    /**
     * Component names other than Button and Slider are ignored.
     */
    private void createComponent(String name, String json, ViewGroup panel) {
        if (name.equals("Button")) {
            createButton(panel, json);
        } else if (name.equals("Slider")) {
            createSlider(panel, json);
        }
    }

    private void createButton(ViewGroup panel, String json) {
        // The JSON is decoded on the caller's thread; only view creation and insertion run on the
        // main thread.
        LuaUITemplateEvent.Button data = JsonUtils.fromJson(json, LuaUITemplateEvent.Button.class);
        handler.post(() -> {
            Button button = new Button(context);
            button.componentId = data.id;
            button.setDisableIconUrl(getBaseUrl() + data.disableIcon);
            button.setNormalIconUrl(getBaseUrl() + data.normalIcon);
            button.setTitle(data.title);
            button.setEnable(data.enable);
            // The lambda reads currentGameID when the control fires, not when it is built.
            button.setOnEventCallback(jsonString -> callback.setGameConfig(model.currentGameID, jsonString));
            panel.addView(button);
            components.add(button);
        });
    }

    private void createSlider(ViewGroup panel, String json) {
        LuaUITemplateEvent.Slider data = JsonUtils.fromJson(json, LuaUITemplateEvent.Slider.class);
        handler.post(() -> {
            Slider slider = new Slider(context);
            slider.componentId = data.id;
            slider.setDisableIconUrl(getBaseUrl() + data.disableIcon);
            slider.setNormalIconUrl(getBaseUrl() + data.normalIcon);
            slider.setMaxValue(data.maxValue);
            slider.setMinValue(data.minValue);
            slider.setValue(data.value);
            slider.setTitle(data.title);
            slider.setEnable(data.enable);
            slider.setOnEventCallback(jsonString -> callback.setGameConfig(model.currentGameID, jsonString));
            panel.addView(slider);
            components.add(slider);
        });
    }

    /**
     * Icon names are resolved against the directory that holds mExpressionPath. For example,
     * /x/y/z gives /x/y/, so an icon named i becomes /x/y/i.
     */
    private String getBaseUrl() {
        File file = new File(model.mExpressionPath);
        return file.getParent() + "/";
    }

    @Override
    public void onEventBind() {

    }

    @Override
    public void onEventUnBind() {

    }

    /**
     * Clears the panel directly rather than through the Handler, so it must be called on the main
     * thread. The components list is left as is, and RecordPreviewComponent must be registered.
     */
    public void refresh() {
        if (panel != null) {
            panel.removeAllViews();
            RecordPreviewComponent component = (RecordPreviewComponent) model.recordComponentManager.getComponent("RecordPreviewComponent");
            component.attachButtonToGame();
        }
    }

    /**
     * Resets every control built since the last template init.
     */
    public void refreshComponents() {
        for (DynamicBaseComponent component : components) {
            component.reset();
        }
    }

    public void onHide() {

    }


}
