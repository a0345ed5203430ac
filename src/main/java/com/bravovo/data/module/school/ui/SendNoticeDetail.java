/*
 * Lets a teacher write a notice and send it either to one class or to a single student, depending
 * on the "typetag" intent extra. In class mode, onCreate fetches the teacher's classes with a GET
 * and fills the spinner. In student mode, the spinner shows only the class passed in. The send
 * button checks the inputs and opens a confirm dialog; confirming POSTs the JSON from getParams_2
 * to the class or student endpoint. On success the screen returns a result, sends a broadcast and
 * closes.
 */
package com.bravovo.data.module.school.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.bravovo.data.R;
import com.bravovo.data.common.base.MyAc;
import com.bravovo.data.common.util.CustomToast;
import com.bravovo.data.common.util.MyDeviceId;
import com.bravovo.data.common.util.ShouDialog;
import com.bravovo.data.common.util.dialog.CustomDialog;
import com.bravovo.data.module.school.info.BindListInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;
import org.json.JSONException;
import org.json.JSONObject;

//发布通知(个人或班级)
public class SendNoticeDetail extends MyAc {

    /**
     * Request tag. Responses are acted on only when the tag equals HAVE.
     */
    private static final int HAVE = 0;
    /**
     * Action of the broadcast sent after a notice is accepted, so other components listening for
     * it can react.
     */
    private static final String action = "jason.broadcast.notice";

    private EditText sendnoticedetail_title, sendnoticedetail_content;
    private TextView sendnoticedetail_true;
    private Dialog dialog;

    private int typetag;// 0 加载班级列表发给班级，否则发给单个学生
    /**
     * 0 means no target is chosen yet; the send button refuses to continue while it is 0.
     */
    private int classesId;
    private int studentId;

    /**
     * Stays null until the class list loads, so in student mode it is always null. Its entries
     * match listgrade index by index.
     */
    private List<BindListInfo> list;
    /**
     * Spinner labels. In class mode it is rebuilt from list in the same order, so a spinner
     * position also indexes list.
     */
    private List<String> listgrade = new ArrayList<>();
    private NiceSpinner sendnoticedetail_object;
    private String classesname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        setContentView(R.layout.ui_sendnotice_detail);
        initHeadView(getResources().getString(R.string.home_notice), View.VISIBLE);
        // The check returns before initView, so on this path no views are bound and nothing later
        // in onCreate runs.
        if (MyDeviceId.haveLogin() == null || MyDeviceId.haveToken() == null) {
            CustomToast.showToastpt("身份验证超时，请重新登录");
            startActivity(new Intent(this, MyLogin.class));
            finish();
            return;
        }

        // Must run before the branch below, because both branches use the spinner that initView
        // binds.
        initView();

        // A missing extra gives 0, so the screen falls back to class mode.
        typetag = getIntent().getIntExtra("typetag", 0);//0初始化  否
        if (typetag == 0) {
            ShouDialog.getInstance().showLoadingDialog(this, "初始化...");
            getData(urls, MyDeviceId.getHeadertoken(), HAVE);
        } else {
            classesname = getIntent().getStringExtra("classesname");
            listgrade.add(classesname);
            sendnoticedetail_object.attachDataSource(listgrade);
            sendnoticedetail_object.setSelectedIndex(0);

            // If the extras are missing, both ids stay 0 and the send button then blocks sending.
            studentId = getIntent().getIntExtra("studentId", 0);
            classesId = getIntent().getIntExtra("classesId", 0);

            System.out.println(classesId + "我是学生的id-----------====" + studentId + "---" + classesname);
        }
    }

    /**
     * Field initializers run when the activity is constructed, so these endpoints are set before
     * onCreate even though they are declared after it.
     */
    private String urls = "https://api.school-app.example/usr/teacherClassesList";

    private String urls_send = "https://api.school-app.example/notice/addClasses";

    private String urls_sendstudent = "https://api.school-app.example/notice/addSingle";

    private void initView() {
        sendnoticedetail_title = findViewById(R.id.sendnoticedetail_title);//通知标题
        sendnoticedetail_content = findViewById(R.id.sendnoticedetail_content);//通知内容
        sendnoticedetail_true = findViewById(R.id.sendnoticedetail_true);//确定
        // The checks run in order (target, title, content); only the first failure is toasted.
        // Text that is only whitespace still passes.
        sendnoticedetail_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classesId == 0) {
                    CustomToast.showToastpt("请先选择通知对象");
                    return;
                }
                if (TextUtils.isEmpty(sendnoticedetail_title.getText())) {
                    CustomToast.showToastpt("请输入通知标题");
                    return;
                }
                if (TextUtils.isEmpty(sendnoticedetail_content.getText())) {
                    CustomToast.showToastpt("请输入通知内容");
                    return;
                }
                // 对话框
                mydialog();
            }
        });
        // 选择班级
        sendnoticedetail_object = findViewById(R.id.sendnoticedetail_object);
        sendnoticedetail_object.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {

            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // In single-student mode no class list is loaded; the class passed in stays chosen.
                if (list == null) {
                    return;
                }
                // Uses the chosen position to read the matching class from list; this depends on
                // listgrade having been built from list in the same order.
                if (listgrade != null && listgrade.size() > 0) {
                    sendnoticedetail_object.setSelectedIndex(position);
                    classesId = list.get(position).getClassesId();
                    classesname = list.get(position).getClassesName();
                } else {
                    classesId = 0;
                }
                System.out.println(classesname + "我是id通知里面的" + classesId);
            }
        });

    }

    // 获取班级列表
    private void getData(final String url, Map<String, String> headers, final int tag) {
        OkHttpUtils.get()
                .url(url)
                .headers(headers)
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
                            JSONObject json = new JSONObject(response);
                            if ("401".equals(json.get("code").toString())) {
                                MyDeviceId.toLogin();
                            } else {
                                if ("0".equals(json.get("code").toString())) {
                                    if (tag == HAVE) {
                                        // 成功
                                        Gson gson = new Gson();
                                        // The class array under "body" is serialized back to a
                                        // string so Gson can map it to BindListInfo objects.
                                        String content = json.getJSONArray("body").toString();
                                        list = gson.fromJson(content, new TypeToken<List<BindListInfo>>() {
                                        }.getType());

                                        // Rebuilds the labels and preselects the first class. For
                                        // example, with classes A (id 7) and B (id 9), the spinner
                                        // shows A and classesId starts at 7, so the user can send
                                        // without touching the spinner.
                                        if (list != null && list.size() > 0) {// 有班级
                                            listgrade.clear();
                                            for (int i = 0; i < list.size(); i++) {
                                                listgrade.add(list.get(i).getClassesName());
                                            }
                                            if (listgrade != null && listgrade.size() > 0) {
                                                sendnoticedetail_object.attachDataSource(listgrade);
                                                sendnoticedetail_object.setSelectedIndex(0);
                                                classesId = list.get(0).getClassesId();
                                                classesname = list.get(0).getClassesName();
                                                System.out.println(classesname + "我是id通知里面的213====" + classesId);
                                            }
                                        } else {
                                            CustomToast.showToastpt("请绑定后操作");
                                            // 没有班级
                                        }
                                    }
                                } else {
                                    CustomToast.showToastpt(json.get("message").toString());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds a new confirm dialog on each tap and stores it in dialog so both buttons can dismiss
     * it. The title shows classesname, which in class mode tracks the spinner.
     */
    private void mydialog() {
        View.OnClickListener listener = new View.OnClickListener() {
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
                        // The loading dialog shown here is dismissed inside the POST callback, on
                        // both error and response.
                        ShouDialog.getInstance().showLoadingDialog(SendNoticeDetail.this, "发送通知中...");
                        // The same typetag that picked the loading path in onCreate picks the
                        // endpoint here. Both calls pass HAVE, so the success branch of the
                        // callback runs.
                        if (typetag == 0) {
                            getData(urls_send, getParams_2(), MyDeviceId.getHeadertoken(), HAVE);
                        } else {
                            getData(urls_sendstudent, getParams_2(), MyDeviceId.getHeadertoken(), HAVE);
                        }
                        break;
                }
            }
        };
        View view = LayoutInflater.from(this).inflate(R.layout.main_dialog, null);
        ((TextView) view.findViewById(R.id.dialog_tv_title)).setText("确定发送通知-" + classesname);
        dialog = new CustomDialog.Builder(this).cancelTouchout(true).view(view).
                style(R.style.Dialog)
                .addViewOnclick(R.id.dialog_cancel, listener).
                        addViewOnclick(R.id.dialog_true, listener)
                .build();
        dialog.show();
    }

    /**
     * Posts params as a JSON body with the auth headers. Response codes are handled as in the GET
     * version: "401" goes to login, "0" is success, and anything else toasts the message.
     */
    private void getData(final String url, JSONObject params, Map<String, String> headers, final int tag) {
        String content = params.toString();
        OkHttpUtils.postString()
                .url(url)
                .headers(headers)
                .content(content)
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
                            JSONObject json = new JSONObject(response);
                            if ("401".equals(json.get("code").toString())) {
                                MyDeviceId.toLogin();
                            } else {
                                if ("0".equals(json.get("code").toString())) {
                                    if (tag == HAVE) {
                                        // 发送成功
                                        String name = json.get("message").toString();
                                        CustomToast.showToastpt("发送通知成功" + name);

                                        Intent in = new Intent();
                                        in.putExtra("name", name);
                                        // setResult comes before finish so the calling screen
                                        // receives RESULT_OK with the extra.
                                        setResult(RESULT_OK, in);

                                        Intent data = new Intent(action);
                                        sendBroadcast(data);

                                        finish();
                                    }
                                } else {
                                    CustomToast.showToastpt(json.get("message").toString());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Always puts classesId, content and title, and adds studentId only in student mode. If put
     * throws, the exception is printed and whatever was added so far is still returned.
     */
    private JSONObject getParams_2() {
        JSONObject params = new JSONObject();
        try {
            params.put("classesId", classesId);
            params.put("content", sendnoticedetail_content.getText().toString());
            params.put("title", sendnoticedetail_title.getText().toString());
            if (typetag == 0) {
            } else {
                params.put("studentId", studentId);
            }
            System.out.println(classesId + "---" + sendnoticedetail_content.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    //点击输入框以外的区域时隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when an EditText has focus and the touch falls outside its bounds. The
     * comparisons are strict, so a touch exactly on an edge counts as outside. Example: a field at
     * left 20, top 100, width 300 and height 50 spans 20–320 by 100–150; a touch at x 10 fails
     * ev.getX() > 20, so the method returns true.
     */
    private boolean isShouldHideInput(View v, MotionEvent ev) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Touch coordinates are compared against the field's position in the window.
            return !(ev.getX() > left) || !(ev.getX() < right)
                    || !(ev.getY() > top) || !(ev.getY() < bottom);
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // A null token (the view is not attached) skips hiding.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS keeps a keyboard that was forced open by the user.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
