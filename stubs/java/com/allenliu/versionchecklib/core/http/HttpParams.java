/*
 * Stand-in for versionchecklib (no registry serves it): the query params of the version request.
 */
package com.allenliu.versionchecklib.core.http;

import java.util.LinkedHashMap;

public class HttpParams extends LinkedHashMap<String, Object> {
}
