/*
 * Lets a logged-in teacher pick a class and bind to it through a five-level cascade of spinners:
 * province, city, district, school, class. One GET request loads the whole tree into
 * bindSchoolInfoList, and every spinner listener rebuilds the lists below its own level from that
 * tree. The shared position fields record which branch is currently shown. The confirm button
 * checks that a class id is set and a duty is typed, then asks for confirmation. A JSON POST then
 * sends both values, and a success code closes the screen with RESULT_OK.
 */
package com.bravovo.data.module.school.ui;

import android.app.Dialog;
import android.content.Context;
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
import com.bravovo.data.module.school.info.BindSchoolInfo;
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

/**
 * 绑定学校页面
 */
public class BindSchool extends MyAc {
    /**
     * Free-text duty field; the confirm button refuses to continue while it is empty.
     */
    private EditText bindschool_zhiwei;
    private TextView bindschool_true;
    /**
     * Endpoint for the GET that returns the full province-to-class tree.
     */
    private String urls="https://api.school-bind.example/usr/classes";
    /**
     * Endpoint for the POST that binds the teacher to the selected class.
     */
    private String urls_bind="https://api.school-bind.example/usr/bindTeacherClasses";
    private NiceSpinner nice_spinner_sheng,nice_spinners_shi,nice_spinner_xian,nice_spinner_school,nice_spinner_grade;
    /**
     * Parsed tree from the GET response; it stays null until the first successful load, and every
     * listener indexes into it.
     */
    private List<BindSchoolInfo> bindSchoolInfoList;
    /**
     * Display names for each spinner level; each list is cleared and refilled in place whenever a
     * higher level changes.
     */
    private List<String> listsheng=new ArrayList<>();
    private List<String> listshi=new ArrayList<>();
    private List<String> listxian=new ArrayList<>();
    private List<String> listschool=new ArrayList<>();
    private List<String> listgrade=new ArrayList<>();
    /**
     * Current index at each level, used by lower-level listeners to walk from the root to the
     * shown branch; they must match what the spinners display.
     */
    private int shengposition,shiposition,xianposition,schoolposition,gradeposition;
    /**
     * Id of the chosen class as a string (an id of 12 becomes "12"); null means no class is
     * selected, which blocks the confirm button.
     */
    private String classesId;
    /**
     * Class name shown in the confirmation dialog title.
     */
    private String classesname="";
    /**
     * Tag passed to both request methods; their success branches act only when the tag equals this
     * value, and both calls here pass it.
     */
    private static final int HAVE = 0;
    private static final int SETINFO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent before the layout is set.
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        setContentView(R.layout.ui_bindschool);
        // When either login check returns null, the user is sent to the login screen and this
        // activity ends before any view or request is set up.
        if(MyDeviceId.haveLogin()==null||MyDeviceId.haveToken()==null){
            CustomToast.showToastpt("身份验证超时，请重新登录");
            startActivity(new Intent(BindSchool.this,MyLogin.class));
            finish();
            // Returning here keeps the rest of onCreate from running on an activity that is
            // already finishing.
            return;
        }
        try {
            initHeadView("绑定学校",View.VISIBLE);
            // Views and listeners are set up before the request, so the response callback can
            // safely use the spinner fields.
            initView();
            // The loading dialog stays visible until the GET callback dismisses it on either error
            // or response.
            ShouDialog.getInstance().showLoadingDialog(BindSchool.this,"获取数据中...");
            // Loads the tree with the saved auth headers; the GET overload is the one chosen
            // because no JSON body is passed.
            getData(urls, MyDeviceId.getHeadertoken(), HAVE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Looks up the views and attaches the spinner listeners. Listeners read the spinner fields
     * only when a selection happens, so a field assigned later in this method is already set by
     * then.
     */
    private void initView(){
        bindschool_zhiwei=findViewById(R.id.bindschool_zhiwei);
        bindschool_true=findViewById(R.id.bindschool_true);
        bindschool_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a class must be chosen first, then a duty entered; only
                // then is the confirmation dialog shown.
                if(classesId==null){
                    CustomToast.showToastpt("请先选择所在学校");
                }else if(TextUtils.isEmpty(bindschool_zhiwei.getText())){
                    CustomToast.showToastpt("请输入您的职位");
                }else {
                    mydialog();
                }

            }
        });
        nice_spinner_sheng=findViewById(R.id.nice_spinner_sheng);
        nice_spinner_sheng.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Choosing a province resets every lower level to its first entry. City, district
                // and school positions go back to 0 and their lists are rebuilt from index 0. This
                // assumes the province has at least one city and that city at least one district,
                // because get(0) throws otherwise. A first district without schools leaves the
                // school and class lists empty.
                shengposition=position;
                shiposition=0;
                xianposition=0;
                schoolposition=0;
                listshi.clear();
                listxian.clear();
                listschool.clear();
                listgrade.clear();
                for (int i = 0; i <bindSchoolInfoList.get(position).getCity().size() ; i++) {
                    listshi.add(bindSchoolInfoList.get(position).getCity().get(i).getCity());
                }
                for (int i = 0; i <bindSchoolInfoList.get(position).getCity().get(0).getDistrict().size() ; i++) {
                    listxian.add(bindSchoolInfoList.get(position).getCity().get(0).getDistrict().get(i).getDistrict());
                }
                for (int i = 0; i <bindSchoolInfoList.get(position).getCity().get(0).getDistrict().get(0).getSchool().size() ; i++) {
                    listschool.add(bindSchoolInfoList.get(position).getCity().get(0).getDistrict().get(0).getSchool().get(i).getSchool());
                }
                // The first school's classes are read inside a try because get(0) throws when the
                // first district has no schools. For example, if that district's school list is
                // empty, listschool stays empty, the exception is caught, listgrade is cleared and
                // classesId becomes null below.
                try {
                    for (int i = 0; i <bindSchoolInfoList.get(position).getCity().get(0).getDistrict().get(0).getSchool().get(0).getClasses().size() ; i++) {
                        listgrade.add(bindSchoolInfoList.get(position).getCity().get(0).getDistrict().get(0).getSchool().get(0).getClasses().get(i).getClasses());
                    }
                } catch (Exception e) {
                    listgrade.clear();
                    e.printStackTrace();
                }
                if(listshi!=null&&listshi.size()>0){//重新绑定数据到controller
                    nice_spinners_shi.attachDataSource(listshi);
                    nice_spinners_shi.setSelectedIndex(0);
                }
                if(listxian!=null&&listxian.size()>0){//重新绑定数据到controller
                    nice_spinner_xian.attachDataSource(listxian);
                    nice_spinner_xian.setSelectedIndex(0);
                }
                if(listschool!=null&&listschool.size()>0){//重新绑定数据到controller
                    nice_spinner_school.attachDataSource(listschool);
                    nice_spinner_school.setSelectedIndex(0);
                }else {
                    nice_spinner_school.attachDataSource(listschool);
                }
                if(listgrade!=null&&listgrade.size()>0){//重新绑定数据到controller
                    nice_spinner_grade.attachDataSource(listgrade);
                    nice_spinner_grade.setSelectedIndex(0);
                    // The initial class is taken from the first city, district and school, which
                    // matches the lists just built; shengposition equals position here.
                    classesId=bindSchoolInfoList.get(shengposition).getCity().get(0).getDistrict().get(0).getSchool().get(0).getClasses().get(0).getId()+"";
                    classesname=bindSchoolInfoList.get(shengposition).getCity().get(0).getDistrict().get(0).getSchool().get(0).getClasses().get(0).getClasses()+"";
                }else {
                    classesId=null;
                    nice_spinner_grade.attachDataSource(listgrade);
                }
            }
        });
        nice_spinners_shi=findViewById(R.id.nice_spinner_shi);
        nice_spinners_shi.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Picking a city resets the district and school indexes to 0 and rebuilds the
                // lists below it. It reads the province branch through shengposition, so the city
                // index must belong to that province.
                shiposition=position;
                xianposition=0;
                schoolposition=0;
                listxian.clear();
                listschool.clear();
                listgrade.clear();
                // Districts are read without a guard, so get(0) on the next lines throws if the
                // chosen city has no districts.
                for (int i = 0; i <bindSchoolInfoList.get(shengposition).getCity().get(position).getDistrict().size() ; i++) {
                    listxian.add(bindSchoolInfoList.get(shengposition).getCity().get(position).getDistrict().get(i).getDistrict());
                }
                for (int i = 0; i <bindSchoolInfoList.get(shengposition).getCity().get(position).getDistrict().get(0).getSchool().size() ; i++) {
                    listschool.add(bindSchoolInfoList.get(shengposition).getCity().get(position).getDistrict().get(0).getSchool().get(i).getSchool());
                }
                // As at the province level, the classes of the first school are guarded so that a
                // district with no schools just leaves the class list empty.
                try {
                    for (int i = 0; i <bindSchoolInfoList.get(shengposition).getCity().get(position).getDistrict().get(0).getSchool().get(0).getClasses().size() ; i++) {
                        listgrade.add(bindSchoolInfoList.get(shengposition).getCity().get(position).getDistrict().get(0).getSchool().get(0).getClasses().get(i).getClasses());
                    }
                } catch (Exception e) {
                    listgrade.clear();
                    e.printStackTrace();
                }



                if(listxian!=null&&listxian.size()>0){//重新绑定数据到controller
                    nice_spinner_xian.attachDataSource(listxian);
                    nice_spinner_xian.setSelectedIndex(0);
                }
                if(listschool!=null&&listschool.size()>0){//重新绑定数据到controller
                    nice_spinner_school.attachDataSource(listschool);
                    nice_spinner_school.setSelectedIndex(0);
                }else {
                    nice_spinner_school.attachDataSource(listschool);
                }
                if(listgrade!=null&&listgrade.size()>0){//重新绑定数据到controller
                    nice_spinner_grade.attachDataSource(listgrade);
                    nice_spinner_grade.setSelectedIndex(0);
                    // The default class is the first class of the first school of the first
                    // district in the chosen city.
                    classesId=bindSchoolInfoList.get(shengposition).getCity().get(position).getDistrict().get(0).getSchool().get(0).getClasses().get(0).getId()+"";
                    classesname=bindSchoolInfoList.get(shengposition).getCity().get(position).getDistrict().get(0).getSchool().get(0).getClasses().get(0).getClasses();
                }else {
                    classesId=null;
                    nice_spinner_grade.attachDataSource(listgrade);
                }
            }
        });
        nice_spinner_xian=findViewById(R.id.nice_spinner_xian);
        nice_spinner_xian.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Picking a district resets only the school index and rebuilds the school and
                // class lists, reading the path through shengposition and shiposition.
                xianposition=position;
                schoolposition=0;
                listschool.clear();
                listgrade.clear();
                for (int i = 0; i <bindSchoolInfoList.get(shengposition).getCity().get(shiposition).getDistrict().get(position).getSchool().size() ; i++) {
                    listschool.add(bindSchoolInfoList.get(shengposition).getCity().get(shiposition).getDistrict().get(position).getSchool().get(i).getSchool());
                }
                // Guarded because get(0) on an empty school list throws; the class list is then
                // cleared and classesId set to null.
                try {
                    for (int i = 0; i <bindSchoolInfoList.get(shengposition).getCity().get(shiposition).getDistrict().get(position).getSchool().get(0).getClasses().size() ; i++) {
                        listgrade.add(bindSchoolInfoList.get(shengposition).getCity().get(shiposition).getDistrict().get(position).getSchool().get(0).getClasses().get(i).getClasses());
                    }
                } catch (Exception e) {
                    listgrade.clear();
                    e.printStackTrace();
                }

                if(listschool!=null&&listschool.size()>0){//重新绑定数据到controller
                    nice_spinner_school.attachDataSource(listschool);
                    nice_spinner_school.setSelectedIndex(0);
                }else {
                    nice_spinner_school.attachDataSource(listschool);
                }
                if(listgrade!=null&&listgrade.size()>0){//重新绑定数据到controller
                    nice_spinner_grade.attachDataSource(listgrade);
                    nice_spinner_grade.setSelectedIndex(0);
                    classesId=bindSchoolInfoList.get(shengposition).getCity().get(shiposition).getDistrict().get(position).getSchool().get(0).getClasses().get(0).getId()+"";
                    classesname=bindSchoolInfoList.get(shengposition).getCity().get(shiposition).getDistrict().get(position).getSchool().get(0).getClasses().get(0).getClasses()+"";
                }else {
                    classesId=null;
                    nice_spinner_grade.attachDataSource(listgrade);
                }
            }
        });
        nice_spinner_school=findViewById(R.id.nice_spinner_school);
        nice_spinner_school.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Picking a school rebuilds only the class list. There is no try here because the
                // school index came from a non-empty list, so only getClasses() itself can fail.
                schoolposition=position;
                listgrade.clear();
                for (int i = 0; i <bindSchoolInfoList.get(shengposition).getCity().get(shiposition).getDistrict().get(xianposition).getSchool().get(position).getClasses().size() ; i++) {
                    listgrade.add(bindSchoolInfoList.get(shengposition).getCity().get(shiposition).getDistrict().get(xianposition).getSchool().get(position).getClasses().get(i).getClasses());
                }
                // An empty class list clears classesId, so a school with no classes blocks the
                // confirm button until another school is chosen.
                if(listgrade!=null&&listgrade.size()>0){//重新绑定数据到controller
                    nice_spinner_grade.attachDataSource(listgrade);
                    nice_spinner_grade.setSelectedIndex(0);
                    classesId=bindSchoolInfoList.get(shengposition).getCity().get(shiposition).getDistrict().get(xianposition).getSchool().get(position).getClasses().get(0).getId()+"";
                    classesname=bindSchoolInfoList.get(shengposition).getCity().get(shiposition).getDistrict().get(xianposition).getSchool().get(position).getClasses().get(0).getClasses();
                }else {
                    classesId=null;
                    nice_spinner_grade.attachDataSource(listgrade);
                }
            }
        });
        nice_spinner_grade=findViewById(R.id.nice_spinner_grade);
        nice_spinner_grade.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Rebuilds the full path from the four stored indexes plus the chosen class index
                // to get the id and name of the class that is now selected.
                classesId=bindSchoolInfoList.get(shengposition).getCity().get(shiposition).getDistrict().get(xianposition).getSchool().get(schoolposition).getClasses().get(position).getId()+"";
                classesname=bindSchoolInfoList.get(shengposition).getCity().get(shiposition).getDistrict().get(xianposition).getSchool().get(schoolposition).getClasses().get(position).getClasses()+"";

                System.out.println(bindSchoolInfoList.get(shengposition).getCity().get(shiposition).getDistrict().get(xianposition).getSchool().get(schoolposition).getClasses().get(position).getClasses()+"--我是选择的班级id"+classesId);
            }
        });

    }
    /**
     * Sends a GET with the auth headers and handles the reply on the callback. The reply must be
     * JSON with a code field: "401" hands off to MyDeviceId.toLogin, "0" parses the body, and any
     * other code shows the server message.
     */
    private void getData(String url, Map<String, String> headertoken, final int tagss) {
        OkHttpUtils
                .get()
                .url(url)
                .headers(headertoken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // On a network error, a toast is shown and the loading dialog is dismissed
                        // so the screen does not stay blocked.
                        System.out.println(url + "网路开小差了e" + e);
                        CustomToast.showToastpt("请检查网络或稍后再试");
                        ShouDialog.getInstance().dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println(url + "哈哈哈成功了" + response);
                        // The dialog is dismissed before parsing, so it closes even when the JSON
                        // is malformed or lacks the expected keys.
                        ShouDialog.getInstance().dismissLoadingDialog();
                        try {
                            JSONObject jsobject = new JSONObject(response);
                            // jsobject.get throws JSONException when a key is missing; the catch
                            // below only logs it, so nothing on screen changes.
                            if ("401".equals(jsobject.get("code").toString())) {//token过期
                                MyDeviceId.toLogin();
                            } else if ("0".equals(jsobject.get("code").toString())) {
                                if (tagss == HAVE) {
                                    // Gson turns the body array into the province list, with
                                    // nested city, district, school and class lists.
                                    bindSchoolInfoList = new Gson().fromJson(jsobject.getJSONArray("body").toString(),new TypeToken<List<BindSchoolInfo>>(){}.getType());
                                    // An empty or null body leaves every spinner unbound and
                                    // classesId null.
                                    if(bindSchoolInfoList!=null&&bindSchoolInfoList.size()>0){
                                        listshi.clear();
                                        listxian.clear();
                                        listschool.clear();
                                        listgrade.clear();

                                        // Province names come from every entry, but the lower
                                        // lists are built only from index 0 at each level,
                                        // matching the spinners' first entries.
                                        for (int i = 0; i < bindSchoolInfoList.size(); i++) {
                                            listsheng.add(bindSchoolInfoList.get(i).getProvince());
                                        }
                                        for (int i = 0; i < bindSchoolInfoList.get(0).getCity().size() ; i++) {
                                            listshi.add(bindSchoolInfoList.get(0).getCity().get(i).getCity());
                                        }
                                        for (int i = 0; i <bindSchoolInfoList.get(0).getCity().get(0).getDistrict().size() ; i++) {
                                            listxian.add(bindSchoolInfoList.get(0).getCity().get(0).getDistrict().get(i).getDistrict());
                                        }
                                        for (int i = 0; i <bindSchoolInfoList.get(0).getCity().get(0).getDistrict().get(0).getSchool().size() ; i++) {
                                            listschool.add(bindSchoolInfoList.get(0).getCity().get(0).getDistrict().get(0).getSchool().get(i).getSchool());
                                        }
                                        // Guarded for the same reason as in the listeners: the
                                        // first district may have no schools, and then the class
                                        // list is left empty.
                                        try {
                                            for (int i = 0; i <bindSchoolInfoList.get(0).getCity().get(0).getDistrict().get(0).getSchool().get(0).getClasses().size() ; i++) {
                                                listgrade.add(bindSchoolInfoList.get(0).getCity().get(0).getDistrict().get(0).getSchool().get(0).getClasses().get(i).getClasses());
                                            }
                                        } catch (Exception e) {
                                            listgrade.clear();
                                            e.printStackTrace();
                                        }
                                        System.out.println("我是省"+listsheng.toString());
                                        System.out.println("我是市"+listshi.toString());
                                        System.out.println("我是县"+listxian.toString());
                                        System.out.println("我是学校"+listschool.toString());
                                        System.out.println("我是年级"+listgrade.toString());
                                        if(listsheng!=null&&listsheng.size()>0){//重新绑定数据到controller
                                            nice_spinner_sheng.attachDataSource(listsheng);
                                            nice_spinner_sheng.setSelectedIndex(0);
                                        }
                                        if(listshi!=null&&listshi.size()>0){//重新绑定数据到controller
                                            nice_spinners_shi.attachDataSource(listshi);
                                            nice_spinners_shi.setSelectedIndex(0);
                                        }
                                        if(listxian!=null&&listxian.size()>0){//重新绑定数据到controller
                                            nice_spinner_xian.attachDataSource(listxian);
                                            nice_spinner_xian.setSelectedIndex(0);
                                        }
                                        if(listschool!=null&&listschool.size()>0){//重新绑定数据到controller
                                            nice_spinner_school.attachDataSource(listschool);
                                            nice_spinner_school.setSelectedIndex(0);
                                        }
                                        if(listgrade!=null&&listgrade.size()>0){//重新绑定数据到controller
                                            nice_spinner_grade.attachDataSource(listgrade);
                                            nice_spinner_grade.setSelectedIndex(0);
                                            // Presets the selection to the first class, so the
                                            // user can confirm without touching any spinner when
                                            // the defaults fit.
                                            classesId=bindSchoolInfoList.get(0).getCity().get(0).getDistrict().get(0).getSchool().get(0).getClasses().get(0).getId()+"";
                                            classesname=bindSchoolInfoList.get(0).getCity().get(0).getDistrict().get(0).getSchool().get(0).getClasses().get(0).getClasses()+"";
                                        }else {
                                            classesId=null;
                                            nice_spinner_grade.attachDataSource(listgrade);
                                        }

                                    }
                                }
                            } else {
                                CustomToast.showToastpt(jsobject.get("message").toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Kept as a field so the click listener, created before the dialog is built, can dismiss it.
     */
    private Dialog dialog;
    /**
     * Shows a confirmation dialog naming the chosen class; cancel only closes it, while confirm
     * closes it and starts the bind POST.
     */
    private void mydialog() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_cancel:
                        if(dialog != null){
                            dialog.dismiss();
                        }
                        break;
                    case R.id.dialog_true:

                        if(dialog != null){
                            dialog.dismiss();
                        }
                        ShouDialog.getInstance().showLoadingDialog(BindSchool.this,"绑定中...");
                        // The extra JSON argument selects the POST overload, which sends classesId
                        // and the duty text.
                        getData(urls_bind,getParams_2(),MyDeviceId.getHeadertoken(), HAVE );
                        break;
                }
            }
        };

        View view = LayoutInflater.from(this).inflate(R.layout.main_dialog, null);
        TextView dialogtitle=view.findViewById(R.id.dialog_tv_title);
        // classesname was set by the last spinner change or the initial load.
        dialogtitle.setText("确定绑定"+classesname);
        dialog = new CustomDialog.Builder(this)
                .cancelTouchout(true)
                .view(view)
                .style(R.style.Dialog)
                .addViewOnclick(R.id.dialog_cancel, listener).addViewOnclick(R.id.dialog_true, listener)
                .build();
        dialog.show();
    }
    /**
     * Posts the JSON body with a UTF-8 JSON media type and the auth headers. Its response codes
     * are handled the same way as in the GET, except that success ends the screen.
     */
    private void getData(String url, JSONObject jsonobject, Map<String, String> headertoken, final int tagss) {
        String body = jsonobject.toString();
        OkHttpUtils
                .postString()
                .url(url)
                .headers(headertoken)
                .content(body)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int i) {
                        System.out.println(url + "网路开小差了e" + e);
                        CustomToast.showToastpt("请检查网络或稍后再试");
                        ShouDialog.getInstance().dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        System.out.println(url + "哈哈哈成功了" + response);
                        // As in the GET, the loading dialog is closed before parsing, so a
                        // malformed reply still unblocks the screen.
                        ShouDialog.getInstance().dismissLoadingDialog();
                        try {
                            JSONObject jsobject = new JSONObject(response);
                            if ("401".equals(jsobject.get("code").toString())) {//token过期
                                MyDeviceId.toLogin();
                            } else if ("0".equals(jsobject.get("code").toString())) {
                                if (tagss == HAVE) {
                                    // On success, a toast shows the server message, then RESULT_OK
                                    // and an intent with a fixed "name" extra go to any activity
                                    // waiting for a result before this one finishes.
                                    CustomToast.showToastpt("绑定成功"+ jsobject.get("message").toString());
                                    Intent intent=new Intent();
                                    intent.putExtra("name","name");
                                    setResult(RESULT_OK,intent);
                                    finish();
                                }
                            } else {
                                // Any code other than "0" or "401" leaves the screen open and
                                // shows the server message, so the user can retry.
                                CustomToast.showToastpt(jsobject.get("message").toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Builds the bind body, for example {"classesId":"12","teacherDuty":"Math"}; classesId is not
     * null here because the confirm button checks it first.
     */
    private JSONObject getParams_2() {
        JSONObject params=new JSONObject();
        try {
            params.put("classesId",classesId);
            // The duty text is read at confirm time, so edits made while the dialog is open are
            // included.
            params.put("teacherDuty",bindschool_zhiwei.getText().toString());
        System.out.println(classesId+"---"+bindschool_zhiwei.getText().toString());
        } catch (JSONException e) {
         e.printStackTrace();
        }
        return params;
    }
    /*
      获取InputMethodManager，隐藏软键盘
     */
    private void hideSoftInput(IBinder token){
        // A null token means there is no focused window to hide the keyboard from, so nothing
        // happens.
        if(token != null){
            InputMethodManager im =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /* 点击editText之外的地方软键盘消失
   * */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        // Only the initial press is checked, so a drag that starts inside the field does not close
        // the keyboard partway.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if(isShouldHideInput(v,ev)){
                hideSoftInput(v.getWindowToken());
            }
        }
        // The event is always passed on, so tapping elsewhere still reaches the view under the
        // finger.
        return super.dispatchTouchEvent(ev);
    }
    /*
       判断点击位置是否在当前输入框之外
    */
    private boolean isShouldHideInput(View v,MotionEvent ev){
        // Only a focused EditText is tested; any other focused view, or none, leaves the keyboard
        // alone.
        if(v != null && (v instanceof EditText)){
            int[] leftTop= {0,0};
            // Fills leftTop with the view's window coordinates, which is the same frame as the
            // event's x and y at this level.
            v.getLocationInWindow(leftTop);
            int left=leftTop[0];
            int top =leftTop[1];
            int bottom = top + v.getHeight();
            int right = left +v.getWidth();
            // Strict comparisons make the border pixels count as outside. For a field at (40,200)
            // with size 300x60, the bounds are x 40..340 and y 200..260. A touch at (100,230)
            // keeps the keyboard, while a touch at (100,300) hides it.
            if(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom){
                return false;
            }
            else{
                return true;
            }
        }
        return false;
    }
}
