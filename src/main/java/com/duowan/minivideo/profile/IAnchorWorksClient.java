/*
 * Callback contract: one method for a uid with no works, one delivering its works and next level.
 */
package com.duowan.minivideo.profile;

import com.duowan.basesdk.core.ICoreClient;

import java.util.List;

/**
 * Description  : 主播作品事件通知接口
 */

public interface IAnchorWorksClient extends ICoreClient {

    void onGetNoData(long uid);

    void onGetAnchorWorks(long uid, List<WorksInfo> allWorks, int nextAnchorLv);
}
