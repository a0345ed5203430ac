package com.bravovo.data.module.school.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.bravovo.data.R;
import com.bravovo.data.common.base.MyAc;
import com.bravovo.data.common.util.CustomToast;
import com.bravovo.data.common.util.MyDeviceId;
import com.bravovo.data.common.util.ShouDialog;
import com.bravovo.data.common.util.view.MyListView;
import com.bravovo.data.module.school.ada.HomeNoticeDetailAdapter;
import com.bravovo.data.module.school.info.NoticeDetailInfo;
import com.bravovo.data.module.school.info.NoticeInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a notice passed in as the serializable extra "noticeInfo", then loads its read and unread
 * recipients into two lists that the two tabs switch between.
 */
public class HomeNoticeDetail extends MyAc implements View.OnClickListener{

    private TextView homenotice_detail_class;
    private TextView homenotice_detail_tvtongzhi;
    private TextView homenotice_detail_title;
    private TextView homenotice_detail_time;
    private TextView homenotice_detail_num;
    private MyListView homenotice_detail_mlvone;
    private MyListView homenotice_detail_mlvtwo;
    private TextView homenotice_detail_readtv;
    private TextView homenotice_detail_readtvno;
    private NoticeInfo noticeInfo;
    private NoticeDetailInfo noticeDetailInfo;
    private String urls_info = "https://api.school-portal.example/notice/statistics";//详情
    private HomeNoticeDetailAdapter homeNoticeDetailAdapterone,homeNoticeDetailAdaptertwo;
    /**
     * Request tag for the statistics call; it is the only one handled in onResponse.
     */
    private static final int HAVE = 0;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        setContentView(R.layout.homenotice_detail);

        //你是否已经登录过了，是否保存了UID并且没过期
        if (MyDeviceId.haveLogin() == null || MyDeviceId.haveToken() == null) {
            CustomToast.showToastpt("身份验证超时，请重新登录");
            startActivity(new Intent(HomeNoticeDetail.this, MyLogin.class));
            finish();
            return;
        }
        // May be null. initView checks for that, and the request below is skipped in that case.
        noticeInfo=(NoticeInfo) getIntent().getSerializableExtra("noticeInfo");


        initHeadView( getResources().getString(R.string.home_notice_detail),View.VISIBLE);//初始化头部布局
        //初始化布局
        initView();

        // Must stay ahead of getData, because getParams_2 reads noticeInfo.getId() without a null
        // check. An id of 0 is treated as not viewable.
        if (noticeInfo == null || noticeInfo.getId()==0) {
            CustomToast.showToastpt("该通知已不支持查看");
        } else {
                ShouDialog.getInstance().showLoadingDialog(HomeNoticeDetail.this, "获取数据中...");
                getData(urls_info, getParams_2(), MyDeviceId.getHeadertoken(), HAVE);
        }
    }

    private void initView() {
        homenotice_detail_tvtongzhi=findViewById(R.id.homenotice_detail_tvtongzhi);
        // Lets long notice content scroll inside the TextView.
        homenotice_detail_tvtongzhi.setMovementMethod(ScrollingMovementMethod.getInstance());//可滚动
        homenotice_detail_title=findViewById(R.id.homenotice_detail_title);
        homenotice_detail_class=findViewById(R.id.homenotice_detail_class);
        homenotice_detail_time=findViewById(R.id.homenotice_detail_time);
        homenotice_detail_num=findViewById(R.id.homenotice_detail_num);
        if(noticeInfo!=null){
            if(noticeInfo.getContent()!=null){
                homenotice_detail_tvtongzhi.setText(noticeInfo.getContent());
            }
            if(noticeInfo.getTitle()!=null){
                homenotice_detail_title.setText(noticeInfo.getTitle());
            }
            if(noticeInfo.getCreateTime()!=null){
                homenotice_detail_time.setText(noticeInfo.getCreateTime());
            }
            if(noticeInfo.getClassesName()!=null){
                homenotice_detail_class.setText(noticeInfo.getClassesName());
            }
        }
        homenotice_detail_mlvone=findViewById(R.id.homenotice_detail_mlvone);
        homenotice_detail_mlvtwo=findViewById(R.id.homenotice_detail_mlvtwo);
        homenotice_detail_readtv=findViewById(R.id.homenotice_detail_readtv);
        homenotice_detail_readtv.setOnClickListener(this);
        // The read tab starts highlighted in white.
        homenotice_detail_readtv.setTextColor(Color.parseColor("#ffffff"));//白色
        homenotice_detail_readtvno=findViewById(R.id.homenotice_detail_readtvno);
        homenotice_detail_readtvno.setOnClickListener(this);
    }

    //chushihua
    private void clear() {
        homenotice_detail_readtv.setTextColor(Color.parseColor("#333333"));//深灰色
        homenotice_detail_readtvno.setTextColor(Color.parseColor("#333333"));//深灰色
        homenotice_detail_mlvone.setVisibility(View.GONE);
        homenotice_detail_mlvtwo.setVisibility(View.GONE);
    }

    /**
     * 实现单击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homenotice_detail_readtv:
                clear();
                homenotice_detail_readtv.setTextColor(Color.parseColor("#ffffff"));//白色
                homenotice_detail_mlvone.setVisibility(View.VISIBLE);
                break;
            case R.id.homenotice_detail_readtvno:
                clear();
                homenotice_detail_readtvno.setTextColor(Color.parseColor("#ffffff"));//白色
                homenotice_detail_mlvtwo.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private JSONObject getParams_2() {
        JSONObject params = new JSONObject();
        try {
            // The id is sent as a string, not a number.
            params.put("noticeId", noticeInfo.getId()+"");
            System.out.println("我是通知单额id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    private void getData(final String url, JSONObject params, Map<String, String> headers, final int tagss) {
        String reqBody = params.toString();
        OkHttpUtils//
                .postString()//
                .url(url)//设置路径
                .headers(headers)//设置token
                .content(reqBody)//设置提交的json数据
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println(url+"网路开小差了e"+e);
                        CustomToast.showToastpt("请检查网络或稍后再试");
                        ShouDialog.getInstance().dismissLoadingDialog();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println(url+"哈哈哈成功了"+response);
                        ShouDialog.getInstance().dismissLoadingDialog();
                        try {
                            JSONObject jo = new JSONObject(response);
                            // Any code other than "401" or "0" shows the server message and leaves
                            // the tabs and lists unchanged.
                            if("401".equals(jo.get("code").toString())){
                                MyDeviceId.toLogin();
                            }else if("0".equals(jo.get("code").toString())){//请求成功
                                switch(tagss){
                                    case HAVE:
                                            Gson gson = new Gson();
                                            // If "body" is missing or not an object, a
                                            // JSONException is thrown and caught below, so no
                                            // counts or adapters are set.
                                            noticeDetailInfo = gson.fromJson(jo.getJSONObject("body").toString()
                                                    , NoticeDetailInfo.class);
                                            if(noticeDetailInfo!=null){
                                                // The sent count is the read size plus the unread
                                                // size; 12 read and 3 unread shows 15. A null list
                                                // adds 0 and keeps its tab text and adapter as they
                                                // were.
                                                int num = 0;
                                                if(noticeDetailInfo.getReadList()!=null){
                                                    num += noticeDetailInfo.getReadList().size();
                                                    homeNoticeDetailAdapterone= new HomeNoticeDetailAdapter(noticeDetailInfo.getReadList(),HomeNoticeDetail.this);
                                                    homenotice_detail_mlvone.setAdapter(homeNoticeDetailAdapterone);
                                                    homenotice_detail_readtv.setText("已读("+noticeDetailInfo.getReadList().size() +")");
                                                }
                                                if(noticeDetailInfo.getUnReadList()!=null){
                                                    num += noticeDetailInfo.getUnReadList().size();
                                                    homeNoticeDetailAdaptertwo= new HomeNoticeDetailAdapter(noticeDetailInfo.getUnReadList(),HomeNoticeDetail.this,1);
                                                    homenotice_detail_mlvtwo.setAdapter(homeNoticeDetailAdaptertwo);
                                                    homenotice_detail_readtvno.setText("未读("+noticeDetailInfo.getUnReadList().size() +")");
                                                }
                                                homenotice_detail_num.setText("发送数量: "+num);
                                            }
                                        break;
                                }

                            }else{
                                CustomToast.showToastpt(jo.get("message").toString());
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                });

    }
}
