/*
 * Checks that the two tabs of the rate screen swap the single rate picture between two drawables.
 */
package com.vellatra.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.vellatra.BaseTest;
import com.vellatra.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoanRateActivityTest extends BaseTest {

    @Test
    public void tabsSwapTheRatePicture() {
        LoanRateActivity a = Robolectric.setupActivity(LoanRateActivity.class);
        ImageView picture = a.findViewById(R.id.ivLoan_rate);

        // B is tapped first, so the later tap on A shows the picture switching back rather than
        // just the starting picture.
        a.findViewById(R.id.tvLoanRate_B).performClick();
        // The drawable is identified by the resource it was created from.
        assertEquals(R.drawable.rate_pic_02, shadowOf(picture.getDrawable()).getCreatedFromResId());

        a.findViewById(R.id.tvLoanRate_A).performClick();
        assertEquals(R.drawable.rate_pic_01, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }
}
