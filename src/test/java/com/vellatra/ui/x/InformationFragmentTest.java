/*
 * Tests MainActivity's news tab. The first page shows 5 articles, and tapping a row opens
 * WebActivity at NewsInfo.aspx with that article's id. A pull-up drag at the end of the list loads
 * page 2 and appends it.
 */
package com.vellatra.ui.x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.vellatra.BaseTest;
import com.vellatra.R;
import com.vellatra.adapter.InformationAdapter;
import com.vellatra.model.Information;
import com.vellatra.ui.MainActivity;
import com.vellatra.ui.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InformationFragmentTest extends BaseTest {

    @Test
    public void newsTabLoadsPagesAndOpensTheArticle() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        a.findViewById(R.id.lyMain_news).performClick();
        waitFor(() -> a.findViewById(R.id.rvInformation) != null);
        RecyclerView list = a.findViewById(R.id.rvInformation);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        InformationAdapter adapter = (InformationAdapter) list.getAdapter();
        assertEquals(5, adapter.getItemCount());
        Information first = adapter.getList().get(0);
        // The first row's title view matches the first item of the adapter's list, so rows are
        // bound in list order.
        assertEquals(first.getTitle(), ((TextView) list.getChildAt(0).findViewById(R.id.tvSimple_title)).getText().toString());

        list.getChildAt(0).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Only the end of the URL is checked: the article id follows NewsInfo.aspx?Id=, whatever
        // comes before it.
        assertTrue(web.getStringExtra("url").endsWith("NewsInfo.aspx?Id=" + first.getId()));

        list.scrollToPosition(4);
        // Scrolling to the last of the 5 rows and waiting until nothing is left below leaves the
        // list at its end, where the pull-up has to start.
        waitFor(() -> !list.canScrollVertically(1));
        View layout = a.findViewById(R.id.refreshInformation);
        long t = SystemClock.uptimeMillis();
        // A 250 px upward drag (y 300, 280, then 50) on the refresh layout, with x fixed at 100
        // and every event sharing one timestamp.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 280},
                {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
        // Page 2 brings 3 articles, so 5 + 3 = 8, and the request carries page "2".
        waitFor(() -> adapter.getItemCount() == 8);
        assertEquals("2", server.last("GetNewsList").get("page"));
    }
}
