// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout): how a header or footer moves; this layout moves it with the content.
package com.scwang.smartrefresh.layout.constant;

/**
 * The library also has Scale, FixedBehind and FixedFront.
 */
public enum SpinnerStyle {
    Translate
}
