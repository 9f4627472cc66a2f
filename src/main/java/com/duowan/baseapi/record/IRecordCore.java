/*
 * Observer-typed core that answers a single yes/no recording-availability query.
 */
package com.duowan.baseapi.record;

import com.duowan.baseapi.common.BaseObserver;

public interface IRecordCore extends BaseObserver {

    /**
     * Whether recording may be entered now.
     */
    boolean isRecordEnabled();
}
