/*
 * Covers registration through RegisterActivity against the test server. fill completes the form,
 * requests a verification code and types the digits from the resulting toast; each test then
 * clicks register. A success saves the user, starts AddMoreActivity, finishes both the register
 * and login screens, reports the mobile in a UserInfo request, and shows a product dialog whose
 * icon opens a web page. Separate tests cover a failure of either server step, a failing portrait
 * image and mismatched passwords.
 */
package com.vellatra.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.vellatra.BaseTest;
import com.vellatra.R;
import com.vellatra.db.UserInfo;
import com.vellatra.ui.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends BaseTest {

    private static void type(RegisterActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** fills the form, sends the code and types the one the server answered */
    private static RegisterActivity fill(String password, String again) {
        // Overlays are allowed before the activity starts because the success test waits for the
        // product popup dialog.
        ShadowSettings.setCanDrawOverlays(true);
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        type(a, R.id.etRegister_name, "李四");
        type(a, R.id.etRegister_mobile, "13900000001");
        type(a, R.id.etRegister_password, password);
        type(a, R.id.etRegister_again, again);
        ((CheckBox) a.findViewById(R.id.cbRegister)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.cbRegister_pa)).setChecked(true);
        a.findViewById(R.id.btnRegister_code).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // replaceAll keeps only the digits, so a toast with text around 1234 becomes 1234. The
        // code is taken from the server's answer rather than known in advance.
        type(a, R.id.etRegister_code, ShadowToast.getTextOfLatestToast().replaceAll("\\D", ""));
        return a;
    }

    @Test
    public void registersSavesUserAndOpensAddMore() {
        // A LoginActivity is started first so the test can check that a successful registration
        // finishes it as well.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        RegisterActivity a = fill("abc123", "abc123");
        a.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> new UserInfo(a).hasData());
        assertEquals("李四", new UserInfo(a).getUser().getName());
        assertEquals(AddMoreActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing() && login.isFinishing());
        assertEquals("13900000001", server.last("/pingansx/m/Ajax.aspx#UserInfo").get("mobile")); // PingAn lead
        waitFor(() -> ShadowDialog.getLatestDialog() != null // product popup (overlays allowed)
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_icon) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_icon).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.base() + "/page/ad_1", web.getStringExtra("url"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedRegisterOrProfileStepClosesTheLoadingDialog() {
        RegisterActivity a = fill("abc123", "abc123");
        // Each step is made to fail in turn, RegUser and then ModifyInfo. The form stays filled,
        // so the same click tries again, and each failure is switched off before the next step.
        for (String step : new String[]{"RegUser", "ModifyInfo"}) {
            server.fail(step, true);
            // Clearing the toast first makes the wait below match only this step's message.
            ShadowToast.reset();
            a.findViewById(R.id.btnRegister).performClick();
            waitFor(() -> "网络出错".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(step, ShadowDialog.getLatestDialog().isShowing());
            server.fail(step, false);
        }
    }

    @Test
    public void portraitThatFailsToLoadStillSignsIn() {
        // With /img/ requests failing, the portrait cannot load, yet the user is still saved and
        // AddMoreActivity starts.
        server.fail("/img/", true);
        RegisterActivity a = fill("abc123", "abc123");
        a.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> new UserInfo(a).hasData());
        assertEquals(AddMoreActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void differentPasswordsStopBeforeServer() {
        RegisterActivity a = fill("abc123", "abc124");
        a.findViewById(R.id.btnRegister).performClick();
        idle();
        assertEquals("俩次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // Zero RegUser calls shows that the password comparison runs before any registration
        // request.
        assertEquals(0, server.count("RegUser"));
    }
}
