/*
 * Stand-in for okhttputils: what the three request builders share (url, headers, params).
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    /**
     * Merges, ignoring null, here and in params; okhttputils replaces the map.
     */
    public T headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return (T) this;
    }

    public T params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (T) this;
    }

    /** The request with the headers that have a value. */
    protected abstract Request.Builder request();

    public RequestCall build() {
        Request.Builder builder = request();
        headers.forEach((name, value) -> {
            // Null values are skipped; okhttp throws on them.
            if (value != null) {
                builder.header(name, value);
            }
        });
        return new RequestCall(builder.build());
    }
}
