/*
 * Collects form fields in insertion order and, on build, encodes them into a FormBody that is
 * posted to the url with the tag.
 */
package com.vellatra.http.okhttp.builder;

import com.vellatra.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/** A form post (application/x-www-form-urlencoded). */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    /**
     * LinkedHashMap keeps the fields in the order they were added. A repeated key keeps its first
     * position but takes the latest value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    @Override
    public RequestCall build() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        return new RequestCall(new Request.Builder().url(url).tag(tag).post(body.build()).build());
    }
}
