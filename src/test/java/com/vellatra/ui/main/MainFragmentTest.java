/*
 * Exercises the home fragment inside MainActivity: its loan, card and news lists load five items
 * each, "more" taps fetch page two, tapping the home tab again reloads from page one, and taps
 * route to other screens. start must run first, because it sets activity and root, which the
 * helpers read, and waits for the first load. The address test also covers the city picker's
 * result and the prompt to switch to a located city.
 */
package com.vellatra.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellatra.BaseTest;
import com.vellatra.R;
import com.vellatra.adapter.MainAdapter;
import com.vellatra.ui.MainActivity;
import com.vellatra.ui.loan.LoanActivity;
import com.vellatra.ui.loan.LoanFragment;
import com.vellatra.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainFragmentTest extends BaseTest {
    private MainActivity activity;
    private View root;

    private void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // The fragment is looked up among the activity's support fragments, since MainActivity
        // creates it.
        root = fragment(MainFragment.class).getView();
        waitFor(() -> count(R.id.lvMain_loan) == 5 && count(R.id.lvMain_card) == 5
                && count(R.id.lvMain_information) == 5 && text(R.id.tvMain_01).length() > 0);
    }

    /**
     * Returns the first attached fragment of the given type, or null when none is attached yet,
     * which lets waitFor poll for it.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private int count(int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) root.findViewById(id)).getAdapter();
        // An adapter is set only once data arrives, so a missing adapter counts as zero items and
        // waitFor can poll from the start.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent tap(int id) {
        root.findViewById(id).performClick();
        // Returns null when the click started no activity, as with the "more" taps below.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sectionsLoadMorePagesAndRefreshReloads() {
        start();
        assertEquals("信用卡专区", text(R.id.tvMain_01));
        assertEquals("极速贷款", text(R.id.tvMain_02));
        assertEquals(View.VISIBLE, root.findViewById(R.id.lyMain_hefu).getVisibility()); // big image 1: "是"
        assertTrue(text(R.id.tvMain_I_title).length() > 0);

        tap(R.id.tvMain_loan);
        tap(R.id.tvMain_card);
        tap(R.id.tvMain_information);
        // The second pages add five loans and five cards but only three news items, so the news
        // list ends at 8.
        waitFor(() -> count(R.id.lvMain_loan) == 10 && count(R.id.lvMain_card) == 10
                && count(R.id.lvMain_information) == 8);
        assertEquals("2", server.last("GetProductList").get("page"));
        assertEquals("2", server.last("CardList").get("page"));
        assertEquals("2", server.last("GetNewsList").get("page"));

        activity.findViewById(R.id.lyMain).performClick(); // the home tab again: refresh
        // A refresh repeats both banner requests once and cuts every list back to its first five
        // items.
        waitFor(() -> server.count("GetBannerList") == 2 && server.count("GetBannerProAllList") == 2
                && count(R.id.lvMain_loan) == 5 && count(R.id.lvMain_card) == 5 && count(R.id.lvMain_information) == 5);
        assertEquals("1", server.last("GetNewsList").get("page"));
        // Idling lets the refilled rows bind before their views are read.
        idle();
        RecyclerView loans = root.findViewById(R.id.lvMain_loan); // rows bound again: each kind shows its tag
        for (int i = 0; i < 5; i++) {
            // A row's type tag is visible exactly when its item's pKind is non-empty. This is
            // checked on rebound rows, so visibility left over from the first binding would fail
            // the test.
            boolean kind = !((MainAdapter) loans.getAdapter()).getList().get(i).getpKind().isEmpty();
            View tag = loans.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvSimple_type);
            assertEquals(kind ? View.VISIBLE : View.GONE, tag.getVisibility());
        }
    }

    @Test
    public void tapsRoute() {
        start();
        Intent loan = tap(R.id.lyMain_loan3);
        assertEquals(LoanActivity.class.getName(), loan.getComponent().getClassName());
        assertEquals("6", loan.getStringExtra("kind"));

        tap(R.id.lyMain_01);
        // lyMain_01 switches tabs inside MainActivity instead of starting an activity, so the test
        // waits for the loan fragment to become visible.
        waitFor(() -> fragment(LoanFragment.class) != null && fragment(LoanFragment.class).isVisible());

        // The banner widget's first child is its ViewPager, whose pages are clicked directly.
        ViewPager pager = (ViewPager) ((ViewGroup) root.findViewById(R.id.convenientBanner)).getChildAt(0);
        waitFor(() -> pager.getAdapter().getCount() == 3 && pager.getChildCount() > 0);
        pager.getChildAt(0).performClick(); // logged out
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addressResultAndSwitchCityOffer() {
        start();
        Intent pick = tap(R.id.tvMain_Address);
        assertEquals(AddressActivity.class.getName(), pick.getComponent().getClassName());
        // Feeds the picker's result back as if the user chose the city; the fragment shows it and
        // saves it under "address" in the "Address" preferences.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("address", "杭州市"));
        assertEquals("杭州市", text(R.id.tvMain_Address));
        assertEquals("杭州市", activity.getSharedPreferences("Address", Context.MODE_PRIVATE).getString("address", ""));

        fragment(MainFragment.class).setAddress("北京市"); // a location fix in another city (MainActivity's listener)
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the switch-city prompt replaces both the label and the stored address.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(R.id.tvMain_Address).equals("北京市"));
        assertEquals("北京市", activity.getSharedPreferences("Address", Context.MODE_PRIVATE).getString("address", ""));
    }
}
