/*
 * Reports a share outcome for a platform and action code: completion with a result map, an error,
 * or a cancel.
 */
package com.duowan.baseapi.service.share.wrapper;

import java.util.HashMap;

public interface ShareCallback {
    void onComplete(BasePlatform platform, int action, HashMap<String, Object> res);

    void onError(BasePlatform platform, int action, Throwable t);

    void onCancel(BasePlatform platform, int action);
}
