/*
 * Callbacks for TwinklingRefreshLayout: onRefresh after a pull-down release, onLoadMore after a
 * pull-up; both default to doing nothing.
 */
package com.vellatra.widget.tkrefreshlayout;

/**
 * 下拉刷新/上拉加载的回调，两个方法都可按需重写
 */
public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
