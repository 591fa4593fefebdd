/*
 * Checks that WebActivity loads the url extra into its WebView with JavaScript enabled. It also
 * checks that the page title from the WebChromeClient goes into the header and that clicking the
 * header back button finishes the activity.
 */
package com.vellatra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.vellatra.BaseTest;
import com.vellatra.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WebActivityTest extends BaseTest {

    @Test
    public void loadsUrlAndShowsPageTitle() {
        String url = "file:///android_asset/yaqi.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
        WebActivity a = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = a.findViewById(R.id.wvWeb);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // No real page loads under Robolectric, so the title callback is called by hand on the
        // client that the activity registered.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "注册协议");
        assertEquals("注册协议", ((TextView) a.findViewById(R.id.tvHeader_Title)).getText().toString());
        a.findViewById(R.id.ivHeader_Back).performClick();
        assertTrue(a.isFinishing());
    }
}
