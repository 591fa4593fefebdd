/*
 * Exercises the loan list's two filter popups against the test server. The unfiltered kind 0 list
 * has 12 products. Picking row 2 of the amount popup sends loanOp 1 and leaves 3 products. Picking
 * row 7 of the category popup then sends kind 9, keeps loanOp 1 and leaves 2. A failing request
 * shows the error frame, and tapping that frame reloads the full list and resets both labels.
 */
package com.vellatra.ui.loan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellatra.BaseTest;
import com.vellatra.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoanActivityTest extends BaseTest {

    /** taps row i of the filter popup that is showing */
    private static void choose(int i) {
        // The helper acts on whichever popup was shown last, so it must be called right after the
        // tab click that opened it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rv = popup.getContentView().findViewById(R.id.rvSimple);
        // A measure and layout pass at 1080 by 2000 pixels binds enough rows for a position such
        // as 7 to have a view holder. Without a layout pass, findViewHolderForAdapterPosition
        // returns null.
        rv.measure(1080, 2000);
        rv.layout(0, 0, 1080, 2000);
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    @Test
    public void amountAndCategoryFilterTheList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoanActivity.class).putExtra("kind", "0");
        LoanActivity a = Robolectric.buildActivity(LoanActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.rlLoan);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12);

        a.findViewById(R.id.lyLoan_money).performClick();
        choose(2); // 最高1万
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("1", server.last("GetProductList").get("loanOp"));
        assertEquals("最高1万", ((TextView) a.findViewById(R.id.tvLoan_money)).getText().toString());

        a.findViewById(R.id.lyLoan_classify).performClick();
        choose(7); // 极速放款
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("9", server.last("GetProductList").get("kind"));
        // loanOp staying at 1 shows that the category request keeps the amount filter chosen
        // earlier.
        assertEquals("1", server.last("GetProductList").get("loanOp"));

        server.fail("GetProductList", true);
        a.findViewById(R.id.lyLoan_classify).performClick();
        choose(7);
        waitFor(() -> a.findViewById(R.id.flLoan_error).isShown());
        server.fail("GetProductList", false);
        a.findViewById(R.id.flLoan_error).performClick(); // retry: all loans, and the labels say so
        waitFor(() -> a.findViewById(R.id.svLoan).isShown() && list.getAdapter().getItemCount() == 12);
        assertEquals("额度不限", ((TextView) a.findViewById(R.id.tvLoan_money)).getText().toString());
        assertEquals("全部贷款分类", ((TextView) a.findViewById(R.id.tvLoan_classify)).getText().toString());
    }
}
