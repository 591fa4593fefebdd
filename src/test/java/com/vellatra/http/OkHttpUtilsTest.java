package com.vellatra.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.vellatra.BaseTest;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.JSONCallBack;

import org.json.JSONObject;
import org.junit.Test;

import okhttp3.Call;

public class OkHttpUtilsTest extends BaseTest {

    /** What one request reported: the reply or the error, and whether it came on the main thread. */
    private static class Result extends JSONCallBack {
        JSONObject reply;
        Exception error;
        boolean onMain;

        @Override
        public void onError(Call call, Exception e, int id) {
            error = e;
        }

        @Override
        public void onResponse(JSONObject response, int id) {
            reply = response;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @Test
    public void postGoesToApiBaseKeepingThePathAndAnswersOnTheMainThread() throws Exception {
        Result result = new Result();
        OkHttpUtils.post().url("http://app.lender.example/api/GetVersion.aspx?").tag(this)
                .addParams("action", "GetVersionInfo").build().execute(result);
        waitFor(() -> result.reply != null || result.error != null);

        assertNull(result.error);
        assertTrue(result.onMain);
        assertEquals("2", result.reply.getJSONObject("versionInfo").getString("version"));
        assertEquals(1, server.count("/api/GetVersion.aspx#GetVersionInfo"));
    }

    @Test
    public void unreachableHostReportsError() {
        String apiBase = System.getProperty("api.base");
        System.setProperty("api.base", "http://127.0.0.1:1");
        try {
            Result result = new Result();
            OkHttpUtils.post().url("http://app.lender.example/api/GetVersion.aspx?")
                    .addParams("action", "GetVersionInfo").build().execute(result);
            waitFor(() -> result.error != null || result.reply != null);
            assertNotNull(result.error);
        } finally {
            System.setProperty("api.base", apiBase);
        }
    }
}
