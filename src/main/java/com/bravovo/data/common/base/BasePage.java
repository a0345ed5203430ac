/*
 * Base for a page tied to an Activity: building the page first creates its view and then loads its
 * data, and getView returns that view.
 */
package com.bravovo.data.common.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Description：页面业务逻辑基类
 */
public abstract class BasePage {
	public Activity mActivity;
	private View view;//BasePage实例中的视图对象

	//创建当前页面时，初始化BasePage基类
	public BasePage(Activity mActivity) {
		this.mActivity = mActivity;
		// Both hooks run from this constructor before a subclass's own field initializers, so they
		// cannot rely on subclass fields set at declaration.
		view = initView(mActivity);//初始化View
		initData();//初始化数据
	}

	//每个子页签的视图内容
	public abstract View initView(Activity mActivity);

	public abstract void initData();

	public View getView() {
		return view;
	}

	public Context getContext() {
		return mActivity;
	}
}
