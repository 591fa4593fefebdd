package com.vellatra.http.okhttp;

import com.vellatra.http.okhttp.builder.GetBuilder;
import com.vellatra.http.okhttp.builder.PostFormBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A small client over okhttp3: form posts and gets whose callbacks run on the main thread.
 * Setting: the Java system property "api.base" (e.g. http://127.0.0.1:8099). When it is set,
 * every request goes to its scheme, host and port, keeping path and query; unset, requests go
 * where the code says.
 */
public class OkHttpUtils {

    private static OkHttpUtils instance;

    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    return chain.proceed(toApiBase(chain.request()));
                }
            })
            .build();

    /** Finished calls whose callbacks still wait for the main thread (see RequestCall). */
    public final Set<Call> delivering = Collections.synchronizedSet(new HashSet<Call>());

    private OkHttpUtils() {
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Cancels the queued, running and delivering requests made with this tag; their callbacks are not called. */
    public void cancelTag(Object tag) {
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : new ArrayList<>(delivering)) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private static Request toApiBase(Request request) {
        String apiBase = System.getProperty("api.base");
        if (apiBase == null || apiBase.isEmpty()) {
            return request;
        }
        HttpUrl base = HttpUrl.get(apiBase);
        HttpUrl url = request.url().newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .build();
        return request.newBuilder().url(url).build();
    }
}
