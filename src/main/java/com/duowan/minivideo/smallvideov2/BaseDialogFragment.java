/*
 * Empty subclass of the support DialogFragment that other dialogs extend.
 */
package com.duowan.minivideo.smallvideov2;

import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
}
