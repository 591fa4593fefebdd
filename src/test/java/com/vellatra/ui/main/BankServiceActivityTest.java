/*
 * Builds a Bank with several empty fields and checks BankServiceActivity's rows. The manpower row
 * is hidden while the line row shows. The line row dials the digits of the hotline text, and the
 * bill row texts the part before 到 to the number after it. The limit row, whose credit text lacks
 * 到, starts nothing.
 */
package com.vellatra.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.vellatra.BaseTest;
import com.vellatra.R;
import com.vellatra.model.Bank;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public class BankServiceActivityTest extends BaseTest {

    /** an installed app that takes `action` on `scheme:` URIs, so resolveActivity finds one */
    private static void installHandler(String action, String scheme) throws Exception {
        // Implicit intents only resolve to filters that include CATEGORY_DEFAULT, so the filter
        // needs that category along with the action and the data scheme.
        ComponentName app = new ComponentName("com.example." + scheme, "Handler");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(app, filter);
    }

    @Test
    public void rowsPerFieldDialAndSendSms() throws Exception {
        // Handlers for tel and smsto are installed so the dial and text taps below can resolve to
        // an app.
        installHandler(Intent.ACTION_DIAL, "tel");
        installHandler(Intent.ACTION_SENDTO, "smsto");
        Bank bank = new Bank();
        bank.setBankName("工商银行");
        bank.setHotline("拨打95588");
        bank.setService("");
        bank.setLost("");
        bank.setBill("发送ZD到95588");
        bank.setCredit("发送ED至95588"); // no 到: no number to text
        bank.setIntegral("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BankServiceActivity.class)
                .putExtra("bank", bank);
        BankServiceActivity a = Robolectric.buildActivity(BankServiceActivity.class, intent).setup().get();

        assertEquals(View.GONE, a.findViewById(R.id.rlBank_manpower).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlBank_line).getVisibility());

        a.findViewById(R.id.rlBank_line).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // From the hotline text 拨打95588, only the digits remain in the tel: URI.
        assertEquals("tel:95588", dial.getDataString());

        a.findViewById(R.id.rlBank_bill).performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:95588", sms.getDataString());
        // 发送ZD到95588 is split at 到: ZD becomes the message body and 95588 the smsto: number.
        assertEquals("ZD", sms.getStringExtra("sms_body"));

        a.findViewById(R.id.rlBank_limit).performClick();
        // Null means the tap on the limit row started no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
