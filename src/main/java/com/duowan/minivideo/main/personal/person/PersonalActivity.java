/*
 * Hosts the click-entry profile fragment and offers two launchers. Both launchers store a
 * PersonalActivityBundle in the intent extras under its TAG key, and the fragment reads it back
 * from the activity intent. Ids below 1 are rejected before anything starts.
 */
package com.duowan.minivideo.main.personal.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.basesdk.util.StatusBarUtils;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.main.R;
import com.yy.mobile.util.log.MLog;

@Route(path = "/Person/Activity/")
public class PersonalActivity extends BaseActivity {

    PersonalFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.applyTranslucentStatusBar(this);
        setContentView(R.layout.activity_personal);
        fragment = new PersonFragmentForClick();
        FragmentManager fragmentManager = getSupportFragmentManager();
        if(getIntent() != null && getIntent().getExtras() != null) {
            // The extras are also set as fragment arguments, but the fragment reads its bundle
            // from the activity intent.
            fragment.setArguments(getIntent().getExtras());
        }
        // Allowing state loss lets the commit proceed even after state has been saved, at the risk
        // of the transaction not being restored.
        fragmentManager
                .beginTransaction()
                .replace(R.id.personal_for_viewpage_fragment, fragment, "")
                .commitAllowingStateLoss();
    }

    public static void start(Activity activity, PersonalActivityBundle bundle) {
        if(bundle.getUserId() < 1) {
            return;
        }

        // The slide-in path uses a custom enter animation. Any Throwable from starting is logged
        // as an oversize parcel and swallowed, so the activity simply does not open.
        if (bundle.needLeftSlide) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_enter_from_right, 0);
            try {
                Intent intent = new Intent(activity, PersonalActivity.class);
                intent.putExtra(PersonalActivityBundle.TAG, bundle);
                ActivityCompat.startActivity(activity, intent, options.toBundle());
            } catch (Throwable e) {
                MLog.error(activity, "[kaede][start activity exception] parcel data too large!", e);
            }
        } else {
            Intent intent = new Intent(activity, PersonalActivity.class);
            intent.putExtra(PersonalActivityBundle.TAG, bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * Goes through the router path declared on the class, so no calling Activity is needed. It
     * uses the same TAG key so the fragment finds the bundle.
     */
    public static void startByRouter(PersonalActivityBundle userInfo) {
        if(userInfo.getUserId() < 1) {
            return;
        }

        ARouter.getInstance().build("/Person/Activity/").withSerializable(PersonalActivityBundle.TAG, userInfo).navigation();
    }
}
