/*
 * Tests RateActivity's instalment calculator. Calculating is refused with a toast until a bank is
 * chosen. The bank and the term are picked from choice dialogs, and cancelling a dialog keeps the
 * earlier choice. The interest, total and monthly repayment are then derived from the entered
 * amount and the chosen term.
 */
package com.vellatra.ui.personage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vellatra.BaseTest;
import com.vellatra.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RateActivityTest extends BaseTest {

    /** picks row `which` in the open choice dialog and confirms */
    private static void choose(int which) {
        // Clicking a list item only marks the choice and the positive button applies it. Idling
        // the main looper lets posted work finish before the caller reads the views.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(null, which, which);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(RateActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void bankTermAndAmountGiveInterestTotalAndRepayment() {
        RateActivity a = Robolectric.setupActivity(RateActivity.class);
        a.findViewById(R.id.btnRate_calculate).performClick();
        assertEquals("请选择银行", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.rlRate_bank).performClick();
        choose(1);
        assertEquals("建设银行", text(a, R.id.tvRate_bank));
        a.findViewById(R.id.rlRate_bank).performClick(); // taps 招商银行, then cancels
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 2, 2);
        // The negative button drops the tapped 招商银行, so the results below are computed with the
        // earlier choice, 建设银行.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        a.findViewById(R.id.rlRate_number).performClick();
        // Row 2 of the term dialog is the 12-month term.
        choose(2);
        assertEquals("12期", text(a, R.id.tvRate_number));
        ((EditText) a.findViewById(R.id.etRate_price)).setText("1200");
        a.findViewById(R.id.btnRate_calculate).performClick();

        assertEquals("¥ 8.4", text(a, R.id.tvRate_Interest));          // 1200 × 0.007
        assertEquals("¥ 100.8", text(a, R.id.tvRate_TotalInterest));   // × 12 months
        assertEquals("¥ 108.4", text(a, R.id.tvRate_repayment));       // 8.4 + 1200 / 12
    }
}
