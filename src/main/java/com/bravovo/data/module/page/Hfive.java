/*
 * Hosts a WebView page whose address arrives in the "urls" intent extra, with a title bar, a
 * progress bar and an error text. onCreate applies the settings in init, attaches the "Android"
 * JavaScript bridge and then loads the page. The two client objects hide the progress bar when a
 * page finishes. They show the error text on a load error or when the title contains "无法". They
 * also call the page's callnone function when loading starts, when the title arrives and when
 * loading completes on an address containing "test". Page script can close the screen through
 * shareh5, and onDestroy clears, detaches and destroys the WebView, then nulls the field.
 */
package com.bravovo.data.module.page;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravovo.data.R;
import com.bravovo.data.common.base.MyAc;

public class Hfive extends MyAc implements View.OnClickListener {

    private static final String TAG = "WebMain";
    private WebView hhh_hthree_webview;
    private TextView hhh_hthree_tv;
    private ProgressBar progressBar;
    /**
     * Replaced in onCreate by the "urls" extra, which is null if the launching intent did not
     * supply it.
     */
    private String urls = "";  //要加载的链接
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("我是url" + url);
            // Only logs the address; deferring to the superclass leaves the navigation inside this
            // WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (hhh_hthree_webview != null) {
                // Checked against null because onDestroy nulls the field, and a late callback must
                // not touch it.
                hhh_hthree_webview.loadUrl("javascript:callnone()");
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            System.out.println("我是正在加载的url"+url);
            // When a page finishes, the progress bar is hidden and the WebView is shown again.
            progressBar.setVisibility(View.GONE);
            hhh_hthree_webview.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            progressBar.setVisibility(View.GONE);
            // On an error, the message text replaces the WebView and the progress bar is hidden.
            hhh_hthree_tv.setVisibility(View.VISIBLE);
            hhh_hthree_webview.setVisibility(View.GONE);
        }
    };
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        /**
         * 询问用户后赋予权限
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Asks the user about each request. Allow grants location to this origin and Deny
            // refuses it; the false third argument means the answer is not remembered.
            new AlertDialog.Builder(Hfive.this).setMessage(origin + " 请求获取您的位置")
                    .setPositiveButton("允许", (dialog, which) -> callback.invoke(origin, true, false))
                    .setNegativeButton("拒绝", (dialog, which) -> callback.invoke(origin, false, false)).show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Posted to the view's queue, so the script call runs after this callback returns
            // rather than inside it.
            hhh_hthree_webview.post(new Runnable() {
                @Override
                public void run() {
                    hhh_hthree_webview.loadUrl("javascript:callnone()");
                }
            });
            // A title containing "无法" is treated as a failed page, and any other title hides the
            // error text again.
            if (title.contains("无法")) {
                hhh_hthree_tv.setVisibility(View.VISIBLE);
            } else {
                hhh_hthree_tv.setVisibility(View.GONE);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Below the bar's maximum, the bar is made visible and advanced; reaching the maximum
            // hides it.
            if (progressBar.getMax() != newProgress) {
                System.out.println("原来我在这里呀");
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            } else {
                // Once loading completes on an address containing "test", callnone is run again
                // through a post.
                if (hhh_hthree_webview != null && hhh_hthree_webview.getUrl().contains("test")) {
                    hhh_hthree_webview.post(new Runnable() {
                        @Override
                        public void run() {
                            hhh_hthree_webview.loadUrl("javascript:callnone()");
                        }
                    });
                }
                progressBar.setVisibility(View.GONE);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hhh_hfive);
        // Read before init and loadUrl so the address is known when the page loads.
        urls = getIntent().getStringExtra("urls");
        initHeadView();
        initView();
        // 初始化WebView设置
        init();
        System.out.println("我是要访问的接口"+urls);
        // The bridge is attached before loadUrl, so the first page can already reach
        // window.Android.
        hhh_hthree_webview.addJavascriptInterface(new JSInterface(), "Android");
        hhh_hthree_webview.loadUrl(urls);
    }

    private void initHeadView() {
        ((TextView)findViewById(R.id.tv_title)).setText("豆芽·花坛");
        ImageView img_back=findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    private void initView() {
        hhh_hthree_webview=findViewById(R.id.hhh_hthree_webview);
        progressBar=findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void init() {
        //实例化TextView对象
        hhh_hthree_tv=findViewById(R.id.hhh_hthree_tv);
        //获取WebSettings对象
        WebSettings webSettings = hhh_hthree_webview.getSettings();
        //是否保存密码
        webSettings.setSavePassword(false);
        //是否保存表单数据
        webSettings.setSaveFormData(false);
        //是否允许执行js代码
        webSettings.setJavaScriptEnabled(true);

        //设置是否支持viewport
        webSettings.setUseWideViewPort(true);
        //设置适应Html的 html标签中width
        webSettings.setLoadWithOverviewMode(true);
        //设置是否支持多窗口
        webSettings.setSupportMultipleWindows(false);
        //设置是否支持JS的window.open
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //是否自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置默认编辑的字符编码集
        webSettings.setDefaultTextEncodingName("utf-8");
        //设置滚动条样式
        hhh_hthree_webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);// 设置是否支持插件
        webSettings.setSupportZoom(false);//设置是否支持缩放
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);//设置WebVeiw字体的大小
        // LOAD_NO_CACHE makes every load fetch from the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //此方法可以设置网页是否支持访问文件
        webSettings.setAllowFileAccess(true);
        //开启应用缓存
        webSettings.setAppCacheEnabled(true);
        //设置程序保存数据到数据库
        webSettings.setDatabaseEnabled(true);
        // The app-private "database" directory doubles as the geolocation database path set below.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        //设置定位开启
        webSettings.setGeolocationEnabled(true);
        //设置定位数据库地址
        webSettings.setGeolocationDatabasePath(dir);
        //此方法开启DOM_storage
        webSettings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, http content inside an https page is blocked; older versions keep
            // their default behaviour.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //设置监听
        hhh_hthree_webview.setWebViewClient(mWebViewClient);
        hhh_hthree_webview.setWebChromeClient(mWebChromeClient);

        // A click delivered to the WebView itself closes this activity.
        hhh_hthree_webview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /* 与js交互时用到的方法，在js里直接调用的
     * */
    private class JSInterface {
        /**
         * Only methods with this annotation are exposed to page script, which calls it as
         * Android.shareh5() to close the screen.
         */
        @JavascriptInterface
        public void shareh5() {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (hhh_hthree_webview != null) {
            // A blank document is loaded and the history cleared before the view is detached from
            // its parent and destroyed.
            hhh_hthree_webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            // 清除历史记录
            hhh_hthree_webview.clearHistory();
            ((ViewGroup) hhh_hthree_webview.getParent()).removeView(hhh_hthree_webview);
            hhh_hthree_webview.destroy();
            // Nulled so that callbacks arriving after destroy skip their guarded branches.
            hhh_hthree_webview = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled here; no other view id has an action.
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first runs onback from the base class, and the event is then still passed
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onback();
        }
        return super.onKeyDown(keyCode, event);
    }
}
