/*
 * Callback interface for HttpUtils requests; viewId returns the caller's request id so that one
 * implementer can tell several requests apart, and the data argument may be null.
 */
package com.bravovo.data.common.util;

import java.util.HashMap;
import java.util.List;

public interface GetHttpData {
    /**
     * 获取单独map数据，请求后返回执行的方法
     */
    public void getMapDataBack(HashMap<String, Object> mMap, Integer viewId);

    /**
     * 获取list数据，请求后返回执行的方法
     */
    public void getListDataBack(List<HashMap<String, Object>> mList, Integer viewId);
    /**
     * 获取map原始数据，请求后返回执行的方法
     */
    public void getMapOriginalDataBack(HashMap<String, Object> mMap, Integer viewId);
}
