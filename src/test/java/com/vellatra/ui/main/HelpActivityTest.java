/*
 * Checks that the help screen builds one row per entry of the questions array, with rows holding a
 * numbered question and its answer.
 */
package com.vellatra.ui.main;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatra.BaseTest;
import com.vellatra.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpActivityTest extends BaseTest {

    @Test
    public void questionsWithTheirAnswers() {
        HelpActivity a = Robolectric.setupActivity(HelpActivity.class);
        String[] questions = a.getResources().getStringArray(R.array.tools_help_questions);
        String[] answers = a.getResources().getStringArray(R.array.tools_help_answers);
        LinearLayout rows = a.findViewById(R.id.lyHelp);
        // The row count equals the question count, so no row is missing or doubled.
        assertEquals(questions.length, rows.getChildCount());
        int last = questions.length - 1;
        // Numbering is 1-based: with five questions the last row reads "5. " followed by
        // questions[4]. Only the last row is checked, which also covers the numbering offset.
        assertEquals(questions.length + ". " + questions[last],
                ((TextView) rows.getChildAt(last).findViewById(R.id.tvHelp_question)).getText().toString());
        assertEquals(answers[last],
                ((TextView) rows.getChildAt(last).findViewById(R.id.tvHelp_answer)).getText().toString());
    }
}
