/*
 * Lets the signed-in teacher pick one of their classes, first by school and then by class, and
 * then opens BindTableS for it. onCreate checks the cached login, binds the views and sends one
 * GET request whose body is a list of schools, each with its classes. The response fills
 * listschool and listgrade for the two NiceSpinners and defaults to the first school's first
 * class. The spinner listeners then share list, schoolposition, classesId and classesName with the
 * response handler, and the confirm button reads classesId and classesName.
 */
package com.bravovo.data.module.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.bravovo.data.R;
import com.bravovo.data.common.base.MyAc;
import com.bravovo.data.common.util.CustomToast;
import com.bravovo.data.common.util.MyDeviceId;
import com.bravovo.data.common.util.ShouDialog;
import com.bravovo.data.module.school.info.MySchoolListInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：绑课表
 */
public class BindTable extends MyAc {
    /**
     * Source of the school list, fetched once in onCreate with the token headers.
     */
    private String urls_school = "https://api.school-service.example/usr/teacherClassesListScreen";
    private String urls_student = "https://api.school-service.example/device/app/installCount";
    /**
     * Request tag; the response handler fills the spinners only when tagss equals it.
     */
    private static final int HAVE = 0;
    private static final int SET = 1;

    private LinearLayout ll_none;
    /**
     * Server list of schools; both spinner listeners index it, so they depend on a successful
     * response having filled it.
     */
    private List<MySchoolListInfo> list;
    /**
     * One name per entry of list, in the same order, so a school spinner position also indexes
     * list.
     */
    private List<String> listschool = new ArrayList<>();
    /**
     * Class names of the school at schoolposition; it is cleared and refilled rather than
     * replaced.
     */
    private List<String> listgrade = new ArrayList<>();

    private NiceSpinner schoolmy_student_niceschool;
    private NiceSpinner schoolmy_student_niceclss;

    private TextView mytable_true;
    /**
     * Zero means there is nothing to open: the confirm button ignores it, and it is set to zero
     * when the chosen school has no classes.
     */
    private int classesId;
    private String classesName;
    //现在选定的学校
    private int schoolposition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        setContentView(R.layout.ui_bindtable);
        //没有缓存 去登入
        if (MyDeviceId.haveLogin() == null || MyDeviceId.haveToken() == null) {
            // Reached when the login or the token is null; the return skips initView and the
            // request.
            CustomToast.showToastpt("\u8eab\u4efd\u9a8c\u8bc1\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
            startActivity(new Intent(BindTable.this, MyLogin.class));
            finish();
            return;
        }
        // Any exception while building the views or starting the request is printed, and the
        // screen stays open.
        try {
            initHeadView("\u9009\u62e9\u73ed\u7ea7", View.VISIBLE);
            initView();
            ShouDialog.getInstance().showLoadingDialog(BindTable.this, "\u83b7\u53d6\u6570\u636e\u4e2d...");
            getData(urls_school, MyDeviceId.getHeadertoken(), HAVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*初始化*/
    private void initView() {
        //去绑定
        mytable_true = findViewById(R.id.mytable_true);
        // Only a non-zero id opens BindTableS; the name is added only when it is non-null, so
        // BindTableS may receive the id alone.
        mytable_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (classesId != 0) {
                    Intent intent = new Intent(BindTable.this, BindTableS.class);
                    intent.putExtra("classesId", classesId);
                    if(classesName!=null){
                        intent.putExtra("classesName", classesName);
                    }
                    startActivity(intent);
                }
            }
        });
        ll_none = findViewById(R.id.ll_none);
        //选择
        schoolmy_student_niceschool = findViewById(R.id.schoolmy_student_niceschool);
        schoolmy_student_niceclss = findViewById(R.id.schoolmy_student_niceclss);
        //学校设置监听
        schoolmy_student_niceschool.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Stored so the class listener can find the school later, because that listener
                // only receives the class position.
                schoolposition = position;
                //跟着学校变年级 年级集合 清除之前的
                listgrade.clear();
                //根据选择的学校，给年级赋予所有选项
                for (int i = 0; i < list.get(position).getClasses().size(); i++) {
                    // e.g. a school whose classes have ids 7 and 9 gives two names here, and below
                    // classesId defaults to 7.
                    listgrade.add(list.get(position).getClasses().get(i).getClasses());
                }
                // listgrade is a field that is never null, so only its size decides; the first
                // class is selected and its id and name become the defaults.
                if (listgrade != null && listgrade.size() > 0) {
                    schoolmy_student_niceclss.attachDataSource(listgrade);
                    schoolmy_student_niceclss.setSelectedIndex(0);
                    //默认分配的ID
                    classesId = list.get(position).getClasses().get(0).getId();
                    try {
                        classesName = list.get(position).getClasses().get(0).getClasses();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    System.out.println("--\u6211\u662f\u9009\u62e9\u7684\u73ed\u7ea7id" + classesId);
                } else {
                    // No classes: the emptied list is attached, so the class spinner offers
                    // nothing and the confirm button does nothing; the name becomes a fixed
                    // placeholder.
                    classesId = 0;
                    classesName = "Demo";
                    schoolmy_student_niceclss.attachDataSource(listgrade);
                }

            }
        });
        //年级选择监听
        schoolmy_student_niceclss.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                //根据选择的学校position，给classesid 赋值
                classesId = list.get(schoolposition).getClasses().get(position).getId();
                try {
                    classesName = list.get(schoolposition).getClasses().get(position).getClasses();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println("--\u6211\u662f\u9009\u62e9\u7684\u73ed\u7ea7id" + classesId);
            }
        });
    }

    /*请求*/
    private void getData(final String urls, Map<String, String> params, final int tagss) {
        // The request carries only headers, with no body or query.
        OkHttpUtils.get()
                .url(urls)
                .headers(params)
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
                        // Dismissed before parsing, so the loader closes even if the JSON throws.
                        ShouDialog.getInstance().dismissLoadingDialog();
                        try {
                            JSONObject code_obj = new JSONObject(response);
                            // The code is compared as text; a missing code key lands in the catch.
                            if ("401".equals(code_obj.get("code").toString())) {
                                MyDeviceId.toLogin();
                            } else if ("0".equals(code_obj.get("code").toString())) {
                                //有数据结构
                                if (tagss == HAVE) {
                                    //json转集合
                                    list = new Gson().fromJson(code_obj.getJSONArray("body").toString(),
                                            new TypeToken<List<MySchoolListInfo>>() {
                                            }.getType());
                                    //可能为空
                                    if (list != null && list.size() > 0) {
                                        // Cleared before filling, so the spinners show only this
                                        // response's names.
                                        listschool.clear();
                                        listgrade.clear();
                                        //获取学校
                                        for (int i = 0; i < list.size(); i++) {
                                            listschool.add(list.get(i).getSchool());
                                        }
                                        //默认学校，默认年级
                                        for (int i = 0; i < list.get(0).getClasses().size(); i++) {
                                            // Only the first school's classes are loaded, matching
                                            // the default school selection below.
                                            listgrade.add(list.get(0).getClasses().get(i).getClasses());
                                        }
                                        if (listschool != null && listschool.size() > 0) {
                                            schoolmy_student_niceschool.attachDataSource(listschool);
                                            schoolmy_student_niceschool.setSelectedIndex(0);
                                        }
                                        if (listgrade != null && listgrade.size() > 0) {
                                            schoolmy_student_niceclss.attachDataSource(listgrade);
                                            schoolmy_student_niceclss.setSelectedIndex(0);
                                            //默认学校  默认班级的id
                                            classesId = list.get(0).getClasses().get(0).getId();
                                            try {
                                                classesName = list.get(0).getClasses().get(0).getClasses();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // The first school has no classes: the confirm button
                                            // does nothing until a school that has classes is
                                            // picked.
                                            classesId = 0;
                                            classesName = "Demo";
                                        }
                                        System.out.println(classesId + "\u6211\u662f\u5b66\u6821" + listschool.toString());
                                        System.out.println(classesId + "\u6211\u662f\u5e74\u7ea7" + listgrade.toString());
                                    }
                                }
                            } else {
                                // Any other code only shows the server message, and the spinners
                                // keep whatever they held.
                                CustomToast.showToastpt(code_obj.get("message").toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
