/*
 * Shows the classes bound to the signed-in teacher and lets each one be shown as a QR code or
 * unbound. onCreate checks the cached login, binds the views and calls the GET overload of
 * getData. That call's response builds a BindListAdapter over link_list, and pull-to-refresh
 * repeats the same call. A row's child click copies the row's class id, name and position into
 * fields, which the QR dialog, the unbind confirmation dialog and getParams_2 read later.
 * Confirming an unbind calls the POST overload of getData, which on success sets RESULT_OK and
 * removes the stored row from the adapter.
 */
package com.bravovo.data.module.school.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.bravovo.data.common.util.ShouDialog;
import com.bravovo.data.common.util.dialog.CustomDialog;
import com.bravovo.data.common.util.zxing.QRCodeUtil;
import com.bravovo.data.module.school.ada.BindListAdapter;
import com.bravovo.data.module.school.info.BindListInfo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：已绑班级列表
 */
public class BindList extends MyAc {

    /**
     * Endpoint read by the GET overload of getData, both on start and on each pull-to-refresh.
     */
    private String urls = "https://api.school-service.example/usr/teacherClassesList";
    /**
     * Endpoint posted to by the JSON overload of getData after the unbind dialog is confirmed.
     */
    private String urls_unbind = "https://api.school-service.example/usr/unbindTeacherClasses";
    /**
     * Request tag passed as tagss; both response handlers act on a success code only when the tag
     * equals this value.
     */
    private static final int HAVE = 0;

    private RefreshLayout ui_bindlist_refresh;
    private RecyclerView ui_bindlist_rv;
    /**
     * Replaced wholesale by each successful list response; the item click listener indexes it with
     * the adapter position, so it must stay the list the current adapter was built from.
     */
    private List<BindListInfo> link_list;
    private BindListAdapter bindListAdapter;
    /**
     * Shared by the unbind and QR dialogs; each build overwrites it, and the click listeners
     * dismiss whichever one was built last.
     */
    private Dialog dialog;
    private LinearLayout ll_none;

    //传到adapter的参数
    private int positionitem;
    //传到解绑接口的参数
    private String classesId;
    /**
     * Set from the clicked row before either dialog is built, and read for the unbind title and
     * the QR caption.
     */
    private String classesname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        setContentView(R.layout.ui_bindlist);
        //没有缓存 去登入
        if (MyDeviceId.haveLogin() == null || MyDeviceId.haveToken() == null) {
            // Reached when either the cached login or the token is null; the return stops before
            // initView, so no request is sent and no view is touched.
            CustomToast.showToastpt("\u8eab\u4efd\u9a8c\u8bc1\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
            startActivity(new Intent(BindList.this, MyLogin.class));
            finish();
            return;
        }
        // Views must be bound before getData runs, because its callbacks read ui_bindlist_refresh,
        // ll_none and ui_bindlist_rv.
        initHeadView(getResources().getString(R.string.tv_bindlist), View.VISIBLE);
        initView();
        // Both callbacks of getData dismiss this loading dialog, whether the request fails or the
        // response is parsed.
        ShouDialog.getInstance().showLoadingDialog(BindList.this, "\u83b7\u53d6\u6570\u636e\u4e2d...");
        getData(urls, MyDeviceId.getHeadertoken(), HAVE);
    }

    /*初始化 控件*/
    private void initView() {
        ll_none = findViewById(R.id.ll_none);
        ui_bindlist_refresh = findViewById(R.id.ui_bindlist_refresh);
        // Load-more has nothing to fetch and only closes its indicator after a 1000 ms delay;
        // refresh closes both indicators the same way and reloads the whole list.
        ui_bindlist_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //加载
                ui_bindlist_refresh.finishLoadMore(1000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //刷新
                ui_bindlist_refresh.finishLoadMore(1000);
                ui_bindlist_refresh.finishRefresh(1000);
                ShouDialog.getInstance().showLoadingDialog(BindList.this, "\u83b7\u53d6\u6570\u636e\u4e2d...");
                getData(urls, MyDeviceId.getHeadertoken(), HAVE);
            }
        });
        ui_bindlist_rv = findViewById(R.id.ui_bindlist_rv);
        ui_bindlist_rv.setHasFixedSize(true);
        ui_bindlist_rv.setLayoutManager(new LinearLayoutManager(BindList.this));
    }

    /*请求数据*/
    private void getData(final String urls, Map<String, String> params, final int tagss) {
        // Sends only the header map, with no body or query, so the list depends on the token
        // headers alone; the callback id is ignored and tagss decides what a success does.
        OkHttpUtils.get()
                .url(urls)
                .headers(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println(urls + "\u7f51\u8def\u5f00\u5c0f\u5dee\u4e86e" + e);
                        // On failure the indicators close at once rather than after a delay, and
                        // the empty view and list keep their previous state.
                        ui_bindlist_refresh.finishLoadMore();
                        ui_bindlist_refresh.finishRefresh();
                        CustomToast.showToastpt("\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u7a0d\u540e\u518d\u8bd5");
                        ShouDialog.getInstance().dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println(urls + "\u54c8\u54c8\u54c8\u6210\u529f\u4e86" + response);
                        // Dismissal comes before parsing, so the loader closes even when the JSON
                        // below throws.
                        ShouDialog.getInstance().dismissLoadingDialog();
                        ui_bindlist_refresh.finishLoadMore();
                        ui_bindlist_refresh.finishRefresh();
                        try {
                            JSONObject code_obj = new JSONObject(response);
                            // The code is compared as text, so a numeric 401 and a string "401"
                            // both match; a missing code key throws JSONException and ends in the
                            // catch with the views unchanged.
                            if ("401".equals(code_obj.get("code").toString())) {
                                MyDeviceId.toLogin();
                            } else if ("0".equals(code_obj.get("code").toString())) {
                                //有数据结构
                                if (tagss == HAVE) {
                                    //json转集合
                                    link_list = new Gson().fromJson(code_obj.getJSONArray("body").toString(),
                                            new TypeToken<List<BindListInfo>>() {
                                            }.getType());
                                    //可能为空
                                    if (link_list != null && link_list.size() > 0) {
                                        // Non-empty list: a new adapter replaces any earlier one
                                        // on each refresh, so the positions its listener receives
                                        // always refer to this link_list.
                                        ll_none.setVisibility(View.GONE);
                                        ui_bindlist_rv.setVisibility(View.VISIBLE);
                                        bindListAdapter = new BindListAdapter(link_list);
                                        bindListAdapter.openLoadAnimation(2);
                                        bindListAdapter.isFirstOnly(true);
                                        bindListAdapter.setNotDoAnimationCount(2);
                                        // Only child views that BindListAdapter registers for
                                        // clicks reach this listener, which copies the row's data
                                        // into fields before opening a dialog.
                                        bindListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                            @Override
                                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                                switch (view.getId()) {
                                                    //二维码
                                                    case R.id.bindlistadapter_item_qrcodell:
                                                        // The int id becomes text for getParams_2, e.g. 42
                                                        // becomes "42", while the QR dialog gets the raw
                                                        // int.
                                                        classesId = link_list.get(position).getClassesId() + "";
                                                        classesname = link_list.get(position).getClassesName();
                                                        mydialog_qrcode(link_list.get(position).getClassesId());
                                                        break;
                                                    //解绑
                                                    case R.id.bindlistadapter_item_unbindll:
                                                        // Kept so the POST callback can remove this row
                                                        // after the server confirms; the QR case does not
                                                        // store a position.
                                                        positionitem = position;
                                                        classesId = link_list.get(position).getClassesId() + "";
                                                        classesname = link_list.get(position).getClassesName();
                                                        mydialog();
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                                        ui_bindlist_rv.setAdapter(bindListAdapter);
                                    } else {
                                        // Empty or null body: the placeholder is shown, and any
                                        // previous adapter stays attached but hidden.
                                        ll_none.setVisibility(View.VISIBLE);
                                        ui_bindlist_rv.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // Any other code shows the server message and hides the list.
                                CustomToast.showToastpt(code_obj.get("message").toString());
                                ll_none.setVisibility(View.VISIBLE);
                                ui_bindlist_rv.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /*解绑*/
    private void getData(final String urls, JSONObject params, Map<String, String> heads, final int tagss) {
        // Serialises the body once, e.g. {"classesId":"42"}, and posts it as UTF-8 JSON together
        // with the token headers.
        String content = params.toString();
        OkHttpUtils.postString()
                .url(urls)
                .headers(heads)//请头
                .content(content)//参数
                .mediaType(MediaType.parse("application/json; charset=utf-8"))//参数类型
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println(urls + "\u7f51\u8def\u5f00\u5c0f\u5dee\u4e86e" + e);
                        CustomToast.showToastpt("\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u7a0d\u540e\u518d\u8bd5");
                        ShouDialog.getInstance().dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println(urls + "\u54c8\u54c8\u54c8\u6210\u529f\u4e86" + response);
                        ShouDialog.getInstance().dismissLoadingDialog();
                        try {
                            JSONObject code_obj = new JSONObject(response);
                            if ("401".equals(code_obj.get("code").toString())) {
                                MyDeviceId.toLogin();
                            } else if ("0".equals(code_obj.get("code").toString())) {
                                //有数据结构
                                if (tagss == HAVE) {
                                    // The toast joins a fixed prefix with the server message.
                                    CustomToast.showToastpt("\u89e3\u9664\u6210\u529f" + code_obj.get("message").toString());
                                    Intent intent = new Intent();
                                    intent.putExtra("name", "name");
                                    // Marks the result OK with a placeholder extra, so a caller
                                    // that started this screen for a result can tell a class was
                                    // unbound.
                                    setResult(RESULT_OK, intent);
                                    try {
                                        // Removes the row at positionitem from the adapter's data;
                                        // any exception is printed and swallowed, so the toast and
                                        // result already set still stand.
                                        if (null!=bindListAdapter){
                                            bindListAdapter.remove(positionitem);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // A code other than 0 or 401 only shows the message, and the row
                                // stays.
                                CustomToast.showToastpt(code_obj.get("message").toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /*班级解绑*/
    private JSONObject getParams_2() {
        // classesId is a String field, so the value is written as a JSON string rather than a
        // number.
        JSONObject object = new JSONObject();
        try {
            object.put("classesId", classesId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    //弹窗 班级解绑
    private void mydialog() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.dialog_cancel://取消
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                    // The dialog is dismissed before the request; the later row removal relies on
                    // positionitem still holding the position stored at click time.
                    case R.id.dialog_true://确定
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        getData(urls_unbind, getParams_2(), MyDeviceId.getHeadertoken(), HAVE);
                        break;
                }
            }
        };
        View view = LayoutInflater.from(this).inflate(R.layout.main_dialog, null);
        TextView dialogtitle = view.findViewById(R.id.dialog_tv_title);
        // The title is a fixed prefix followed by the class name stored at click time.
        dialogtitle.setText("\u786e\u5b9a\u89e3\u7ed1" + classesname);
        // Cancel and confirm both route to the single listener above, which switches on the view
        // id.
        dialog = new CustomDialog.Builder(this)
                .cancelTouchout(true)
                .view(view)
                .style(R.style.Dialog)
                .addViewOnclick(R.id.dialog_cancel, listener)
                .addViewOnclick(R.id.dialog_true, listener)
                .build();
        dialog.show();
    }

    //二维码
    private void mydialog_qrcode(int classesId_qrcode) {
        ImageView qrcode_img;
        TextView qrcode_name;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // Both the close control and the dialog's outer area only dismiss the dialog.
                    case R.id.dialog_qrcode_x://关闭
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                    case R.id.dialog_qrcode_all:
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                }
            }
        };
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_qrcode, null);
        qrcode_img = view.findViewById(R.id.dialog_qrcode_img);
        qrcode_name = view.findViewById(R.id.dialog_qrcode_name);
        // The QR payload is the class id as decimal text, e.g. id 42 encodes "42", drawn as a 480
        // by 480 bitmap.
        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(classesId_qrcode + "", 480, 480);
        qrcode_img.setImageBitmap(bitmap);
        qrcode_name.setText(classesname);
        dialog = new CustomDialog.Builder(this)
                .cancelTouchout(true)
                .view(view)
                .style(R.style.Dialog)
                .addViewOnclick(R.id.dialog_qrcode_x, listener)
                .addViewOnclick(R.id.dialog_qrcode_all, listener)
                .build();
        dialog.show();
    }
}
