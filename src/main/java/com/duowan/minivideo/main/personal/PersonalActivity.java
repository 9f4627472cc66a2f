/*
 * Entry point that opens the person page from elsewhere by hosting a PersonFragmentForClick and
 * handing it the launching intent's extras as arguments. start and startByRouter are the two ways
 * callers open it, and both ignore bundles whose user id is below 1.
 */
package com.duowan.minivideo.main.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.main.R;
import com.yy.mobile.util.log.MLog;

/**
 * 个人页/主播页 外部跳转入口
 */
@Route(path = "/Person/Activity/")
public class PersonalActivity extends BaseActivity {

    PersonalFragment personalFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setTransparentStatusBar(this);
        setContentView(R.layout.activity_personal);


        personalFragment = new PersonFragmentForClick();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Extras are forwarded unchanged, so the fragment sees the PersonalActivityBundle under
        // the same TAG key the callers used.
        if (getIntent() != null && getIntent().getExtras() != null) {
            personalFragment.setArguments(getIntent().getExtras());
        }
        // replace keeps a single fragment in the container, and commitAllowingStateLoss avoids
        // throwing if the state was already saved.
        fragmentManager.beginTransaction().replace(R.id.personal_for_viewpage_fragment, personalFragment, "").commitAllowingStateLoss();
    }

    public static void start(Activity activity, PersonalActivityBundle param) {
        // Ids of 0 or below, including the bundle's default of -1, never open the page.
        if(param.getUserId() < 1) {
            return;
        }
        // With needLeftSlide the page enters sliding in from the right with no exit animation. Any
        // Throwable while starting is caught and logged as oversized parcel data instead of
        // crashing the caller.
        if (param.needLeftSlide) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(activity,
                    R.anim.slide_enter_from_right, 0);
            try {
                Intent intent = new Intent(activity, PersonalActivity.class);
                intent.putExtra(PersonalActivityBundle.TAG, param);
                ActivityCompat.startActivity(activity, intent, options.toBundle());
            }catch (Throwable t){
                MLog.error(activity, "[sora][start activity exception] parcel data too large!", t);
            }
        } else {
            Intent intent = new Intent(activity, PersonalActivity.class);
            intent.putExtra(PersonalActivityBundle.TAG, param);
            activity.startActivity(intent);
        }
    }

    public static void startByRouter(PersonalActivityBundle param) {
        if(param.getUserId() < 1) {
            return;
        }
        // The path must match the @Route on this class so the router resolves to this activity.
        ARouter.getInstance().build("/Person/Activity/").withSerializable(PersonalActivityBundle.TAG, param).navigation();
    }
}
