/*
 * Application singleton that sets up Bugly crash reporting, keeps a stack of live activities that
 * it can finish one class at a time or all at once before killing the process, and stores screen
 * metrics in static fields. getInstance returns the object saved in onCreate, so it is null until
 * the application has been created. Activities join through addActivity and leave through
 * removeActivity.
 */
package com.bravovo.data.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Stack;

public class MyApplication extends Application {
	/**
	 * These stay -1 until getScreenSize has been called.
	 */
	public static int SCREEN_WIDTH = -1;
	public static int SCREEN_HEIGHT = -1;
	public static int DIMEN_DPI = -1;
	public static float DIMEN_RATE = -1f;

	private static MyApplication instance;

	/**
	 * 单例模式中获取唯一的AppContext实例
	 */
	public static synchronized MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		/***** 初始化Bugly崩溃上报  *****/
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID",true );

		super.onCreate();
		instance = this;
	}

	private Stack<Activity> allActivities;

	//退出应用
	public void exitApp() {
		// 结束所有的Activity
		if (allActivities != null) {
			// Locks the Stack, which is a synchronized Vector, so that no add or remove can run
			// during the loop.
			synchronized (allActivities) {
				for (Activity ac : allActivities) {
					ac.finish();
				}
			}
		}
		android.os.Process.killProcess(android.os.Process.myPid()); // 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
		System.exit(0);
	}

	//添加Activity到堆栈
	public void addActivity(Activity activity) {
		// The stack is created on the first add, so it stays null until an activity registers.
		if (allActivities == null) {
			allActivities = new Stack<Activity>();
		}
		allActivities.add(activity);
	}

	/**
	 * 移除Activity
	 */
	public void removeActivity(Activity activity) {
		if (allActivities != null) {
			allActivities.remove(activity);
			activity.finish();
		}
	}

    //结束指定的Activity
    public void finishActivity(Class<?> cls){
        for(Activity activity : allActivities){
            if(activity.getClass().equals(cls) ){
                activity.finish();
            }
        }
    }

    //结束所有Activity
    public void finishAllActivity() {
        if (allActivities != null) {
            int size = allActivities.size();
            for (int i = 0; i < size; i++) {
                if (null != allActivities.get(i)) {
                    allActivities.get(i).finish();
                }
            }
            allActivities.clear();
        }
    }



	/**
	 * 获得屏幕宽高
	 */
	public void getScreenSize(){
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		DIMEN_RATE = dm.density;
		DIMEN_DPI = dm.densityDpi;
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;

		// The values are put in portrait order: a landscape reading of 2340x1080 gives
		// SCREEN_HEIGHT 2340 and SCREEN_WIDTH 1080.
		int screenSize = Math.max(SCREEN_WIDTH, SCREEN_HEIGHT);
		int mmSize = Math.min(SCREEN_WIDTH, SCREEN_HEIGHT);

		SCREEN_HEIGHT = screenSize;
		SCREEN_WIDTH = mmSize;
	}




}
