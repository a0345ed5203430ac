/*
 * Drives a sign-in screen that takes a phone number and a verification code. onCreate asks the
 * application to finish its other activities, wires the views, and shows a consent dialog while
 * the guide flag from SharedPreferenceUtils is set. The code button checks that the number is 11
 * characters long, then sends a GET; a reply with code "0" starts the shared 60-second TimeCount,
 * which relabels and disables that button. The login button also needs ischeck to be 1, then posts
 * the number and code as JSON; a code "0" reply with a token saves the token and profile under
 * "Login" and opens MainActivitys or MyData. Touches outside the focused EditText also hide the
 * soft keyboard.
 */
package com.bravovo.data.module.school.ui;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.bravovo.data.MainActivitys;
import com.bravovo.data.R;
import com.bravovo.data.common.base.MyApplication;
import com.bravovo.data.common.util.CustomToast;
import com.bravovo.data.common.util.SharedPreferenceUtils;
import com.bravovo.data.common.util.ShouDialog;
import com.bravovo.data.common.util.dialog.CustomDialog;
import com.bravovo.data.common.util.view.AutoLin;
import com.bravovo.data.module.page.Hfive;
import com.bravovo.data.module.school.info.MyInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLogin extends Activity implements View.OnClickListener {
    private ImageView login_back;
    private EditText mylogin_phone, mylogin_code;
    private TextView mylogin_havecode, mylogin_true, ysbhsm_tv;
    /**
     * name holds the phone number. onClick sets it just before each request, and getParamss,
     * getParams_2 and rememberInfo read it, so they must run after that assignment. token, avatar
     * and username are set only by a login reply.
     */
    private String name, token, avatar, username;
    /**
     * This tag marks the login POST, so getData's callback parses that reply as a login result.
     */
    private final int LOGINCODE = 2;
    /**
     * This field is static, so the countdown is shared across instances of this screen. Each
     * successful code request cancels and replaces it, so only one countdown ticks at a time; a
     * destroyed screen cancels it, so it no longer writes to that screen's button.
     */
    private static TimeCount time;
    private AutoLin ysbhsm_ll;
    private CheckBox ysbhsm;
    private String updev = "https://api.appserver.example/device/info";
    /**
     * ischeck mirrors the consent checkbox, with 0 for unchecked and 1 for checked. It starts at
     * 0, so login stays blocked until the box is tapped once.
     */
    private int ischeck = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().finishAllActivity();
        StatusBarUtil.setTranslucentForImageView(MyLogin.this, 0, null);
        setContentView(R.layout.my_login);
        initHeadView("豆芽花圃",View.GONE);
        initView();
        // The consent dialog appears only while the guide state is true. Tapping agree in mydialog
        // sets it to false, so later launches skip the dialog.
        if(SharedPreferenceUtils.getInstance().getGuideState()) {
            mydialog();
        }
    }

    /**
     * status is a View visibility constant; View.GONE hides the back arrow on this screen.
     */
    private void initHeadView(String title, int status) {
        ((TextView)findViewById(R.id.tv_title)).setText(title);
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setVisibility(status);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // This must follow finish() directly, because it replaces the exit animation of
                // the finish that was just requested.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    private void initView() {
        mylogin_phone = findViewById(R.id.mylogin_phone);
        mylogin_code = findViewById(R.id.mylogin_code);
        mylogin_havecode = findViewById(R.id.mylogin_havecode);
        mylogin_havecode.setOnClickListener(this);
        mylogin_true = findViewById(R.id.mylogin_true);
        mylogin_true.setOnClickListener(this);
        ysbhsm_ll = findViewById(R.id.ysbhsm_ll);
        ysbhsm_tv= findViewById(R.id.ysbhsm_tv);
        ysbhsm_tv.setOnClickListener(this);
        ysbhsm = findViewById(R.id.ysbhsm);
        // The CheckBox reports clicks to this activity, and onClick then sets its checked state
        // from ischeck.
        ysbhsm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mylogin_havecode:
                // The checks run in order: empty, then a length of exactly 11 characters. Only the
                // character count is checked, so a 10-character entry gets the second toast.
                if (TextUtils.isEmpty(mylogin_phone.getText())) {
                    CustomToast.showToastpt("请输入您的手机号");
                } else if (mylogin_phone.getText().length() != 11) {
                    CustomToast.showToastpt("请输入正确的手机号");
                } else {
                    // name is captured only after validation passes, so a rejected entry leaves
                    // the previous number in place.
                    name = mylogin_phone.getText().toString();
                    havecode();
                }
                break;
            case R.id.mylogin_true:
                if (TextUtils.isEmpty(mylogin_phone.getText())) {
                    CustomToast.showToastpt("请输入您的手机号");
                } else if (mylogin_phone.getText().length() != 11) {
                    CustomToast.showToastpt("请输入正确的手机号");
                } else if (TextUtils.isEmpty(mylogin_code.getText())) {
                    CustomToast.showToastpt("请输入验证码");
                } else {
                    name = mylogin_phone.getText().toString();
                    // With valid input but ischeck at 0, the consent row shakes by 10 units of
                    // translationX for 2000 ms and a toast asks for agreement. No request is sent.
                    if (ischeck == 1) {
                        login();
                    } else {
                        shakeKeyframe(ysbhsm_ll, 10 , 2000).start();
                        CustomToast.showToastpt("请先阅读用户协议与隐私保护声明");
                    }
                }
                break;
            case R.id.ysbhsm_tv:
                Intent intent = new Intent(MyLogin.this, Hfive.class);
                intent.putExtra("urls", "http://www.appserver.example/privacy_policy.html");
                startActivity(intent);
                break;
            case R.id.ysbhsm:
                Log.e("我是状态", "---" + ischeck);
                // onClick sets the box's state from ischeck, so the box and the flag match after
                // every tap. For example, with ischeck at 0, one tap makes it 1 and checks the
                // box.
                if (ischeck == 0) {
                    ischeck = 1;
                    ysbhsm.setChecked(true);
                } else {
                    ischeck = 0;
                    ysbhsm.setChecked(false);
                }
                break;
        }
    }

    private void havecode() {
        ShouDialog.getInstance().showLoadingDialog(MyLogin.this, "获取中..." + name);
        // The phone number is appended to the URL path; the request carries no body.
        getDatas("https://api.appserver.example/usr/loginVerifyCode/" + name, getParamss());
    }

    private void login() {
        ShouDialog.getInstance().showLoadingDialog(MyLogin.this, "登录中...");
        // getHeader supplies the JSON content type, and LOGINCODE sends the reply into the login
        // branch of getData.
        getData("https://api.appserver.example/usr/login", getParams_2(), getHeader(), LOGINCODE);
    }


    /**
     * This posts jsonObject as a JSON body with the given headers. tagss selects how the response
     * is handled: only LOGINCODE is acted on, and any other tag just closes the loading
     * dialog.
     */
    private void getData(String url, JSONObject jsonObject, Map<String, String> header, final int tagss) {
        // The JSONObject is serialized here and sent as the raw request body with the JSON media
        // type set below.
        String json = jsonObject.toString();
        OkHttpUtils
                .postString()
                .url(url)
                .headers(header)
                .content(json)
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
                        System.out.println(url + "哈哈哈成功了" + "登录");
                        // The loading dialog closes before any parsing, so a JSONException below
                        // cannot leave it showing.
                        ShouDialog.getInstance().dismissLoadingDialog();
                        if (tagss == LOGINCODE) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // code is compared as a string, so a numeric 0 and a string "0"
                                // both count as success. A missing "code" key throws
                                // JSONException, which is caught and only printed.
                                if ("0".equals(json.get("code").toString())) {
                                    JSONObject dataJson = json.getJSONObject("body");
                                    MyInfo datas = new Gson().fromJson(dataJson.toString(), MyInfo.class);
                                    // A reply with an empty or null token does nothing: there is
                                    // no toast, nothing is saved, and the screen stays open.
                                    if (datas != null && datas.getToken() != null && !datas.getToken().equals("")) {
                                        // The token is stored with the "Bearer " prefix, so "abc"
                                        // becomes "Bearer abc".
                                        token = "Bearer " + datas.getToken();
                                        // The avatar and name are copied only when both are
                                        // non-null. Otherwise these fields keep their earlier
                                        // values, which are null on a first login.
                                        if (datas.getMe() != null && datas.getMe().getAvatar() != null && datas.getMe().getName() != null) {
                                            avatar = datas.getMe().getAvatar();
                                            username = datas.getMe().getName();
                                        }
                                        System.out.println("我是token");
                                        // The preferences are written before either next screen
                                        // starts, so that screen can read the saved token.
                                        rememberInfo();
                                        // This test is stricter than the one above because empty
                                        // strings also fail. A profile with an empty name
                                        // therefore goes to MyData with typeTag 1.
                                        if (datas.getMe() != null
                                                && datas.getMe().getAvatar() != null
                                                && !datas.getMe().getAvatar().equals("")
                                                && datas.getMe().getName() != null
                                                && !datas.getMe().getName().equals("")) {
                                            Intent intent = new Intent(MyLogin.this, MainActivitys.class);
                                            startActivity(intent);
                                            MyApplication.getInstance().finishAllActivity();
                                            finish();
                                        } else {
                                            Intent intent = new Intent(MyLogin.this, MyData.class);
                                            intent.putExtra("typeTag",1);
                                            startActivity(intent);
                                            MyApplication.getInstance().finishAllActivity();
                                            finish();
                                        }
                                    }
                                } else {
                                    // Any code other than "0" shows the server's message field as
                                    // a toast.
                                    CustomToast.showToastpt(json.get("message").toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    /**
     * Builds the body {"phoneNumber": name, "verifyCode": the code field's text}.
     */
    private JSONObject getParams_2() {
        JSONObject j = new JSONObject();
        try {
            j.put("phoneNumber", name);
            j.put("verifyCode", mylogin_code.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j;
    }

    private void getDatas(String url, Map<String, String> header) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                System.out.println(url + "网路开小差了e" + e);
                // Re-enables the code button on a network failure so the user can try again.
                mylogin_havecode.setEnabled(true);
                ShouDialog.getInstance().dismissLoadingDialog();
                CustomToast.showToastpt("请检查网络或稍后再试");
            }
            @Override
            public void onResponse(String response, int id) {
                ShouDialog.getInstance().dismissLoadingDialog();
                System.out.println("哈哈哈获取成功了" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    if ("0".equals(json.get("code").toString())) {
                        System.out.println(json.get("requestId").toString() + "我是解析数据111" + json.get("message").toString());
                        // The old timer is cancelled before it is replaced, so only one countdown
                        // writes to the button. Each countdown runs 60000 ms and ticks every 1000
                        // ms.
                        if (time == null) {
                            //总共60秒，每秒钟更新一次
                            time = new TimeCount(60000, 1000);
                        } else {
                            time.cancel();
                            time = new TimeCount(60000, 1000);
                        }
                        time.start();
                    } else {
                        CustomToast.showToastpt(json.get("message").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Wraps the phone number under the key "mobile".
     */
    private Map<String, String> getParamss() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", name);
        System.out.println("name---" + name);
        return params;
    }

    private Map<String, String> getHeader() {
        Map<String, String> headers = new HashMap<String, String>();
        // These two headers go on the login POST only; the code GET sends none.
        headers.put("x-ninja-app", "t");
        headers.put("content-type", "application/json");
        return headers;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * 计时器
     */
    public class TimeCount extends CountDownTimer {
        /**
         * TimeCount is an inner class, so each timer writes to the button of the screen that
         * created it. That is why onDestroy cancels the static instance.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is relabelled for a resend and enabled again.
            mylogin_havecode.setText("重新发送");
            mylogin_havecode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 45300 ms shows as "45s". The button is
            // disabled again on every tick for the whole countdown.
            mylogin_havecode.setText(millisUntilFinished / 1000 + "s");
            mylogin_havecode.setEnabled(false);
        }

    }

    private void rememberInfo() {
        Map<String, Object> remMap = new HashMap<>();
        // The phone number is saved under two keys. avatar and username may be null if the login
        // reply lacked them.
        remMap.put("userphonelogin", name);
        remMap.put("userphone", name);
        remMap.put("token", token);
        remMap.put("username", username);
        remMap.put("avatar", avatar);
        SharedPreferenceUtils.getInstance().saveSharePreference(MyLogin.this, "Login", remMap);
    }


    /*以下是点击输入框外部时隐藏软键盘的代码*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard hides once per gesture. The super call
        // still delivers every touch to the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                hideSoftInput(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window bounds. For example, a field at left 40, top 200, sized 600 by 120 covers (40,200) to
     * (640,320), so a touch at (700,250) returns true. The bounds are exclusive, so a touch
     * exactly at x 40 counts as outside.
     */
    private boolean isShouldHideInput(View view, MotionEvent event) {
        if (view != null && view instanceof EditText) {
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + view.getHeight(), right = left
                    + view.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // With no window token there is no window to hide the keyboard from, so the call is
        // skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 水平左右抖动动画
     */
    public static ObjectAnimator shakeKeyframe(View view, int dis, int during) {
        // The offsets alternate between -dis and +dis and start and end at 0, so the view returns
        // to its place. With dis 10 and during 2000, the keyframes fall at 0, 200, 400, 600, 1000,
        // 1400, 1800 and 2000 ms.
        Keyframe kf0 = Keyframe.ofFloat(0f, 0f);
        Keyframe kf1 = Keyframe.ofFloat(.1f, -dis);
        Keyframe kf2 = Keyframe.ofFloat(.2f, dis);
        Keyframe kf3 = Keyframe.ofFloat(.3f, -dis);
        Keyframe kf4 = Keyframe.ofFloat(.5f, dis);
        Keyframe kf5 = Keyframe.ofFloat(.7f, -dis);
        Keyframe kf6 = Keyframe.ofFloat(.9f, dis);
        Keyframe kf7 = Keyframe.ofFloat(1f, 0f);

        PropertyValuesHolder pvhTranslation =
                PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, kf0, kf1, kf2, kf3, kf4, kf5, kf6, kf7);
        return ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslation).setDuration(during);
    }
    /**
     * This field holds the consent dialog so the shared button listener can dismiss it.
     */
    private Dialog dialog;
    private void mydialog() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Refusing closes the dialog, finishes this screen and moves the task to the
                    // background. The guide flag stays true, so the dialog appears again on the
                    // next launch.
                    case R.id.dialog_cancel:
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        finish();
                        moveTaskToBack(true);
                        break;

                    // Agreeing clears the guide flag. It does not tick the consent checkbox, so
                    // ischeck is still 0 afterward.
                    case R.id.dialog_true:
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        SharedPreferenceUtils.getInstance().setGuideState(false);
                        dialog.dismiss();
                        break;
                }
            }
        };

        View inflate = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        TextView tv_title = inflate.findViewById(R.id.dialog_tv_title);
        TextView tv_content = inflate.findViewById(R.id.dialog_tv_content);
        TextView tv = inflate.findViewById(R.id.dialog_tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This opens the same privacy page as the ysbhsm_tv case in onClick, passed to
                // Hfive as the "urls" extra, so the two should stay in step.
                Intent intent = new Intent(MyLogin.this, Hfive.class);
                intent.putExtra("urls", "http://www.appserver.example/privacy_policy.html");
                startActivity(intent);
            }
        });
        tv_title.setText("用户协议和隐私政策");
        tv_content.setText("请你务必审慎阅读、充分理解<用户协议和隐私政策\"各条款，" +
                "包括但不限于：为了向你提供给即时通讯、内容等服务，我们需要收集你的设备信息、" +
                "操作日志等个人信息。你可以\n在设备的\"设置\"中管理你的授权。你可阅读《用户协议和" +
                "隐私政策》了解详细信息。如你同意，请点击\"同意\"开始接收我们的" +
                "服务。点击\"拒绝\"即退出应用程序。\n");

        // One listener serves both button ids registered here. A new button needs both an
        // addViewOnclick entry and a case in that listener's switch.
        dialog = new CustomDialog.Builder(this)
                .cancelTouchout(false)
                .view(inflate)
                .style(R.style.Dialog)
                .addViewOnclick(R.id.dialog_cancel, listener)
                .addViewOnclick(R.id.dialog_true, listener)
                .build();
        dialog.show();
    }

}
