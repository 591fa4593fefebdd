// Stand-in for SmartRefreshLayout 1.0's RefreshLayout interface (the library is not available to
// this build): the calls the app makes on its refresh layout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    void setEnableLoadmore(boolean enable);

    void setOnRefreshListener(OnRefreshListener listener);

    void autoRefresh();

    void finishRefresh();
}
