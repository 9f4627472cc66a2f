/*
 * DialogFragment base that makes sure the dialog exists before the framework's onActivityCreated
 * runs.
 */
package com.duowan.minivideo.smallvideov2.comment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // 确保在 super 之前已创建 Dialog
        if (getDialog() == null) {
            // The support DialogFragment builds its dialog inside onGetLayoutInflater, so this
            // call is made for that side effect and the inflater is discarded.
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

}
