/*
 * Sends a form POST with OkHttpUtils and turns the reply into plain maps and lists for a
 * GetHttpData callback. getMapData, getListData and getMapOriginalData only choose the kind of
 * result. getData sends the request, and dealResponseMap parses the reply's "msg" object with
 * Jackson and uses its SUCCESS field to pick which callback to fire.
 */
package com.bravovo.data.common.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.IntDef;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    private static final String TAG="HttpUtils";
    private static final int MAP = 1;
    private static final int LIST = 2;
    private static final int MAP_ORIGINAL = 3;

    @IntDef({MAP, LIST, MAP_ORIGINAL})
    public @interface MapType {
    }


    /**
     * 根据@MapType参数决定返回值类型
     * @param dataType mapType为MAP是时，返回Map请求数据，mapType为LIST时,返回List请求数据，mapType为MAP_ORIGINAL时，返回map原始数据
     **/
    public static void getData(final GetHttpData getHttpData, final Context context, @MapType final int dataType, String url, Map<String, String> params, final int viewId) {
        // url is used as given, and params become the form fields of the POST.
        final PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
        postFormBuilder.params(params);
        postFormBuilder.build().execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("我是哈哈哈哈"+response);
                        dealResponseMap(getHttpData, context, dataType, response, viewId);
                    }
                    // A network error is handled as an unreadable answer.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dealResponseMap(getHttpData, context, dataType, "", viewId);
                    }
                });
    }

    @SuppressWarnings("unchecked")
    private static void dealResponseMap(final GetHttpData getHttpData, final Context context, @MapType int dataType, String response, int viewId) {
        // Without a callback or a context the reply is dropped, and no callback fires.
        if (getHttpData == null || context == null) {
            Log.e(TAG, "---dealResponseMap() : getHttpData or context is null !>");
            return;
        }
        System.out.println("这是数据阿达舒服撒菲"+response);
        ObjectMapper objectMapper = new ObjectMapper();
        HashMap<String, Object> mHtMap = null;
        try {
            // The reply must be a top-level object with an object under "msg". An empty or
            // malformed reply, or a missing "msg", throws JSONException and leaves mHtMap null.
            // Jackson builds nested objects as maps and arrays as lists, and the instanceof checks
            // below rely on that.
            JSONObject jsonObject = new JSONObject(response);
            mHtMap = (HashMap<String, Object>) objectMapper.readValue(jsonObject.getJSONObject("msg").toString(), Map.class);
            System.out.println("这是什么数据"+ mHtMap.get("SUCCESS"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Original mode skips the SUCCESS check and passes the whole "msg" map, or null if parsing
        // failed.
        if (MAP_ORIGINAL == dataType) {
            getHttpData.getMapOriginalDataBack(mHtMap, viewId);
            return;
        }

        // A failed parse reports null to both the map callback and the list callback, whatever
        // kind was requested.
        if (mHtMap == null ) {
            getHttpData.getMapDataBack(null, viewId);
            getHttpData.getListDataBack(null, viewId);
            return;
        }

        // SUCCESS is read as text, and a missing key becomes "null". Example:
        // {"msg":{"SUCCESS":"T","message":[...]}} with LIST calls getListDataBack with that array,
        // while the same reply with MAP calls getMapDataBack(null) because message is not a map.
        if("T".equals(String.valueOf(mHtMap.get("SUCCESS")))){
           System.out.println("走到这了吗，我是访问数据+111");
            if (MAP == dataType) {
                if (mHtMap.get("message") instanceof Map) {
                    System.out.println("走到这了吗，我是访问数据+2222"+mHtMap.get("message"));
                    getHttpData.getMapDataBack((HashMap<String, Object>)mHtMap.get("message"), viewId);
                } else {
                    getHttpData.getMapDataBack(null, viewId);
                    System.out.println("走到这了吗，我是访问数据+333"+mHtMap.get("message"));
                }
            } else if (LIST == dataType) {
                if (mHtMap.get("message") instanceof List) {
                    System.out.println("走到这了吗，我是访问数据+4444"+mHtMap.get("message"));
                    getHttpData.getListDataBack((List<HashMap<String, Object>>) mHtMap.get("message"), viewId);
                } else {
                    getHttpData.getListDataBack(null, viewId);
                    System.out.println("走到这了吗，我是访问数据+5555"+mHtMap.get("message"));
                }
            }
        }
        else if("F".equals( String.valueOf(mHtMap.get("SUCCESS")))){
            // "F" and "N" both report null to both callbacks.
            getHttpData.getMapDataBack(null, viewId);
            getHttpData.getListDataBack(null, viewId);
        }
        else if("N".equals( String.valueOf(mHtMap.get("SUCCESS")))){
            // "N" also shows the server's message in a 1500 ms custom toast.
            getHttpData.getMapDataBack(null, viewId);
            getHttpData.getListDataBack(null, viewId);
            CustomToast.showToast(context, TypeChange.getInstance().object2String(mHtMap.get("message")), 1500);
        }
        else{
            // Any other SUCCESS value, including a missing one, fires no callback at all, so the
            // caller is never told; only a system toast appears.
            Toast.makeText(context,"服务器返回数据异常",Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * 获取单独键结构的数据
     * @param url       访问路劲
     * @param params    参数
     * @param viewId    访问ID
     */
    public static void getMapData(GetHttpData getHttpData, Context context, String url, Map<String, String> params, int viewId) {
        getData(getHttpData, context, MAP, url, params, viewId);
    }

    /**
     * 获取原始map结构的数据
     * @param url       访问路劲
     * @param params    参数
     * @param viewId    访问ID
     */
    public static void getMapOriginalData(GetHttpData getHttpData, Context context, String url, Map<String, String> params, int viewId) {
        getData(getHttpData, context, MAP_ORIGINAL, url, params, viewId);
    }

    /**
     * 获取多键结构的List数据
     * @param url       访问路劲
     * @param params    参数
     * @param viewId    访问ID
     */
    public static void getListData(GetHttpData getHttpData, Context context, String url, Map<String, String> params, int viewId) {
        getData(getHttpData, context, LIST, url, params, viewId);
    }

}
