/*
 * Hosts LoanFragment in a plain FragmentActivity and checks the sectioned product list it builds
 * from the test server. Tapping a product tile starts a different activity for each product, and a
 * logged-out tap starts LoginActivity. An unreachable API base shows an error frame that reloads
 * when tapped. start must run before waitForSections or tap, because both read the list field that
 * start sets.
 */
package com.vellatra.ui.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vellatra.BaseTest;
import com.vellatra.R;
import com.vellatra.ui.WebActivity;
import com.vellatra.ui.login.LoginActivity;
import com.vellatra.ui.main.ApplyActivity;
import com.vellatra.ui.main.HeFuActivity;
import com.vellatra.ui.main.ILoanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoanFragmentTest extends BaseTest {
    private FragmentActivity activity;
    private RecyclerView list;

    private void start() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so rlLoan is already in the view tree when the
        // next line looks it up.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, LoanFragment.newInstance("")).commitNow();
        list = activity.findViewById(R.id.rlLoan);
    }

    /** 4 kinds of the server: a header and the products of each; the first kind (4 tiles) on screen */
    private void waitForSections() {
        // The count of 15 is 4 section headers plus 11 products. At least 5 laid-out children
        // means the first header and its four tiles are on screen for tap to find.
        waitFor(() -> list.getAdapter().getItemCount() == 4 + 11 && list.getChildCount() >= 5);
    }

    private Intent tap(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.tvSimple_title);
            // Only rows that have a tvSimple_rate view can match, so a header row with the same
            // title is passed over.
            if (row.findViewById(R.id.tvSimple_rate) != null && name.equals(title.getText().toString())) {
                row.performClick();
                // Returns the intent that the click started, or null if the click started nothing.
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no tile " + name);
    }

    @Test
    public void sectionsAndTapsRouteByProduct() {
        // The test logs in first so the taps reach the product screens; the next test shows that a
        // logged-out tap opens LoginActivity instead.
        login();
        start();
        waitForSections();
        assertEquals("热门专区", ((TextView) list.getChildAt(0).findViewById(R.id.tvSimple_title)).getText().toString());

        Intent hefu = tap("信用卡取现");
        assertEquals(HeFuActivity.class.getName(), hefu.getComponent().getClassName());
        assertEquals("95", hefu.getStringExtra("pid"));
        assertEquals(ILoanActivity.class.getName(), tap("平安i贷").getComponent().getClassName());
        Intent web = tap("闪电借款");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.base() + "/page/product_101", web.getStringExtra("url"));
        Intent apply = tap("信用速借");
        assertEquals(ApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("109", apply.getStringExtra("id"));
    }

    @Test
    public void loggedOutTapOpensLogin() {
        start();
        waitForSections();
        assertEquals(LoginActivity.class.getName(), tap("信用速借").getComponent().getClassName());
    }

    @Test
    public void errorFrameRetries() {
        // Nothing is expected to listen on port 1 of the loopback address, so the first load fails
        // and the error frame appears.
        System.setProperty("api.base", "http://127.0.0.1:1");
        start();
        View error = activity.findViewById(R.id.flLoan_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        System.setProperty("api.base", server.base());
        error.performClick();
        waitForSections();
        assertEquals(View.GONE, error.getVisibility());
        // The retry sends GetKindOtherProductList to the restored base.
        assertNotNull(server.last("GetKindOtherProductList"));
    }
}
