package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * One entry of expression/common.
 */
@DontProguardClass
public class EmoticonResult extends Emoticon {
}
