package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * Base of the items of the shenqu video square.
 */
@DontProguardClass
public abstract class ShenquBaseSquareInfo extends BaseSquareInfo {
}
