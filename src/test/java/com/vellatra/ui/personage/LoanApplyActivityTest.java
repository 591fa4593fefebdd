/*
 * Checks the user's loan applications list. Three applications load for user "1", and tapping one
 * opens its submit screen with its name and state. A pause and resume after loading more reloads
 * page one, and a user with no applications sees the empty state instead of the list.
 */
package com.vellatra.ui.personage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vellatra.BaseTest;
import com.vellatra.R;
import com.vellatra.adapter.LoanApplyAdapter;
import com.vellatra.model.LoanApply;
import com.vellatra.widget.tkrefreshlayout.RefreshListenerAdapter;
import com.vellatra.widget.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class LoanApplyActivityTest extends BaseTest {

    /**
     * Passes the user id in the "uId" extra that the screen reads.
     */
    private static LoanApplyActivity open(String uId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoanApplyActivity.class).putExtra("uId", uId);
        return Robolectric.buildActivity(LoanApplyActivity.class, intent).setup().get();
    }

    @Test
    public void applicationOpensSubmit() {
        login();
        LoanApplyActivity a = open("1");
        RecyclerView list = a.findViewById(R.id.rlLoan_Apply);
        // Polls for three laid-out rows, since the data arrives asynchronously.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals(View.GONE, a.findViewById(R.id.tvLoan_empty).getVisibility());
        // The adapter's item for the tapped row is read so its name can be matched against the
        // submit screen.
        LoanApply second = ((LoanApplyAdapter) list.getAdapter()).getList().get(1);

        list.getChildAt(1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SubmitActivity.class.getName(), next.getComponent().getClassName());
        // Built from the intent that the tap produced, so the submit screen gets the same extras.
        SubmitActivity submit = Robolectric.buildActivity(SubmitActivity.class, next).setup().get();
        assertEquals("大额通", second.getName());
        assertEquals("大额通", ((TextView) submit.findViewById(R.id.tvSubmit_name)).getText().toString());
        assertEquals("已放款", ((TextView) submit.findViewById(R.id.tvSubmit_state)).getText().toString());
    }

    @Test
    public void returningAfterLoadMoreReloadsTheFirstPage() {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoanApplyActivity.class).putExtra("uId", "1");
        // Kept as a controller so the lifecycle can be driven later.
        ActivityController<LoanApplyActivity> c = Robolectric.buildActivity(LoanApplyActivity.class, intent).setup();
        TwinklingRefreshLayout layout = c.get().findViewById(R.id.svLoan_Apply);
        waitFor(() -> server.count("GetMyProductList") == 1);
        ((RefreshListenerAdapter) ReflectionHelpers.getField(layout, "listener")).onLoadMore(layout);
        waitFor(() -> server.count("GetMyProductList") == 2);
        // Pausing and resuming stands in for coming back from another screen.
        c.pause().resume(); // back from an application's page
        waitFor(() -> server.count("GetMyProductList") == 3);
        // The third request asks for page 1 again, so resuming restarts from the first page rather
        // than continuing from page 2.
        assertEquals("1", server.last("GetMyProductList").get("page"));
    }

    @Test
    public void noApplicationsShowsTheEmptyState() {
        LoanApplyActivity a = open("2"); // nobody has applied under uId 2
        waitFor(() -> server.count("GetMyProductList") == 1 && a.findViewById(R.id.tvLoan_empty).getVisibility() == View.VISIBLE);
        // The refresh layout that holds the list is hidden while the empty text shows.
        assertEquals(View.GONE, a.findViewById(R.id.svLoan_Apply).getVisibility());
    }
}
