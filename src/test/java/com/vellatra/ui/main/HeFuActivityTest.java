/*
 * Opens the product web screen with no product extra and checks that it falls back to product 95,
 * fetching its info and loading the server page for it in the web view.
 */
package com.vellatra.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.vellatra.BaseTest;
import com.vellatra.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HeFuActivityTest extends BaseTest {

    @Test
    public void withoutPidLoadsProduct95InItsWebView() {
        HeFuActivity a = Robolectric.buildActivity(HeFuActivity.class).setup().get();
        WebView web = a.findViewById(R.id.wvHeFu);
        // The URL is loaded only once the product request has returned, so the test polls until
        // the web view has loaded something.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("95", server.last("GetProductInfo").get("id"));
        assertEquals(server.base() + "/page/product_95", shadowOf(web).getLastLoadedUrl());
    }
}
