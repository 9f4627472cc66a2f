// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout): the handle a header or footer gets in onInitialized; no header here calls into it.
package com.scwang.smartrefresh.layout.api;

/**
 * Empty here, while the library's kernel lets a header move the spinner.
 */
public interface RefreshKernel {
}
