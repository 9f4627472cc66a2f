package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * Base of the items shown in a square (feed) list.
 */
@DontProguardClass
public class BaseSquareInfo {
}
