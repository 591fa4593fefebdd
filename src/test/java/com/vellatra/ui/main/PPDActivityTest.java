/*
 * Checks the mobile number form: a short number is refused with a toast, and a valid one is
 * written to the log under the tag "mobile".
 */
package com.vellatra.ui.main;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.vellatra.BaseTest;
import com.vellatra.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PPDActivityTest extends BaseTest {

    @Test
    public void validMobileIsLoggedElseToast() {
        PPDActivity a = Robolectric.setupActivity(PPDActivity.class);
        EditText mobile = a.findViewById(R.id.etPpd_mobile);

        mobile.setText("1380000");
        a.findViewById(R.id.btnPpd_commit).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        mobile.setText("13800000000");
        a.findViewById(R.id.btnPpd_commit).performClick();
        // get(0) is the first entry for the tag, so this also shows that the refused number was
        // not logged.
        assertEquals("13800000000", ShadowLog.getLogsForTag("mobile").get(0).msg);
    }
}
