/*
 * Contract for reading the current SuggestClassify; implementers are also BaseObservers.
 */
package com.duowan.minivideo.setting;

import com.duowan.baseapi.common.BaseObserver;

public interface ClassifyService extends BaseObserver{

    public SuggestClassify getClassify();

}
