package com.bravovo.data.module.school.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.bravovo.data.R;
import com.bravovo.data.common.base.MyAc;
import com.bravovo.data.common.util.CustomToast;
import com.bravovo.data.common.util.MyDeviceId;
import com.bravovo.data.common.util.ShouDialog;
import com.bravovo.data.module.school.info.BindTableInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one class's per-app counts as a pie chart, with one slice per item returned by the server.
 * When the list is empty or the server rejects the request, the ll_none view is shown instead.
 */
public class BindTableS extends MyAc implements
        OnChartValueSelectedListener {

    /**
     * Request tag that getData hands back to its callback to pick how the body is parsed; it is
     * the only tag used here.
     */
    private static final int SET =1;

    private PieChart chart;
    private LinearLayout ll_none;

    private String urls_student = "https://api.school-portal.example/device/app/installCount";
    private List<BindTableInfo> bindTableInfoList;
    protected Typeface tfRegular;
    protected Typeface tfLight;
    private int classesId;
	private String classesName;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageView( this, 0, null);
        setContentView(R.layout.ui_bindtables);
        // If either asset fails to load, that typeface field stays null and is still passed to the
        // chart setters below.
        try{
	        tfRegular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
	        tfLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
        }catch(Exception e){
        	e.printStackTrace();
        }

        // Defaults to 0 when the extra is absent, and is sent to the server unchanged.
        classesId=getIntent().getIntExtra("classesId",0);
		classesName=getIntent().getStringExtra("classesName");
        System.out.println("我是班级ID"+classesId);

        //你是否已经登录过了，是否保存了UID并且没过期
        // finish() only schedules the close, so onCreate returns right after it.
        if (MyDeviceId.haveLogin() == null || MyDeviceId.haveToken() == null) {
            CustomToast.showToastpt("身份验证超时，请重新登录");
            startActivity(new Intent(BindTableS.this, MyLogin.class));
            finish();
            return;
        }

        try{
            initHeadView("报表数据",View.VISIBLE);//初始化头部布局
            initView();
            // Both onError and onResponse in getData dismiss this dialog.
            ShouDialog.getInstance().showLoadingDialog(BindTableS.this, "获取数据中...");
            getData(urls_student,getParams_2(),MyDeviceId.getHeadertoken(), SET);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Must run before getData, because the response callback touches chart and ll_none.
     */
    private void initView() {
        ll_none=findViewById(R.id.ll_none);
        chart = findViewById(R.id.chart1);
        // Slices are shown as shares of the total; nums 30 and 10 appear as 75% and 25%.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 10, 5, 5);
        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setCenterTextTypeface(tfLight);

		// Without a class name passed in, the center shows "Ninja".
		if(classesName!=null){
			chart.setCenterText(generateCenterSpannableText(classesName));
		}else{
			chart.setCenterText(generateCenterSpannableText("Ninja"));
		}

        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);
        // Together with the 58f transparent circle below, this leaves a 3% translucent ring around
        // the white hole.
        chart.setHoleRadius(55f);
        chart.setTransparentCircleRadius(58f);
        chart.setDrawCenterText(true);

        chart.setRotationAngle(0);
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);

        chart.setOnChartValueSelectedListener(this);
        chart.animateY(1400, Easing.EaseInOutQuad);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        // Alpha 0 makes the slice labels invisible, so app names are read from the legend only.
        chart.setEntryLabelColor(Color.parseColor("#00000000"));
        chart.setEntryLabelTypeface(tfRegular);
        chart.setEntryLabelTextSize(12f);
    }

    /**
     * Enlarges the whole name 1.7 times; name must not be null because its length is read.
     */
    private SpannableString generateCenterSpannableText(String name) {
        SpannableString s = new SpannableString(name);
        //正常是new RelativeSizeSpan(2f)放大，缩小采用0.**一下即可
        s.setSpan(new RelativeSizeSpan(1.7f), 0, name.length(), 0);
        return s;
    }

    /**
     * Posts params as a JSON body. A code of "401" sends the user to log in, "0" is parsed
     * according to tagss, and any other code shows the server message with the empty view. A
     * JSONException, such as a missing "code", is only printed and leaves the views as they were.
     */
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
                            // Comparing as text matches the code whether the server sends it as a
                            // number or a string.
                            if("401".equals(jo.get("code").toString())){
                                MyDeviceId.toLogin();
                            }else if("0".equals(jo.get("code").toString())){//请求成功
                                switch(tagss){
                                    case SET:
                                        Gson gson = new Gson();
                                        bindTableInfoList = gson.fromJson(jo.getJSONArray("body").toString()
                                                , new TypeToken<List<BindTableInfo>>(){}.getType());
                                        // A null or empty body list hides the chart and shows the
                                        // ll_none placeholder.
                                        if(bindTableInfoList!=null&&bindTableInfoList.size()>0){
                                            chart.setVisibility(View.VISIBLE);
                                            ll_none.setVisibility(View.GONE);
                                            setData(bindTableInfoList);//   这里是将从服务器获取的数据显示到Chart上面
                                        }else{
                                            ll_none.setVisibility(View.VISIBLE);
                                            chart.setVisibility(View.GONE);
                                        }
                                        break;
                                }
                            }else{
                                ll_none.setVisibility(View.VISIBLE);
                                chart.setVisibility(View.GONE);
                                CustomToast.showToastpt(jo.get("message").toString());
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    private JSONObject getParams_2() {
        JSONObject params=new JSONObject();
        try {
            params.put("classesId", classesId);
            System.out.println(classesId+"---");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Builds one slice per item, using getNum as the value and getApp as the label. The star icon
     * is attached but hidden by setDrawIcons(false).
     */
    private void setData(List<BindTableInfo> bindTableInfoList) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < bindTableInfoList.size(); i++) {
            entries.add(new PieEntry(bindTableInfoList.get(i).getNum(),
                    bindTableInfoList.get(i).getApp(),
                    getResources().getDrawable(R.drawable.star)));
        }
        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        // The first 11 slices take these colors in order; the chart reuses the list by index
        // modulo its size when there are more slices than colors.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add( ColorTemplate.rgb("#20B2AA"));
        colors.add( ColorTemplate.rgb("#FFD700"));
        colors.add( ColorTemplate.rgb("#9400D3"));
        colors.add( ColorTemplate.rgb("#8B5A00"));
        colors.add( ColorTemplate.rgb("#6495ED"));
        colors.add( ColorTemplate.rgb("#CD3700"));
        colors.add( ColorTemplate.rgb("#8968CD"));
        colors.add( ColorTemplate.rgb("#437145"));
        colors.add( ColorTemplate.rgb("#8DB6CD"));
        colors.add( ColorTemplate.rgb("#6B8E23"));
        colors.add( ColorTemplate.rgb("#999999"));
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter(chart));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(tfLight);
        chart.setData(data);
        // Clears any previous selection so it does not carry over onto the newly loaded slices.
        chart.highlightValues(null);
        chart.invalidate();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;
        Log.i("VAL SELECTED",
                "Value: " + e.getY() + ", index: " + h.getX()
                        + ", DataSet index: " + h.getDataSetIndex());
    }

    @Override
    public void onNothingSelected() {
        Log.i("PieChart", "nothing selected");
    }
}
