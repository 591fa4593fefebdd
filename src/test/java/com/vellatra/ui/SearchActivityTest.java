/*
 * Drives SearchActivity end to end. A one-item topList extra fills the hot topics list. A search
 * with an empty key only shows a toast and sends no GetProductList request. A typed key is sent as
 * the key parameter, and the test server returns four results for it.
 */
package com.vellatra.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.vellatra.BaseTest;
import com.vellatra.R;
import com.vellatra.model.MainTop;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends BaseTest {

    @Test
    public void hotTopicsAndSearchByKey() {
        MainTop top = new MainTop();
        top.setTitle("热门贷款");
        top.setUrlStr("http://example.test/top");
        ArrayList<MainTop> topList = new ArrayList<>();
        topList.add(top);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("topList", topList);
        // Writing the intent to a parcel makes the extras go through writing, so a MainTop list
        // that cannot be written fails the test here.
        intent.writeToParcel(Parcel.obtain(), 0); // a device parcels the extras on the way
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rvSearch_top)).getAdapter().getItemCount());

        a.findViewById(R.id.tvSearch_search).performClick();
        assertEquals("请输入要搜索的产品", ShadowToast.getTextOfLatestToast());
        // A count of zero shows that the empty-key check stops the search before any request
        // reaches the server.
        assertEquals(0, server.count("GetProductList"));

        ((EditText) a.findViewById(R.id.etSearch_key)).setText("贷");
        a.findViewById(R.id.tvSearch_search).performClick();
        RecyclerView results = a.findViewById(R.id.rvSearch);
        waitFor(() -> results.getAdapter() != null);
        assertEquals("贷", server.last("GetProductList").get("key"));
        assertEquals(4, results.getAdapter().getItemCount()); // 平安i贷, 车易贷, 新客专享贷, 薪金贷
    }
}
