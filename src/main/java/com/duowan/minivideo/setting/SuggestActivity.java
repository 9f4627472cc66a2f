/*
 * Hosts the feedback screen. onCreate reads an app id and a bug-report flag from the launch
 * intent, places the classify-detailed fragment in its container, and binds bus handlers; a
 * submission-success event then closes the screen. Back presses first go through the list of
 * IKeyInterface handlers, and the first one that returns true stops the loop and skips the
 * activity's default back handling.
 */
package com.duowan.minivideo.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.d.EmptyMarkerD;
import com.duowan.minivideo.main.R;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈Activity
 */
@Route(path = "/SUGGEST/Activity")
public class SuggestActivity extends BaseActivity {

    public static final String TAG = SuggestActivity.class.getSimpleName();
    private LinearLayout backLayout;
    private EventBinder eventBinder;
    /**
     * Because it is static, the value read by the latest onCreate is shared by all instances and
     * stays after the activity is destroyed.
     */
    public static String appId;
    public Boolean bugReportEntry = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_suggest_activity);
        if (getIntent() != null) {
            appId = getIntent().getStringExtra("extra_app_id");
            bugReportEntry = getIntent().getBooleanExtra("bug_report_entry", false);
            // The literal YOUR_APP_ID is treated as no id and replaced by an empty string.
            if ("YOUR_APP_ID".equals(appId)){
                appId = "";
            }
        }
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initFragment();

        if (eventBinder == null) {
            eventBinder = new SuggestEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    private void initFragment() {
        SuggestClassifyDetailedFragment classifyDetailedFragment = SuggestClassifyDetailedFragment.newInstance();
        // Replaces whatever is in the container, including a fragment restored after recreation.
        // commitAllowingStateLoss lets the commit go through even after state was saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_suggest_classify_detailed_fragment, classifyDetailedFragment,
                "LAYOUT_SUGGEST_CLASSIFYDETAILED_FRAGMENT").commitAllowingStateLoss();
    }

    /**
     * 返回键处理对象列表，有对象处理了返回键就退出循环。
     */
    private List<IKeyInterface> keyInterfaces = new ArrayList<>();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, not auto-repeats, goes to the handlers, in list order.
        // Returning false without calling super skips the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            for (IKeyInterface keyInterface : keyInterfaces) {
                if (keyInterface.handleKeyDown()) {
                    return false;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface IKeyInterface {
        /**
         * 处理返回键处理事件，true为处理了返回键处理事件不会执行父Activity的返回逻辑。
         */
        boolean handleKeyDown();
    }

    /**
     * 清空返回键处理对象列表
     */
    private void clearKeyInterfaces() {
        keyInterfaces.clear();
    }

    /**
     * Removes one handler if present. The debug message is built only when debug logging is
     * enabled.
     */
    public void removeKeyInterface(IKeyInterface iKeyInterface) {
        if (keyInterfaces.contains(iKeyInterface)) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(this, "removeIKeyEvent IKeyInterface = " + iKeyInterface.toString());
            }
            keyInterfaces.remove(iKeyInterface);
        }
    }


    @Override
    protected void onDestroy() {
        // The handler list is emptied before super.onDestroy, and the bus handlers are unbound
        // after it.
        clearKeyInterfaces();
        super.onDestroy();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    /**
     * 反馈提交成功，结束当前页面
     */
    @BusEvent
    public void onSuggestSubmitted(EmptyMarkerD suggestUpSuccess) {
        // Listens for the same EmptyMarkerD type as SettingActivity.onUploadSuccessEvent. Here it
        // closes the screen unless the activity is already gone.
        if (!isActivityAlive()) {
            return;
        }
        finish();
    }
}
