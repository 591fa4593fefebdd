/*
 * Sends one built request through the shared OkHttpUtils client and carries its outcome to the
 * callback. onBefore runs on the thread that calls execute, and parsing runs on the network
 * thread. onResponse or onError, followed by onAfter, runs on the main thread. Non-2xx responses
 * and parse exceptions both become errors. Delivery goes through onMain, which marks the call as
 * delivering, so cancelTag can still stop callbacks that are already posted.
 */
package com.vellatra.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** A built request; execute() sends it and reports to the callback on the main thread. */
public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        // Every callback of every request receives id 0.
        final int id = 0;
        callback.onBefore(request, id);
        final Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                sendError(call, e, callback, id);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx code becomes an IOException, so it takes the same onError path
                        // as a network failure. For example, 404 gives "request failed, response
                        // code 404".
                        throw new IOException("request failed, response code " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    onMain(call, new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                            callback.onAfter(id);
                        }
                    });
                } catch (Exception e) {
                    sendError(call, e, callback, id);
                } finally {
                    // Closed in finally after parsing, so the body stays readable during
                    // parseNetworkResponse and is released on both the success and error paths.
                    response.close();
                }
            }
        });
    }

    private static void sendError(final Call call, final Exception e, final Callback<?> callback, final int id) {
        onMain(call, new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }

    /** Runs on the main thread unless the call was cancelled (OkHttpUtils.cancelTag) meanwhile. */
    private static void onMain(final Call call, final Runnable runnable) {
        // The call is added before posting, so a cancelTag in the gap still finds it. It is
        // removed before the cancel check, whether or not the runnable runs.
        OkHttpUtils.getInstance().delivering.add(call);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils.getInstance().delivering.remove(call);
                if (!call.isCanceled()) {
                    runnable.run();
                }
            }
        });
    }
}
