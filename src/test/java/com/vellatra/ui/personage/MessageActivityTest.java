/*
 * Robolectric tests for MessageActivity's list. Tapping a row opens WebActivity or
 * InformationActivity, depending on the message. Back press either only finishes or starts
 * MainActivity, depending on the "main" extra. A pull-up drag at the list's end fetches page 2 and
 * appends it. Each test logs in through BaseTest's login(), uses waitFor for conditions that
 * depend on loading or layout, and reads the requests that BaseTest's server recorded.
 */
package com.vellatra.ui.personage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import com.vellatra.adapter.MessageAdapter;
import com.vellatra.model.Msg;
import com.vellatra.ui.MainActivity;
import com.vellatra.ui.WebActivity;
import com.vellatra.ui.x.InformationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MessageActivityTest extends BaseTest {

    /**
     * Scrolls first because a RecyclerView binds holders only for rows in its laid-out window.
     * findViewHolderForAdapterPosition returns null for a position with no holder, so the wait
     * keeps the click from dereferencing null.
     */
    private static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void messagesOpenWebOrDetail() {
        login();
        MessageActivity a = Robolectric.setupActivity(MessageActivity.class);
        RecyclerView list = a.findViewById(R.id.rlMessage);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // Row 0 must be a web message (pType "1") and row 1 a text message, because the taps below
        // depend on that order in the server's first page.
        Msg web = ((MessageAdapter) list.getAdapter()).getList().get(0);
        Msg text = ((MessageAdapter) list.getAdapter()).getList().get(1);
        assertEquals("1", web.getpType());

        tapRow(list, 0);
        // getNextStartedActivity removes the intent it returns from the queue, so each check after
        // a tap sees only the intent that tap started.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(web.getUrlStr(), next.getStringExtra("url"));

        tapRow(list, 1);
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(InformationActivity.class.getName(), next.getComponent().getClassName());
        // Builds InformationActivity from the captured intent to check that the tapped message's
        // title and content reach its text views.
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class, next).setup().get();
        assertEquals(text.getTitle(), ((TextView) info.findViewById(R.id.tvInformation_title)).getText().toString());
        assertEquals(text.getContent(), ((TextView) info.findViewById(R.id.tvInformation_content)).getText().toString());
    }

    @Test
    public void backGoesHomeOnlyWhenNotOpenedFromHome() {
        login();
        // The "main" extra marks an activity opened from the home screen. Back then only finishes
        // it, so no new activity is started.
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("main", true);
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class, fromHome).setup().get();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity()); // the home below shows again
        MessageActivity b = Robolectric.setupActivity(MessageActivity.class); // from a notification
        b.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullingUpAtTheEndAppendsTheNextPage() {
        login();
        MessageActivity a = Robolectric.setupActivity(MessageActivity.class);
        RecyclerView list = a.findViewById(R.id.rlMessage);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        MessageAdapter adapter = (MessageAdapter) list.getAdapter();
        // The first page holds 10 messages. Scrolling to index 9 and waiting until the list cannot
        // scroll further down leaves it at its end, where the pull-up has to start.
        assertEquals(10, adapter.getList().size());
        list.scrollToPosition(9);
        waitFor(() -> !list.canScrollVertically(1));

        View layout = a.findViewById(R.id.svMessage);
        long t = SystemClock.uptimeMillis();
        // Drags upward on the svMessage layout, with x fixed at 100 and every event sharing one
        // timestamp: down at y 300, a short move to 280, a long move to 50 (250 px in all), then
        // up.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 280},
                {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
        // Page 2 adds 2 messages, so 10 + 2 = 12. The first title is still 系统消息1, which shows the
        // new page went after the existing rows instead of in front of them.
        waitFor(() -> adapter.getList().size() == 12);
        assertEquals("2", server.last("GetMessageList").get("page"));
        assertEquals("系统消息1", adapter.getList().get(0).getTitle());
    }
}
