/*
 * Checks BankListActivity in the two modes chosen by the flag extra. In status mode it lists all
 * eight banks from GetBankList, and a tap passes that Bank to BankServiceActivity. In
 * BankActivation mode it lists, in the same order, only the banks whose url2Str is non-empty, and
 * a tap opens that URL in WebActivity. open waits for the first row before returning, so the
 * adapter's banks are loaded when read.
 */
package com.vellatra.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.vellatra.BaseTest;
import com.vellatra.R;
import com.vellatra.adapter.BankListAdapter;
import com.vellatra.model.Bank;
import com.vellatra.ui.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class BankListActivityTest extends BaseTest {

    private static BankListActivity open(String flag) {
        BankListActivity activity = Robolectric.buildActivity(BankListActivity.class,
                new Intent().putExtra("flag", flag)).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rlBank);
        waitFor(() -> rv.getChildCount() > 0);
        return activity;
    }

    private static RecyclerView list(BankListActivity activity) {
        return activity.findViewById(R.id.rlBank);
    }

    /** Flag "status": every bank from GetBankList; a tap opens its service page. */
    @Test
    public void statusOpensBankService() {
        BankListActivity activity = open("status");
        List<Bank> banks = ((BankListAdapter) list(activity).getAdapter()).getBanks();
        assertEquals(8, banks.size());
        assertEquals("GetBankList", server.last("GetBankList").get("action"));

        list(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BankServiceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(banks.get(1).getId(), ((Bank) intent.getSerializableExtra("bank")).getId());
    }

    /** "BankActivation" keeps only the banks with url2Str and opens that page. */
    @Test
    public void activationKeepsBanksWithUrl2() {
        // The status list is loaded first to get the full set that the activation list is filtered
        // from.
        List<Bank> all = ((BankListAdapter) list(open("status")).getAdapter()).getBanks();
        BankListActivity activity = open("BankActivation");
        List<Bank> shown = ((BankListAdapter) list(activity).getAdapter()).getBanks();

        StringBuilder expected = new StringBuilder(), actual = new StringBuilder();
        // Joining ids with commas compares both content and order in one assertEquals. For
        // example, banks 1,2,3 with url2Str only on 1 and 3 give 1,3, as the expected string.
        for (Bank bank : all) if (!bank.getUrl2Str().isEmpty()) expected.append(bank.getId()).append(',');
        for (Bank bank : shown) actual.append(bank.getId()).append(',');
        assertEquals(expected.toString(), actual.toString());
        // The filter must drop at least one bank; otherwise the comparison above would also pass
        // with no filtering.
        assertTrue(shown.size() < all.size());

        list(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(shown.get(0).getUrl2Str(), intent.getStringExtra("url"));
    }
}
