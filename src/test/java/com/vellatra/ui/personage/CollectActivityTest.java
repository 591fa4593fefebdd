/*
 * Logs in and checks that the collection screen asks the server for user "1"'s saved products and
 * lists the three returned.
 */
package com.vellatra.ui.personage;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.vellatra.BaseTest;
import com.vellatra.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CollectActivityTest extends BaseTest {

    @Test
    public void collectedProductsOfTheUser() {
        login();
        CollectActivity a = Robolectric.setupActivity(CollectActivity.class);
        RecyclerView list = a.findViewById(R.id.rvCollect);
        // The adapter is set only once the reply arrives, so the test polls for it.
        waitFor(() -> list.getAdapter() != null);
        assertEquals("1", server.last("GetCollectList").get("uId"));
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
