/*
 * Shows students grouped by class, picked through a school spinner and a class spinner. onCreate
 * checks the stored login values and then sends a GET for the school and class list. That response
 * fills both spinners, picks the first school's first class and chains a JSON POST for the student
 * groups; the group whose class id equals classesId fills the list. After that, changing either
 * spinner only refilters the cached myStudentInfoList. Tapping a row opens MyStudentDetail with
 * request code 1001, and a matching result that carries a name extra repeats the whole two-step
 * load.
 */
package com.bravovo.data.module.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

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
import com.bravovo.data.module.school.ada.MyStudentAdapter;
import com.bravovo.data.module.school.info.MySchoolListInfo;
import com.bravovo.data.module.school.info.MyStudentInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;
import org.json.JSONException;
import org.json.JSONObject;

//我的学生列表
public class MyStudent extends MyAc {


    /**
     * Backing list handed to the adapter when it is built. It is only ever cleared and refilled in
     * place, never replaced, so notifyDataSetChanged on the adapter picks up the new rows.
     */
    private List<MyStudentInfo.StudentBean> mystudentlist = new ArrayList<>();

    /**
     * HAVE tags the school/class request; SET tags the student request.
     */
    private static final int HAVE = 0;
    private static final int SET = 1;

    private RecyclerView schoolmy_student_rv;
    private String urls_school = "https://api.school.example/usr/teacherClassesListScreen";
    private String urls_student = "https://api.school.example/usr/myStudentList";
    /**
     * School entries from the first response, each with its own classes. Both spinner listeners
     * index into it by position, so the school spinner's order must match this list.
     */
    private List<MySchoolListInfo> list;
    /**
     * Student groups from the second response, each pairing a class with its students. They are
     * cached so that spinner changes can refilter without a new request. The field is null until
     * that response arrives, and the listeners' loops check for this.
     */
    private List<MyStudentInfo> myStudentInfoList;
    /**
     * Display strings for the two spinners. listgrade always holds the class names of the school
     * currently selected and is rebuilt on each school change.
     */
    private List<String> listschool = new ArrayList<>();
    private List<String> listgrade = new ArrayList<>();
    private NiceSpinner schoolmy_student_niceschool;
    private NiceSpinner schoolmy_student_niceclss;
    /**
     * Index of the selected school in list. The class listener uses it to map a class position
     * back to a class id.
     */
    private int schoolposition;
    /**
     * Id of the selected class, or 0 when the school has no classes. It is sent as cId in the
     * student request and matched against each cached group's class id.
     */
    private int classesId;
    private MyStudentAdapter myStudentAdapter;
    private LinearLayout ll_none;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏透明后的处理方式
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        setContentView(R.layout.schoolmy_student);
        //保存信息为空，到登录
        if (MyDeviceId.haveLogin() == null || MyDeviceId.haveToken() == null) {
            CustomToast.showToastpt("身份验证超时，请重新登录");
            startActivity(new Intent(MyStudent.this, MyLogin.class));
            this.finish();
            return;
        }
        initHeadView(getResources().getString(R.string.student_title), View.VISIBLE);
        // initView must run before the request, because the response handler writes into the
        // spinners and the adapter it creates.
        initView();
        //首先获取学校和班级id列表
        ShouDialog.getInstance().showLoadingDialog(this, "获取数据中...");
        // The loading dialog opened above is dismissed in both the error callback and the success
        // callback of this request.
        getData(urls_school, MyDeviceId.getHeadertoken(), HAVE);
    }

    private void initView() {
        ll_none = findViewById(R.id.ll_none);
        schoolmy_student_niceschool = findViewById(R.id.schoolmy_student_niceschool);
        schoolmy_student_niceclss = findViewById(R.id.schoolmy_student_niceclss);
        schoolmy_student_niceschool.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Stored so that later class selections look up ids in this school's classes.
                schoolposition = position;

                // Rebuilt from the chosen school's classes. For example, a school with classes A
                // (id 7) and B (id 9) gives listgrade [A, B] and classesId 7.
                listgrade.clear();
                for (int i = 0; i < list.get(position).getClasses().size(); i++) {
                    listgrade.add(list.get(position).getClasses().get(i).getClasses());
                }
                // For a school with no classes, the class spinner is emptied, classesId becomes 0
                // and the empty view shows.
                if (listgrade != null && listgrade.size() > 0) {
                    schoolmy_student_niceclss.attachDataSource(listgrade);
                    schoolmy_student_niceclss.setSelectedIndex(0);
                    classesId = list.get(position).getClasses().get(0).getId();
                    System.out.println("--我是选择的班级id" + classesId);
                } else {
                    classesId = 0;
                    schoolmy_student_niceclss.attachDataSource(listgrade);
                    ll_none.setVisibility(View.VISIBLE);
                    schoolmy_student_rv.setVisibility(View.GONE);
                }
                // Switching school filters the student groups already fetched, with no new
                // request. Before a student response has arrived there is nothing to filter. If no
                // group has this class id, the visible rows stay as they were.
                for (int i = 0; myStudentInfoList != null && i < myStudentInfoList.size(); i++) {
                    if (myStudentInfoList.get(i).getClasses().getId() == classesId) {
                        if (myStudentInfoList.get(i).getStudent() != null && myStudentInfoList.get(i).getStudent().size() > 0) {
                            ll_none.setVisibility(View.GONE);
                            schoolmy_student_rv.setVisibility(View.VISIBLE);
                            mystudentlist.clear();
                            mystudentlist.addAll(myStudentInfoList.get(i).getStudent());
                            myStudentAdapter.initName(myStudentInfoList.get(i).getClasses().getClasses());
                            myStudentAdapter.notifyDataSetChanged();
                        } else {
                            ll_none.setVisibility(View.VISIBLE);
                            schoolmy_student_rv.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // Translates the class position into an id through the school at schoolposition. It then
        // shows the cached group with that id, or the empty view when that group has no students.
        // If no group matches, the visible rows are left as they were.
        schoolmy_student_niceclss.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                classesId = list.get(schoolposition).getClasses().get(position).getId();
                for (int i = 0; myStudentInfoList != null && i < myStudentInfoList.size(); i++) {
                    if (myStudentInfoList.get(i).getClasses().getId() == classesId) {
                        if (myStudentInfoList.get(i).getStudent() != null && myStudentInfoList.get(i).getStudent().size() > 0) {
                            ll_none.setVisibility(View.GONE);
                            schoolmy_student_rv.setVisibility(View.VISIBLE);
                            mystudentlist.clear();
                            mystudentlist.addAll(myStudentInfoList.get(i).getStudent());
                            myStudentAdapter.initName(myStudentInfoList.get(i).getClasses().getClasses());
                            myStudentAdapter.notifyDataSetChanged();
                        } else {
                            ll_none.setVisibility(View.VISIBLE);
                            schoolmy_student_rv.setVisibility(View.GONE);
                        }
                    }
                }
                System.out.println("--我是选择的班级id" + classesId);
            }
        });
        // The adapter is created from mystudentlist so that later in-place edits of that list
        // become the visible rows.
        schoolmy_student_rv = findViewById(R.id.schoolmy_student_rv);
        schoolmy_student_rv.setHasFixedSize(true);
        schoolmy_student_rv.setLayoutManager(new LinearLayoutManager(MyStudent.this));
        myStudentAdapter = new MyStudentAdapter(mystudentlist);
        myStudentAdapter.openLoadAnimation(2);
        // isFirstOnly(true) makes the load animation play only the first time an item is shown,
        // not on every rebind.
        myStudentAdapter.isFirstOnly(true);
        myStudentAdapter.setNotDoAnimationCount(2);
        // A row tap passes the student's id, class id and name to the detail screen. Request code
        // 1001 is the value onActivityResult checks before reloading after an unbind.
        myStudentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MyStudent.this, MyStudentDetail.class);
                intent.putExtra("studentId", mystudentlist.get(position).getStudentId());
                intent.putExtra("classesId", mystudentlist.get(position).getClassesId());
                intent.putExtra("studentname", mystudentlist.get(position).getName());
                System.out.println(mystudentlist.get(position).getClassesId() + "我是学生的id" + mystudentlist.get(position).getStudentId() + "---" + mystudentlist.get(position).getName());
                startActivityForResult(intent, 1001);
            }
        });
        schoolmy_student_rv.setAdapter(myStudentAdapter);
    }


    /**
     * GET with headers only. On success it dismisses the loading dialog. Code 401 hands off to the
     * login flow, code 0 counts as success, and any other code toasts the server message. A body
     * that is not JSON, or that has no code field, ends in the JSONException catch and changes
     * nothing on screen.
     */
    private void getData(String url, Map<String, String> headers, final int tagss) {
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
                            JSONObject jsonObject = new JSONObject(response);

                            if ("401".equals(jsonObject.get("code").toString())) {
                                MyDeviceId.toLogin();


                            } else if ("0".equals(jsonObject.get("code").toString())) {
                                // Only the HAVE tag is handled here; a success reply for any other
                                // tag is ignored.
                                if (tagss == HAVE) {
                                    Gson gson = new Gson();
                                    String content = jsonObject.getJSONArray("body").toString();
                                    Type listType = new TypeToken<List<MySchoolListInfo>>() {
                                    }.getType();
                                    // If the body parses to no schools, the spinners and the
                                    // student list keep their previous contents and no student
                                    // request is sent.
                                    list = gson.fromJson(content, listType);
                                    if (list != null && list.size() > 0) {
                                        listschool.clear();
                                        listgrade.clear();
                                        //得到学校列表
                                        for (int i = 0; i < list.size(); i++) {
                                            // One spinner entry per school, in response order, so
                                            // spinner positions match indexes in list.
                                            listschool.add(list.get(i).getSchool());
                                        }
                                        //年级取第一个学校的班级
                                        for (int i = 0; i < list.get(0).getClasses().size(); i++) {
                                            listgrade.add(list.get(0).getClasses().get(i).getClasses());
                                        }
                                        //学校选中第一个
                                        if (listschool != null && listschool.size() > 0) {
                                            schoolmy_student_niceschool.attachDataSource(listschool);
                                            schoolmy_student_niceschool.setSelectedIndex(0);
                                        }
                                        //年级第一个
                                        if (listgrade != null && listgrade.size() > 0) {
                                            schoolmy_student_niceclss.attachDataSource(listgrade);
                                            schoolmy_student_niceclss.setSelectedIndex(0);
                                            classesId = list.get(0).getClasses().get(0).getId();
                                        } else {
                                            // With no classes, classesId 0 is still sent as cId in
                                            // the chained request.
                                            classesId = 0;
                                        }
                                        // Chained here so the student request carries the class
                                        // just chosen, because getParams_2 reads classesId at the
                                        // moment it is called.
                                        getData(urls_student, getParams_2(), MyDeviceId.getHeadertoken(), SET);
                                        System.out.println(classesId + "我是学校" + listschool.toString());
                                        System.out.println(classesId + "我是年级" + listgrade.toString());
                                    }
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
     * POST that sends param as a JSON body with the given headers. Only the SET tag is handled on
     * success. The 401 and other-code branches behave like the GET overload, except that here a
     * failure code also switches to the empty view.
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
                                if (tagss == SET) {
                                    Gson gson = new Gson();
                                    String content = jsonObject.getJSONArray("body").toString();
                                    Type listType = new TypeToken<List<MyStudentInfo>>() {
                                    }.getType();
                                    // The whole parsed body is cached so that spinner changes can
                                    // filter it later without a new request.
                                    myStudentInfoList = gson.fromJson(content, listType);
                                    if (myStudentInfoList != null && myStudentInfoList.size() > 0) {
                                        ll_none.setVisibility(View.GONE);
                                        schoolmy_student_rv.setVisibility(View.VISIBLE);
                                        // Shows the group whose class id equals classesId. If none
                                        // matches, the list is still made visible but keeps its
                                        // previous rows. A matching group with null students shows
                                        // an empty list rather than the empty view.
                                        for (int i = 0; i < myStudentInfoList.size(); i++) {
                                            if (myStudentInfoList.get(i).getClasses().getId() == classesId) {
                                                mystudentlist.clear();
                                                if (myStudentInfoList.get(i).getStudent() != null) {
                                                    mystudentlist.addAll(myStudentInfoList.get(i).getStudent());
                                                }
                                                myStudentAdapter.initName(myStudentInfoList.get(i).getClasses().getClasses());
                                                myStudentAdapter.notifyDataSetChanged();
                                            }
                                        }

                                    } else {
                                        ll_none.setVisibility(View.VISIBLE);
                                        schoolmy_student_rv.setVisibility(View.GONE);
                                    }

                                }
                            } else {
                                // Any code other than 0 or 401 hides the list, shows the empty
                                // view and toasts the server message.
                                ll_none.setVisibility(View.VISIBLE);
                                schoolmy_student_rv.setVisibility(View.GONE);
                                CustomToast.showToastpt(jsonObject.get("message").toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });

    }


    /**
     * Builds the student request body from the current classesId. For example, classesId 12 gives
     * {"cId":12}. If put fails, the error is printed and the object is still returned.
     */
    private JSONObject getParams_2() {
        JSONObject param = new JSONObject();
        try {
            param.put("cId", classesId);
            System.out.println(classesId + "---");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }


    /**
     * A reload happens only when the detail screen returns RESULT_OK for request 1001 with a
     * non-null name extra, which MyStudentDetail sets after a successful unbind. The reload starts
     * again from the school request, so both spinners reset to the first school and its first
     * class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String nameadress = data.getStringExtra("name");
            if (resultCode == RESULT_OK && requestCode == 1001) {
                if (nameadress != null) {
                    //解绑成功后重新获取我的学生列表
                    getData(urls_school, MyDeviceId.getHeadertoken(), HAVE);
                }
            }
        }
    }

}
