/*
 * Shows one student's per-app usage for a chosen day. After checking login, it reads the student
 * id from the launching intent, builds a date list and sends a GET with the uid and the date at
 * index dayNum. A code of 0 replaces the rows with a fresh adapter over the returned body, 401
 * sends the user to login, and any other code shows the server message and the empty view. The
 * left and right arrows move dayNum between 0 and 6 and request again, and pull-to-refresh
 * requests the same day again. Tapping a row opens SeeUserTimeDetail with the uid, package, date
 * and formatted usage time.
 */
package com.bravovo.data.module.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.bravovo.data.R;
import com.bravovo.data.common.base.MyAc;
import com.bravovo.data.common.util.CustomToast;
import com.bravovo.data.common.util.MyDeviceId;
import com.bravovo.data.common.util.SecondsUtil;
import com.bravovo.data.common.util.ShouDialog;
import com.bravovo.data.common.util.usertime.DateTransUtils;
import com.bravovo.data.module.school.ada.SeeDataAdapter;
import com.bravovo.data.module.school.info.SeeDtaInfo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生设备的数据
 */
public class SeeData extends MyAc implements View.OnClickListener {
    private String urls = "https://api.appservice.example/device/app/online";
    /**
     * Dates picked by index dayNum; since dayNum can reach 6, the list must hold at least seven
     * entries or getParamss throws.
     */
    private ArrayList<String> mDateList = new ArrayList<>();
    private RecyclerView see_data_rv;
    private RefreshLayout see_data_refresh;
    private SeeDataAdapter seeDataAdapter;
    /**
     * Student id from the "studentId" extra, 0 when the extra is absent, and sent to the server as
     * a decimal string.
     */
    private int uid;
    /**
     * Request tag; getDatas only parses a successful body when the tag equals this value.
     */
    private static final int HAVE = 0;
    private ImageView see_data_right;
    private ImageView see_data_left;
    /**
     * Index into mDateList of the day being shown, kept within 0..6 by onClick.
     */
    private int dayNum = 0;
    /**
     * Rows from the last successful load, read by the item click handler to build the detail
     * intent.
     */
    private List<SeeDtaInfo> list;
    private LinearLayout ll_none;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        setContentView(R.layout.see_data);
        //先检查是否为登录状态，不是则跳转登录页
        if (MyDeviceId.haveLogin() == null || MyDeviceId.haveToken() == null) {
            CustomToast.showToastpt("身份验证超时，请重新登录");
            Intent intent = new Intent(this,MyLogin.class);
            startActivity(intent);
            finish();
            return;
        }
        // initData assigns this field again just below, so requests and clicks use the list from
        // getSearchDayschild.
        mDateList = DateTransUtils.getSearchDays();
        initHeadView("查看数据", View.VISIBLE);
        uid = getIntent().getIntExtra("studentId", 0);
        System.out.println("SeeData" + "我是学生的id" + uid);
        // initData must come before the first request because getParamss indexes mDateList, and
        // initView must come before it because the callback toggles ll_none and see_data_rv.
        initData();
        initView();
        //显示弹窗并请求数据
        ShouDialog.getInstance().showLoadingDialog(this, "加载数据");
        getDatas(urls, getParamss(), MyDeviceId.getHeadertoken(), HAVE);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        ll_none = findViewById(R.id.ll_none);
        see_data_refresh = findViewById(R.id.see_data_refresh);
        see_data_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The delayed finishRefresh closes the spinner by itself after 2000 ms, because
                // getDatas does not finish the refresh in either callback.
                see_data_refresh.finishRefresh(2000);
                getDatas(urls, getParamss(), MyDeviceId.getHeadertoken(), HAVE);
            }
        });
        see_data_rv = findViewById(R.id.see_data_rv);
        see_data_rv.setHasFixedSize(true);
        see_data_rv.setLayoutManager(new LinearLayoutManager(this));
        see_data_right = findViewById(R.id.see_data_right);
        see_data_right.setOnClickListener(this);
        see_data_left = findViewById(R.id.see_data_left);
        see_data_left.setOnClickListener(this);
        // Sets the arrows for the starting dayNum of 0, which hides the right arrow.
        showTimeCheck();
    }

    private void initData() {
        // This is the list that getParamss and the item click index with dayNum.
        mDateList = DateTransUtils.getSearchDayschild();
    }


    /**
     * 请求数据
     */
    private void getData(String url, Map<String, String> headers, int tag) {
        OkHttpUtils.get().url(url).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                System.out.println(url + "网路开小差了e" + e);
                CustomToast.showToastpt("请检查网络或稍后再试");
                see_data_refresh.finishRefresh(2000);
                ShouDialog.getInstance().dismissLoadingDialog();
            }

            @Override
            public void onResponse(String result, int i) {
                System.out.println(url + "哈哈哈成功了" + result);
                ShouDialog.getInstance().dismissLoadingDialog();
                see_data_refresh.finishRefresh(2000);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The code is compared as text, so a numeric 401 and a string "401" both
                    // match; a missing "code" throws JSONException, which is caught and leaves the
                    // views unchanged.
                    if ("401".equals(jsonObject.get("code").toString())) {
                        MyDeviceId.toLogin();

                    } else if (!"0".equals(jsonObject.get("code").toString())) {
                        CustomToast.showToastpt(jsonObject.get("message").toString());
                        ll_none.setVisibility(View.VISIBLE);
                        see_data_rv.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.see_data_left:
                // Example: at dayNum 6 a press gives 7, which is clamped back to 6, and the same
                // date is requested again.
                dayNum++;
                if (dayNum >= 6) {
                    dayNum = 6;
                }
                showTimeCheck();
                //显示弹窗并请求数据
                ShouDialog.getInstance().showLoadingDialog(this, "加载数据");
                getDatas(urls, getParamss(), MyDeviceId.getHeadertoken(), HAVE);
                break;
            case R.id.see_data_right:
                // Mirrors the left arrow: the index drops by one and stops at 0.
                dayNum--;
                if (dayNum <= 0) {
                    dayNum = 0;
                }
                showTimeCheck();
                //显示弹窗并请求数据
                ShouDialog.getInstance().showLoadingDialog(this, "加载数据");
                getDatas(urls, getParamss(), MyDeviceId.getHeadertoken(), HAVE);
                break;
        }
    }

    /**
     * 显示或隐藏查看日期
     */
    private void showTimeCheck() {
        // Hides whichever arrow would push dayNum past 0 or 6; between the bounds both arrows
        // show.
        if (dayNum <= 0) {
            see_data_right.setVisibility(View.INVISIBLE);
            see_data_left.setVisibility(View.VISIBLE);
        } else if (dayNum >= 6) {
            see_data_left.setVisibility(View.INVISIBLE);
            see_data_right.setVisibility(View.VISIBLE);
        } else {
            see_data_right.setVisibility(View.VISIBLE);
            see_data_left.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 请求数据
     */
    private void getDatas(String url, Map<String, String> paramsMap, Map<String, String> headers, int tag) {
        OkHttpUtils.get().url(url).headers(headers).params(paramsMap).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                System.out.println(url + "网路开小差了e" + e);
                ShouDialog.getInstance().dismissLoadingDialog();
                CustomToast.showToastpt("请检查网络或稍后再试");
            }

            @Override
            public void onResponse(String result, int i) {
                // The dialog is closed before parsing, so it disappears even when the body is
                // malformed.
                ShouDialog.getInstance().dismissLoadingDialog();
                System.out.println(url + "哈哈哈获取成功了" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("401".equals(jsonObject.get("code").toString())) {
                        MyDeviceId.toLogin();
                    } else if ("0".equals(jsonObject.get("code").toString())) {
                        // Only HAVE is parsed; a code of 0 with any other tag leaves the screen
                        // unchanged.
                        if (tag == HAVE) {
                            list = new Gson().fromJson(jsonObject.getJSONArray("body").toString(), new TypeToken<List<SeeDtaInfo>>() {
                            }.getType());
                            if (list != null && list.size() > 0) {
                                ll_none.setVisibility(View.GONE);
                                see_data_rv.setVisibility(View.VISIBLE);
                                // Each successful load builds a new adapter, so the old rows are
                                // replaced rather than appended to.
                                seeDataAdapter = new SeeDataAdapter(list);
                                seeDataAdapter.openLoadAnimation(2);
                                seeDataAdapter.isFirstOnly(true);
                                seeDataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        Intent intent = new Intent(SeeData.this, SeeUserTimeDetail.class);
                                        intent.putExtra("uid", uid);
                                        intent.putExtra("packageName", list.get(position).getPackageX());
                                        // dayNum is read when the row is tapped, not when the list
                                        // was loaded.
                                        intent.putExtra("dayString", mDateList.get(dayNum));
                                        // The stored time is divided by 1000 before formatting, so
                                        // 90000 becomes 90 before secondToTime formats it.
                                        intent.putExtra("usetime", SecondsUtil.secondToTime(list.get(position).getTimeSecond() / 1000));
                                        startActivity(intent);
                                    }
                                });
                                seeDataAdapter.setNotDoAnimationCount(2);
                                see_data_rv.setAdapter(seeDataAdapter);
                            } else {
                                // A null or empty body array shows the empty view instead of the
                                // list.
                                ll_none.setVisibility(View.VISIBLE);
                                see_data_rv.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        CustomToast.showToastpt(jsonObject.get("message").toString());
                        ll_none.setVisibility(View.VISIBLE);
                        see_data_rv.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 仅供使用时间的传参
     */
    private Map<String, String> getParamss() {
        // Built fresh on each call, so the date always matches the current dayNum.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", uid + "");
        paramsMap.put("date", mDateList.get(dayNum));
        System.out.println(mDateList.get(dayNum) + "ChildDeviceId" + "---" + uid);
        return paramsMap;
    }


}
