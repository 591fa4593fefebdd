package com.vellatra.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.vellatra.BaseTest;
import com.vellatra.widget.tkrefreshlayout.RefreshListenerAdapter;
import com.vellatra.widget.tkrefreshlayout.TwinklingRefreshLayout;
import com.vellatra.widget.tkrefreshlayout.header.SinaRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TwinklingRefreshLayoutTest extends BaseTest {

    private int refreshes, loads;

    private TwinklingRefreshLayout layout() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TwinklingRefreshLayout layout = new TwinklingRefreshLayout(activity);
        layout.addView(new View(activity)); // content that cannot scroll: at its top and its end
        layout.setHeaderView(new SinaRefreshView(activity));
        layout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                refreshes++;
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loads++;
            }
        });
        activity.setContentView(layout);
        idle();
        return layout;
    }

    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 16, actions[i], 100, ys[i], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void startRefreshCallsOnRefresh() {
        TwinklingRefreshLayout layout = layout();
        layout.startRefresh();
        assertEquals(1, refreshes);
        layout.finishRefreshing();
        drag(layout, 100, 500); // pull down at the top
        assertEquals(2, refreshes);
    }

    @Test
    public void pullUpAtTheEndLoadsMoreOnlyWhenEnabled() {
        TwinklingRefreshLayout layout = layout();
        drag(layout, 500, 100);
        assertEquals(1, loads);
        layout.finishLoadmore();
        layout.setEnableLoadmore(false);
        drag(layout, 500, 100);
        assertEquals(1, loads);
        assertEquals(0, refreshes);
    }
}
