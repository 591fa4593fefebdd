package com.vellatra;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;

public class MyAppTest extends BaseTest {

    @Test
    public void addressIsTheLocatedCityAndProvince() {
        // as MainActivity's location listener stores a fix
        MyApp.getInstance().getSharedPreferences("Address", Context.MODE_PRIVATE).edit()
                .putString("AddressArea", "浙江省").putString("NowAddress", "杭州市").apply();
        assertEquals("杭州市", MyApp.getInstance().address());
        assertEquals("浙江省", MyApp.getInstance().address2());
    }
}
