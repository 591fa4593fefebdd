/*
 * Follows the loan-kind list into one kind's product list, and from a product into the application
 * screen, checking the title, the product count and the id passed on.
 */
package com.vellatra.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.vellatra.BaseTest;
import com.vellatra.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ToLoanActivityTest extends BaseTest {

    @Test
    public void kindThenProductRoutes() {
        ToLoanActivity a = Robolectric.buildActivity(ToLoanActivity.class).setup().get();
        RecyclerView kinds = a.findViewById(R.id.lvToLoan);
        // All five kinds must be laid out before the second row can be clicked.
        waitFor(() -> kinds.getAdapter() != null && kinds.getChildCount() == 5);

        kinds.getChildAt(1).performClick(); // 低息贷: 102, 108
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ToLoanDActivity.class.getName(), next.getComponent().getClassName());

        // Logged in before the detail screen is built; the product tap is then expected to open
        // the application screen.
        login();
        // Built from the intent that the kind tap produced, so it receives the same extras,
        // including what sets the title.
        ToLoanDActivity d = Robolectric.buildActivity(ToLoanDActivity.class, next).setup().get();
        assertEquals("低息贷", ((TextView) d.findViewById(R.id.tvHeader_Title)).getText().toString());
        RecyclerView products = d.findViewById(R.id.rvLoanDetail);
        assertEquals(2, products.getChildCount());
        products.getChildAt(0).performClick(); // 低息宝, pType 0
        Intent apply = shadowOf(d).getNextStartedActivity();
        assertEquals(ApplyActivity.class.getName(), apply.getComponent().getClassName());
        // The product id travels as a string extra.
        assertEquals("102", apply.getStringExtra("id"));
    }
}
