/*
 * Opens ApplyActivity for product id 102 and waits for the test server's product to fill the name.
 * It then checks the amount and rate lines, and checks that the apply button starts WebActivity on
 * the product's page under the server base.
 */
package com.vellatra.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.vellatra.BaseTest;
import com.vellatra.R;
import com.vellatra.ui.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ApplyActivityTest extends BaseTest {

    @Test
    public void showsProductAndApplyOpensItsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class).putExtra("id", "102");
        ApplyActivity a = Robolectric.buildActivity(ApplyActivity.class, intent).setup().get();
        TextView name = a.findViewById(R.id.tvApply_name);
        // The name is set only after the product request returns, so an empty name means the
        // product is still loading.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("低息宝", name.getText().toString());
        assertEquals("额度: 最高20万", ((TextView) a.findViewById(R.id.tvApply_money)).getText().toString());
        assertEquals("参考月利率: 0.45%", ((TextView) a.findViewById(R.id.tvApply_rate)).getText().toString());

        a.findViewById(R.id.tvApply_apply).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.base() + "/page/product_102", web.getStringExtra("url"));
    }
}
