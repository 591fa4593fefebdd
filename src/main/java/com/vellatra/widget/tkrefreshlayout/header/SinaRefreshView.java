/*
 * Refresh header in a row: a spinner hidden except while refreshing, and a text that switches
 * between the idle and the refreshing wording.
 */
package com.vellatra.widget.tkrefreshlayout.header;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的头部：一个小圆圈加一行文字
 */
public class SinaRefreshView extends LinearLayout {

    private ProgressBar progressBar;
    private TextView textView;

    public SinaRefreshView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 20 dp, used as the spinner's size and, halved, as the gap between spinner and text.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#888888"));
        textView.setPadding(size / 2, 0, 0, 0);
        addView(textView);
        // Starts in the idle state: spinner gone and the pull prompt shown.
        setRefreshing(false);
    }

    /**
     * 由TwinklingRefreshLayout调用：正在刷新时显示圆圈
     */
    public void setRefreshing(boolean refreshing) {
        progressBar.setVisibility(refreshing ? VISIBLE : GONE);
        textView.setText(refreshing ? "正在刷新..." : "下拉刷新");
    }
}
