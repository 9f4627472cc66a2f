// Stand-in for the closed zalsaza media SDK (com.zalsaza.ymrmodel): one frame passing through the effect chain.
package com.zalsaza.ymrmodel;

import com.orangefilter.OrangeFilter;

public class YYMediaSample {

    public int mTextureId = -1;
    public OrangeFilter.GestureData[] mGestureFrameDataArr;
}
