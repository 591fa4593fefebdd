/*
 * Builds a GET request from the url and tag set on the builder and wraps it in a RequestCall.
 */
package com.vellatra.http.okhttp.builder;

import com.vellatra.http.okhttp.request.RequestCall;

import okhttp3.Request;

/** A plain GET of the url. */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).tag(tag).get().build());
    }
}
