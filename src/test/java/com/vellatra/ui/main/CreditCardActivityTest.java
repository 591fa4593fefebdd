/*
 * Loads the credit card bank grid from GetBankListNew and checks taps. A bank with an empty
 * showUrl opens BankClassifyActivity with its id, its name, theme 0 and isAll false. A bank with a
 * showUrl opens LoginActivity until the user logs in, and then opens its showUrl in WebActivity. A
 * failing GetBankListNew shows the network error toast once the list's refresh offset is back at
 * zero.
 */
package com.vellatra.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.vellatra.BaseTest;
import com.vellatra.R;
import com.vellatra.adapter.CreditAdapter;
import com.vellatra.model.Bank;
import com.vellatra.ui.WebActivity;
import com.vellatra.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class CreditCardActivityTest extends BaseTest {

    /** The grid from GetBankListNew; a plain bank opens its cards, a bank with showUrl its page behind login. */
    @Test
    public void bankTapsOpenCardsOrPage() {
        CreditCardActivity activity = Robolectric.setupActivity(CreditCardActivity.class);
        RecyclerView rv = activity.findViewById(R.id.rvCredit);
        // The positions tapped below come from the adapter list, so rows must be laid out before
        // findViewHolderForAdapterPosition is called.
        waitFor(() -> rv.getChildCount() == 8);
        List<Bank> banks = ((CreditAdapter) rv.getAdapter()).getList();

        int plain = indexOf(banks, false);
        rv.findViewHolderForAdapterPosition(plain).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BankClassifyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(banks.get(plain).getId(), intent.getStringExtra("bank"));
        assertEquals(banks.get(plain).getBankName(), intent.getStringExtra("name"));
        assertEquals("0", intent.getStringExtra("theme"));
        // A default of true makes the check fail when the extra is missing, not only when it is
        // true.
        assertFalse(intent.getBooleanExtra("isAll", true));

        int shown = indexOf(banks, true);
        rv.findViewHolderForAdapterPosition(shown).itemView.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        login();
        rv.findViewHolderForAdapterPosition(shown).itemView.performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(banks.get(shown).getShowUrl(), intent.getStringExtra("url"));
    }

    /** A failed GetBankListNew says so and the pull-to-refresh header goes back. */
    @Test
    public void failedLoadToastsAndEndsRefresh() {
        server.fail("GetBankListNew", true);
        CreditCardActivity activity = Robolectric.setupActivity(CreditCardActivity.class);
        // A translationY of 0 is taken as the refresh header having gone back, which happens only
        // after the failure is handled.
        waitFor(() -> activity.findViewById(R.id.rvCredit).getTranslationY() == 0);
        assertEquals(activity.getString(R.string.NetWork_Error), ShadowToast.getTextOfLatestToast());
    }

    private static int indexOf(List<Bank> banks, boolean withShowUrl) {
        for (int i = 0; i < banks.size(); i++) {
            // The test is isEmpty() != withShowUrl: asking for true returns the first bank with a
            // non-empty showUrl, and asking for false returns the first bank with an empty one.
            if (banks.get(i).getShowUrl().isEmpty() != withShowUrl) return i;
        }
        throw new AssertionError("no such bank in the seed");
    }
}
