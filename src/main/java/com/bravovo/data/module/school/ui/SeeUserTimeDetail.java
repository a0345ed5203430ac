/*
 * Lists paged usage records of one app on one day for one user, taking the uid, package name, day
 * and a preformatted total from the launching intent. Each request POSTs a JSON body that
 * getJsonDetail builds from the current page counter and those extras. Refresh resets the page to
 * 1 and replaces the list with a new adapter (tag SET). Load-more advances the page, appends the
 * returned rows to the shared list and notifies the existing adapter (tag SETS). A 401 code sends
 * the user to login, and other non-zero codes show the server message.
 */
package com.bravovo.data.module.school.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.bravovo.data.R;
import com.bravovo.data.common.base.MyAc;
import com.bravovo.data.common.util.CustomToast;
import com.bravovo.data.common.util.MyDeviceId;
import com.bravovo.data.common.util.ShouDialog;
import com.bravovo.data.module.school.ada.SeeUserTimeDetailAda;
import com.bravovo.data.module.school.info.SeeUserTimeDetailInfo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class SeeUserTimeDetail extends MyAc {
    private String packageName;
    private int uid;
    private String dayString;
    private String usetime;
    private TextView usertime_detail_timedetail;
    private RefreshLayout usertime_detail_refresh;
    private RecyclerView usertime_detail_rv;
    /**
     * Passed to each adapter; it is set in initView before the first request is sent.
     */
    private PackageManager packageManager;
    private String url_daydetail = "https://api.appservice.example/device/app/record";
    private List<SeeUserTimeDetailInfo> seeUserTimeDetailInfoList;
    /**
     * HAVE and SET both replace the list with the response body, while SETS appends the body to
     * it.
     */
    private final int HAVE = 0;
    private final int SET = 1;
    private final int SETS=2;
    private SeeUserTimeDetailAda seeUserTimeDetailAda;
    /**
     * Page number sent as "current": it starts at 1, refresh resets it and load-more advances it.
     */
    private int current = 1;
    private Map<String, Double> map;
    private ArrayList<Double> weektimelist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        setContentView(R.layout.usertime_detail);
        initHeadView(getString(R.string.app_use_cishu), View.VISIBLE);
        uid = getIntent().getIntExtra("uid", 0);
        packageName = getIntent().getStringExtra("packageName");
        dayString = getIntent().getStringExtra("dayString");
        usetime = getIntent().getStringExtra("usetime");
        initView();
        // Runs after initView because the callbacks use the refresh layout, the recycler view and
        // packageManager.
        getDatas(url_daydetail, getJsonDetail(), MyDeviceId.getHeadertoken(), SET);
    }

    private void initView() {
        usertime_detail_timedetail = findViewById(R.id.usertime_detail_timedetail);
        usertime_detail_timedetail.setText(usetime);
        usertime_detail_refresh = findViewById(R.id.usertime_detail_refresh);
        usertime_detail_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Schedules the footer to close after 3000 ms; both callbacks also close it as
                // soon as a response or error arrives.
                usertime_detail_refresh.finishLoadMore(3000);
                // Incremented before getJsonDetail runs so that the body asks for the next page:
                // after page 2 has loaded, this request sends current 3.
                current++;
                getDatas(url_daydetail, getJsonDetail(), MyDeviceId.getHeadertoken(), SETS);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                usertime_detail_refresh.finishRefresh(3000);
                // Reset before the body is built, so a refresh always fetches page 1.
                current = 1;
                getDatas(url_daydetail, getJsonDetail(), MyDeviceId.getHeadertoken(), SET);
            }
        });

        packageManager = getPackageManager();
        usertime_detail_rv = findViewById(R.id.usertime_detail_rv);
        usertime_detail_rv.setHasFixedSize(true);
        usertime_detail_rv.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * 请求数据
     */
    private void getDatas(String url, JSONObject paramsMap, Map<String, String> headers, int tag) {
        // Serialised once here, so later changes to current do not alter this request.
        String json = paramsMap.toString();
        OkHttpUtils.postString().url(url).headers(headers).content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                System.out.println(url + "网路开小差了e" + e);
                ShouDialog.getInstance().dismissLoadingDialog();
                CustomToast.showToastpt("请检查网络或稍后再试");
                // A page that failed to load is asked for again by the next load-more.
                if (tag == SETS) {
                    current--;
                }
                usertime_detail_refresh.finishLoadMore();
                usertime_detail_refresh.finishRefresh();
            }

            @Override
            public void onResponse(String result, int i) {
                // The dialog and both indicators are closed before parsing, so they close even
                // when the body fails to parse.
                ShouDialog.getInstance().dismissLoadingDialog();
                usertime_detail_refresh.finishLoadMore();
                usertime_detail_refresh.finishRefresh();
                System.out.println(url + "哈哈哈SeeChild获取成功了" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("401".equals(jsonObject.get("code").toString())) {
                        MyDeviceId.toLogin();
                    } else if ("0".equals(jsonObject.get("code").toString())) {
                        // HAVE or SET: the body becomes the whole list, and a new adapter replaces
                        // the old one.
                        if (tag == HAVE || tag == SET) {
                            System.out.println(url + "seeUserTimeDetailInfoList" + result);
                            seeUserTimeDetailInfoList = new Gson().fromJson(jsonObject.getJSONArray("body").toString(), new TypeToken<List<SeeUserTimeDetailInfo>>() {
                            }.getType());
                            seeUserTimeDetailAda = new SeeUserTimeDetailAda(seeUserTimeDetailInfoList, packageManager);
                            seeUserTimeDetailAda.openLoadAnimation(2);
                            seeUserTimeDetailAda.isFirstOnly(true);
                            seeUserTimeDetailAda.setNotDoAnimationCount(2);
                            usertime_detail_rv.setAdapter(seeUserTimeDetailAda);
                        }else if (tag==SETS){
                            List<SeeUserTimeDetailInfo> seeUserTimeDetailInfoLists = new Gson().fromJson(jsonObject.getJSONArray("body").toString(), new TypeToken<List<SeeUserTimeDetailInfo>>() {
                            }.getType());
                            // An empty page changes nothing, and current keeps its incremented
                            // value.
                            if (seeUserTimeDetailInfoLists!=null&&seeUserTimeDetailInfoLists.size()>0){
                                // If no first page has arrived yet, the appended page starts a new
                                // list and adapter.
                                if (seeUserTimeDetailInfoList==null){
                                    seeUserTimeDetailInfoList = new ArrayList<>();
                                    seeUserTimeDetailInfoList.addAll(seeUserTimeDetailInfoLists);
                                    seeUserTimeDetailAda = new SeeUserTimeDetailAda(seeUserTimeDetailInfoList, packageManager);
                                    seeUserTimeDetailAda.openLoadAnimation(2);
                                    seeUserTimeDetailAda.isFirstOnly(true);
                                    seeUserTimeDetailAda.setNotDoAnimationCount(2);
                                    usertime_detail_rv.setAdapter(seeUserTimeDetailAda);
                                }else {
                                    // Appends to the shared list and asks the existing adapter to
                                    // redraw its rows.
                                    seeUserTimeDetailInfoList.addAll(seeUserTimeDetailInfoLists);
                                    seeUserTimeDetailAda.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        // Any other non-zero code only shows the server message, and the rows
                        // already shown stay.
                        CustomToast.showToastpt(jsonObject.get("message").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 查询每日使用详情的参数
     */
    private JSONObject getJsonDetail() {
        JSONObject params = new JSONObject();
        try {
            params.put("current", current);
            // The uid is sent as a string, while current stays a number.
            params.put("uid", uid + "");
            // org.json drops a key whose value is null, so a missing packageName or dayString
            // extra leaves that key out of the body.
            params.put("packageName", packageName);
            params.put("day", dayString);
            System.out.println(current + "==========" + packageName + "我是要查询孩子设备信息" + uid + "------" + dayString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

}
