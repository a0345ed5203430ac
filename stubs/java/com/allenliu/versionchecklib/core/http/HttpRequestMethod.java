/*
 * Stand-in for versionchecklib: how the version request is sent.
 */
package com.allenliu.versionchecklib.core.http;

public enum HttpRequestMethod {
    GET
}
