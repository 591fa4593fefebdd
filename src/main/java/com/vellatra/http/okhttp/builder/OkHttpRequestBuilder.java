package com.vellatra.http.okhttp.builder;

import com.vellatra.http.okhttp.request.RequestCall;

/** What every request builder has: the url and a tag (for OkHttpUtils.cancelTag). */
@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public abstract RequestCall build();
}
