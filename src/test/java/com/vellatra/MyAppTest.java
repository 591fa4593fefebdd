package com.vellatra;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyAppTest extends BaseTest {

    @Test
    public void addressIsTheLocatedCityAndProvince() {
        // as MainActivity's location listener stores a fix
        MyApp.getInstance().getSharedPreferences("Address", Context.MODE_PRIVATE).edit()
                .putString("AddressArea", "浙江省").putString("NowAddress", "杭州市").apply();
        assertEquals("杭州市", MyApp.getInstance().address());
        assertEquals("浙江省", MyApp.getInstance().address2());
    }

    @Test
    public void exitFinishesAddedActivities() {
        Activity first = Robolectric.setupActivity(Activity.class);
        Activity second = Robolectric.setupActivity(Activity.class);
        MyApp.getInstance().addActivity(first);
        MyApp.getInstance().addActivity(second);
        MyApp.getInstance().exit();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }
}
