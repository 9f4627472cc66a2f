/*
 * Base fragment for the edit screen: it refuses any host other than EditActivity at attach time,
 * exposes that host typed, shows and hides itself through fragment transactions, and lets
 * subclasses claim the back press.
 */
package com.duowan.minivideo.main.camera.edit.effect;

import android.content.Context;

import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.minivideo.main.camera.edit.EditActivity;

/**
 * 编辑界面的Fragment。
 */
public class EditFragment extends BaseFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Checking at attach time means the cast in getEditActivity holds while attached; once
        // detached, getActivity can return null instead.
        if (!(getActivity() instanceof EditActivity)) {
            throw new RuntimeException("EditFragment must use with com.duowan.minivideo.main.camera.edit.EditActivity");
        }
    }

    public EditActivity getEditActivity() {
        return (EditActivity) getActivity();
    }

    public void show() {
        getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
    }

    public void hide() {
        getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
    }

    /**
     * @return 是否拦截返回事件
     */
    public boolean onBackPressed() {
        return false;
    }
}
