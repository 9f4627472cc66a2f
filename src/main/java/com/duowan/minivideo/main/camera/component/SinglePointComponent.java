/*
 * Icon button that, when tapped, adds a SinglePointTouchView to a host container so the user can
 * drag a point that steers two effect values. Touch positions come back normalized to [-1, 1].
 * They are clamped, mapped onto per-axis min and max ranges parsed from comma-separated strings,
 * and passed to the ConfigCallback as a map keyed by the first two effect keys. Tapping the icon
 * again removes the touch view, and SelectCallback hears each toggle. setTarget, setEffectKey and
 * the min and max setters must run before the first tap or touch, because the callbacks read those
 * fields directly.
 */
package com.duowan.minivideo.main.camera.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.minivideo.main.R;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SinglePointComponent extends DynamicBaseComponent {
    private ImageView buttonImage;
    private TextView titleView;
    private EventCallback eventCallback;
    private ConfigCallback configCallback;
    private SelectCallback selectCallback;
    private String normalIconUrl;
    private String disableIconUrl;
    private String highlightIconUrl;
    /**
     * Raw comma-separated key string; effectKeys holds its split parts.
     */
    private String effectKey;
    private String valueType;
    private int enableState = 1;
    public int componentId = 0;
    /**
     * Parallel lists built from comma-separated strings: index 0 drives x and index 1 drives y.
     */
    private List<String> effectKeys;
    private List<String> minValues;
    private List<String> maxValues;
    private SinglePointTouchView touchView;
    private ViewGroup targetContainer;
    /**
     * True while the touch view is attached to targetContainer and the highlight icon is shown.
     */
    private boolean expanded = false;

    public interface EventCallback {

    }

    public interface ConfigCallback {
        void onValuesChanged(HashMap<String, Object> effects);
    }

    public interface SelectCallback {
        void onSelect(boolean selected);
    }

    @DontProguardClass
    public static class ComponentEvent {
        int id;
        String event;
        String value;
    }

    @DontProguardClass
    public static class SinglePointEvent {
        int event;
        ComponentEvent component;
    }

    public void setOnEventCallback(EventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public void setOnConfigCallback(ConfigCallback configCallback) {
        this.configCallback = configCallback;
    }

    public void setOnSelectCallback(SelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    public SinglePointComponent(Context context) {
        super(context);
        initView(context);
    }

    public SinglePointComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SinglePointComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    // maps n from [-1, 1] onto [min, max] of the given index
    private float mapValue(float n, int index) {
        // Example: with min 0, max 10 and n = 0.5 the offset is 1.5 * 0.5 * 10 = 7.5, so 7.5 is
        // returned; n = -1 returns min and n = 1 returns max.
        double offset = (1.0f + n) * 0.5 * (StringUtils.safeParseFloat(maxValues.get(index)) - StringUtils.safeParseFloat(minValues.get(index)));
        return (float) (StringUtils.safeParseFloat(minValues.get(index)) + offset);
    }

    private void initView(Context context) {
        inflate(context, R.layout.lua_single_point_layout, this);
        buttonImage = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);

        touchView = new SinglePointTouchView(context);
        touchView.setOnPositionCallback(new SinglePointTouchView.PositionCallback() {
            @Override
            public void onPosition(float x, float y) {
                if (configCallback != null) {
                    // Clamps both axes to [-1, 1], since the touch view reports raw positions that
                    // leave that range when a drag goes past its edges.
                    x = x > 1 ? 1 : x;
                    x = x < -1 ? -1 : x;
                    y = y > 1 ? 1 : y;
                    y = y < -1 ? -1 : y;
                    // With no max values the clamped normalized coordinates are sent unchanged;
                    // with a single range both axes share it.
                    if (maxValues.size() > 0) {
                        x = mapValue(x, 0);
                        if (maxValues.size() > 1) {
                            y = mapValue(y, 1);
                        } else {
                            y = mapValue(y, 0);
                        }
                    }
                    MLog.debug("SinglePointComponent", "onPosition : x = " + x + "y=" + y);
                    HashMap<String, Object> configs = new HashMap<>();

                    // Keys are trimmed, so "a, b" yields a and b; effectKeys must hold at least
                    // two entries.
                    configs.put(effectKeys.get(0).trim(), x);
                    configs.put(effectKeys.get(1).trim(), y);
                    configCallback.onValuesChanged(configs);
                }
            }
        });

        buttonImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle attaches or detaches the same touch view instance, so its marker
                // position carries over between openings.
                expanded = !expanded;
                if (expanded) {
                    targetContainer.addView(touchView);
                    ImageLoader2.load(highlightIconUrl, buttonImage);
                    // The hint appears each time the panel opens and hides itself after three
                    // seconds.
                    touchView.showNotice("手指拖动圆点\n调整特效的中心位置");
                } else {
                    targetContainer.removeView(touchView);
                    ImageLoader2.load(normalIconUrl, buttonImage);
                }
                // Reports the new state after the views have changed; selectCallback must be set
                // before the first tap.
                selectCallback.onSelect(expanded);
            }
        });
    }

    private void setIcon(String url) {
        if (BlankUtil.isBlank(url)) {
            return;
        }
        ImageLoader2.load(url, buttonImage);
    }

    public void setTarget(ViewGroup root) {
        targetContainer = root;
    }

    public void setEffectKey(String key) {
        effectKey = key;
        // Example: "x, y" splits into "x" and " y"; the space is trimmed when the map is built.
        effectKeys = Arrays.asList(key.split(","));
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

    public void setHighlightIcon(String path) {
        this.highlightIconUrl = path;
    }


    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setEnable(int enabled) {
        this.enableState = enabled;
        if (enabled == 0) {
            // Disables this view and buttonImage, so its click listener no longer toggles the drag
            // view.
            setEnabled(false);
            setClickable(false);
            buttonImage.setEnabled(false);
            setIcon(disableIconUrl);
        } else {
            setEnabled(true);
            setClickable(true);
            buttonImage.setEnabled(true);
            setIcon(normalIconUrl);
        }
    }

    public void setMaxValues(String maxValue) {
        // Values are kept as strings and parsed again on every touch in mapValue.
        this.maxValues = Arrays.asList(maxValue.split(","));
    }

    public void setMinValues(String minValue) {
        this.minValues = Arrays.asList(minValue.split(","));
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }


    @Override
    public void reset() {
        super.reset();
        // Without a target nothing was ever attached, so there is nothing to undo.
        if (targetContainer != null) {
            expanded = false;
            ImageLoader2.load(normalIconUrl, buttonImage);
            // Removes every child of the target container, not only the touch view.
            targetContainer.removeAllViews();
        }
    }
}
