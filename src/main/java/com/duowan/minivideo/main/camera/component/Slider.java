/*
 * Icon with a seek bar that can be shown or hidden. Tapping the icon shows or hides the bar and
 * its background. Every progress change, whether from the user or from setValue, becomes a
 * SliderEvent holding the component id, "onSlide" and progress / 100, which is serialized to JSON
 * and passed to the EventCallback. The enable state picks the normal or disabled icon and locks or
 * unlocks both the icon and the bar.
 */
package com.duowan.minivideo.main.camera.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.minivideo.json.JsonUtils;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateEvent;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

public class Slider extends DynamicBaseComponent {
    private ImageView buttonImage;
    private TextView titleView;
    private EventCallback eventCallback;
    private SeekBar seekBar;
    private View sliderBg;
    private String normalIconUrl;
    private String disableIconUrl;
    private float minValue = 0.0f;
    private float maxValue = 0.0f;
    private float value = 0.0f;
    /**
     * 1 means enabled and 0 disabled; the icon setters load only the URL that matches this state.
     */
    private int enableState = 1;

    /**
     * Copied into each event so the receiver can tell which slider fired.
     */
    public int componentId = 0;

    public interface EventCallback {
        void onEvent(String event);
    }

    @DontProguardClass
    public static class ComponentEvent {
        int id;
        String event;
        /**
         * A float here, unlike the string value in the button event, because it carries the slider
         * fraction.
         */
        float value;
    }

    @DontProguardClass
    public static class SliderEvent {
        int event;
        ComponentEvent component;
    }

    public void setOnEventCallback(EventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public Slider(Context context) {
        super(context);
        initView(context);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Slider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.lua_slider_layout, this);
        buttonImage = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);
        seekBar = findViewById(R.id.normal_seekbar);
        sliderBg = findViewById(R.id.slider_bg_view);

        buttonImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle looks only at the bar's visibility, and the background is set to
                // match it.
                if (seekBar.getVisibility() == View.VISIBLE) {
                    seekBar.setVisibility(View.INVISIBLE);
                    sliderBg.setVisibility(View.INVISIBLE);
                } else {
                    seekBar.setVisibility(View.VISIBLE);
                    sliderBg.setVisibility(View.VISIBLE);
                }
            }
        });
        // Rotated 180 degrees, so the bar fills from the opposite end to the default.
        seekBar.setRotation(180);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ComponentEvent componentEvent = new ComponentEvent();
                componentEvent.id = componentId;
                componentEvent.event = "onSlide";
                // Progress is divided by 100, so 37 sends 0.37 and 100 sends 1.0.
                componentEvent.value = progress / 100.0f;

                SliderEvent sliderEvent = new SliderEvent();
                sliderEvent.event = LuaUITemplateEvent.TEMPLATE_SENDEVENT;
                sliderEvent.component = componentEvent;
                String jsonEvent = JsonUtils.toJson(sliderEvent);
                // fromUser is not checked, so a change made by setValue also sends an event when a
                // callback is set.
                if (eventCallback != null) {
                    eventCallback.onEvent(jsonEvent);
                    MLog.info("Slider", "jsonEvent ：" + jsonEvent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void setIcon(String url) {
        // A blank URL leaves the current image in place.
        if (BlankUtil.isBlank(url)) {
            return;
        }
        ImageLoader2.load(url, buttonImage);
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
        if (enabled == 0) {
            // Disables this view, buttonImage and the seek bar so the slider cannot be toggled
            // or dragged.
            setEnabled(false);
            setClickable(false);
            buttonImage.setEnabled(false);
            seekBar.setEnabled(false);
            setIcon(disableIconUrl);
        } else {
            setEnabled(true);
            setClickable(true);
            buttonImage.setEnabled(true);
            seekBar.setEnabled(true);
            setIcon(normalIconUrl);
        }
    }


    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Hides the bar without changing its progress, so reopening it shows the previous value.
     */
    public void hideSlider() {
        seekBar.setVisibility(View.INVISIBLE);
        sliderBg.setVisibility(View.INVISIBLE);
    }

    public void setValue(float value) {
        this.value = value;
        // Example: 0.456 becomes progress 45, because the cast truncates; when this changes the
        // progress, onProgressChanged fires and sends an event.
        seekBar.setProgress((int) (value * 100));
    }


    @Override
    public void reset() {
        super.reset();
        // Reset only hides the bar; the progress and the enable state stay as they were.
        hideSlider();
    }
}
