/*
 * A feedback screen. On creation it fetches a configuration over HTTP that supplies the character
 * limit for the text field and a list of checkable feedback categories, shown in a list where each
 * tap toggles an item. A text watcher keeps a counter label in step with the typed length and
 * trims input beyond the limit. On submit, the ids of the checked categories are joined with
 * commas and posted with the typed text as JSON, along with device and token headers. A zero
 * result code closes the screen, and touches outside a focused text field hide the soft keyboard.
 */
package com.bravovo.data.module.school.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravovo.data.R;
import com.bravovo.data.common.base.MyAc;
import com.bravovo.data.common.util.CustomToast;
import com.bravovo.data.common.util.MyDeviceId;
import com.bravovo.data.common.util.ShouDialog;
import com.bravovo.data.common.util.view.MyListView;
import com.bravovo.data.module.school.ada.MyFeedBackAdapter;
import com.bravovo.data.module.school.info.MyFeedBackInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 反馈
 */
public class MyFeedBack extends MyAc implements View.OnClickListener {

    private MyListView my_feedback_mylv;
    private EditText my_feedback_et;
    private TextView myfeedback_submit;
    private String urls = "https://api.sample-host.example/feedback/config/0";
    private String urls_submit = "https://api.sample-host.example/feedback/record";
    private MyFeedBackAdapter myFeedBackAdapter;
    private String choice;
    private String advice;
    private int choiceMin=0;
    private int choiceMax=4;
    private int textMin=0;
    /**
     * Default limit used by the counter label and the watcher until the configuration response
     * replaces it, so the label first reads "0/301".
     */
    private int textMax=301;
    private int imgMin=0;
    private int imgMax=5;
    private MyFeedBackInfo myFeedBackInfo;
    private TextView my_feedback_et_length;
    /**
     * Holds the last non-empty text seen by onTextChanged. afterTextChanged tests this field's
     * length, not the Editable's.
     */
    private String myfeedbackstring="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_feed_back);
        initHeadView(getString(R.string.my_feedback), View.VISIBLE);
        // The request runs asynchronously, and its callback writes into views that initView
        // assigns. Those views must therefore exist by the time the response arrives.
        getDatacheck(urls);
        initView();

    }

    //实例化控件
    private void initView() {
        myfeedback_submit = findViewById(R.id.myfeedback_submit);
        myfeedback_submit.setOnClickListener(this);
        my_feedback_et_length = findViewById(R.id.my_feedback_et_length);
        my_feedback_et_length.setText(textMin+"/"+textMax);
        my_feedback_et = findViewById(R.id.my_feedback_et);
        my_feedback_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the field becomes empty only the label is reset; myfeedbackstring keeps its
                // previous value.
                if(!TextUtils.isEmpty(my_feedback_et.getText())){
                    myfeedbackstring = my_feedback_et.getText().toString();
                    System.out.println("333text"+myfeedbackstring);
                    my_feedback_et_length.setText(myfeedbackstring.length() + "/" + textMax);
                }else {
                    my_feedback_et_length.setText("0/" + textMax);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The characters past textMax are cut from the end of what was just typed or
                // pasted, where the cursor stands, in one pass; the cursor stays there.
                if (myfeedbackstring.length()>textMax) {
                    // Worked example with textMax 301: the text grows to 305 with the cursor at
                    // 305, so the excess is 4 and end is 305, deleting 301 to 305. With the cursor
                    // at 2, max lifts end to 4 and the delete covers 0 to 4, so the start never
                    // goes below zero.
                    int end = Math.max(my_feedback_et.getSelectionEnd(), s.length() - textMax);
                    // The delete re-enters this watcher. The nested onTextChanged stores the
                    // trimmed text, so the nested afterTextChanged sees a length within the limit
                    // and does not trim again.
                    s.delete(end - (s.length() - textMax), end);
                    CustomToast.showToast(MyFeedBack.this.getApplicationContext(),"\u8bf7\u4e0d\u8981\u8d85\u8fc7\u9650\u5b9a\u5b57\u6570",1500);
                }
            }
        });
        my_feedback_mylv = findViewById(R.id.my_feedback_mylv);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.myfeedback_submit){//提交反馈
            // Both fields are reset on each click so values from an earlier tap never carry into
            // this request.
            advice ="";
            choice = null;
            if (myFeedBackInfo!=null&&myFeedBackInfo.getBody()!=null&&myFeedBackInfo.getBody().getCheckBox()!=null&&myFeedBackInfo.getBody().getCheckBox().size()>0){
                for (int c=0;c<myFeedBackInfo.getBody().getCheckBox().size();c++){
                    // Only an isCheck of exactly 1 counts, and ids are joined in list order. For
                    // example, checked items with ids 3 and 7 give "3,7"; with none checked,
                    // choice stays null.
                    if (myFeedBackInfo.getBody().getCheckBox().get(c).getIsCheck()==1){
                        if (choice==null){
                            choice=""+ myFeedBackInfo.getBody().getCheckBox().get(c).getId();
                        }else {
                            choice=choice+","+ myFeedBackInfo.getBody().getCheckBox().get(c).getId();
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(my_feedback_et.getText())){
                advice="";
            }else{
                advice= my_feedback_et.getText().toString();
            }
            // getJson reads the choice and advice fields, so both must be filled in before this
            // call.
            getData(urls_submit, getJson(), getHeader());
        }
    }

    private void getDatacheck(final String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                System.out.println(url + "\u7f51\u8def\u5f00\u5c0f\u5dee\u4e86e" + e);
                ShouDialog.getInstance().dismissLoadingDialog();
                CustomToast.showToastpt("\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u7a0d\u540e\u518d\u8bd5");
            }

            @Override
            public void onResponse(String resData, int id) {
                ShouDialog.getInstance().dismissLoadingDialog();
                System.out.println(url + "\u54c8\u54c8\u54c8\u83b7\u53d6\u6210\u529f\u4e86" + resData);
                try {
                    JSONObject job = new JSONObject(resData);
                    // The code is compared as a string, so a numeric 0 and a "0" both match. A
                    // missing "code" throws JSONException, which is caught below and leaves the
                    // list without an adapter.
                    if ("0".equals(job.get("code").toString())) {
                        Gson gson = new Gson();
                        myFeedBackInfo = gson.fromJson(resData, new TypeToken<MyFeedBackInfo>() {}.getType());
                        if (myFeedBackInfo!=null&&myFeedBackInfo.getBody()!=null){
                            if (myFeedBackInfo.getBody().getConfig()!=null){
                                textMin=myFeedBackInfo.getBody().getConfig().getTextMin();
                                // This replaces the limit the text watcher uses. The label is
                                // rewritten with the field's current length because text may
                                // already have been typed before the response came back.
                                textMax=myFeedBackInfo.getBody().getConfig().getTextMax();
                                my_feedback_et_length.setText(my_feedback_et.length()+"/"+textMax);
                            }
                            myFeedBackAdapter = new MyFeedBackAdapter(myFeedBackInfo.getBody().getCheckBox(), MyFeedBack.this);
                            my_feedback_mylv.setAdapter(myFeedBackAdapter);
                            my_feedback_mylv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (myFeedBackInfo.getBody().getCheckBox()!=null){
                                        // Tapping toggles the item: 0 becomes 1 and any other
                                        // value becomes 0. notifyDataSetChanged then redraws the
                                        // rows with their new state.
                                        if (myFeedBackInfo.getBody().getCheckBox().get(position).getIsCheck()==0){
                                            myFeedBackInfo.getBody().getCheckBox().get(position).setIsCheck(1);
                                        }else {
                                            myFeedBackInfo.getBody().getCheckBox().get(position).setIsCheck(0);
                                        }
                                        myFeedBackAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    } else {//失败
                        // On a non-zero code the server message is shown and no adapter is set, so
                        // no categories can be chosen.
                        CustomToast.showToastpt(job.get("message").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getData(final String url, JSONObject jsonObject, Map<String, String> header) {
        String json = jsonObject.toString();
        OkHttpUtils.postString().url(url)
                .headers(header)
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println(url + "\u7f51\u8def\u5f00\u5c0f\u5dee\u4e86e" + e);
                        CustomToast.showToastpt("\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u7a0d\u540e\u518d\u8bd5");
                        ShouDialog.getInstance().dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(String resData, int id) {
                        System.out.println("\u54c8\u54c8\u54c8\u6210\u529f\u4e86\u63d0\u4ea4\u53cd\u9988\u4e86" + resData);
                        ShouDialog.getInstance().dismissLoadingDialog();
                        try {
                            JSONObject job = new JSONObject(resData);
                            // The message is shown whatever the code. If "message" is missing, the
                            // exception is thrown before the code check and the screen stays open.
                            CustomToast.showToastpt(job.get("message").toString());
                            if ("0".equals(job.get("code").toString())) {
                                // The screen closes only when the code is "0".
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private Map<String, String> getHeader() {
        Map<String, String> header = new HashMap<>();
        // The device id and token are read on every submit, so the header carries their values at
        // click time.
        header.put("x-ninja-device", MyDeviceId.haveId());
        header.put("Authorization", MyDeviceId.haveToken());
        header.put("content-type", "application/json");
        return header;
    }

    private JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key. When nothing is checked, the body
            // therefore carries only "advice".
            json.put("choice",choice);
            json.put("advice",advice);
            System.out.println(choice+"\u63d0\u4ea4\u53cd\u9988\u7684\u5185\u5bb9"+advice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 点击输入框以外的区域时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so a gesture can hide the keyboard at most once, at its
        // start.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        // The event is always passed on, so the touched view still receives it after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(ev);
    }

    private  boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // The field's position in the window is taken so it can be compared with the event's x
            // and y coordinates.
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on the field's border counts as
            // outside and hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // When no view has focus or the focused view is not an EditText, the keyboard is left
        // alone.
        return false;
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput(IBinder token) {
        // A null token means the view is not attached to a window, so there is nothing to hide
        // from.
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard showing if it was opened with a forced request.
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
