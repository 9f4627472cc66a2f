package com.duowan.minivideo.data.bean;

import com.duowan.minivideo.data.http.ResultRoot;
import com.yy.mobile.util.DontProguardClass;

import java.util.List;

/**
 * Reply of listBannersV2: code 0 is success, data holds the banners in display order.
 */
@DontProguardClass
public class BannerResult extends ResultRoot<List<BannerInfo>> {
}
