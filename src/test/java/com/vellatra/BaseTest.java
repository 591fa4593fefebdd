package com.vellatra;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;

import com.vellatra.db.UserInfo;
import com.vellatra.model.User;
import com.vellatra.server.ApiServer;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the app's tests: the in-JVM API server (api.base points at it) and main-looper helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseTest {
    protected static ApiServer server;

    @Before
    public void startServer() {
        // a device has an ANDROID_ID; Robolectric's host has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        server = ApiServer.get();
        server.reset();
    }

    /** Runs the main looper (20 ms of clock a step) until cond holds; AssertionError after 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (true) {
            step();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            sleep();
        }
    }

    /** Runs the main looper for about 300 ms (for "nothing happened" checks). */
    public static void idle() {
        for (int i = 0; i < 15; i++) {
            step();
            sleep();
        }
        step();
    }

    /** Saves the seeded server user (mobile 13800000000) into db.UserInfo: logged in. */
    protected static User login() {
        Map<String, Object> u = server.user("13800000000");
        User user = new User();
        user.setId((String) u.get("id"));
        user.setName((String) u.get("name"));
        user.setMobile((String) u.get("mobile"));
        user.setGender((String) u.get("gender"));
        user.setProvince((String) u.get("province"));
        user.setCity((String) u.get("city"));
        user.setPic((String) u.get("pic"));
        user.setPortrait(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        new UserInfo(RuntimeEnvironment.getApplication()).saveData(user);
        return user;
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
