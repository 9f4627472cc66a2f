/*
 * Shows a one-time filter guide by inflating a ViewStub, then asks the top bar component to
 * schedule its own guide.
 */
package com.duowan.minivideo.main.camera.record.a.c;

import android.view.View;
import android.view.ViewStub;

import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.component.BaseRecordComponent;
import com.duowan.minivideo.main.camera.record.component.topbar.TopBarComponent;

/**
 * FilterGuideComponent
 *
 */
public class FilterGuideComponent extends BaseRecordComponent {

    public ViewStub filterGuideStub;

    @Override
    public String getComponentName() {
        return "FilterGuideComponent";
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        filterGuideStub = view.findViewById(R.id.filter_guide_viewstub);

    }

    public void showGuideIfNeeded() {
        // The preference is set to true right after the first inflate, so the stub is inflated
        // only while the stored flag is false. The top bar guide waits 3000 ms when the filter
        // guide was just shown and 0 ms otherwise. The stub is found in onViewCreated, which must
        // run first.
        Boolean guideShown = AppPrefs.getInstance().getBoolean("pref_camera_filter_guide_state", false);
        if (!guideShown) {
            filterGuideStub.inflate();
            //显示过就不再显示引导了
            AppPrefs.getInstance().putBoolean("pref_camera_filter_guide_state", true);
        }
        TopBarComponent topBarComponent = (TopBarComponent) recordViewManager.getComponent("TopBarComponent");
        topBarComponent.scheduleGuide(guideShown ? 0L : 3000L);
    }

}
