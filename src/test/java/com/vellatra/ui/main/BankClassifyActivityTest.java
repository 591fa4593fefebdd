package com.vellatra.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellatra.BaseTest;
import com.vellatra.R;
import com.vellatra.adapter.BankClassifyAdapter;
import com.vellatra.model.BankClassify;
import com.vellatra.ui.WebActivity;
import com.vellatra.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class BankClassifyActivityTest extends BaseTest {

    private BankClassifyActivity activity;
    private RecyclerView rvBank;

    /** Opens the catalogue as CreditCardActivity does and waits for the first page of cards. */
    private void open(String bank, String name) {
        Intent intent = new Intent().putExtra("bank", bank).putExtra("name", name)
                .putExtra("theme", "0").putExtra("isAll", false);
        activity = Robolectric.buildActivity(BankClassifyActivity.class, intent).setup().get();
        rvBank = activity.findViewById(R.id.rvBank);
        waitFor(() -> rvBank.getChildCount() > 0);
    }

    /** Taps row `position` of the popup that the filter `tab` opens; waits for the next page of cards. */
    private void choose(int tab, int position) {
        RecyclerView.Adapter<?> old = rvBank.getAdapter();
        activity.findViewById(tab).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rows = popup.getContentView().findViewById(R.id.rvSimple);
        rows.scrollToPosition(position);
        waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(() -> rvBank.getAdapter() != old && rvBank.getChildCount() > 0);
    }

    private BankClassify card(int position) {
        return ((BankClassifyAdapter) rvBank.getAdapter()).getBankClassifies().get(position);
    }

    /** A bank's cards from CardList; the card picture opens its page when logged in. */
    @Test
    public void bankCardsOpenTheirPage() {
        open("2", "建设银行");
        assertEquals("建设银行", ((TextView) activity.findViewById(R.id.tvHeader_Title)).getText().toString());
        assertEquals("2", server.last("CardList").get("bankId"));
        assertEquals(2, rvBank.getAdapter().getItemCount());

        login();
        rvBank.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivSimple_icon).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(card(0).getUrlStr(), intent.getStringExtra("url"));
    }

    /** Theme, organization and bank popups reach CardList as kind, cType and bankId (bank row n is GetBankListPro's n-1). */
    @Test
    public void filtersReachCardList() {
        open("0", null);
        choose(R.id.lyBankClassify_theme, 1);
        choose(R.id.lyBankClassify_organization, 5);
        choose(R.id.lyBankClassify_bank, 8);
        Map<String, String> p = server.last("CardList");
        assertEquals("车主卡", p.get("kind"));
        assertEquals("运通", p.get("cType"));
        assertEquals("8", p.get("bankId"));
        assertEquals("广发银行", ((TextView) activity.findViewById(R.id.tvBankClassify_bank)).getText().toString());
        assertEquals("广发车主卡", card(0).getName());
        assertEquals(1, rvBank.getAdapter().getItemCount());
    }

    /** A card that comes without a level (中行都市卡) gets the default 普卡 badge. */
    @Test
    public void cardWithoutLevelShowsDefaultBadge() {
        open("4", "中国银行");
        waitFor(() -> rvBank.getChildCount() == 2);
        TextView type = rvBank.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvSimple_type);
        assertEquals("普卡", type.getText().toString());
    }

    /** Apply while logged out opens the login screen, not the card page. */
    @Test
    public void applyNeedsLogin() {
        open("0", null);
        View apply = rvBank.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnSimple_apply);
        apply.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
