/*
 * Header contract: translation control, visibility, view access, and pixel height values.
 */
package com.duowan.minivideo.smallvideov2.verticalswitch.header;

import android.view.View;

public interface HeaderView {
    int getMaxHeight();

    void setTranslation(float translation);

    int getRefreshHeight();

    View getView();

    void show();

    void hide();
}
