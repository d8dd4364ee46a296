// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout), not served
// here: the layout as the 1.x listeners receive it, implemented by our own SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

/**
 * What the listeners get back; the code only ends the running refresh or load-more through it.
 */
public interface RefreshLayout {

    void finishRefresh();

    void finishLoadMore();
}
