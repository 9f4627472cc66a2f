package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * A tag of a recommended video, as attached to a tag view.
 */
@DontProguardClass
public class RecommendVideoTag {
}
