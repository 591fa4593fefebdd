// Stand-in for SmartRefreshLayout 1.0's CircleHeader (the library is not available to this build):
// a spinning circle shown above the content while refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.widget.ProgressBar;

public class CircleHeader extends ProgressBar {

    public CircleHeader(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
