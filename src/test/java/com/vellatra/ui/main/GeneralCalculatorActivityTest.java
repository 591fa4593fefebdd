/*
 * Drives the loan calculator screen through its three inputs and its button. It checks the monthly
 * payment, interest and total computed for a known loan, and the prompts shown when an input is
 * empty or zero.
 */
package com.vellatra.ui.main;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.vellatra.BaseTest;
import com.vellatra.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GeneralCalculatorActivityTest extends BaseTest {

    /**
     * Overwrites all three fields before clicking, so each call states the whole input and no
     * value is left over from an earlier call.
     */
    private static void fill(GeneralCalculatorActivity a, String money, String months, String rate) {
        ((EditText) a.findViewById(R.id.etCalculator_money)).setText(money);
        ((EditText) a.findViewById(R.id.etCalculator_month)).setText(months);
        ((EditText) a.findViewById(R.id.etCalculator_rate)).setText(rate);
        a.findViewById(R.id.btnCalculator).performClick();
    }

    private static String text(GeneralCalculatorActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void equalInstalmentsOfAKnownLoan() {
        GeneralCalculatorActivity a = Robolectric.setupActivity(GeneralCalculatorActivity.class);
        fill(a, "10000", "12", "12");
        // These match the equal-instalment formula at 1% a month: 10000 × 0.01 × 1.01^12 /
        // (1.01^12 − 1) ≈ 888.4879, shown rounded; 12 × 888.4879 ≈ 10661.85, so the total comes
        // from the unrounded payment, not from 12 × 888.49 = 10661.88.
        assertEquals("888.49", text(a, R.id.tvCalculator_monthly));
        assertEquals("661.85", text(a, R.id.tvCalculator_interest));
        assertEquals("10661.85", text(a, R.id.tvCalculator_total));
    }

    @Test
    public void emptyOrZeroInputIsRefused() {
        GeneralCalculatorActivity a = Robolectric.setupActivity(GeneralCalculatorActivity.class);
        fill(a, "", "12", "12");
        assertEquals("请输入贷款金额", ShadowToast.getTextOfLatestToast());
        fill(a, "10000", "0", "12");
        assertEquals("请输入贷款期限", ShadowToast.getTextOfLatestToast());
        fill(a, "10000", "12", "0");
        assertEquals("请输入年利率", ShadowToast.getTextOfLatestToast());
        // Checked after three refusals on the same screen, showing that none of them wrote a
        // result.
        assertEquals("", text(a, R.id.tvCalculator_monthly));
    }
}
