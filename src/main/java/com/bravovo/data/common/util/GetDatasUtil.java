/*
 * Posts a JSON body with custom headers through OkHttpUtils and reports trouble to the user: a
 * network error shows a retry toast, and a reply whose code field is not "0" shows its message.
 * Both outcomes close the ShouDialog loading dialog.
 */
package com.bravovo.data.common.util;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDatasUtil {
    private void getPost(String url, JSONObject json, Map<String, String> headers, final int viewId) {
        String reqBody = json.toString();

        OkHttpUtils.postString()
                .url(url)
                .headers(headers)
                .content(reqBody)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println(url+"网路开小差了e" + e);
                        CustomToast.showToastpt("请检查网络或稍后再试");//网路开小差了
                        ShouDialog.getInstance().dismissLoadingDialog();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("哈哈哈成功了登录" + response);
                        ShouDialog.getInstance().dismissLoadingDialog();
                        try {
                            JSONObject json = new JSONObject(response);
                            // json.get throws JSONException when code or message is missing; that
                            // is only logged, so such replies show nothing. The code is compared
                            // as text, so a numeric 0 and the string "0" both count as success.
                            String codes=json.get("code").toString();
                            if(!"0".equals(codes)){
                                CustomToast.showToastpt(json.get("message").toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
}
