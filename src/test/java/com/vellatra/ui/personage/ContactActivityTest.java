/*
 * Checks that tapping the phone row opens the dialer with the service number from the string
 * resources.
 */
package com.vellatra.ui.personage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.vellatra.BaseTest;
import com.vellatra.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactActivityTest extends BaseTest {

    @Test
    public void servicePhoneIsDialled() {
        ContactActivity a = Robolectric.setupActivity(ContactActivity.class);
        a.findViewById(R.id.rlContact_phone).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        // ACTION_DIAL only fills in the dialer, so no call permission is needed here.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + a.getString(R.string.tools_service_phone), dial.getData().toString());
    }
}
