/*
 * Shows and edits the signed-in user's profile name and avatar, and links to logout, feedback and
 * a privacy page. onCreate checks for a stored login and token and wires the views. When typeTag
 * is 0 it fetches the current profile with the GET overload of getData, whose HAVE branch fills
 * the name field and avatar and sets myimgurl. Picking an image in onActivityResult shows it,
 * starts an upload and sets myimgurl to a path built from the upload name. The confirm button
 * needs myimgurl and a name, then posts getParams_2 through the POST overload, and a SETINFO
 * success saves the values to the "Login" preferences before leaving.
 */
package com.bravovo.data.module.school.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravovo.data.MainActivitys;
import com.bravovo.data.R;
import com.bravovo.data.common.OSS.CommonUtil;
import com.bravovo.data.common.base.MyAc;
import com.bravovo.data.common.base.MyApplication;
import com.bravovo.data.common.util.CircleImageView;
import com.bravovo.data.common.util.CustomToast;
import com.bravovo.data.common.util.LoadImage;
import com.bravovo.data.common.util.MyDeviceId;
import com.bravovo.data.common.util.PinyinUtil;
import com.bravovo.data.common.util.SharedPreferenceUtils;
import com.bravovo.data.common.util.ShouDialog;
import com.bravovo.data.common.util.TypeChange;
import com.bravovo.data.common.util.img.ChooseImg;
import com.bravovo.data.common.util.view.AutoRe;
import com.bravovo.data.module.page.Hfive;
import com.bravovo.data.module.school.info.MyDataInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class MyData extends MyAc implements View.OnClickListener {
    private TextView my_exit;//退出登入
    private ImageView img_back;//返回
    private EditText mydata_name;//名字
    private CircleImageView mydata_img;//头像
    private TextView mylogin_true;//确定
    private AutoRe my_feedback;//意见反馈

    /**
     * Tags passed to getData so the shared response handlers know which request finished; both
     * overloads switch on them.
     */
    private static final int HAVE = 0;//获取详情
    private static final int SETINFO = 1;//设置个人信息
    /**
     * Parsed body of the profile fetch; it is set only in the GET handler's HAVE branch.
     */
    private MyDataInfo myDataInfo;
    private TextView ysbhsm_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_data);
        // Without both a login id and a token the profile requests cannot carry authentication, so
        // the user is sent to login. The return keeps initView and the fetch from running on an
        // activity that is already finishing.
        if (MyDeviceId.haveLogin() == null || MyDeviceId.haveToken() == null) {
            CustomToast.showToastpt("身份验证超时，请重新登录");
            startActivity(new Intent(MyData.this, MyLogin.class));
            this.finish();
            return;
        }

        // Must run before the typeTag branch, which changes the visibility of my_exit and
        // img_back, and before any response writes into mydata_name or mydata_img.
        initView();

        // A missing extra counts as 0. Only 0 fetches the existing profile and shows the back
        // button; any other value hides back, so the user can leave only by saving. typeTag also
        // decides where a successful save goes.
        typeTag = getIntent().getIntExtra("typeTag", 0);
        if (typeTag == 0) {
            my_exit.setVisibility(View.VISIBLE);
            img_back.setVisibility(View.VISIBLE);
            // Both onError and onResponse of getData dismiss this dialog.
            ShouDialog.getInstance().showLoadingDialog(this, "获取数据中...");
            getData(urlsinfo, MyDeviceId.getHeadertoken(), HAVE);
        } else {
            img_back.setVisibility(View.GONE);
        }
    }


    private void initView() {
        my_exit = findViewById(R.id.my_exit);
        my_exit.setOnClickListener(this);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        mydata_name = findViewById(R.id.mydata_name);
        mydata_img = findViewById(R.id.mydata_img);
        mydata_img.setOnClickListener(this);
        mylogin_true = findViewById(R.id.mylogin_true);
        mylogin_true.setOnClickListener(this);
        my_feedback = findViewById(R.id.my_feedback);
        my_feedback.setOnClickListener(this);
        ysbhsm_tv = findViewById(R.id.ysbhsm_tv);
        ysbhsm_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                MyData.this.finish();
                break;
            // Starts the login screen first, then asks the application to finish the activities it
            // tracks.
            case R.id.my_exit:
                startActivity(new Intent(MyData.this, MyLogin.class));
                MyApplication.getInstance().finishAllActivity();
                break;
            case R.id.my_feedback:
                startActivity(new Intent(MyData.this, MyFeedBack.class));
                break;
            case R.id.mydata_img:
                // Img is the request code, so the picked image comes back through
                // onActivityResult.
                ChooseImg.setimglogo(this, Img, 1);
                break;
            case R.id.mylogin_true:
                // myimgurl is non-null only if the fetched profile had a non-empty avatar or an
                // image was picked. For example, a typed name with no server avatar and no pick
                // only shows the avatar toast and sends nothing.
                if (myimgurl == null) {
                    CustomToast.showToastpt("请设置头像");
                } else if (TextUtils.isEmpty(mydata_name.getText())) {
                    CustomToast.showToastpt("请设置名字");
                } else {
                    ShouDialog.getInstance().showLoadingDialog(this, "提交数据...");
                    getData(urls, getParams_2(), MyDeviceId.getHeadertoken(), SETINFO);
                }
                break;
            case R.id.ysbhsm_tv:
                Intent intent = new Intent(this, Hfive.class);
                intent.putExtra("urls", "http://www.app.example/privacy_policy.html");
                startActivity(intent);
                break;
        }
    }

    /**
     * The list from the last pick; photoid holds the local path of the chosen image and starts as
     * "0".
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private String photoid = "0";
    private String myimgurl;
    private int Img = 1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        // Only a successful pick with the same request code (1001) that ChooseImg was given is
        // handled.
        if (resultCode == RESULT_OK && requestCode == Img) {
            try {
                // A non-null picker list supplies the compressed path of its first entry;
                // otherwise the result's "url" extra is used. Any exception in this block,
                // including an empty list, is only printed and leaves the avatar as it was.
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null) {
                    photoid = selectList.get(0).getCompressPath();
                } else {
                    photoid = data.getStringExtra("url");
                }
                if (photoid != null) {
                    mydata_img.setImageBitmap(TypeChange.getZoomBitmap(photoid, 400, 400));
                    //上传图片到服务器
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(photoid);
                    // The object name is the current epoch milliseconds, then the login id, then
                    // "avatar"; millis 1234 and id 42 give "123442avatar". The same name goes to
                    // uploadDrawAble and, after ToPinyin with ".png" appended, into myimgurl. So
                    // the URL saved later is derived from the upload's name.
                    String pth = new Date().getTime() + MyDeviceId.haveLogin() + "avatar";
                    CommonUtil.uploadDrawAble(getApplicationContext(), bitmapDrawable, pth, 1);
                    myimgurl = "http://resources.app.example/avatar/" + PinyinUtil.ToPinyin(pth) + ".png";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies of the values just saved, set only on a SETINFO success and read by rememberInfo.
     */
    private String avatar;
    private String username;
    private int typeTag;
    /**
     * urls takes the SETINFO POST; urlsinfo takes the HAVE GET.
     */
    private String urls = "https://api.app.example/usr/infoEdit";
    private String urlsinfo = "https://api.app.example/usr/info";

    /**
     * Sends jsonObject as a UTF-8 JSON body with the headers in map. A "code" of "401" sends the
     * user to login, "0" runs the tagss branch, and anything else shows the server's "message". A
     * body that is not JSON or lacks "code" throws a JSONException, which is printed.
     */
    private void getData(String url, JSONObject jsonObject, Map<String, String> map, final int tagss) {
        String json = jsonObject.toString();
        OkHttpUtils.postString().url(url).headers(map).content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8")).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        System.out.println(url + "网路开小差了e" + e);
                        CustomToast.showToastpt("请检查网络或稍后再试");
                        ShouDialog.getInstance().dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        System.out.println(url + "哈哈哈成功了" + response);
                        // Dismissed before parsing so the dialog closes even when the body cannot
                        // be parsed.
                        ShouDialog.getInstance().dismissLoadingDialog();
                        JSONObject jsonObject1;
                        try {
                            jsonObject1 = new JSONObject(response);
                            if ("401".equals(jsonObject1.get("code").toString())) {
                                MyDeviceId.toLogin();
                            } else if ("0".equals(jsonObject1.get("code").toString())) {
                                switch (tagss) {
                                    case HAVE:
                                        break;
                                    // The stored name and avatar are updated before leaving. With
                                    // typeTag 0 the caller gets RESULT_OK with a "name" extra and
                                    // this screen finishes; otherwise the main activity starts and
                                    // all tracked activities are finished.
                                    case SETINFO:
                                        CustomToast.showToastpt("更新成功");
                                        avatar = myimgurl;
                                        username = mydata_name.getText().toString();
                                        rememberInfo();
                                        if (typeTag == 0) {
                                            Intent intent = new Intent();
                                            intent.putExtra("name", "name");
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        } else {
                                            Intent intent = new Intent(MyData.this, MainActivitys.class);
                                            startActivity(intent);
                                            MyApplication.getInstance().finishAllActivity();
                                        }
                                        break;
                                }
                            } else {
                                CustomToast.showToastpt(jsonObject1.get("message").toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * GET variant with the same code handling as the POST one; only the HAVE branch does any work
     * here.
     */
    private void getData(String url, Map<String, String> map, final int tagss) {
        OkHttpUtils.get().url(url).headers(map).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int i) {
                System.out.println(url + "网路开小差了e" + e);
                CustomToast.showToastpt("请检查网络或稍后再试");
                ShouDialog.getInstance().dismissLoadingDialog();
            }

            @Override
            public void onResponse(String response, int i) {
                System.out.println(url + "哈哈哈成功了" + response);
                ShouDialog.getInstance().dismissLoadingDialog();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    if ("401".equals(jsonObject.get("code").toString())) {
                        MyDeviceId.toLogin();
                    } else if ("0".equals(jsonObject.get("code").toString())) {
                        switch (tagss) {
                            case HAVE:
                                // getJSONObject throws when "body" is absent or not an object, and
                                // that is caught below. Avatar and name are applied only when
                                // non-null and non-empty, so a blank server value keeps the
                                // current view contents and leaves myimgurl as it was.
                                myDataInfo = new Gson().fromJson(jsonObject.getJSONObject("body").toString(), MyDataInfo.class);
                                if (myDataInfo != null) {
                                    if (myDataInfo.getMe() != null) {
                                        if (myDataInfo.getMe().getAvatar() != null && !myDataInfo.getMe().getAvatar().equals("")) {
                                            LoadImage.getLoadImage().li(myDataInfo.getMe().getAvatar(), mydata_img);
                                            myimgurl = myDataInfo.getMe().getAvatar();
                                        }
                                        if (myDataInfo.getMe().getName() != null && !myDataInfo.getMe().getName().equals("")) {
                                            mydata_name.setText(myDataInfo.getMe().getName());
                                        }
                                    }
                                }
                                break;
                            case SETINFO:

                                break;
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
     * Builds the POST body {"name": field text, "avatar": myimgurl}; the confirm button checks
     * myimgurl before calling this.
     */
    private JSONObject getParams_2() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", mydata_name.getText().toString());
            jsonObject.put("avatar", myimgurl);
            System.out.println(mydata_name.getText().toString() + "---" + myimgurl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Same two fields as getParams_2, but as a string map.
     */
    private Map<String, String> getParamss() {
        Map<String, String> params = new HashMap<>();
        params.put("name", mydata_name.getText().toString());
        params.put("avatar", myimgurl);
        System.out.println(mydata_name.getText().toString() + "---" + myimgurl);
        return params;
    }

    /**
     * Writes username and avatar under the "Login" preferences using mContext.
     */
    private void rememberInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("avatar", avatar);
        SharedPreferenceUtils.getInstance().saveSharePreference(mContext, "Login", map);
    }

    //隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard hides once at the start of a touch. The
        // event always goes on to super, so the tap still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                hideSoftInput(view.getWindowToken()); //调用方法隐藏键盘
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 判定是否需要隐藏：焦点在EditText上且点击位置在其范围之外
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Applies only when the focused view is an EditText. For a field at left 40, top 200, size
        // 600x100, right is 640 and bottom 300, so a touch at (50, 350) fails y < 300 and hides
        // the keyboard. The comparisons are strict, so a touch exactly on an edge also counts as
        // outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    //隐藏键盘
    private void hideSoftInput(IBinder token) {
        // A view without a window gives a null token, and then nothing is hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
