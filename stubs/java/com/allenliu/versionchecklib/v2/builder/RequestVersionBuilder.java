/*
 * Stand-in for versionchecklib: where and how to ask for the newest version.
 */
package com.allenliu.versionchecklib.v2.builder;

import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

public class RequestVersionBuilder {
    String url;
    HttpParams params = new HttpParams();

    public RequestVersionBuilder setRequestUrl(String url) {
        this.url = url;
        return this;
    }

    /** GET is the only method the stand-in sends. */
    public RequestVersionBuilder setRequestMethod(HttpRequestMethod method) {
        return this;
    }

    public RequestVersionBuilder setRequestParams(HttpParams params) {
        this.params = params;
        return this;
    }

    public DownloadBuilder request(RequestVersionListener listener) {
        return new DownloadBuilder(this, listener);
    }
}
