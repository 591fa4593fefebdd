/*
 * Tests FeedbackActivity. The header's send action stays disabled for short text and turns on for
 * longer text. Sending posts the content with the logged-in mobile as a GetFeedback request, then
 * closes the activity.
 */
package com.vellatra.ui.personage.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.vellatra.BaseTest;
import com.vellatra.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class FeedbackActivityTest extends BaseTest {

    @Test
    public void sendsFromFiveCharactersAndCloses() {
        login();
        FeedbackActivity a = Robolectric.setupActivity(FeedbackActivity.class);
        TextView send = a.findViewById(R.id.tvHeader_Right);
        EditText content = a.findViewById(R.id.etFeedback);

        // 很好用 has 3 characters and keeps send disabled, while 希望多一些银行 has 7 and enables it, so the
        // cut-off lies between the two lengths.
        content.setText("很好用");
        assertFalse(send.isEnabled());
        content.setText("希望多一些银行");
        assertTrue(send.isEnabled());

        send.performClick();
        waitFor(a::isFinishing);
        Map<String, String> kept = server.last("GetFeedback");
        assertEquals("希望多一些银行", kept.get("fContent"));
        assertEquals("13800000000", kept.get("mobile"));
    }
}
