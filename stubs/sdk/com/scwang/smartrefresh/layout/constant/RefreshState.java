// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout): the states a refresh layout passes through.
package com.scwang.smartrefresh.layout.constant;

/**
 * The library has more states, such as PullDownCanceled and RefreshReleased.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    PullToUpLoad,
    ReleaseToRefresh,
    ReleaseToLoad,
    Refreshing,
    Loading,
    RefreshFinish,
    LoadFinish
}
