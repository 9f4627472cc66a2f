/*
 * Shows an icon and a title for a dynamically built button and reports taps in two ways. A tap on
 * the whole view builds a ButtonEvent from the component id and "onClick", serializes it to JSON
 * and hands it to the EventCallback. A tap on the icon calls the ClickListener directly. The
 * enable state decides whether the normal or the disabled icon URL is loaded, and the icon setters
 * load only when the state matches, so the setters and setEnable can be called in any order.
 */
package com.duowan.minivideo.main.camera.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.minivideo.json.JsonUtils;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateEvent;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

public class Button extends DynamicBaseComponent implements View.OnClickListener {
    private ImageView buttonImage;
    private TextView titleView;
    private EventCallback eventCallback;
    private ClickListener clickListener;
    private String normalIconUrl;
    private String disableIconUrl;
    /**
     * 1 means enabled and 0 disabled; it starts enabled, so setNormalIconUrl loads its image at
     * once.
     */
    private int enableState = 1;
    /**
     * Copied into each outgoing event so the receiver can tell which component fired.
     */
    public int componentId = 0;

    public interface EventCallback {
        void onEvent(String event);
    }

    public interface ClickListener {
        void onButtonClick();
    }

    /**
     * The field names form the JSON keys sent to the callback; onClick leaves value unset.
     */
    @DontProguardClass
    public static class ComponentEvent {
        int id;
        String event;
        String value;
    }

    @DontProguardClass
    public static class ButtonEvent {
        int event;
        ComponentEvent component;
    }

    public void setOnButtonClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnEventCallback(EventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public Button(Context context) {
        super(context);
        initView(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.lua_button_layout, this);
        buttonImage = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);
        setOnClickListener(this);

        // The icon has its own listener, so taps on it go to ClickListener and do not reach the
        // JSON-producing onClick of the outer view.
        buttonImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onButtonClick();
            }
        });
    }

    private void setIcon(String url) {
        // A blank URL keeps whatever image is currently shown.
        if (BlankUtil.isBlank(url)) {
            return;
        }
        ImageLoader2.load(url, buttonImage);
    }

    public void setDrawableResource(int drawableId) {
        buttonImage.setImageResource(drawableId);
    }

    public void setNormalIconUrl(String path) {
        this.normalIconUrl = path;
        if (enableState == 1) {
            setIcon(normalIconUrl);
        }
    }

    public void setDisableIconUrl(String path) {
        this.disableIconUrl = path;
        if (enableState == 0) {
            setIcon(disableIconUrl);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setEnable(int enabled) {
        this.enableState = enabled;
        // Any value other than 0 counts as enabled.
        if (enabled == 0) {
            buttonImage.setEnabled(false);
            buttonImage.setClickable(false);
            setIcon(disableIconUrl);
        } else {
            buttonImage.setEnabled(true);
            buttonImage.setClickable(true);
            setIcon(normalIconUrl);
        }
    }

    @Override
    public void onClick(View view) {
        ComponentEvent componentEvent = new ComponentEvent();
        componentEvent.id = componentId;
        componentEvent.event = "onClick";

        ButtonEvent buttonEvent = new ButtonEvent();
        buttonEvent.event = LuaUITemplateEvent.TEMPLATE_SENDEVENT;
        buttonEvent.component = componentEvent;
        String jsonEvent = JsonUtils.toJson(buttonEvent);
        // Without an EventCallback the event is built and then discarded.
        if (eventCallback != null) {
            eventCallback.onEvent(jsonEvent);
            MLog.info("Button", "jsonEvent ：" + jsonEvent);
        }
    }
}
