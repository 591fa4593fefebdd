/*
 * Robolectric tests of MainActivity against the in-JVM API server, using server.count(action) as
 * the sign that a screen asked for data. They cover tab switching with refresh on reselect and the
 * two-press back exit, storing a location fix through a shadowed Geocoder, the toast when no fix
 * exists, and a push broadcast turned into a notification whose target depends on login state.
 */
package com.vellatra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.vellatra.BaseTest;
import com.vellatra.R;
import com.vellatra.ui.login.LoginActivity;
import com.vellatra.ui.personage.MessageActivity;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends BaseTest {

    /** Geocoder of the test: every fix lies in 深圳市. */
    @Implements(Geocoder.class)
    public static class ShenzhenGeocoder {
        /**
         * Reports a geocoder as present, so code that checks this goes on to getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("广东省");
            a.setLocality("深圳市");
            return Collections.singletonList(a);
        }
    }

    /**
     * Runtime permissions granted to the application before the location tests start the activity.
     */
    private static final String[] PERMS = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The first click switches to the tab and must cause one request; the second click on the same
     * tab must cause one more. E.g. with before = 1, it waits for 2 and then for 3.
     */
    private static void reselectRefreshes(MainActivity a, int tab, String action) {
        int before = server.count(action); // the home page asks for news too
        a.findViewById(tab).performClick();
        waitFor(() -> server.count(action) == before + 1);
        a.findViewById(tab).performClick();
        waitFor(() -> server.count(action) == before + 2);
    }

    @Test
    public void tabsSwitchReselectRefreshesAndBackTwiceFinishes() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        // Waits for the home tab's first banner request before switching tabs.
        waitFor(() -> server.count("GetBannerList") == 1);

        reselectRefreshes(a, R.id.lyMain_loan, "GetKindOtherProductList");
        assertTrue(a.findViewById(R.id.rlLoan).isShown());
        reselectRefreshes(a, R.id.lyMain_find, "GetFoundList");
        assertFalse(a.findViewById(R.id.rlLoan).isShown());
        reselectRefreshes(a, R.id.lyMain_news, "GetNewsList");
        // The my tab is checked after idling instead of through a server count.
        a.findViewById(R.id.lyMain_my).performClick();
        idle();
        assertTrue(a.findViewById(R.id.svMy).isShown());
        assertFalse(a.findViewById(R.id.rvInformation).isShown());

        a.findViewById(R.id.lyMain).performClick();
        idle();
        // Coming back to home does not refetch: the banner count is still 1.
        assertEquals(1, server.count("GetBannerList"));
        a.findViewById(R.id.lyMain).performClick();
        // Clicking home again while it is shown triggers the second banner request.
        waitFor(() -> server.count("GetBannerList") == 2);

        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows this toast and leaves the activity running.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(shadows = ShenzhenGeocoder.class)
    public void locationFixIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMS);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(113.95);
        // The last known GPS fix is what the activity reads here; the shadow Geocoder turns it
        // into the expected province and city.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Robolectric.setupActivity(MainActivity.class);
        SharedPreferences sp = app.getSharedPreferences("Address", Context.MODE_PRIVATE);
        // Waits until the activity has written the fix into the Address preferences.
        waitFor(() -> sp.contains("NowAddress"));
        assertEquals("深圳市", sp.getString("NowAddress", null));
        assertEquals("广东省", sp.getString("Address_AdminArea", null));
    }

    @Test
    public void noFixToasts() {
        // Permissions are granted but no last known location is set, so no fix is available.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only the start of the toast text is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("无法获取有效定位依据"));
    }

    @Test
    public void sendMsgBroadcastPostsNotificationOpeningMessages() throws Exception {
        // one process, one MainActivity: forget the receivers of earlier tests' activities
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The static counter is reset, so the two pushes of this test give exactly 2.
        MainActivity.numberMessage = 0;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // Round 0 pushes while logged out; round 1 logs in, recreates the activity, then pushes
        // again.
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                // The first notification was posted before login, so its pending intent opens the
                // login screen.
                Intent first = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
                assertEquals(LoginActivity.class.getName(), first.getComponent().getClassName()); // logged out
                login();
                waitFor(() -> server.count("GetBannerProAllList") == 1);
                Thread.sleep(300); // home's answers wait for the main thread
                a = controller.recreate().get(); // turned while home loads: again from saved state
            }
            Intent push = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION).putExtra("type", "SendMsg")
                    .putExtra(MainActivity.KEY_MESSAGE, "您有一条新消息").putExtra(MainActivity.KEY_EXTRAS, "{\"id\":7}");
            // Sent through the current activity, which in round 1 is the recreated one.
            LocalBroadcastManager.getInstance(a).sendBroadcast(push);
            idle();
        }
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("您有一条新消息", shadowOf(n).getContentText().toString());
        // The count of 2 shows the counter carried over across the recreate.
        assertEquals(2, n.number);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("{\"id\":7}", open.getStringExtra(MainActivity.KEY_EXTRAS));
    }
}
