package com.vellatra.ui.personage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.vellatra.BaseTest;
import com.vellatra.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactActivityTest extends BaseTest {

    @Test
    public void servicePhoneIsDialled() {
        ContactActivity a = Robolectric.setupActivity(ContactActivity.class);
        String phone = a.getString(R.string.tools_service_phone);
        assertEquals(phone, ((TextView) a.findViewById(R.id.tvContact_phone)).getText().toString());

        a.findViewById(R.id.rlContact_phone).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getData().toString());
    }
}
