/*
 * Scrolls the first wheel of the city picker down two rows with D-pad key events. It then checks
 * that the header's right button returns RESULT_OK with the reached province's city as the address
 * extra.
 */
package com.vellatra.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.vellatra.BaseTest;
import com.vellatra.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AddressActivityTest extends BaseTest {

    @Test
    public void confirmReturnsTheChosenCity() {
        AddressActivity a = Robolectric.setupActivity(AddressActivity.class);
        ViewGroup picker = a.findViewById(R.id.cpAddress);
        for (int i = 0; i < 2; i++) { // province wheel: 北京市 → 上海市 → 广东省
            picker.getChildAt(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
            picker.getChildAt(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
            idle();
            // Calling computeScroll twice advances the wheel as drawing would, so it rests on the
            // new row before the next key press or the confirm click.
            picker.getChildAt(0).computeScroll(); // the wheel's scroll ends when drawn
            picker.getChildAt(0).computeScroll();
        }
        a.findViewById(R.id.tvHeader_Right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("广州市", shadowOf(a).getResultIntent().getStringExtra("address"));
    }
}
