// Stand-in for the closed zalsaza media SDK (com.zalsaza.mediarecord): receives blurred preview frames; the stand-in recorder has no preview to blur.
package com.zalsaza.mediarecord;

import android.graphics.Bitmap;

public interface IBlurBitmapCallback {

    void onBlurBitmap(Bitmap bitmap);
}
