/*
 * Tests SettingActivity. Logged out, the password and feedback rows route to LoginActivity and the
 * logout button is hidden; logged in, they route to their own screens. It also checks the Glide
 * photo cache size, shown in megabytes and cleared through the confirm dialog, and that logging
 * out removes the saved user.
 */
package com.vellatra.ui.personage.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vellatra.BaseTest;
import com.vellatra.R;
import com.vellatra.db.UserInfo;
import com.vellatra.ui.login.LoginActivity;
import com.vellatra.ui.personage.ContactActivity;
import com.vellatra.ui.personage.UpdatePasswordActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends BaseTest {

    /**
     * Returns the intent the click started and removes it from the queue, so two taps in a row
     * each see their own intent.
     */
    private static Intent open(SettingActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static String target(SettingActivity a, int id) {
        return open(a, id).getComponent().getClassName();
    }

    /** confirms SimulateDialog's question (tvView_left) */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tvView_left).performClick();
    }

    @Test
    public void everyRowRoutes() {
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        assertEquals(View.GONE, a.findViewById(R.id.btnSetting_cancel).getVisibility());
        assertEquals(LoginActivity.class.getName(), target(a, R.id.rlSetting_update));
        assertEquals(LoginActivity.class.getName(), target(a, R.id.rlSetting_feedback));
        assertEquals(ContactActivity.class.getName(), target(a, R.id.rlSetting_service));
        assertEquals(AboutActivity.class.getName(), target(a, R.id.rlSetting_about));
        Intent market = open(a, R.id.rlSetting_evaluate);
        // The rate row starts an intent at the market URI for this package, not at one of the
        // app's activities.
        assertEquals("market://details?id=com.vellatra", market.getData().toString());

        // login() runs after the activity is set up, and the rows still change their targets. So
        // the login state is checked on each click, not once at creation.
        login();
        assertEquals(UpdatePasswordActivity.class.getName(), target(a, R.id.rlSetting_update));
        assertEquals(FeedbackActivity.class.getName(), target(a, R.id.rlSetting_feedback));
    }

    @Test
    public void cacheSizeShownAndCleared() throws IOException {
        Glide.tearDown();   // Glide is a singleton: drop the one an earlier test made with its own cache dir
        // The file goes into Glide's photo cache directory, the directory whose size the screen
        // shows.
        File cached = new File(Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication()), "picture");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // Exactly 1024 × 1024 bytes, which the screen shows as 1.0M, one decimal in megabytes.
            out.write(new byte[1024 * 1024]);
        }
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        TextView size = a.findViewById(R.id.tvSetting_h);
        assertEquals("1.0M", size.getText().toString());

        a.findViewById(R.id.rlSetting_h).performClick();
        confirm();
        // The label reads 0.0M right after confirming, but the file's removal is waited for, since
        // it may finish later.
        assertEquals("0.0M", size.getText().toString());
        waitFor(() -> !cached.exists());
    }

    @Test
    public void logoutDeletesTheSavedUser() {
        login();
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        View logout = a.findViewById(R.id.btnSetting_cancel);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        confirm();
        // A new UserInfo built from the activity reads the stored data, so this checks what was
        // saved, not only what the screen shows.
        assertFalse(new UserInfo(a).hasData());
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, logout.getVisibility());
        // The confirm dialog has closed after logging out.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
