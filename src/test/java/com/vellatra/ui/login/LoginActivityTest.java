/*
 * Logs in through the form with a fixed mobile number. The test server accepts 123456, after which
 * the user 张三 is saved in UserInfo and the activity finishes. It rejects 654321 with a message
 * shown as a toast; nothing is saved, and the register link still opens RegisterActivity.
 */
package com.vellatra.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.vellatra.BaseTest;
import com.vellatra.R;
import com.vellatra.db.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends BaseTest {

    private LoginActivity login(String password) {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) a.findViewById(R.id.etLogin_mobile)).setText("13800000000");
        ((EditText) a.findViewById(R.id.etLogin_password)).setText(password);
        a.findViewById(R.id.btnLogin).performClick();
        return a;
    }

    @Test
    public void rightPasswordSavesUserAndFinishes() {
        LoginActivity a = login("123456");
        // The login answer arrives after the click, so the test waits for the activity to finish
        // instead of asserting at once.
        waitFor(a::isFinishing);
        assertEquals("张三", new UserInfo(a).getUser().getName());
    }

    @Test
    public void wrongPasswordShowsServerMsg() {
        LoginActivity a = login("654321");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertFalse(new UserInfo(a).hasData());

        a.findViewById(R.id.tvLogin_Register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
