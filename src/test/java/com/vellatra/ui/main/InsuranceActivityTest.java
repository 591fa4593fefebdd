/*
 * Logs in and opens the insurance list. It checks that three offers load in one request and that
 * tapping an offer's icon opens the in-app web page for it.
 */
package com.vellatra.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.vellatra.BaseTest;
import com.vellatra.R;
import com.vellatra.ui.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InsuranceActivityTest extends BaseTest {

    @Test
    public void insuranceOffersShownAndOpened() {
        login();
        InsuranceActivity a = Robolectric.setupActivity(InsuranceActivity.class);
        RecyclerView list = a.findViewById(R.id.rvInsurance);
        // Polls until the adapter is set and rows are laid out, because getChildAt(0) needs a
        // bound row.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(1, server.count("GetInsuranceList"));

        // Tapping the first row's icon must open the web page for offer 0, passed in the "url"
        // extra.
        list.getChildAt(0).findViewById(R.id.ivSimple_icon).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.base() + "/page/insurance_0", web.getStringExtra("url"));
    }
}
