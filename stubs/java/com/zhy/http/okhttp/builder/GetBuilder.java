/*
 * Stand-in for okhttputils: a GET with the params in the query.
 */
package com.zhy.http.okhttp.builder;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    protected Request.Builder request() {
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        params.forEach(query::addQueryParameter);
        return new Request.Builder().url(query.build());
    }
}
