/*
 * Builds a debug screen in code with two radio groups, one per environment, each pre-checked from
 * Env's current value. Checking a button maps its view id back to a setting, then saves and
 * applies it through Env and shows a toast naming the choice.
 */
package com.duowan.minivideo.setting.env;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.duowan.baseapi.uriprovider.EnvUriSetting;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.util.ToastUtil;

/**
 * 环境切换（只在调试包的设置页出现）：HTTP 地址环境和服务通道环境各选一个，选中即保存并生效，
 * 见 {@link Env}。
 */
public class EnvSettingActivity extends BaseActivity {

    /**
     * Indexed by the service setting value, so the order must match SvcSetting's Dev, Product,
     * Test numbers.
     */
    private static final String[] SVC_NAMES = {"Dev", "Product", "Test"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView uriTitle = new TextView(this);
        uriTitle.setText("HTTP 环境");
        root.addView(uriTitle);

        RadioGroup uriGroup = new RadioGroup(this);
        final EnvUriSetting[] uriSettings = EnvUriSetting.values();
        EnvUriSetting currentUri = Env.getInstance().getUriSetting();
        for (int i = 0; i < uriSettings.length; i++) {
            RadioButton button = new RadioButton(this);
            // Ids are offset by 100 so the listener can turn the checked id back into an index,
            // e.g. id 102 gives uriSettings[2]; the svc group uses 200, so the two ranges never
            // meet.
            button.setId(100 + i);
            button.setText(uriSettings[i].name());
            uriGroup.addView(button);
            if (uriSettings[i] == currentUri) {
                button.setChecked(true);
            }
        }
        // Attached only after the initial setChecked calls, so opening the screen does not store
        // and re-apply the current environment.
        uriGroup.setOnCheckedChangeListener((group, checkedId) -> {
            EnvUriSetting setting = uriSettings[checkedId - 100];
            Env.getInstance().setUriSetting(setting);
            ToastUtil.showShortText("HTTP 环境: " + setting.name());
        });
        root.addView(uriGroup);

        TextView svcTitle = new TextView(this);
        svcTitle.setText("服务通道环境");
        root.addView(svcTitle);

        RadioGroup svcGroup = new RadioGroup(this);
        int currentSvc = Env.getInstance().getSvcSetting();
        for (int i = 0; i < SVC_NAMES.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(200 + i);
            button.setText(SVC_NAMES[i]);
            svcGroup.addView(button);
            // If the current value is outside 0 to 2, no button starts checked.
            if (i == currentSvc) {
                button.setChecked(true);
            }
        }
        svcGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int setting = checkedId - 200;
            Env.getInstance().setSvcSetting(setting);
            ToastUtil.showShortText("服务通道环境: " + SVC_NAMES[setting]);
        });
        root.addView(svcGroup);

        ScrollView scrollView = new ScrollView(this);
        // The ScrollView keeps every button reachable when the list is taller than the screen.
        scrollView.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);
    }
}
