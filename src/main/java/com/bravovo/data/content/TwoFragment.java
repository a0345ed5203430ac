/*
 * Shows the signed-in user's profile on one tab. The view is built once, and then an asynchronous
 * GET fills in the avatar, name, ID and a "隶属于" line listing the user's classes. A response code
 * of 401 sends the user to login. Code 0 with tag HAVE is parsed into MyDataInfo, and any other
 * code shows the server's message as a toast. If the profile lacks an avatar or a name, the host
 * activity is replaced by MyData with typeTag 1. Otherwise the name and avatar are saved to the
 * "Login" preferences. Clicks on five views open other screens, four of them for a result, and
 * refreshData repeats the same request for the parent.
 */
package com.bravovo.data.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.bravovo.data.R;
import com.bravovo.data.common.base.MyFragment;
import com.bravovo.data.common.util.CircleImageView;
import com.bravovo.data.common.util.CustomToast;
import com.bravovo.data.common.util.LoadImage;
import com.bravovo.data.common.util.MyDeviceId;
import com.bravovo.data.common.util.SharedPreferenceUtils;
import com.bravovo.data.common.util.ShouDialog;
import com.bravovo.data.common.util.view.AutoLin;
import com.bravovo.data.module.school.info.MyDataInfo;
import com.bravovo.data.module.school.ui.BindList;
import com.bravovo.data.module.school.ui.BindSchool;
import com.bravovo.data.module.school.ui.MyData;
import com.bravovo.data.module.school.ui.MyStudent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TwoFragment extends MyFragment {

    /**
     * Set in onCreate and used for every Intent, for finishing the host and for saving
     * preferences, so it is null before onCreate runs.
     */
    private Activity mActivity;
    private View mMainView;//缓存View
    private MyDataInfo myDataInfo;
    private AutoLin fragmenttwo_bindschool;
    private TextView fragmenttwo_bindtv,fragmenttwo_name,fragmenttwo_id,fragmenttwo_bindlist,fragmenttwo_mystudent,fragmenttwo_myinfo;
    private ImageView fragmenttwo_ercodeimg;
    private CircleImageView fragmenttwo_img;
    /**
     * Both onCreateView and refreshData request this same profile endpoint.
     */
    private String urlsinfo = "https://api.sample-host.example/usr/info";
    /**
     * Tag passed to getData; a success response is parsed and shown only when the tag equals this
     * value.
     */
    private final static int HAVE = 0;
    /**
     * Rebuilt from the prefix on each successful parse, so repeated refreshes do not keep
     * appending the same class names.
     */
    private StringBuffer lishujigou = new StringBuffer("隶属于: ");
    /**
     * Copied from the parsed profile just before rememberInfo stores them, together with avatar
     * below.
     */
    private String username; //登陆昵称
    private String avatar;    //头像


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity=getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mMainView=inflater.inflate(R.layout.fragment_two,container,false);
        initView(mMainView);
        // The request starts each time the view is created, after initView, so the callback always
        // finds its TextViews and image already bound.
        getData(urlsinfo, MyDeviceId.getHeadertoken(), HAVE);
        return mMainView;
    }

    private void initView(View v) {
        fragmenttwo_bindtv=$View(v,R.id.fragmenttwo_bindtv);
        fragmenttwo_name=$View(v,R.id.fragmenttwo_name);
        fragmenttwo_id=$View(v,R.id.fragmenttwo_id);
        fragmenttwo_img=$View(v,R.id.fragmenttwo_img);
        fragmenttwo_bindschool=$View(v,R.id.fragmenttwo_bindschool);
        // The fragment itself receives these clicks through its onClick override, which dispatches
        // on the view id.
        fragmenttwo_bindschool.setOnClickListener(this);
        fragmenttwo_bindlist=$View(v,R.id.fragmenttwo_bindlist);
        fragmenttwo_bindlist.setOnClickListener(this);
        fragmenttwo_mystudent=$View(v,R.id.fragmenttwo_mystudent);
        fragmenttwo_mystudent.setOnClickListener(this);
        fragmenttwo_ercodeimg=$View(v,R.id.fragmenttwo_ercodeimg);
        fragmenttwo_ercodeimg.setOnClickListener(this);
        fragmenttwo_myinfo=$View(v,R.id.fragmenttwo_myinfo);
        fragmenttwo_myinfo.setOnClickListener(this);
    }
    //一级页面刷新数据
    public void refreshData(){
        getData(urlsinfo, MyDeviceId.getHeadertoken(), HAVE);
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.fragmenttwo_bindschool://申请入驻学校
                Intent intent_sc=new Intent(mActivity,BindSchool.class);
                // Each screen opened for a result gets its own request code (1002 to 1005), so a
                // returning result can be matched to the view that was tapped.
                startActivityForResult(intent_sc,1003);
                break;
            case R.id.fragmenttwo_bindlist://已申请入驻学校
                Intent intent_bli=new Intent(mActivity,BindList.class);
                startActivityForResult(intent_bli,1005);
                break;
            case R.id.fragmenttwo_mystudent://我的学生
                Intent intent_myst=new Intent(mActivity,MyStudent.class);
                startActivity(intent_myst);
                break;
            case R.id.fragmenttwo_ercodeimg:
                // The QR image opens the same BindList screen as the bind-list entry, but with
                // request code 1004 so the two launches can be told apart.
                Intent intent_ercode=new Intent(mActivity,BindList.class);
                startActivityForResult(intent_ercode,1004);
                break;
            case R.id.fragmenttwo_myinfo://我的个人信息
                Intent intent_mydata=new Intent(mActivity,MyData.class);
                startActivityForResult(intent_mydata,1002);
                break;
        }
    }

    /**
     * 请求个人信息
     *
     * @param url
     * @param headers
     * @param tagss   为HAVE时解析并显示个人信息
     */
    private void getData(final String url, Map<String, String> headers, final int tagss) {
        // The GET runs asynchronously, and exactly one of onError or onResponse is called later
        // with the outcome.
        OkHttpUtils.get()
                .url(url)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println(url + "网路开小差了e" + e);
                        CustomToast.showToastpt("请检查网络或稍后再试");
                        // The shared loading dialog is dismissed on failure as well as on success,
                        // so a dialog shown elsewhere does not stay up.
                        ShouDialog.getInstance().dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println(url + "哈哈哈成功了" + response);
                        ShouDialog.getInstance().dismissLoadingDialog();
                        try {
                            JSONObject jo = new JSONObject(response);
                            // The code is compared as a string through toString, so a numeric 401
                            // and a string "401" both match; a missing "code" throws
                            // JSONException, which is caught below.
                            if ("401".equals(jo.get("code").toString())) {
                                MyDeviceId.toLogin();
                            } else if ("0".equals(jo.get("code").toString())) {
                                if (tagss == HAVE) {
                                    Gson gson = new Gson();
                                    // Only the "body" object is mapped; if it is absent,
                                    // getJSONObject throws and the screen keeps its previous
                                    // content.
                                    myDataInfo = gson.fromJson(jo.getJSONObject("body").toString(), MyDataInfo.class);
                                    //先判断info对象是否存在
                                    if (myDataInfo != null) {
                                        if (myDataInfo.getMe() != null) {
                                            //如果有头像
                                            if (myDataInfo.getMe().getAvatar() != null && !myDataInfo.getMe().getAvatar().equals("")) {
                                                LoadImage.getLoadImage().li(myDataInfo.getMe().getAvatar(), fragmenttwo_img);
                                            } else {
                                                // A missing avatar replaces the host with the
                                                // profile editor in typeTag 1 mode and returns
                                                // before the name, preferences or class list are
                                                // touched.
                                                Intent intent = new Intent(mActivity, MyData.class);
                                                intent.putExtra("typeTag", 1);
                                                startActivity(intent);
                                                mActivity.finish();
                                                return;
                                            }
                                            //如果有名字
                                            if (myDataInfo.getMe().getName() != null && !myDataInfo.getMe().getName().equals("")) {
                                                // The ID is shown only once the name check passes,
                                                // and both fields come from the same "me" object.
                                                fragmenttwo_id.setText("ID："+myDataInfo.getMe().getUid());
                                                fragmenttwo_name.setText(myDataInfo.getMe().getName());
                                            } else {
                                                Intent intent = new Intent(mActivity, MyData.class);
                                                intent.putExtra("typeTag", 1);
                                                startActivity(intent);
                                                mActivity.finish();
                                                return;
                                            }
                                            avatar = myDataInfo.getMe().getAvatar();
                                            username = myDataInfo.getMe().getName();
                                            // Saved only after both checks pass, so the stored
                                            // avatar and name are never null or empty.
                                            rememberInfo();//记住头像和昵称
                                            // With no classes, the bind text is left as it was,
                                            // either the layout default or the last list shown.
                                            if (myDataInfo.getTeacherClasses()!= null&&myDataInfo.getTeacherClasses().size()>0) {
                                                lishujigou=new StringBuffer("隶属于: ");
                                                for (int i = 0; i < myDataInfo.getTeacherClasses().size(); i++) {
                                                    if(myDataInfo.getTeacherClasses().get(i).getClassesName()!=null) {
                                                        // The comma goes before every name after index 0.
                                                        // For example, classes "A", null, "B" give "隶属于:
                                                        // A,B", because the null entry is skipped.
                                                        if (i == 0) {
                                                            lishujigou.append( myDataInfo.getTeacherClasses().get(i).getClassesName());
                                                        }else{
                                                            lishujigou.append( ","+myDataInfo.getTeacherClasses().get(i).getClassesName());
                                                        }
                                                    }
                                                }
                                                fragmenttwo_bindtv.setText(lishujigou);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // For any code other than 401 or 0, the server's "message" field
                                // is shown; a missing field throws and is caught below.
                                CustomToast.showToastpt(jo.get("message").toString());
                            }
                        } catch (JSONException e) {
                            // Parse failures are only logged, and the views keep their earlier
                            // content.
                            e.printStackTrace();
                        }
                    }
                });
    }
    // 记住头像和昵称
    private void rememberInfo() {
        // Both values are written together under the "Login" preference name with the keys
        // "username" and "avatar".
        Map<String, Object> mLogin = new HashMap<>();
        mLogin.put("username", username);
        mLogin.put("avatar", avatar);
        SharedPreferenceUtils.getInstance().saveSharePreference(mActivity, "Login", mLogin);
    }

}
