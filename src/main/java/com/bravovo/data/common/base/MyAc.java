/*
 * Base Activity that registers each screen in the application's activity stack, hides the title
 * bar and sets a dark-font status bar through ImmersionBar, then undoes the registration and the
 * ImmersionBar setup in onDestroy. Shared helpers fill in a header title and back button, open and
 * close screens with matching slide animations, and run a press-twice-to-exit check that ends the
 * whole app.
 */
package com.bravovo.data.common.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.bravovo.data.R;

/**
 * Activity基类
 * 
 */
public abstract class MyAc extends AppCompatActivity {
	protected Activity mContext;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before content is added, so subclasses should call
		// setContentView only after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题

		mContext = this;
		MyApplication.getInstance().addActivity(this);
		ImmersionBar.with(this)
				.statusBarDarkFont(true)
				.init();
	}

	//设置页面标题和返回按钮
	public void initHeadView(String text, int type) {
		// The current layout must contain tv_title and img_back, so call this after
		// setContentView.
		TextView tv_title = findViewById(R.id.tv_title);
		tv_title.setText(text);
		ImageView img_back = findViewById(R.id.img_back);
		// type goes straight to setVisibility, so callers pass View.VISIBLE, View.INVISIBLE or
		// View.GONE.
		img_back.setVisibility(type);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onback();
			}
		});
	}

	private void initHeadViewadd(int type) {
	}

	private void jumpToSystemPermissionActivity() {
		Intent intent = new Intent(
				"android.settings.USAGE_ACCESS_SETTINGS");//ACTION_USAGE_ACCESS_SETTINGS
		this.startActivity(intent);
	}


    private void showDetail(String pkg) {
        Intent intent = new Intent();
        String tag = "com.example.wingbu.usetimestatistic.ui.UseTimeDetailActivity";
        intent.setClassName(this, tag);
        intent.putExtra("type", "times");
        intent.putExtra("pkg", pkg);
        this.startActivity(intent);
    }


	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Errors from unregistering or from ImmersionBar teardown are only logged, so
			// destruction still completes.
			MyApplication.getInstance().removeActivity(this);
			// 必须调用该方法，防止内存泄漏
			ImmersionBar.with(this).destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onback() {
		finish();
		// The slide directions mirror turnTo: screens enter from the right and leave to the right.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void turnTo(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	long startTime = 0;//按返回键事件监听
	public void exitApp() {
		long currentTime = System.currentTimeMillis();
		// Example: the first press compares against 0 and shows the hint; a second press 1500 ms
		// later is under 2000 and exits, while one 2500 ms later only shows the hint again.
		if ((currentTime - startTime) >= 2000) {
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			startTime = currentTime;
		} else {
			MyApplication.getInstance().exitApp();
		}
	}

	//系统返回键关闭事件
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
