// Stand-in for SmartRefreshLayout 1.0's OnRefreshListener (the library is not available to this build).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshlayout);
}
