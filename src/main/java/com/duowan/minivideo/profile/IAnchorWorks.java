package com.duowan.minivideo.profile;

import com.duowan.baseapi.common.BaseObserver;

/**
 * Description  : 主播作品服务接口
 */

public interface IAnchorWorks extends BaseObserver {

}
