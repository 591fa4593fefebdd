/*
 * Walks the credit-limit quiz: a fixed first answer, four graded answers, then the result in
 * months, the percentage and the recommended products. Each quiz call builds a new activity into
 * the field a, which pick and the tests then read, so pick works only after quiz has started one.
 */
package com.vellatra.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellatra.BaseTest;
import com.vellatra.R;
import com.vellatra.ui.login.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LimitActivityTest extends BaseTest {
    /**
     * The activity from the latest quiz call; it is replaced on each call.
     */
    private LimitActivity a;

    /** starts the quiz, answers "上班族" and then rows picks[0..3] of the four graded questions */
    private String quiz(int... picks) {
        a = Robolectric.buildActivity(LimitActivity.class).setup().get();
        a.findViewById(R.id.btnLimit_test).performClick();
        pick(1);
        for (int p : picks) {
            pick(p);
        }
        // Idles three seconds of main-looper time so the result display has run before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return ((TextView) a.findViewById(R.id.tvLimit_text)).getText().toString();
    }

    private void pick(int row) {
        ListView lv = a.findViewById(R.id.lvLimit);
        // getView builds a fresh row view for the position and clicks it, so the row's own click
        // handler picks the answer; the ListView item click is not used.
        lv.getAdapter().getView(row, null, lv).performClick();
        a.findViewById(R.id.btnLimit_next).performClick();
        // A short idle lets the next question appear before the next pick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void fiveQuestionsGiveMonthsAndRecommendations() {
        login();
        assertEquals("12", quiz(2, 2, 2, 3)); // 2 + 2 + 2 + 2
        assertEquals("100%", ((TextView) a.findViewById(R.id.tvLimit_percent)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.svLimit_ok).getVisibility());
        ListView lv = a.findViewById(R.id.lvLimit_recommend);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
        // The recommendations for this result were requested with kind "2".
        assertEquals("2", server.last("GetRecomProductList").get("kind"));

        lv.performItemClick(null, 0, 0); // 信用卡取现 (id 95), logged in
        Intent hefu = shadowOf(a).getNextStartedActivity();
        assertEquals(HeFuActivity.class.getName(), hefu.getComponent().getClassName());
    }

    @Test
    public void loggedOutRecommendationOpensLogin() {
        // Logged out here, unlike the first test.
        quiz(0, 0, 0, 0);
        ListView lv = a.findViewById(R.id.lvLimit_recommend);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
        lv.performItemClick(null, 0, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gradeToMonthsAtTheEdges() {
        assertEquals("3", quiz(0, 0, 0, 0));  // 4
        assertEquals("3", quiz(1, 1, 1, 0));  // 5.5
        assertEquals("6", quiz(1, 1, 1, 1));  // 6
        assertEquals("6", quiz(2, 2, 2, 1));  // 7.5 (8 gives 12: fiveQuestionsGiveMonthsAndRecommendations)
        assertEquals("12", quiz(4, 3, 3, 1)); // 9.5
        assertEquals("24", quiz(4, 4, 3, 1)); // 10
    }
}
