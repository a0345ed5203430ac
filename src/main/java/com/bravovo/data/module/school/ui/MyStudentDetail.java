/*
 * Shows the actions for one student passed in by MyStudent: send a notice, view data, or unbind.
 * onCreate checks the stored login values, reads studentname, classesId and studentId from the
 * intent and wires the three buttons. The first two buttons forward these values, with typetag 1,
 * to SendNoticeDetail or SeeData. Unbind opens a confirm dialog whose confirm button posts both
 * ids. On success code 0, the screen returns RESULT_OK with the server message under "name" and
 * closes, and MyStudent takes this as the signal to reload its list.
 */
package com.bravovo.data.module.school.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.bravovo.data.R;
import com.bravovo.data.common.base.MyAc;
import com.bravovo.data.common.util.CustomToast;
import com.bravovo.data.common.util.MyDeviceId;
import com.bravovo.data.common.util.ShouDialog;
import com.bravovo.data.common.util.dialog.CustomDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

//我的学生列表详情
public class MyStudentDetail extends MyAc implements View.OnClickListener {

    /**
     * Tag of the unbind request.
     */
    private static final int HAVE = 0;

    private TextView mystudent_detail_send;
    private TextView mystudent_detail_seedetail;
    private TextView mystudent_detail_unbind;

    /**
     * Student context taken from the launching intent. Both ids default to 0 when their extras are
     * missing.
     */
    private int classesId;
    private int studentId;
    private String studentname;

    private String urls = "https://api.school.example/usr/unbindMyStudent";
    /**
     * Kept in a field so that the dialog's own click listener can dismiss it.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏透明后的处理方式
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        setContentView(R.layout.ui_mystudent_detail);
        //保存信息为空，到登录
        if (MyDeviceId.haveLogin() == null || MyDeviceId.haveToken() == null) {
            CustomToast.showToastpt("身份验证超时，请重新登录");
            startActivity(new Intent(MyStudentDetail.this, MyLogin.class));
            this.finish();
            return;
        }

        studentname = getIntent().getStringExtra("studentname");
        classesId = getIntent().getIntExtra("classesId", 0);
        studentId = getIntent().getIntExtra("studentId", 0);
        System.out.println(classesId + "我是学生的id-----------" + studentId + "---" + studentname);

        // Uses a string resource as the title when no student name was passed.
        if (studentname != null) {
            initHeadView(studentname, View.VISIBLE);
        } else {
            initHeadView(getResources().getString(R.string.home_notice), View.VISIBLE);
        }
        initView();

    }

    private void initView() {
        mystudent_detail_send = findViewById(R.id.mystudent_detail_send);
        mystudent_detail_send.setOnClickListener(this);

        mystudent_detail_seedetail = findViewById(R.id.mystudent_detail_seedetail);
        mystudent_detail_seedetail.setOnClickListener(this);
        // The data button is made visible only for three fixed login values; for any other login
        // it keeps the visibility set in the layout.
        if (MyDeviceId.haveLogin().equals("13800000001") || MyDeviceId.haveLogin().equals("13800000002") || MyDeviceId.haveLogin().equals("13800000003")) {
            mystudent_detail_seedetail.setVisibility(View.VISIBLE);
        }
        mystudent_detail_unbind = findViewById(R.id.mystudent_detail_unbind);
        mystudent_detail_unbind.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mystudent_detail_send:
                // The receiving screen gets typetag 1, the student's name under the classesname
                // key, and both ids.
                Intent intent = new Intent(MyStudentDetail.this, SendNoticeDetail.class);
                System.out.println(classesId + "我是学生的id-----------+++" + studentId + "---" + studentname);
                intent.putExtra("typetag", 1);
                intent.putExtra("classesname", studentname);
                intent.putExtra("studentId", studentId);
                intent.putExtra("classesId", classesId);
                startActivity(intent);
                break;
            case R.id.mystudent_detail_seedetail:
                Intent intent2 = new Intent(MyStudentDetail.this, SeeData.class);
                System.out.println(classesId + "我是学生的id-----------+++" + studentId + "---" + studentname);
                intent2.putExtra("typetag", 1);
                intent2.putExtra("classesname", studentname);
                intent2.putExtra("studentId", studentId);
                intent2.putExtra("classesId", classesId);
                startActivity(intent2);
                break;
            case R.id.mystudent_detail_unbind:
                mydialog();
                break;
        }
    }


    /**
     * Builds a new confirm dialog on every unbind press. Cancel only closes it; confirm closes it
     * and sends the unbind request with the current ids.
     */
    private void mydialog() {
        View.OnClickListener onCustomDialogListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_cancel:
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                    case R.id.dialog_true:
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        getData(urls, getParams_2(), MyDeviceId.getHeadertoken(), HAVE);
                        break;
                }
            }
        };
        LayoutInflater inflater = LayoutInflater.from(MyStudentDetail.this);
        View view = inflater.inflate(R.layout.main_dialog, null);
        TextView tv_title = view.findViewById(R.id.dialog_tv_title);
        // The dialog title names the student about to be unbound.
        tv_title.setText("确定解绑" + studentname);
        dialog = new CustomDialog.Builder(MyStudentDetail.this)
                .cancelTouchout(true)
                .view(view)
                .style(R.style.Dialog)
                .addViewOnclick(R.id.dialog_cancel, onCustomDialogListener)
                .addViewOnclick(R.id.dialog_true, onCustomDialogListener)
                .build();
        dialog.show();
    }

    /**
     * Posts param as JSON. Code 401 goes to login, and code 0 with the HAVE tag completes the
     * unbind. Any other code toasts the server message and leaves the screen open, so the user can
     * try again.
     */
    private void getData(String url, JSONObject param, Map<String, String> headers, final int tagss) {
        String s = param.toString();
        OkHttpUtils
                .postString()
                .url(url)
                .headers(headers)
                .content(s)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println(url + "网路开小差了e" + e);
                        CustomToast.showToastpt("请检查网络或稍后再试");
                        ShouDialog.getInstance().dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println(url + "哈哈哈成功了" + response);
                        ShouDialog.getInstance().dismissLoadingDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if ("401".equals(jsonObject.get("code").toString())) {
                                MyDeviceId.toLogin();
                            } else if ("0".equals(jsonObject.get("code").toString())) {
                                // HAVE tags the unbind request sent from the dialog.
                                if (tagss == HAVE) {
                                    String result = jsonObject.get("message").toString();
                                    CustomToast.showToastpt("解除成功" + result);
                                    // The name extra carries the server message. MyStudent only
                                    // checks that it is non-null before reloading.
                                    Intent intent = new Intent();
                                    intent.putExtra("name", result);
                                    setResult(RESULT_OK, intent);
                                    MyStudentDetail.this.finish();
                                }
                            } else {
                                CustomToast.showToastpt(jsonObject.get("message").toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Unbind body. For example, classesId 5 and studentId 42 give an object with "classesId" 5 and
     * "studentId" 42. A put failure is printed and the object is still returned.
     */
    private JSONObject getParams_2() {
        JSONObject param = new JSONObject();
        try {
            param.put("classesId", classesId);
            param.put("studentId", studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

}
