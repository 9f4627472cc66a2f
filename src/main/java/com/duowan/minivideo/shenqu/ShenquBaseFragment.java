package com.duowan.minivideo.shenqu;

import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.widget.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ShenquBaseFragment extends BaseFragment {

    /**
     * Each fragment gets its own mutable list, starting with EMOTICON only.
     */
    protected List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {{
        add(RichTextManager.Feature.EMOTICON);
    }};

    /**
     * False once the host activity is gone or finishing; views must not be touched then.
     */
    protected boolean isActivityValid() {
        return getActivity() != null && !getActivity().isFinishing();
    }
}
