/*
 * Tests MainActivity's found tab. Once selected, its list shows 4 tiles. Tapping a tile's icon
 * goes to LoginActivity while logged out, and after login to WebActivity with that tile's URL.
 */
package com.vellatra.ui.x;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.vellatra.BaseTest;
import com.vellatra.R;
import com.vellatra.adapter.FoundAdapter;
import com.vellatra.ui.MainActivity;
import com.vellatra.ui.WebActivity;
import com.vellatra.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FoundFragmentTest extends BaseTest {

    @Test
    public void foundTabShowsTilesThatOpenTheirPageBehindLogin() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        a.findViewById(R.id.lyMain_find).performClick();
        // The list view exists only once the tab's fragment is shown, so its lookup is awaited
        // before the adapter is.
        waitFor(() -> a.findViewById(R.id.rvFound) != null);
        RecyclerView list = a.findViewById(R.id.rvFound);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(4, list.getAdapter().getItemCount());

        list.getChildAt(0).findViewById(R.id.ivSimple_icon).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        login();
        // The same bound row is tapped again after login and now reaches WebActivity, so login is
        // checked on each click.
        list.getChildAt(0).findViewById(R.id.ivSimple_icon).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(((FoundAdapter) list.getAdapter()).getList().get(0).getUrlStr(), web.getStringExtra("url"));
    }
}
