/*
 * Tests PersonageFragment, hosted in a bare FragmentActivity, both logged out and logged in: which
 * activity each row or icon starts, with which extras, and what the header shows. When logged in,
 * the header first shows the user stored through UserInfo. It then shows the name from the
 * server's UserInfo answer, and that answer is also written back to UserInfo. show() must run
 * before open() or assertRoute, because both read started intents from the host that show() sets.
 */
package com.vellatra.ui.personage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatra.BaseTest;
import com.vellatra.R;
import com.vellatra.db.UserInfo;
import com.vellatra.model.User;
import com.vellatra.ui.WebActivity;
import com.vellatra.ui.login.LoginActivity;
import com.vellatra.ui.main.BankListActivity;
import com.vellatra.ui.main.GeneralCalculatorActivity;
import com.vellatra.ui.main.HelpActivity;
import com.vellatra.ui.main.InsuranceActivity;
import com.vellatra.ui.main.LoanRateActivity;
import com.vellatra.ui.personage.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PersonageFragmentTest extends BaseTest {

    private FragmentActivity host;

    /**
     * commitNow adds the fragment synchronously, so getView() already returns the inflated view
     * instead of null.
     */
    private View show() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PersonageFragment fragment = new PersonageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /**
     * Each tap removes its intent from the host's queue, so consecutive calls never see each
     * other's intents.
     */
    private Intent open(View root, int id) {
        root.findViewById(id).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    private void assertRoute(View root, int id, Class<?> target) {
        assertEquals(target.getName(), open(root, id).getComponent().getClassName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutViewAndRows() {
        View root = show();
        assertEquals("登录/注册", text(root, R.id.tvMy_name));
        assertEquals(View.GONE, root.findViewById(R.id.tvMy_mobile).getVisibility());
        ImageView portrait = root.findViewById(R.id.ivMy_portrait);
        assertEquals(R.mipmap.icon_default_portrait, shadowOf(portrait.getDrawable()).getCreatedFromResId());

        // Without a login, these four rows all lead to LoginActivity instead of their own screens.
        for (int id : new int[]{R.id.rlMy_personage, R.id.rlMy_loanApply, R.id.rlMy_collect, R.id.ivMy_Message}) {
            assertRoute(root, id, LoginActivity.class);
        }
        // The credit report row is checked only through its url extra, not its target class.
        assertEquals("https://ipcrs.pbccrc.org.cn/", open(root, R.id.rlMy_creditReport).getStringExtra("url"));
        assertRoute(root, R.id.ivMy_setting, SettingActivity.class);
        assertRoute(root, R.id.rlMy_help, HelpActivity.class);
        assertRoute(root, R.id.lyMy_gjj, WebActivity.class);
        assertRoute(root, R.id.lyMy_schedule, WebActivity.class);
        // Only the flag extra of the activation row is checked, not its target.
        assertEquals("BankActivation", open(root, R.id.lyMy_Activation).getStringExtra("flag"));
        assertRoute(root, R.id.lyMy_staging, RateActivity.class);
        assertRoute(root, R.id.lyMy_insure, InsuranceActivity.class);
        assertRoute(root, R.id.lyMy_interest, LoanRateActivity.class);
        assertRoute(root, R.id.lyMy_calculator, GeneralCalculatorActivity.class);
        Intent service = open(root, R.id.lyMy_service);
        assertEquals(BankListActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("status", service.getStringExtra("flag"));
    }

    @Test
    public void loggedInUserRefreshedFromTheServer() {
        // login() returns the saved user. Renaming it and writing it back through UserInfo makes
        // the stale local name distinguishable from the server's 张三.
        User saved = login();
        saved.setName("旧名字");
        new UserInfo(RuntimeEnvironment.getApplication()).updateData(saved);

        View root = show();
        // Before the server answers, the header shows the locally saved name and the mobile with
        // its 手机号 prefix.
        assertEquals("旧名字", text(root, R.id.tvMy_name));
        assertEquals("手机号: 13800000000", text(root, R.id.tvMy_mobile));
        waitFor(() -> text(root, R.id.tvMy_name).equals("张三"));
        // The refresh request carries the logged-in mobile, and the answer is saved through
        // UserInfo as well as shown.
        assertEquals("13800000000", server.last("UserInfo").get("mobile"));
        assertEquals("张三", new UserInfo(RuntimeEnvironment.getApplication()).getUser().getName());

        // Once logged in, the rows that led to LoginActivity open their own screens. The loan row
        // passes uId "1" and the message icon passes main=true.
        assertRoute(root, R.id.rlMy_personage, DataActivity.class);
        assertEquals("1", open(root, R.id.rlMy_loanApply).getStringExtra("uId"));
        assertRoute(root, R.id.rlMy_collect, CollectActivity.class);
        assertTrue(open(root, R.id.ivMy_Message).getBooleanExtra("main", false));
    }
}
