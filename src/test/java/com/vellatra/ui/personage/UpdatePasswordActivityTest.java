/*
 * Tests UpdatePasswordActivity. When the two new passwords match, the change reaches the server's
 * stored user and the activity finishes with a toast. A mismatch is refused locally with a toast,
 * sends no UpdatePwd request and leaves the activity open.
 */
package com.vellatra.ui.personage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.vellatra.BaseTest;
import com.vellatra.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UpdatePasswordActivityTest extends BaseTest {

    /**
     * Fills the old, new and confirmation fields in that order, then submits. The fields must be
     * set before the click, since the click is what submits them.
     */
    private static void fill(UpdatePasswordActivity a, String old, String now, String again) {
        ((EditText) a.findViewById(R.id.etPassword_old)).setText(old);
        ((EditText) a.findViewById(R.id.etPassword_new)).setText(now);
        ((EditText) a.findViewById(R.id.etPassword_again)).setText(again);
        a.findViewById(R.id.btnPassword).performClick();
    }

    @Test
    public void passwordChangedOnTheServer() {
        login();
        UpdatePasswordActivity a = Robolectric.setupActivity(UpdatePasswordActivity.class);
        fill(a, "123456", "654321", "654321");
        waitFor(a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("654321", server.user("13800000000").get("password"));
    }

    @Test
    public void mismatchIsRefused() {
        login();
        UpdatePasswordActivity a = Robolectric.setupActivity(UpdatePasswordActivity.class);
        fill(a, "123456", "654321", "654322");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // Idling lets anything the click queued run, so a count of zero means no request was sent,
        // not one still pending.
        idle();
        assertEquals(0, server.count("UpdatePwd"));
        assertFalse(a.isFinishing());
    }
}
