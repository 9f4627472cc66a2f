/*
 * Adds no behaviour: each constructor passes its arguments straight to SudaCircleImageView, so
 * this class acts as that view under another name.
 */
package com.yy.mobile.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The circle image view with border of the app's pages; the same view as
 * {@link SudaCircleImageView}, under the name the pages use.
 */
public class SodaCircleImageView extends SudaCircleImageView {

    public SodaCircleImageView(Context context) {
        super(context);
    }

    public SodaCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SodaCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
