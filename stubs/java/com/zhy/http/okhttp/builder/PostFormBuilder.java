/*
 * Stand-in for okhttputils: a POST with the params as form fields.
 */
package com.zhy.http.okhttp.builder;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    @Override
    protected Request.Builder request() {
        FormBody.Builder form = new FormBody.Builder();
        params.forEach((name, value) -> form.add(name, value == null ? "" : value));
        return new Request.Builder().url(url).post(form.build());
    }
}
